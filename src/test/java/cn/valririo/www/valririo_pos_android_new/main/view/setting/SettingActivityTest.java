/*
 * Checks the production settings screen, which is reached only through the production sign-in and
 * the home's settings pop-up. Each test builds the screen with openSettings and drives its page
 * tabs, pop-up lists and dialogs, then checks the result in the views, in DeviceSettings and in
 * the server's tables. Before each test the cloud is started and the static kitchen dashboard is
 * cleared. After each test the server is stopped and GlobalConfig.appType is restored. One test
 * holds the server's reply on a latch, so the activity can be recreated while a request is still
 * in flight.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.setting;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.config.GlobalConfig;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.hang.DeviceSettings;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.v2.MenuActivity;
import cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest;
import settings.AiSettings;

/** The production settings screen, opened from the home's settings pop-up after the production sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Captured when the instance is created, before any sign-in in this test overwrites it.
     */
    private final String appType = GlobalConfig.appType;
    private CloudServer server;
    /**
     * Kept so the logout check can read the intent that the home started.
     */
    private MenuActivity menu;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // Cleared so openMenu's wait for the dashboard is met by this test's own sign-in, not by a
        // value left over from an earlier test.
        AiSettings.kitchenDashBoard = null;
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.appType = appType; // the production entry's sign-in set it
    }

    /** Signs cashier 1001 in at the production entry, opens the home, its pop-up, then the settings. */
    private SettingActivity openSettings() throws Exception {
        menu = StoreOrderActivityTest.openMenu();
        menu.findViewById(R.id.go_pop_setting_iv).performClick();
        // The settings pop-up is the latest pop-up window, and its settings row starts
        // SettingActivity from the menu.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_setting_ll).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        // Advances the looper clock by 200 ms so tasks the screen posted with a delay during setup
        // have run before the test starts clicking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return settings;
    }

    @Test
    public void settingsAreStoredWhenLeavingAPageAndLogoutReturnsToSignIn() throws Exception {
        SettingActivity settings = openSettings();
        // The general page is the one active when the screen opens.
        assertTrue(settings.findViewById(R.id.general_settings_tv).isActivated());
        ((EditText) settings.findViewById(R.id.device_label_ip_et)).setText("192.168.1.50");
        ((CheckBox) settings.findViewById(R.id.is_start_in_boot_iv)).setChecked(true);
        // switching to the scale page saves the general page
        settings.findViewById(R.id.scale_settings_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The values were typed earlier but are stored only when the page is left.
        assertEquals("192.168.1.50", DeviceSettings.getLabelPrinterIp());
        assertTrue(DeviceSettings.isStartOnBoot());
        // the scale type is stored as soon as it is picked
        TextView type = settings.findViewById(R.id.scale_type_tv);
        assertEquals("不使用电子秤", type.getText().toString());
        type.performClick();
        // The pop-up's content view is itself the ListView of scale types; picking row 1 stores
        // type 1 at once and updates the label.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        types.performItemClick(null, 1, 1);
        assertEquals(1, DeviceSettings.getScaleType());
        assertEquals("串口电子秤", type.getText().toString());

        // a malformed IP keeps the page
        settings.findViewById(R.id.general_settings_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) settings.findViewById(R.id.receive_receipt_ip_et)).setText("192.168.1");
        // Leaving the page with a malformed printer IP only toasts, and the general tab stays
        // active, so the page is not left.
        settings.findViewById(R.id.reservation_settings_tv).performClick();
        assertEquals("请输入正确的打印机IP", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.findViewById(R.id.general_settings_tv).isActivated());

        // Logout asks for confirmation; committing finishes the settings screen and makes the home
        // start WelcomeActivity with relogin set to true.
        settings.findViewById(R.id.login_out_tv).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前账号吗？", ((TextView) tip.findViewById(R.id.info_tv)).getText().toString());
        tip.findViewById(R.id.commit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        Intent signIn = shadowOf(menu).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("relogin", false));
    }

    @Test
    public void theAccountLineNamesTheStoreAndTheLogIsUploaded() throws Exception {
        SettingActivity settings = openSettings();
        // The account line combines the signed-in account with the store name the server returned.
        assertEquals("当前账号：demo（示例烘焙店）", ((TextView) settings.findViewById(R.id.login_account_info_tv)).getText().toString());
        settings.findViewById(R.id.upload_log_tv).performClick();
        // The upload reports back asynchronously, so the test waits for the success toast.
        waitFor(() -> "日志上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("日志上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheAiServiceTheAiPageSaysSoAndTheCurrentPageStays() throws Exception {
        SettingActivity settings = openSettings();
        // Without the AI service, choosing the AI tab only toasts, and the tab state stays as it
        // was.
        settings.findViewById(R.id.ai_settings_tv).performClick();
        assertEquals("AI服务不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.findViewById(R.id.general_settings_tv).isActivated());
        assertTrue(!settings.findViewById(R.id.ai_settings_tv).isActivated());
    }

    /** Picks the product at row {@code row} in the product picker the page opened. */
    private void pickProduct(SettingActivity settings, int buttonId, int row) throws Exception {
        // The picker is ready only when it holds exactly 9 products, the seed's catalogue size.
        settings.findViewById(buttonId).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView products = picker.findViewById(R.id.product_lv);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 9);
        products.performItemClick(null, row, row);
        picker.findViewById(R.id.confirm_tv).performClick();
    }

    @Test
    public void backKitchenInitialisesAChildProductsProcessesFromItsParent() throws Exception {
        // Setting type 1 on the first kitchen dashboard is what makes the signed-in kitchen a back
        // kitchen for this test.
        server.table("kitchenDashboards").get(0).getAsJsonObject().addProperty("type", 1);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.init_process_setting_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirm with no parent or child chosen only toasts and sends nothing.
        settings.findViewById(R.id.confirm_tv).performClick();
        assertEquals("请先选择母商品和子商品", ShadowToast.getTextOfLatestToast());
        // Rows 2 and 3 of the catalogue become parent uid 2003 and child uid 2004, which the
        // server row checks below.
        pickProduct(settings, R.id.select_parent_product_tv, 2);
        pickProduct(settings, R.id.select_child_product_tv, 3);
        assertEquals("草莓蛋糕", ((TextView) settings.findViewById(R.id.selected_parent_product_tv)).getText().toString());
        assertEquals("芝士蛋糕", ((TextView) settings.findViewById(R.id.selected_child_product_tv)).getText().toString());
        settings.findViewById(R.id.confirm_tv).performClick();
        // Waits until the server holds exactly one initialisation, after which the screen is back
        // on the general page.
        waitFor(() -> server.table("initProcesses").size() == 1 && settings.findViewById(R.id.login_out_tv) != null);
        assertEquals(2003, server.table("initProcesses").get(0).getAsJsonObject().get("parentProductUid").getAsLong());
        assertEquals(2004, server.table("initProcesses").get(0).getAsJsonObject().get("childProductUid").getAsLong());
        assertEquals("初始化工序成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.findViewById(R.id.general_settings_tv).isActivated());
    }

    @Test
    public void reservationPageSetsAndRemovesTheClientNumberAndStoresThePrintCount() throws Exception {
        // Starting without a client number makes the page offer the set button.
        DeviceSettings.setClientNo("");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.reservation_settings_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView clientNo = settings.findViewById(R.id.client_no_tv);
        settings.findViewById(R.id.set_client_no_tv).performClick();
        Dialog set = ShadowDialog.getLatestDialog();
        ((EditText) set.findViewById(R.id.client_no_et)).setText("K01");
        set.findViewById(R.id.confirm_tv).performClick();
        // The dialog closes only after the save is answered; one kdsSettings row on the server
        // confirms it.
        waitFor(() -> !set.isShowing());
        assertEquals("K01", DeviceSettings.getClientNo());
        assertEquals("设备号：K01", clientNo.getText().toString());
        assertEquals(1, server.table("kdsSettings").size());

        // Removal is confirmed in a dialog, then clears the number on the server and on the
        // device, and the set button shows again.
        settings.findViewById(R.id.remove_client_no_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        waitFor(() -> DeviceSettings.getClientNo().isEmpty());
        assertEquals(0, server.table("kdsSettings").size());
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.set_client_no_tv).getVisibility());

        TextView count = settings.findViewById(R.id.print_count_tv);
        assertEquals("1份", count.getText().toString());
        count.performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 2);
        assertEquals(3, DeviceSettings.getPrintCount());
        assertEquals("3份", count.getText().toString());
    }

    @Test
    public void aClientNumberRemovalAnsweredAfterTheScreenTurnedStillClearsTheNumber() throws Exception {
        // The device and the server start out agreeing on the number K01, so removing it has a
        // server row to delete.
        DeviceSettings.setClientNo("K01");
        JsonObject kds = new JsonObject();
        kds.addProperty("clientNo", "K01");
        server.table("kdsSettings").add(kds);
        // the server answers only once the screen has turned
        CountDownLatch turned = new CountDownLatch(1);
        // The handler blocks the delete request on the latch for up to 10 s, and refuses with 500
        // if interrupted, so the reply arrives only after the screen is rebuilt.
        server.on("pos/v1/crossStorePrint/delCrossStoreKdsSetting", request -> {
            try {
                turned.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new CloudServer.Refusal(500, "interrupted");
            }
            server.table("kdsSettings").remove(0);
            return null;
        });
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.reservation_settings_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.remove_client_no_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        // recreate destroys and rebuilds the activity while the delete is still pending, and
        // countDown only then lets the server answer; the number must still be cleared after the
        // screen it was sent from is gone.
        settings.recreate();
        turned.countDown();
        waitFor(() -> DeviceSettings.getClientNo().isEmpty());
        assertEquals("", DeviceSettings.getClientNo());
        assertEquals(0, server.table("kdsSettings").size());
    }
}
