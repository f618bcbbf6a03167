/*
 * Tests receiving transfer orders into the kitchen, from the day's list through putting products
 * away on the detail screen. Each test starts from an empty local database and seeded stock flows
 * moved to a fixed past day; openList picks that day and waits for its three orders. List tests
 * check the status counts, submitting a receipt, and a day without orders. Detail tests open an
 * order through flowIn, and those that need product names first sign in through openMenu, which
 * fills the local product table. They drive quantities by a posted scale event, by a file-backed
 * serial scale or by typing, and check the batches the server stores.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.main.v2.MakeActivityTest.text;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.openMenu;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.config.GlobalConfig;
import app.db.DbHelper;
import app.db.ProductDao;
import cn.valririo.www.mo.Product;
import cloud.CloudServer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan.ReceiveAllocationPlanDetailActivity;
import cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan.ReceiveAllocationPlanListActivity;

/** Receiving transfer orders into the kitchen (调拨收货) and putting their products away, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ReceiveAllocationPlanTest {
    private CloudServer server;
    /**
     * Restored after each test because signing in through openMenu can change this static value.
     */
    private final String appType = GlobalConfig.appType;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // Clears local data such as the product table, so a screen never sees products from an
        // earlier test's sign-in unless the test signs in itself.
        DbHelper.clearAll();
        // the seed's orders of 2026-12-16 are moved to a day the list never opens on (it first loads today)
        for (JsonElement e : server.table("stockFlows")) {
            JsonObject flow = e.getAsJsonObject();
            // Rewrites only the date part of each creation time; the list first loads today, so
            // none of these orders appear until openList picks the new day.
            flow.addProperty("createdDateTime", flow.get("createdDateTime").getAsString().replace("2026-12-16", "2020-01-02"));
        }
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.appType = appType;
    }

    /** Opens the list (as the production menu does) and picks 2020-01-02: three orders were created that day. */
    private ReceiveAllocationPlanListActivity openList() throws Exception {
        // Built directly instead of through the menu, since these tests do not depend on the menu
        // entry.
        ReceiveAllocationPlanListActivity list = Robolectric.buildActivity(ReceiveAllocationPlanListActivity.class).setup().get();
        RecyclerView orders = list.findViewById(R.id.list_order_rv);
        list.findViewById(R.id.create_date_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 0 picks January.
        picker.updateDate(2020, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> orders.getChildCount() == 3);
        return list;
    }

    /**
     * Returns the server's live row, so assertions read whatever the screens have written to it.
     */
    private static JsonObject stockFlow(CloudServer server, int index) {
        return server.table("stockFlows").get(index).getAsJsonObject();
    }

    @Test
    public void ordersOfTheDayAreCountedByStatusAndReceivingOneFinishesIt() throws Exception {
        ReceiveAllocationPlanListActivity list = openList();
        View root = list.getWindow().getDecorView();
        assertEquals("创建日期：2020-01-02", text(root, R.id.create_date_tv));
        // The all-orders tab counts three: two waiting, one finished and none rejected.
        assertEquals("全部（3）", text(root, R.id.status_all_tv));
        assertEquals("待收货（2）", text(root, R.id.status_wait_receive_tv));
        assertEquals("已完成（1）", text(root, R.id.status_finished_tv));
        assertEquals("已拒收（0）", text(root, R.id.status_reject_tv));

        RecyclerView orders = list.findViewById(R.id.list_order_rv);
        list.findViewById(R.id.status_wait_receive_tv).performClick();
        waitFor(() -> orders.getChildCount() == 2);
        View first = orders.getChildAt(0);
        assertEquals("DB202612160001", text(first, R.id.order_no_tv));
        assertEquals("原料仓", text(first, R.id.in_user_name_tv));
        // This label starts at 0 out of the order's two product kinds.
        assertEquals("0 / 2", text(first, R.id.product_kind_qty_tv));
        assertEquals("待收货", text(first, R.id.status_desc_tv));

        first.findViewById(R.id.commit_tv).performClick();
        // Submitting asks for confirmation first; nothing is sent until the dialog's commit button
        // is tapped.
        assertEquals("确定提交吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.info_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The first seeded flow is the one submitted, and its stored status changes to 4.
        assertEquals(4, stockFlow(server, 0).get("generalStatus").getAsInt());
        // the received order leaves the waiting tab and the counts follow at once
        waitFor(() -> orders.getChildCount() == 1);
        assertEquals("DB202612160003", text(orders.getChildAt(0), R.id.order_no_tv));
        assertEquals("已完成（2）", text(root, R.id.status_finished_tv));
        assertEquals("待收货（1）", text(root, R.id.status_wait_receive_tv));

        // reloaded, the counts are the server's
        list.findViewById(R.id.go_refresh_tv).performClick();
        // After a refresh the counts come from the server, and they match the ones the list worked
        // out by itself.
        waitFor(() -> "已完成（2）".equals(text(root, R.id.status_finished_tv)));
        assertEquals("待收货（1）", text(root, R.id.status_wait_receive_tv));
    }

    @Test
    public void aDayWithoutOrdersLeavesNoneOfThePreviousDayListed() throws Exception {
        ReceiveAllocationPlanListActivity list = openList();
        View root = list.getWindow().getDecorView();
        RecyclerView orders = list.findViewById(R.id.list_order_rv);
        list.findViewById(R.id.create_date_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 0, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty day shows a toast and also clears the previous day's rows and counts, rather
        // than leaving them on screen.
        waitFor(() -> "未查询到入库单".equals(ShadowToast.getTextOfLatestToast()) && orders.getChildCount() == 0);
        assertEquals("创建日期：2020-01-03", text(root, R.id.create_date_tv));
        assertEquals(0, orders.getChildCount());
        assertEquals("全部（0）", text(root, R.id.status_all_tv));
        assertEquals("待收货（0）", text(root, R.id.status_wait_receive_tv));
    }

    /** Flow-in on an order of the list: the server's receive plan of that order opens in the detail screen. */
    private ReceiveAllocationPlanDetailActivity flowIn(ReceiveAllocationPlanListActivity list, int row) throws Exception {
        RecyclerView orders = list.findViewById(R.id.list_order_rv);
        orders.getChildAt(row).findViewById(R.id.flow_in_tv).performClick();
        // The detail screen is started only after the plan request replies, so the test peeks
        // without consuming the intent until one is recorded.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ReceiveAllocationPlanDetailActivity.class.getName(), opened.getComponent().getClassName());
        ReceiveAllocationPlanDetailActivity detail = Robolectric.buildActivity(ReceiveAllocationPlanDetailActivity.class, opened).setup().get();
        // The product name fills in once the plan has loaded and its products are looked up
        // locally.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.d_name_tv).length() > 0);
        return detail;
    }

    @Test
    public void weighedQuantitiesArePutAwayInBatchesAndConfirmingClosesTheScreen() throws Exception {
        // the production sign-in fills the local product table the detail screen reads
        openMenu();
        assertEquals("草莓蛋糕", ProductDao.getInstance().findSdkProduct(2003).getName());
        ReceiveAllocationPlanListActivity list = openList();
        // Row 2 is DB202612160003, whose only product is the strawberry cake.
        ReceiveAllocationPlanDetailActivity detail = flowIn(list, 2);
        View root = detail.getWindow().getDecorView();
        assertEquals("待收货", text(root, R.id.order_status_tv));
        assertEquals("草莓蛋糕", text(root, R.id.d_name_tv));
        assertEquals("2个", text(root, R.id.d_target_qty_tv));
        // Only the non-weighing panel is shown for this product; the weighing one stays hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.non_weighing_product_tv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.weighing_product_tv).getVisibility());

        // the scale's reading becomes the quantity; saving puts it away as one batch
        ScaleEvent reading = new ScaleEvent();
        reading.setWeight(new BigDecimal("1.5"));
        // A reading posted on the app's event bus becomes the quantity field's value, shown with
        // two decimals.
        BusProvider.getInstance().post(reading);
        waitFor(() -> "1.50".equals(text(root, R.id.allocation_main_qty_tv)));
        detail.findViewById(R.id.save_tv).performClick();
        RecyclerView batches = detail.findViewById(R.id.allocation_log_rv);
        waitFor(() -> batches.getChildCount() == 1);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving records one batch of 1.5 against a target of 2, leaving a difference of 0.5, and
        // resets the quantity field to 0.00.
        assertEquals("1.5个", text(root, R.id.d_allocation_qty_tv));
        assertEquals("0.5个", text(root, R.id.d_diff_qty_tv));
        assertEquals("0.00", text(root, R.id.allocation_main_qty_tv));

        // deleting the batch takes its quantity back
        batches.getChildAt(0).findViewById(R.id.del_iv).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> batches.getChildCount() == 0);
        // Deleting the only batch brings the received quantity back to zero.
        assertEquals("0个", text(root, R.id.d_allocation_qty_tv));

        ((TextView) detail.findViewById(R.id.allocation_main_qty_tv)).setText("2");
        detail.findViewById(R.id.confirm_tv).performClick();
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        JsonObject item = server.table("receiveAllocationPlans").get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        // compareTo ignores scale, so a stored 2.00 still matches 2.
        assertEquals(0, new BigDecimal("2").compareTo(item.get("allocationQuantity").getAsBigDecimal()));
        assertEquals(1, item.getAsJsonArray("batchList").size());
    }

    /** The serial scale set on the production scale settings page (type, port) starts with the home and weighs the pick. */
    @Test
    public void theScaleSetOnTheSettingsPageWeighsThePickedQuantity() throws Exception {
        // A temporary file serves as the serial port; the scale reads weights from it.
        java.io.File port = java.io.File.createTempFile("scale", ".txt");
        app.hang.DeviceSettings.setScaleType(1);
        // Both settings are in place before openMenu, since the scale is started when the home is
        // opened.
        app.hang.DeviceSettings.setScalePort(port.getPath());
        try {
            openMenu();
            ReceiveAllocationPlanDetailActivity detail = flowIn(openList(), 2);
            // Writing the file after the detail screen is open shows that a live reading reaches
            // the already-open screen.
            java.nio.file.Files.write(port.toPath(), "1.5".getBytes());
            waitFor(() -> "1.50".equals(text(detail.getWindow().getDecorView(), R.id.allocation_main_qty_tv)));
            assertEquals("1.50", text(detail.getWindow().getDecorView(), R.id.allocation_main_qty_tv));
        } finally {
            // The scale is a static that outlives the activity, so it is closed and cleared here
            // to stop it reading the deleted file or leaking into later tests.
            if (app.config.AppState.scale != null) {
                ((cn.valririo.www.hardware.electronic_scale.SerialScale) app.config.AppState.scale).close();
                app.config.AppState.scale = null;
            }
            port.delete();
        }
    }

    /** A recognised product that the opened order does not carry selects no row, and the screen stays up. */
    @Test
    public void aRecognisedProductTheOrderDoesNotCarryOpensWithNothingSelected() throws Exception {
        openMenu();
        ReceiveAllocationPlanListActivity list = openList();
        RecyclerView orders = list.findViewById(R.id.list_order_rv);
        orders.getChildAt(2).findViewById(R.id.flow_in_tv).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // the croissant (2002) is not on order DB202612160003, which carries only the strawberry cake
        Intent opened = shadowOf(list).getNextStartedActivity()
                .putExtra("aiProduct", new Product(ProductDao.getInstance().queryByUid(2002), BigDecimal.ONE));
        ReceiveAllocationPlanDetailActivity detail = Robolectric.buildActivity(ReceiveAllocationPlanDetailActivity.class, opened).setup().get();
        // A single drain of the main looper lets the screen finish opening before its empty state
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = detail.getWindow().getDecorView();
        assertEquals("", text(root, R.id.d_name_tv));
        assertEquals(View.GONE, root.findViewById(R.id.weighing_product_tv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.non_weighing_product_tv).getVisibility());
        // The order's one row is not marked as selected.
        assertTrue(!((RecyclerView) detail.findViewById(R.id.product_process_rv)).getChildAt(0).isActivated());
    }

    @Test
    public void aReceivedOrderCannotBePutAwayAgain() throws Exception {
        openMenu();
        // Row 1 of the day's list is the order that is already finished.
        ReceiveAllocationPlanDetailActivity detail = flowIn(openList(), 1);
        ((TextView) detail.findViewById(R.id.allocation_main_qty_tv)).setText("1");
        detail.findViewById(R.id.save_tv).performClick();
        // The refusal is shown straight away, with no server call to wait for.
        assertEquals("单据已完成，不可编辑", ShadowToast.getTextOfLatestToast());
        JsonObject item = server.table("receiveAllocationPlans").get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        // The server still holds no batch for the item, so nothing was put away.
        assertEquals(0, item.getAsJsonArray("batchList").size());
    }
}
