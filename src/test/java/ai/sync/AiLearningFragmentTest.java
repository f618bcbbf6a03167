/*
 * Drives the learning screen end to end on the till against a local cloud server seeded from a
 * file. start points the API at the server, switches the AI service property on and writes a small
 * JPEG into the local study folder. The test then opens the screen from the weighing search, waits
 * for syncing to finish and presses the screen's keys in turn. It checks that the picture reaches
 * the server, shows up in the list and is marked deleted. stop undoes each of these so later tests
 * begin without the property, the recognition mode, cached images or picture files.
 */
package ai.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import api.ApiConfig;
import app.db.GlobalCache;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning.AiLearningFragment;
import app.hang.DeviceSettings;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest;
import cn.valririo.www.valririo_pos_android_new.activity.main.WeightSearchFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The cloud study list on the learning screen (the till's weighing search, cloud mode), with the AI service attached: uploaded, listed, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiLearningFragmentTest {
    private CloudServer server;
    private File picture;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take any free port. Its URL is handed to ApiConfig so the app's
        // requests reach it.
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        // The property is set before the state is reloaded, and stop clears it and reloads again,
        // so the reload sees the value in effect at that moment.
        System.setProperty("ai.service", "true");
        AiServiceState.loadAfterAiSettings();
        // The assertions below expect barcode 6901 and folder 1001 on the server, both carried by
        // this file name.
        picture = new File(AiServiceState.localDir, "6901&learned-1001.jpg");
        picture.getParentFile().mkdirs();
        // An 8x8 green bitmap compressed as JPEG gives a real, decodable image file for the
        // upload.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("ai.service");
        AiServiceState.loadAfterAiSettings();
        DeviceSettings.setRecognitionMode("");
        GlobalCache.getInstance().clearAiImages();
        picture.delete();
        // The copy under imageDir, with the same name, is removed as well as the original.
        new File(AiServiceState.imageDir, picture.getName()).delete();
    }

    /** Signs in on the till and, in the cloud recognition mode, opens the learning screen from the weighing search's study key. */
    private static AiLearningFragment openFromTheTill() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        DeviceSettings.setRecognitionMode(till.getString(R.string.recognition_mode_cloud));
        till.findViewById(R.id.search_btn).performClick();
        // Idling the main looper runs the posted fragment transactions before currentFragment is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WeightSearchFragment search = (WeightSearchFragment) till.currentFragment.childFragment;
        search.getView().findViewById(R.id.study_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AiLearningFragment) till.currentFragment;
    }

    @Test
    public void studyPicturesUploadedListedAndDeleted() throws Exception {
        AiLearningFragment fragment = openFromTheTill();
        // The list is checked empty only after the opening sync has finished, so a late sync
        // cannot fill it between the check and the clicks.
        waitFor(() -> !AiImageSync.syncing);
        LinearLayout layout = (LinearLayout) fragment.getView();
        // In the screen's layout, child 2 is the list, child 1 the upload key and child 0 the
        // refresh key.
        ListView list = (ListView) layout.getChildAt(2);
        assertEquals(0, list.getAdapter().getCount());

        layout.getChildAt(1).performClick();
        waitFor(() -> server.table("aiImages").size() == 1);
        assertNotNull(server.files.get("aistudyproductimage/1001/" + picture.getName()));
        assertEquals("6901", server.table("aiImages").get(0).getAsJsonObject().get("barcode").getAsString());

        layout.getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().contains(picture.getName()));

        // Clicking the item deletes it. The server row stays in the table with isDelete set to 1
        // rather than being removed.
        shadowOf(list).performItemClick(0);
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(1, server.table("aiImages").get(0).getAsJsonObject().get("isDelete").getAsInt());

        // back closes the learning screen over the till's sell screen
        MainActivity till = (MainActivity) fragment.getActivity();
        till.onBackPressed();
        assertTrue(till.currentFragment instanceof MainSellFragment);
        assertTrue(!fragment.isAdded());
    }

    private static void waitFor(BooleanSupplier condition) {
        // There is a 20-second deadline. The main looper is idled before each check because the
        // app's callbacks are posted to it.
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so it is not lost, and polling carries on until
                // the deadline.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failure message is the latest toast text, so a timeout shows what the screen
        // reported to the user.
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), condition.getAsBoolean());
    }
}
