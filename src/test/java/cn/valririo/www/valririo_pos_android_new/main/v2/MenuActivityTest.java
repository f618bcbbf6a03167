/*
 * Signs cashier 1001 in from the production entry against a fresh cloud stub and checks what the
 * production home builds from the stub's data. That covers the kitchen type and its entries, the
 * count of other entries, the warning icon and list, the reservation entry's client-number check
 * and the settings popup. Each test first edits stub tables to set up its case, then
 * signInAndOpenMenu holds every assertion back until both the menu and the cloud's configs have
 * arrived.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.GlobalConfig;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import settings.AiSettings;

/** The production home, reached by signing in from the production entry, loads its menu from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private CloudServer server;
    /**
     * Captured before the test body runs so stopServer can restore the static appType that signing
     * in may change.
     */
    private final String appType = GlobalConfig.appType;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // Static settings reset so the autoReception flag waited on below starts false and each
        // test sees only this stub's configs.
        AiSettings.kitchenDashBoard = null;
        AiSettings.autoReception = false;
        AiSettings.flag6081 = false;
        // config 6075 (auto reception) on: its arrival tells that the cloud's configs were applied
        server.table("processAppConfigs").get(0).getAsJsonObject().addProperty("configValue", "1");
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.appType = appType;
    }


    /** Signs cashier 1001 in from the production entry and opens the screen it started. */
    private MenuActivity signInAndOpenMenu() throws Exception {
        // signIn returns the intent the production entry started, which must target MenuActivity.
        Intent home = StoreOrderActivityTest.signIn();
        assertEquals(MenuActivity.class.getName(), home.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, home).setup().get();
        TextView folder = menu.findViewById(R.id.menu_folder_tv);
        // Folder text shows the menu loaded; autoReception turning true shows the configs were
        // applied, so the assertions race neither load.
        waitFor(() -> folder.getText().length() > 0 && AiSettings.autoReception);
        return menu;
    }

    @Test
    public void centralKitchenMenuShowsAfterProductionSignIn() throws Exception {
        MenuActivity menu = signInAndOpenMenu();
        assertEquals("店长 1001", ((TextView) menu.findViewById(R.id.cashier_tv)).getText().toString());
        assertEquals("中央厨房", ((TextView) menu.findViewById(R.id.kitchen_type_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.center_kitchen_model_ll).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.back_kitchen_model_ll).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menu_rough_ll).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menu_ai_plan_ll).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menu_plan_ll_back_kitchen).getVisibility());
        // A central kitchen lists three other entries.
        assertEquals("其他（3）", ((TextView) menu.findViewById(R.id.menu_folder_tv)).getText().toString());
        // an unread warning for the store lights the warning icon
        waitFor(() -> menu.findViewById(R.id.warn_iv).isActivated());
        assertTrue(menu.findViewById(R.id.warn_iv).isActivated());
        // the reservation check needs this device's client number first
        menu.findViewById(R.id.menu_reservation_ll).performClick();
        assertEquals("请先设置客户端编号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        app.hang.DeviceSettings.setClientNo("K01");
        menu.findViewById(R.id.menu_reservation_ll).performClick();
        // Once a client number is set the same click opens the reservation screen with menuType 4.
        assertEquals(4, shadowOf(menu).getNextStartedActivity().getIntExtra("menuType", 0));
    }

    @Test
    public void backKitchenGetsFourOtherEntriesAndConfigShowsItsPlanEntry() throws Exception {
        JsonObject dashboard = server.table("kitchenDashboards").get(0).getAsJsonObject();
        // Dashboard type 1 makes the home a back kitchen.
        dashboard.addProperty("type", 1);
        JsonObject backKitchenPlan = new JsonObject();
        backKitchenPlan.addProperty("userId", 1001);
        // Config 6081 switched on for user 1001 shows the back kitchen's plan entry.
        backKitchenPlan.addProperty("configTypeNumber", 6081);
        backKitchenPlan.addProperty("configValue", "1");
        server.table("processAppConfigs").add(backKitchenPlan);
        // Status 1 marks the seed's only warning as read, so the icon stays off and a click only
        // toasts.
        server.table("erpMessages").get(0).getAsJsonObject().addProperty("status", 1);
        MenuActivity menu = signInAndOpenMenu();
        assertEquals("后厨", ((TextView) menu.findViewById(R.id.kitchen_type_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.back_kitchen_model_ll).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.center_kitchen_model_ll).getVisibility());
        // The back kitchen's folder label is a separate view, counting four entries.
        assertEquals("其他（4）", ((TextView) menu.findViewById(R.id.menu_folder_tv2)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_plan_ll_back_kitchen).getVisibility());
        assertFalse(menu.findViewById(R.id.warn_iv).isActivated());
        menu.findViewById(R.id.warn_iv).performClick();
        assertEquals("暂无预警信息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void warningFromTheMenuIsMarkedReadAndLeadsToItsWorkSheet() throws Exception {
        MenuActivity menu = signInAndOpenMenu();
        waitFor(() -> menu.findViewById(R.id.warn_iv).isActivated());
        menu.findViewById(R.id.warn_iv).performClick();
        Intent list = shadowOf(menu).getNextStartedActivity();
        WarnMessageActivity warnings = Robolectric.buildActivity(WarnMessageActivity.class, list).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = warnings.findViewById(R.id.message_rv);
        // Lays the list out by hand at the screen size so its rows exist as children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1280, 800);
        View row = rows.getChildAt(0);
        assertEquals("JG20261216001", ((TextView) row.findViewById(R.id.bill_no_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.type_overtime_tv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.type_breakage_tv).getVisibility());
        TextView read = row.findViewById(R.id.make_read_tv);
        assertEquals("标记已读", read.getText().toString());
        read.performClick();
        // A disabled button shows the read was accepted; the relayout below rebinds the row so its
        // new label can be read.
        waitFor(() -> !rows.getChildAt(0).findViewById(R.id.make_read_tv).isEnabled());
        rows.layout(0, 0, 1280, 800);
        assertEquals("已读", ((TextView) rows.getChildAt(0).findViewById(R.id.make_read_tv)).getText().toString());
        // The stub stores the read as status 1.
        assertEquals(1, server.table("erpMessages").get(0).getAsJsonObject().get("status").getAsInt());
        rows.getChildAt(0).findViewById(R.id.handle_tv).performClick();
        // peek waits without consuming the intent, which the next line then takes.
        waitFor(() -> shadowOf(warnings).peekNextStartedActivity() != null);
        assertEquals(MakeActivity.class.getName(), shadowOf(warnings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsPopupChecksForUpdatesAndHandsOverAfterConfirming() throws Exception {
        MenuActivity menu = signInAndOpenMenu();
        menu.findViewById(R.id.go_pop_setting_iv).performClick();
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("店长", ((TextView) content.findViewById(R.id.cashier_tv)).getText().toString());
        content.findViewById(R.id.menu_check_update_ll).performClick();
        waitFor(() -> "已经是最新版本了".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("已经是最新版本了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        content.findViewById(R.id.menu_hand_over_ll).performClick();
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确定要交班吗？", ((TextView) tip.findViewById(R.id.info_tv)).getText().toString());
        tip.findViewById(R.id.commit_btn).performClick();
        // Runs pending main-thread work so the dismissals that follow the commit happen before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        assertFalse(popup.isShowing());
    }
}
