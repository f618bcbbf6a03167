/*
 * Runs the production AI recognition screen end to end under Robolectric, with native graphics and
 * a landscape tablet size. recognising() lays out a model folder holding one picture per barcode,
 * stores the cake product and puts a plain-coloured bitmap under the camera. It then opens
 * AiActivity and waits until the product list fills. Each test opens the screen from the home menu
 * or the receiving list, confirms or replaces the recognised product, and checks the screen
 * started next, its extras and what reached the local cloud server. Around the tests, the system
 * property, the cloud server, appType, the learned mappings and the camera scene are set and then
 * reset.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.openMenu;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.config.GlobalConfig;
import app.db.AiFreshMappingDao;
import app.db.ProductDao;
import camera.CameraHelper;
import settings.StoragePaths;
import cloud.CloudServer;
import cn.valririo.www.vo.ai.AiFreshMapping;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.process.v1.WorkSheet;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.ReceiveAllocationPlan;
import cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan.ReceiveAllocationPlanDetailActivity;
import cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan.ReceiveAllocationPlanListActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.v2.ai.AiActivity;
import settings.AiSettings;

/** The production AI screen, opened from the home's AI entry with an AI recogniser attached (ai.service). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
public class AiActivityTest {
    private CloudServer server;
    /**
     * Captured when the test instance is built, before any test changes it, and put back in
     * stopServer.
     */
    private final String appType = GlobalConfig.appType;

    @BeforeClass
    public static void attachRecogniser() {
        // Set once for the class so every screen built here sees the recogniser as attached;
        // detachRecogniser clears it afterwards.
        System.setProperty("ai.service", "true");
    }

    @AfterClass
    public static void detachRecogniser() {
        System.clearProperty("ai.service");
    }

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // Cleared so that a value left by an earlier test does not reach this one.
        AiSettings.kitchenDashBoard = null;
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.appType = appType;
        // Mappings learned in one test are cleared, so queryMappings in another test starts from
        // none.
        AiFreshMappingDao.getInstance().clearMappings();
    }

    @Test
    public void aProductRecognisedOnTheAiScreenGoesToTheWorkSheetMakingIt() throws Exception {
        AiActivity screen = openRecognisingTheCake();
        // The red scene matches the cake's red picture, so the state line reports one recognised
        // product.
        assertEquals("已识别1种商品", ((TextView) screen.findViewById(R.id.ai_state_tv)).getText().toString());

        // one open sheet makes it: confirming goes straight to that sheet's make screen, with the product
        screen.findViewById(R.id.confirm_tv).performClick();
        // The next screen starts some time after the click, so waitFor runs before the intent is
        // read.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent make = shadowOf(screen).getNextStartedActivity();
        assertEquals(MakeActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("JG20261216004", ((WorkSheet) make.getSerializableExtra("workSheet")).getBillNo());
        // fromType 2 and the cake's uid 911, saved in recognising(), travel as extras.
        assertEquals(2, make.getIntExtra("fromType", -1));
        assertEquals(911, ((ArrayList<Product>) make.getSerializableExtra("aiProducts")).get(0).getSdkProduct().getUid());
        // The scene is held on the shared CameraHelper.INSTANCE and is cleared so later tests do
        // not see this bitmap.
        CameraHelper.INSTANCE.setScene(null);
    }

    @Test
    public void aRecognisedProductReplacedByOnePickedInTheProductSearchTeachesTheMapping() throws Exception {
        AiActivity screen = openRecognisingTheCake();
        RecyclerView list = screen.findViewById(R.id.productRv);
        list.getChildAt(0).findViewById(R.id.replace_iv).performClick();
        // The replace icon starts the product search for a result; the request is kept so it can
        // be answered later.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ProductSearchActivity.class.getName(), pick.intent.getComponent().getClassName());

        // the pick lists name and price; the one tapped goes back to the AI screen
        ActivityController<ProductSearchActivity> controller = Robolectric.buildActivity(ProductSearchActivity.class, pick.intent);
        // Setting the calling activity lets the search screen's result intent be read back and
        // handed to the AI screen with receiveResult.
        shadowOf(controller.get()).setCallingActivity(screen.getComponentName());
        ProductSearchActivity search = controller.setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("牛角");
        search.findViewById(R.id.search_btn).performClick();
        ListView rows = search.findViewById(R.id.list_lv);
        // The adapter's first row is inflated directly to read the name and price of the first
        // match for the search text.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("牛角包", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("8.50", ((TextView) row.findViewById(R.id.price_tv)).getText().toString());
        shadowOf(rows).performItemClick(0);
        assertTrue(search.isFinishing());
        // Delivers the picked product as a return from the search would, using the same request
        // intent that was started.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("牛角包", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        // The replacement is stored as a mapping from the recognised barcode (the cake's red
        // picture) to the picked product's barcode, so the query finds it under detectResult.
        AiFreshMapping learned = AiFreshMappingDao.getInstance().queryMappings("detectResult=?", new String[]{"690000002101"}, null).get(0);
        assertEquals("690000000002", learned.getClickResult());
        CameraHelper.INSTANCE.setScene(null);
    }

    @Test
    public void aProductRecognisedFromTheReceivingListGoesToTheRecentTransferOrderCarryingIt() throws Exception {
        // Entry 3, item 2 of the home menu dialog leads to the receiving list.
        MenuActivity menu = DialogMenuSelectTest.tapEntry(3, 2);
        ReceiveAllocationPlanListActivity list = Robolectric.buildActivity(ReceiveAllocationPlanListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.ai_tv).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // aiUseType is 3 when the screen is opened from receiving and 0 from the home entry, as
        // openRecognisingTheCake checks.
        assertEquals(3, opened.getIntExtra("aiUseType", -1));
        // The blue scene matches the second picture, which shows up as the croissant row.
        AiActivity screen = recognising(opened, Color.rgb(20, 20, 240));
        assertEquals("牛角包", ((TextView) ((RecyclerView) screen.findViewById(R.id.productRv)).getChildAt(0)
                .findViewById(R.id.name_tv)).getText().toString());

        // one waiting order carries the croissant: it is taken at once and its receive plan opens with the product
        screen.findViewById(R.id.confirm_tv).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReceiveAllocationPlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("DB202612160001", ((ReceiveAllocationPlan) detail.getSerializableExtra("receiveAllocationPlan")).getOriginalOrderNo());
        // The croissant's uid 2002 is passed on, not the cake's 911 saved in recognising().
        assertEquals(2002, ((Product) detail.getSerializableExtra("aiProduct")).getSdkProduct().getUid());

        // the plan shows the AI picture (the croissant's row, item 2); its batch names the picture, stored on the file server
        ReceiveAllocationPlanDetailActivity plan = Robolectric.buildActivity(ReceiveAllocationPlanDetailActivity.class, detail).setup().get();
        // The plan fills its views some time after setup, so the test waits until the detail name
        // shows.
        waitFor(() -> ((TextView) plan.findViewById(R.id.d_name_tv)).length() > 0);
        assertTrue(((android.widget.ImageView) plan.findViewById(R.id.ai_iv)).getDrawable() != null);
        ((TextView) plan.findViewById(R.id.allocation_main_qty_tv)).setText("1");
        plan.findViewById(R.id.save_tv).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The croissant is item index 1 of the stored plan, and the first entry of its batch list
        // holds the picture URL.
        JsonObject batch = server.table("receiveAllocationPlans").get(0).getAsJsonObject().getAsJsonArray("items").get(1)
                .getAsJsonObject().getAsJsonArray("batchList").get(0).getAsJsonObject();
        // Everything up to the first "/images/" is dropped, turning the URL into the key of
        // server.files; for example, a URL ending in "/images/a.jpg" becomes "images/a.jpg".
        String stored = batch.get("imageUrl").getAsString().replaceFirst(".*?/images/", "images/");
        // The upload may finish after the save toast, so the key is awaited before the assertion.
        waitFor(() -> server.files.containsKey(stored));
        assertTrue(stored, server.files.containsKey(stored));
        CameraHelper.INSTANCE.setScene(null);
    }

    @Test
    public void aProductNoWorkSheetMakesIsEnteredIntoTheWarehouseWhenConfirmed() throws Exception {
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.menu_ai_ll).performClick();
        AiActivity screen = recognising(shadowOf(menu).getNextStartedActivity(), Color.rgb(20, 20, 240));
        // Bill count before confirming; the new bill is then read at this index, the first
        // position after the existing ones.
        int bills = server.table("enterWarehouseBills").size();

        screen.findViewById(R.id.confirm_tv).performClick();
        // With no worksheet making the product, confirming opens a dialog asking whether to enter
        // it into the warehouse directly, and the positive button goes ahead.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()) != null);
        WarningDialogFragment ask = (WarningDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        assertEquals("当前没有加工单，是否直接入库？", ((TextView) ask.getDialog().findViewById(R.id.msg_tv)).getText().toString());
        ask.getDialog().findViewById(R.id.positive_btn).performClick();

        waitFor(() -> "入库并审核成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("入库并审核成功", ShadowToast.getTextOfLatestToast());
        JsonObject bill = server.table("enterWarehouseBills").get(bills).getAsJsonObject();
        // The new bill is stored with state 1 and a line for product 2002 with quantity 1.
        assertEquals(1, bill.get("state").getAsInt());
        JsonObject line = bill.getAsJsonArray("enterWarehouse").get(0).getAsJsonObject();
        assertEquals("2002", line.get("productUid").getAsString());
        assertEquals("1", line.get("quantity").getAsString());
        CameraHelper.INSTANCE.setScene(null);
    }

    /** Signs in on the production entry, opens the AI screen from the home and lets it recognise the cake under the camera. */
    private static AiActivity openRecognisingTheCake() throws Exception {
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.menu_ai_ll).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(AiActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("aiUseType", -1));
        return recognising(opened, Color.rgb(240, 20, 20));
    }

    /** Opens the AI screen as started and lets it recognise what is under the camera (red: the cake, blue: a croissant). */
    private static AiActivity recognising(Intent opened, int sceneColor) throws Exception {
        // the food-bake model has learned the strawberry cake (its barcode) and a roll; the cake is under the camera
        File model = new File(StoragePaths.rootPath + "aiModel/FoodBake");
        // The model folder sits under StoragePaths.rootPath; mkdirs leaves a folder that already
        // exists as it is.
        model.mkdirs();
        // An empty libai.so file is created beside the pictures; nothing is written into it.
        new File(model, "libai.so").createNewFile();
        // Each picture's file name begins with a barcode, and the replace test finds its learned
        // mapping under the red picture's barcode.
        picture(new File(model, "690000002101_1.png"), Color.RED);
        picture(new File(model, "690000000002_1.png"), Color.BLUE);
        // The cake is saved with uid 911 under the red picture's barcode, so a red scene resolves
        // to this product.
        SdkProduct cake = new SdkProduct(911);
        cake.setName("草莓蛋糕");
        cake.setBarcode("690000002101");
        ProductDao.getInstance().saveProduct(cake);
        // A uniform 40×40 bitmap in the chosen colour is the whole camera scene; native graphics
        // mode gives it real pixels.
        Bitmap scene = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        scene.eraseColor(sceneColor);
        CameraHelper.INSTANCE.setScene(scene);

        AiActivity screen = Robolectric.buildActivity(AiActivity.class, opened).setup().get();
        // Waits until the list view exists and its adapter holds at least one product, which means
        // recognition has finished.
        waitFor(() -> screen.findViewById(R.id.productRv) != null
                && ((RecyclerView) screen.findViewById(R.id.productRv)).getAdapter().getItemCount() > 0);
        return screen;
    }

    private static void picture(File file, int color) throws Exception {
        // Solid 32×32 bitmaps written as PNG; the quality value 100 has no effect on PNG, and
        // try-with-resources closes the stream even when writing fails.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
