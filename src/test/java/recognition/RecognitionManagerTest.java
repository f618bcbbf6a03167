/*
 * Checks how the RecognitionManager singleton loads a recognition model and what it reports.
 * Building a FreshV4Model from a folder of solid-colour PNGs yields a FreshV4Recognition that
 * reports success at once. A second init with the same mode name keeps that recognizer.
 * Recognising a near-red picture ranks the red picture's name first. LocalRecognitionModel cases
 * reach the listener only after a wait: missing files come back as a model to be loaded, and an
 * empty library file comes back as an error. Every callback writes to the shared outcome list, and
 * the singleton is released after each test so no loaded recognizer carries over.
 */
package recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.pospalai.bean.request.FreshAiRequest;
import com.pospalai.bean.response.BaseAiResponse;
import com.pospalai.bean.response.FreshAiResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import models.FreshV4Model;
import models.LocalRecognitionModel;

/** The recogniser RecognitionManager picks for a model, and what it names in a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognitionManagerTest {
    /**
     * Gives each test its own files, so pictures and library files from one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks append here in the order they arrive, and the assertions compare against the
     * list's toString form.
     */
    private final List<String> outcome = new ArrayList<>();

    @After
    public void release() {
        // INSTANCE lives for the whole test run, so without this a recognizer loaded in one test
        // would still be current in the next.
        RecognitionManager.INSTANCE.release();
    }

    @Test
    public void freshModelNamesTheLearnedPictureLikestFirst() throws Exception {
        // No zip file is ever written: the pictures sit in the folder whose path is the model's
        // zip path without ".zip", and the two-entry assertion shows they are read from there.
        File dir = folder.newFolder("fresh");
        // The expected name "apple" shows that the "_1" suffix of the file name is dropped.
        save(new File(dir, "apple_1.png"), Color.RED);
        save(new File(dir, "pear.png"), Color.GREEN);
        FreshV4Model model = new FreshV4Model("fresh", dir.getPath() + ".zip", folder.newFile("libai.so").getPath());

        RecognitionManager.INSTANCE.init(context, model, false, listener());
        // Checked straight away, with no polling, so init for this model finishes and reports
        // before it returns.
        assertEquals("[success]", outcome.toString());
        Recognizer first = RecognitionManager.INSTANCE.getRecognizer();
        assertTrue(first instanceof FreshV4Recognition);
        assertEquals(2, RecognitionManager.INSTANCE.getV4BaseRecognition().getDataList().size());
        // Same mode name with a null zip and an empty library path: if this reloaded, it would
        // fail or replace the recognizer, and the next assertion would not hold.
        RecognitionManager.INSTANCE.init(context, new FreshV4Model("fresh", null, ""), false, listener());
        assertSame("the same mode is not loaded again", first, RecognitionManager.INSTANCE.getRecognizer());

        FreshAiRequest request = new FreshAiRequest();
        // createBitmap from a pixel array gives an immutable bitmap, and eraseColor needs a
        // mutable one, hence the copy.
        request.setBitmap(Bitmap.createBitmap(new int[64 * 64], 64, 64, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true));
        // (250,10,10) is far nearer to red than to green, so the red-learned "apple" should score
        // above "pear".
        request.getBitmap().eraseColor(Color.rgb(250, 10, 10));
        List<BaseAiResponse> responses = new ArrayList<>();
        RecognitionManager.INSTANCE.recognize(request, new RecognizeListener() {
            @Override
            public void onSuccess(BaseAiResponse response) {
                responses.add(response);
            }

            @Override
            public void error(String msg) {
                outcome.add(msg);
            }
        });
        // Read without waiting, so recognize delivers its response before returning.
        FreshAiResponse response = (FreshAiResponse) responses.get(0);
        assertEquals("apple", response.getResults().get(0).getName());
        assertEquals("pear", response.getResults().get(1).getName());
        assertTrue(response.getResults().get(0).getScore() > response.getResults().get(1).getScore());
    }

    @Test
    public void modelWithoutItsFilesIsHandedBackToBeLoadedAndNotRecognised() throws Exception {
        // Neither path exists, so the model cannot be loaded from its files.
        LocalRecognitionModel model = new LocalRecognitionModel("count", folder.getRoot() + "/none.zip", "/none/lib.so", "");
        RecognitionManager.INSTANCE.init(context, model, false, listener());
        // Polls at most 100 times 50 ms, about 5 seconds, because this callback is not delivered
        // before init returns.
        for (int i = 0; i < 100 && outcome.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The missing files are not reported as an error: the model is handed to onModelReady
        // instead.
        assertEquals("[ready count]", outcome.toString());
        assertNull("an unloaded model is not kept as the current one", RecognitionManager.INSTANCE.getModel());

        RecognitionManager.INSTANCE.release();
        FreshAiRequest request = new FreshAiRequest();
        RecognitionManager.INSTANCE.recognize(request, new RecognizeListener() {
            @Override
            public void onSuccess(BaseAiResponse response) {
                outcome.add("recognised");
            }

            @Override
            public void error(String msg) {
                outcome.add(msg);
            }
        });
        // Index 1 because "ready count" is already at index 0; this listener adds the message
        // without the "error " prefix.
        assertEquals(RecognitionManager.INSTANCE.getNotInitMessage(), outcome.get(1));
    }

    @Test
    public void countModelThatCannotStartTellsItsListener() throws Exception {
        // newFile creates an empty library file, so the path exists but the library cannot start.
        LocalRecognitionModel model = new LocalRecognitionModel("count", null, folder.newFile("libcount.so").getPath(), "");
        RecognitionManager.INSTANCE.init(context, model, false, listener());
        for (int i = 0; i < 100 && outcome.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, outcome.size());
        // The "error " prefix comes from listener(), and the rest is the manager's message.
        assertTrue(outcome.get(0), outcome.get(0).startsWith("error 初始化失败"));
    }

    /**
     * Prefixes each message with its callback kind so the tests can tell success, error and
     * model-ready apart in one list.
     */
    private CommonAiListener listener() {
        return new CommonAiListener() {
            @Override
            public void success() {
                outcome.add("success");
            }

            @Override
            public void error(String msg) {
                outcome.add("error " + msg);
            }

            @Override
            public void onModelReady(models.AiModel model) {
                outcome.add("ready " + model.getModeName());
            }
        };
    }

    /**
     * A 32×32 picture of one colour; PNG is lossless, so the quality argument has no effect.
     */
    private static void save(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
