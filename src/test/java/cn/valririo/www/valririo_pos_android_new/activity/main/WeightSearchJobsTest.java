package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ai.sync.AiServiceState;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.AiFreshMappingDao;
import app.db.ProductDao;
import app.hang.DeviceSettings;
import camera.CameraHelper;
import cloud.CloudServer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh.AiFreshStudyFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import recognition.RecognitionManager;
import settings.StoragePaths;

/**
 * The weighing search's fresh-food recognition, with the AI service attached (ai.service): the scale's camera sees
 * an item, the search lists the product it stands for and a tap sells it; the study screen teaches a label.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
public class WeightSearchJobsTest {
    private static final String COOKIE = "690000000006";
    private static final String CROISSANT = "690000000002";
    private CloudServer server;
    private final File model = new File(StoragePaths.rootPath + "aiModel/FoodBake");

    /** The AI service is attached before the app starts: its first start sets the recognition mode by it. */
    @BeforeClass
    public static void attachAi() {
        System.setProperty("ai.service", "true");
    }

    @AfterClass
    public static void detachAi() {
        System.clearProperty("ai.service");
    }

    @Before
    public void start() throws Exception {
        server = startCloud();
        // a till screen of an earlier test left the flag set: a second MainActivity would close itself at once
        AppState.restarting = false;
        AppState.sellingManager.sellingData.products.clear();
        AppState.sellingManager.sellingData.scaleState.scaleData = null;
        model.mkdirs();
        new File(model, "libai.so").createNewFile();
    }

    @After
    public void stop() {
        server.stop();
        System.setProperty("ai.service", "true");
        GlobalConfig.scaleEnabled = false;
        if (AppState.scale != null) {
            ((cn.valririo.www.hardware.electronic_scale.SerialScale) AppState.scale).close();
            AppState.scale = null;
        }
        CameraHelper.INSTANCE.setScene(null);
        RecognitionManager.INSTANCE.release();
        AiFreshMappingDao.getInstance().deleteMapping("croissant", CROISSANT);
        counted(false);
        for (File file : model.listFiles()) {
            file.delete();
        }
    }

    @Test
    public void aRecognisedItemIsListedAndATapSellsItAtTheScalesWeight() throws Exception {
        // the model knows the cookie by its barcode; the cookie is on the scale, set up on the device (a file as its port)
        picture(new File(model, COOKIE + "_1.png"), Color.rgb(200, 150, 60));
        picture(new File(model, "690000000002_1.png"), Color.BLUE);
        CameraHelper.INSTANCE.setScene(scene(Color.rgb(205, 150, 55)));
        File port = File.createTempFile("scale", ".txt");
        java.nio.file.Files.write(port.toPath(), "0.3".getBytes());
        DeviceSettings.setScaleEnabled(true);
        DeviceSettings.setScalePort(port.getPath());

        WeightSearchFragment search = pressSearchKey(signIn());
        awaitListed(search);
        await(() -> AppState.sellingManager.sellingData.scaleState.scaleData != null);

        tapRow(search.productRv);
        await(() -> !AppState.sellingManager.sellingData.products.isEmpty());
        Product line = AppState.sellingManager.sellingData.products.get(0);
        assertEquals(COOKIE, line.getSdkProduct().getBarcode());
        assertEquals("0.3", line.getQty().toPlainString());
    }

    @Test
    public void theStudyScreenTeachesALabelAndTheNextRecognitionListsIt() throws Exception {
        // the model names the item 'croissant', which no product stands for yet
        picture(new File(model, "croissant_1.png"), Color.rgb(200, 150, 60));
        picture(new File(model, "roll_1.png"), Color.BLUE);
        CameraHelper.INSTANCE.setScene(scene(Color.rgb(205, 150, 55)));

        MainActivity till = signIn();
        WeightSearchFragment search = pressSearchKey(till);
        await(() -> search.detectLl.getChildCount() == 1);
        idle(Duration.ofSeconds(3));
        assertEquals(0, rowCount(search.productRv));

        search.study_tv.performClick();
        idle(Duration.ofMillis(100));
        AiFreshStudyFragment study = (AiFreshStudyFragment) till.getSupportFragmentManager()
                .findFragmentByTag(AiFreshStudyFragment.class.getName());
        // step one: the product, searched by its barcode and picked; the croissant, neither weighed nor counted, is refused
        ((EditText) study.getView().findViewById(R.id.keyword_et)).setText(CROISSANT);
        RecyclerView products = study.getView().findViewById(R.id.product_rv);
        await(() -> rowCount(products) == 1);
        tapRow(products);
        assertEquals("仅允许学习称重或计件商品", ShadowToast.getTextOfLatestToast());
        assertTrue(study.getView().findViewById(R.id.step_one_ll).isShown());
        // marked counted (the product screen's 计数), it is taken
        counted(true);
        tapRow(products);
        assertTrue(study.getView().findViewById(R.id.step_two_ll).isShown());
        // step two: a photo of the item, recognised as 'croissant', learned as the croissant
        idle(Duration.ofSeconds(1));
        study.getView().findViewById(R.id.take_photo).performClick();
        RecyclerView pictures = study.getView().findViewById(R.id.picture_rv);
        await(() -> rowCount(pictures) == 1);
        idle(Duration.ofSeconds(1));
        study.getView().findViewById(R.id.ok_btn).performClick();
        Fragment confirm = study.getChildFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        ((WarningDialogFragment) confirm).getDialog().findViewById(R.id.positive_btn).performClick();
        assertEquals("学习成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CROISSANT, AiFreshMappingDao.getInstance().queryMappings("detectResult=?", new String[]{"croissant"}, "").get(0).getClickResult());

        idle(Duration.ofMillis(100));
        study.getView().findViewById(R.id.close_iv).performClick();
        assertFalse(study.isAdded());
        awaitListed(search);
        tapRow(search.productRv);
        await(() -> !AppState.sellingManager.sellingData.products.isEmpty());
        assertEquals(CROISSANT, AppState.sellingManager.sellingData.products.get(0).getSdkProduct().getBarcode());
    }

    @Test
    public void withAScaleAndNoAiTheSearchKeyOpensTheWeighingSearchWithoutRecognition() throws Exception {
        System.clearProperty("ai.service");
        AiServiceState.loadAfterAiSettings();
        // a scale set up on the device as its settings store it
        DeviceSettings.setScaleEnabled(true);
        DeviceSettings.setScalePort(File.createTempFile("scale", ".txt").getPath());
        MainActivity till = signIn();
        WeightSearchFragment search = pressSearchKey(till);
        assertEquals(View.GONE, search.detectLl.getVisibility());
        assertEquals(View.GONE, search.study_tv.getVisibility());

        search.keywordEt.setText("690000000002");
        await(() -> rowCount(search.productRv) == 1);
        tapRow(search.productRv);
        await(() -> !AppState.sellingManager.sellingData.products.isEmpty());
        assertEquals("牛角包", AppState.sellingManager.sellingData.products.get(0).getSdkProduct().getName());
    }

    /** Signs cashier 1001 in on the till's entry and opens the till it goes to. */
    private static MainActivity signIn() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        idle(Duration.ofSeconds(1));
        return till;
    }

    /** Marks the croissant counted or not, as the product screen's 计数 stores it. */
    private static void counted(boolean counting) {
        SdkProduct croissant = ProductDao.getInstance().findByBarcode(CROISSANT);
        croissant.setCounting(counting);
        ProductDao.getInstance().updateProduct(croissant);
    }

    private static WeightSearchFragment pressSearchKey(MainActivity till) {
        till.findViewById(R.id.search_btn).performClick();
        idle(Duration.ofMillis(100));
        BaseFragment sell = (BaseFragment) till.getSupportFragmentManager().findFragmentByTag(MainSellFragment.class.getName());
        return (WeightSearchFragment) sell.childFragment;
    }

    /** Waits until the search lists one product, under the shown detect view; else fails with what the recognition shows. */
    private static void awaitListed(WeightSearchFragment search) throws InterruptedException {
        for (int i = 0; i < 1500 && rowCount(search.productRv) != 1; i++) {
            idle(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        android.widget.TextView shown = search.detectLl.findViewById(R.id.detect_result_tv);
        assertEquals(shown == null ? "no recognition" : shown.getText().toString(), 1, rowCount(search.productRv));
        assertTrue(search.detectLl.isShown());
    }

    private static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the list's first row as laid out on screen. */
    private static void tapRow(RecyclerView list) {
        View row = list.getChildAt(0);
        assertTrue("no row shown", row != null && row.isShown() && row.getHeight() > 0);
        row.performClick();
        idle(Duration.ofMillis(100));
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static Bitmap scene(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void picture(File file, int color) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            scene(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
