/*
 * Tests receiving store requests by scheme. The flow runs from the production home through the
 * scheme dialog, the list of waiting requests, and the work-sheet screen, and ends with production
 * orders and print jobs on the server. Setup moves every request to today and replaces the print
 * queue with recordingQueue, which only collects jobs. The shown helper finds an open dialog by
 * type, where the latest dialog may be a different one. The second test signs in as "bake" and
 * checks that only that account's plans and requests are used.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.main.v2.MakeActivityTest.text;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.openMenu;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.signIn;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.EventBusHolder;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.mo.BleDeviceExt;
import print.PrintJobEntry;
import printsdk.PrintQueue;
import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.hardware.printer.oject.ProductionPrintJob;
import app.config.GlobalConfig;
import cloud.CloudServer;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import settings.AiSettings;

/** Receiving by scheme from the production home: the day's waiting requests of the scheme's areas become production. */
@RunWith(RobolectricTestRunner.class)
public class DialogReceiveOrderSchemeTest {
    private CloudServer server;
    private final String appType = GlobalConfig.appType;
    private final List<BasePrinter> queued = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        AiSettings.kitchenDashBoard = null;
        // the print queue records the jobs it is given
        EventBusHolder.printQueue = recordingQueue(queued);
        for (JsonElement e : server.table("productRequests")) {
            JsonObject row = e.getAsJsonObject();
            // Each request keeps its time after the first ten characters but is moved to today, so
            // that today's scheme finds it.
            row.addProperty("specifiedArriveTime", DateUtils.getCurrentDate()
                    + row.get("specifiedArriveTime").getAsString().substring(10));
        }
    }

    @After
    public void stopServer() {
        server.stop();
        EventBusHolder.printQueue = null;
        GlobalConfig.appType = appType;
    }

    /** A print queue that records the jobs it is given. */
    static PrintQueue recordingQueue(List<BasePrinter> queued) {
        return new PrintQueue() {
            @Override
            public void addJob(BasePrinter job) {
                queued.add(job);
            }

            public List<PrintJobEntry> getJobTypes(Printer printer, long targetUid, int device) { return null; }
            public List<PrintJobEntry> getJobTypesByKind(int printerType, int printKind, int device, long targetUid) { return null; }
            public String convertText(String str) { return str; }
            public int getPaperWidth(long uid) { return 58; }
            public ArrayList<BleDeviceExt> getBleDevices(long targetUid, boolean printerType3) { return null; }
            public void saveBleDevice(BleDeviceExt bleDeviceExt) { }
            public ArrayList<String> getTicketHeader(PrintUtil printUtil) { return null; }
            public ArrayList<String> getTicketFooter(PrintUtil printUtil, boolean isTicket) { return null; }
        };
    }

    /**
     * Returns the first dialog of the type that is still showing, or null if there is none.
     * Callers poll on the null.
     */
    static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void schemeReceivesTheDaysWaitingRequestsAndSchedulesTheirSummedProducts() throws Exception {
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.store_order_sum_receive_ll).performClick();
        // The dialog appears before its schemes load, so the wait also requires a selected scheme.
        waitFor(() -> shown(DialogReceiveOrderScheme.class) != null
                && shown(DialogReceiveOrderScheme.class).getSelectedScheme() != null);
        DialogReceiveOrderScheme dialog = shown(DialogReceiveOrderScheme.class);
        assertEquals("早班收单", dialog.getSelectedScheme().getPlanName());
        assertEquals(DateUtils.getCurrentDate(), text(dialog.findViewById(R.id.order_date_tv).getRootView(), R.id.order_date_tv));
        dialog.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent goIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(SchemeCreateWorkSheetGoActivity.class.getName(), goIntent.getComponent().getClassName());

        SchemeCreateWorkSheetGoActivity go = Robolectric.buildActivity(SchemeCreateWorkSheetGoActivity.class, goIntent).setup().get();
        // Idling the main looper for 200 ms runs the posted work that fills the list of waiting
        // requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // both waiting requests (areas 11 and 12) are listed and selected; the received one is not
        assertEquals(2, ((RecyclerView) go.findViewById(R.id.scheme_go_rv)).getAdapter().getItemCount());
        assertEquals(2, go.getSelectedQuoteBills().size());
        go.findViewById(R.id.receive_btn).performClick();
        waitFor(() -> shadowOf(go).peekNextStartedActivity() != null);

        SchemeCreateWorkSheetActivity create = Robolectric.buildActivity(SchemeCreateWorkSheetActivity.class,
                shadowOf(go).getNextStartedActivity()).setup().get();
        RecyclerView products = create.findViewById(R.id.work_sheet_product_rv);
        waitFor(() -> products.findViewHolderForAdapterPosition(1) != null);
        View first = products.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("全麦吐司", text(first, R.id.product_name_tv));
        // 15.00 is the sum over both received requests. 天河店's slip alone shows 12 of the product.
        assertEquals("15.00", text(first, R.id.plan_qty_tv));
        assertEquals("牛角包", text(products.findViewHolderForAdapterPosition(1).itemView, R.id.product_name_tv));

        create.findViewById(R.id.create_btn).performClick();
        // Create opens a confirmation dialog, and the order is only made after its commit.
        DialogOperateTip confirm = shown(DialogOperateTip.class);
        confirm.findViewById(R.id.commit_btn).performClick();
        waitFor(create::isFinishing);
        assertEquals("成功接单", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        assertEquals(1, server.table("productionOrders").size());
        // one production slip per received request
        waitFor(() -> queued.size() == 2);
        assertEquals("生产单 YH202612160001 天河店\n全麦吐司 x12袋\n牛角包 x30个",
                ((ProductionPrintJob) queued.get(0)).toPrintStrings(null).get(0));
        // Rows 0 and 2 are the two requests received here, and both now have productionStatus 2.
        for (int i : new int[] {0, 2}) {
            assertEquals(2, server.table("productRequests").get(i).getAsJsonObject().get("productionStatus").getAsInt());
        }
    }

    @Test
    public void aBakeStoresPlansAndRequestsAreItsOwn() throws Exception {
        // The plans are moved to today so they show up in the day's time slots.
        for (JsonElement e : server.table("productionPlans")) {
            JsonObject row = e.getAsJsonObject();
            row.addProperty("expectTime", DateUtils.getCurrentDate() + row.get("expectTime").getAsString().substring(10));
        }
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, signIn("bake")).setup().get();
        // @Before cleared the dashboard, so a non-null value means bake's sign-in has loaded it.
        waitFor(() -> AiSettings.kitchenDashBoard != null);
        menu.findViewById(R.id.menu_plan_ll).performClick();
        PlanOrderActivity plans = Robolectric.buildActivity(PlanOrderActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView slots = plans.findViewById(R.id.date_time_rv);
        waitFor(() -> slots.findViewHolderForAdapterPosition(1) != null);
        // The second slot, at index 1, is the one in which bake's plan is due.
        slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> !plans.getAllPlans().isEmpty());
        // bake's plan, not demo's two due in the same slot
        assertEquals(1, plans.getAllPlans().size());
        assertEquals("JH202612160003", plans.getAllPlans().get(0).getNumber());

        menu.findViewById(R.id.store_order_sum_receive_ll).performClick();
        waitFor(() -> shown(DialogReceiveOrderScheme.class) != null
                && shown(DialogReceiveOrderScheme.class).getSelectedScheme() != null);
        assertEquals("二店收单", shown(DialogReceiveOrderScheme.class).getSelectedScheme().getPlanName());
        shown(DialogReceiveOrderScheme.class).findViewById(R.id.commit_btn).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        SchemeCreateWorkSheetGoActivity go = Robolectric.buildActivity(SchemeCreateWorkSheetGoActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // As in the first test, the looper is idled so that the waiting list gets filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // bake's waiting request only, though demo's 501 is of the same area and day
        assertEquals(1, go.getSelectedQuoteBills().size());
        go.findViewById(R.id.receive_btn).performClick();
        waitFor(() -> shadowOf(go).peekNextStartedActivity() != null);
        SchemeCreateWorkSheetActivity create = Robolectric.buildActivity(SchemeCreateWorkSheetActivity.class,
                shadowOf(go).getNextStartedActivity()).setup().get();
        waitFor(() -> ((RecyclerView) create.findViewById(R.id.work_sheet_product_rv)).findViewHolderForAdapterPosition(0) != null);
        create.findViewById(R.id.create_btn).performClick();
        shown(DialogOperateTip.class).findViewById(R.id.commit_btn).performClick();
        waitFor(create::isFinishing);
        // bake's request is received; demo's waiting ones stay waiting
        int[] statuses = server.table("productRequests").asList().stream().mapToInt(e -> e.getAsJsonObject().get("productionStatus").getAsInt()).toArray();
        assertArrayEquals(new int[] {0, 2, 0, 2}, statuses);
    }
}
