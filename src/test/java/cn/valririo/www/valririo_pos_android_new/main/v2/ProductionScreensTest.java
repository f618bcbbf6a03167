/*
 * Tests the production screens reached from the home menu, each opened the way a user would: sign
 * in, check the menu entry is visible, tap it, then build the activity from the intent the menu
 * recorded. The process screen is checked for per-slot sheet counts after a date pick and a slot
 * tap. The picking screen is checked for audit-then-ration and for the switch to returns. Other
 * tests cover a refusal that forces a reload, cake reservations filtered by client number, and
 * rough orders created by main material or by BOM. Several static settings (app type, kitchen
 * dashboard, client number) are reset around the tests so that one test's sign-in or data does not
 * change another's screens.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.main.v2.MakeActivityTest.text;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import cloud.CloudServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.valririo.www.mo.process.v1.enumerate.PickingOrderType;
import cn.valririo.www.mo.process.v1.enumerate.WorkState;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.view.MainProcessActivity;
import cn.valririo.www.valririo_pos_android_new.main.view.fragment.FunPickingFragment;
import settings.AiSettings;

/** The production screens the home menu opens, with the cloud stand-in in-process (a tablet-sized screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductionScreensTest {
    private CloudServer server;
    /**
     * Sign-in can change this static value, so it is captured when the test instance is created
     * and restored after each test.
     */
    private final String appType = GlobalConfig.appType;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // A dashboard left loaded by an earlier test would hide the rough entry in the menu, so it
        // is cleared before each test.
        AiSettings.kitchenDashBoard = null;
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.appType = appType;
    }


    /** Signs cashier 1001 in from the production entry, taps the home menu's entry and opens the screen it starts. */
    private <T extends Activity> T openFromMenu(int entryId, Class<T> screen) throws Exception {
        // Every test except the bake-store one signs in on the "demo" account.
        return openFromMenu("demo", entryId, screen);
    }

    /** The same, signed in on the given store account. */
    private <T extends Activity> T openFromMenu(String account, int entryId, Class<T> screen) throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, StoreOrderActivityTest.signIn(account)).setup().get();
        // Menu entries appear only for some stores and settings, so the entry is required to be
        // visible before it is tapped.
        assertEquals(View.VISIBLE, menu.findViewById(entryId).getVisibility());
        menu.findViewById(entryId).performClick();
        // Robolectric does not launch the started activity, so the recorded intent is checked and
        // then used to build the screen here, passing along its extras.
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    @Test
    public void processesShowTheirWorkSheetCountsPerSlotAndOpenTheWaitingSheets() throws Exception {
        ProcessActivity process = openFromMenu(R.id.menu_process_ll, ProcessActivity.class);
        RecyclerView slots = process.findViewById(R.id.date_time_rv);
        RecyclerView processes = process.findViewById(R.id.process_rv);
        // today's first slot loads first; then the day is picked and its first slot (00:00 ~ 06:00) loads: no sheets then
        waitFor(() -> process.getProcessAdapter() != null);
        // A new adapter is set on each load, so keeping the current one lets the wait below tell
        // when the picked day's load has replaced it.
        Object todays = process.getProcessAdapter();
        process.findViewById(R.id.select_date_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 11 picks December.
        picker.updateDate(2026, 11, 16);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for both a new adapter and two rows avoids reading the stale first-slot rows.
        waitFor(() -> process.getProcessAdapter() != todays && processes.getChildCount() == 2);
        assertEquals("2026-12-16", text(process.getWindow().getDecorView(), R.id.select_date_tv));
        assertEquals("待加工（0）", text(processes.getChildAt(0), R.id.wait_work_tv));

        Object firstSlots = process.getProcessAdapter();
        // Position 1 is the day's second slot, which holds the seeded sheets, one processing under
        // baking and one finished under the other process.
        slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> process.getProcessAdapter() != firstSlots && processes.getChildCount() == 2);
        View baking = processes.getChildAt(0);
        assertEquals("烘烤", text(baking, R.id.name_tv));
        assertEquals("加工中（1）", text(baking, R.id.processing_work_tv));
        assertEquals("已完成（0）", text(baking, R.id.finish_work_tv));
        assertEquals("已完成（1）", text(processes.getChildAt(1), R.id.finish_work_tv));
        // The tapped slot is marked as the selected one through its activated state.
        assertTrue(slots.findViewHolderForAdapterPosition(1).itemView.isActivated());

        // Tapping the waiting count starts the work-sheet screen for that state and also stores
        // the tapped process in AiSettings, where the sheet screen can read it.
        baking.findViewById(R.id.wait_work_tv).performClick();
        Intent sheets = shadowOf(process).getNextStartedActivity();
        assertEquals("cn.valririo.www.valririo_pos_android_new.main.v2.WorkSheetActivity", sheets.getComponent().getClassName());
        assertEquals(WorkState.WaitWork, sheets.getSerializableExtra("currentWorkState"));
        assertEquals("烘烤", AiSettings.getWorkProduce().getName());
    }

    @Test
    public void aBakeStoresProcessesAreItsOwn() throws Exception {
        ProcessActivity process = openFromMenu("bake", R.id.menu_process_ll, ProcessActivity.class);
        RecyclerView processes = process.findViewById(R.id.process_rv);
        waitFor(() -> process.getProcessAdapter() != null && processes.getChildCount() > 0);
        // bake's one process, not demo's two
        assertEquals(1, processes.getChildCount());
        assertEquals("醒发", text(processes.getChildAt(0), R.id.name_tv));
    }

    @Test
    public void pickingEntryOpensThePickingRequestsWithReturnsBesideThem() throws Exception {
        MainProcessActivity functions = openFromMenu(R.id.menu_picking_ll, MainProcessActivity.class);
        // The title is set only after the picking fragment has loaded, so the test waits for it
        // before reading it.
        waitFor(() -> text(functions.getWindow().getDecorView(), R.id.title_tv).length() > 0);
        assertEquals("领料申请单", text(functions.getWindow().getDecorView(), R.id.title_tv));
        // Picking mode is a static setting that the fragment reads; it is switched to Return
        // further down.
        assertEquals(PickingOrderType.Picking, AiSettings.pickingOrderType);
        assertTrue(functions.findViewById(R.id.fun_picking_tv).isActivated());
        assertEquals(View.VISIBLE, functions.findViewById(R.id.fun_return_ll).getVisibility());
        assertEquals(View.GONE, functions.findViewById(R.id.work_sheet_ll).getVisibility());
        assertTrue(functions.getSupportFragmentManager().findFragmentById(R.id.main_content_ll) instanceof FunPickingFragment);
        // the workshop's picking request, audited, then rationed (its materials issued)
        waitFor(() -> ((RecyclerView) functions.findViewById(R.id.picking_rv)).getChildCount() == 1);
        View request = ((RecyclerView) functions.findViewById(R.id.picking_rv)).getChildAt(0);
        assertEquals("LL000101", text(request, R.id.order_no_tv));
        assertEquals("面粉5.00kg", text(request, R.id.items_tv));
        request.findViewById(R.id.ration_tv).performClick();
        // Rationing an unaudited request is refused with a toast and leaves its status as it was.
        waitFor(() -> "审核后才能配货".equals(ShadowToast.getTextOfLatestToast()));
        request.findViewById(R.id.audit_tv).performClick();
        // The row is looked up again after each action because a reload can bind fresh row views,
        // which leaves the old reference stale.
        waitFor(() -> "已审核".equals(text(((RecyclerView) functions.findViewById(R.id.picking_rv)).getChildAt(0), R.id.status_tv)));
        ((RecyclerView) functions.findViewById(R.id.picking_rv)).getChildAt(0).findViewById(R.id.ration_tv).performClick();
        waitFor(() -> "已配货".equals(text(((RecyclerView) functions.findViewById(R.id.picking_rv)).getChildAt(0), R.id.status_tv)));

        functions.findViewById(R.id.fun_return_ll).performClick();
        // The switch to returns is posted to the main looper, so the looper is drained before the
        // mode and the highlighted tab are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PickingOrderType.Return, AiSettings.pickingOrderType);
        assertTrue(functions.findViewById(R.id.fun_return_tv).isActivated());
        // Returns reuse the picking fragment, so the title does not change.
        assertEquals("领料申请单", text(functions.getWindow().getDecorView(), R.id.title_tv));
        waitFor(() -> ((RecyclerView) functions.findViewById(R.id.picking_rv)).getChildCount() == 1
                && "TL000102".equals(text(((RecyclerView) functions.findViewById(R.id.picking_rv)).getChildAt(0), R.id.order_no_tv)));
        assertEquals("黄油1.00kg", text(((RecyclerView) functions.findViewById(R.id.picking_rv)).getChildAt(0), R.id.items_tv));
    }

    @Test
    public void aRefusedActionReloadsTheRequestsToShowTheirStateOnTheServer() throws Exception {
        MainProcessActivity functions = openFromMenu(R.id.menu_picking_ll, MainProcessActivity.class);
        RecyclerView requests = functions.findViewById(R.id.picking_rv);
        waitFor(() -> requests.getChildCount() == 1);
        assertEquals("待审核", text(requests.getChildAt(0), R.id.status_tv));
        // another device audits the request meanwhile; cancelling it here is refused
        JsonObject row = server.table("stockFlowRequests").get(0).getAsJsonObject();
        row.addProperty("status", 1);
        row.addProperty("statusName", "已审核");
        // The count taken before the tap lets the test prove that the refusal produced exactly one
        // toast.
        int toasts = ShadowToast.shownToastCount();
        requests.getChildAt(0).findViewById(R.id.cancel_tv).performClick();
        // Both conditions matter: the refusal toast alone does not show that the list was reloaded
        // to the server's status.
        waitFor(() -> "当前状态不可作废".equals(ShadowToast.getTextOfLatestToast())
                && "已审核".equals(text(requests.getChildAt(0), R.id.status_tv)));
        assertEquals("已审核", text(requests.getChildAt(0), R.id.status_tv));
        // the refusal is told once
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void reservationCheckListsTheDaysCakeAppointmentsOfTheClientNumberAndOpensTheManualPull() throws Exception {
        for (JsonElement e : server.table("cakeAppointments")) {
            // Pickup dates are moved the same way the seed's day is moved to today, so the
            // appointments fall on the day the screen lists.
            e.getAsJsonObject().addProperty("pickupDate", shiftedToToday(e.getAsJsonObject().get("pickupDate").getAsString()));
        }
        // The reservation list is limited to appointments for this device's client number, so a
        // matching settings row and device number are both set.
        JsonObject kds = new JsonObject();
        kds.addProperty("clientNo", "K01");
        server.table("kdsSettings").add(kds);
        DeviceSettings.setClientNo("K01");
        MainProcessActivity functions = openFromMenu(R.id.menu_reservation_ll, MainProcessActivity.class);
        RecyclerView reservations = functions.findViewById(R.id.reservation_rv);
        // The null check guards the wait in case the reservation list is not laid out when polling
        // starts.
        waitFor(() -> reservations != null && reservations.getChildCount() == 2);
        // Cleared once the list has loaded, so later tests do not start with this client number.
        DeviceSettings.setClientNo("");
        // Row 1 is the second appointment; its three text lines are its order, the cake with size
        // and count, and the pickup time.
        assertEquals("蛋糕预订 YD0002\n巧克力蛋糕 6寸 x1\n取货 2026-12-16 16:00",
                text(reservations.getChildAt(1), R.id.content_tv));
        functions.findViewById(R.id.pull_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogManualPullCakeAppointments);
    }

    /** A seed date (whose "today" is 2026-12-16) moved by as many days as today lies past that day. */
    static String shiftedToToday(String seedDate) {
        // Counts whole days from the seed's fixed "today" to the real date; the result is negative
        // if the clock is behind the seed's day, which shifts dates backwards.
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(2026, 12, 16), java.time.LocalDate.now());
        // A seed date one day before the seed's today comes back as one day before the real today;
        // the input must be an ISO date, or parse throws.
        return java.time.LocalDate.parse(seedDate).plusDays(days).toString();
    }

    /** Opens the rough BOM list from the rough screen and takes the BOM's way (by main material / by BOM). */
    private RoughAddActivity openRoughBom(RoughActivity rough, int way) throws Exception {
        // The plan-method entry starts the BOM list screen, which the test builds from the
        // recorded intent just as openFromMenu does.
        rough.findViewById(R.id.go_plan_method_tv).performClick();
        PlanMethodActivity boms = Robolectric.buildActivity(PlanMethodActivity.class, shadowOf(rough).getNextStartedActivity()).setup().get();
        RecyclerView bomList = boms.findViewById(R.id.plan_method_rv);
        waitFor(() -> bomList.getChildCount() == 1);
        assertEquals("草莓切配", text(bomList.getChildAt(0), R.id.name_tv));
        assertEquals("主料：草莓", text(bomList.getChildAt(0), R.id.main_material_name_tv));
        // way is the id of the row button to tap, either by_main_material_tv or by_bom_tv, and it
        // decides the title and quantities of the add screen that opens.
        bomList.getChildAt(0).findViewById(way).performClick();
        return Robolectric.buildActivity(RoughAddActivity.class, shadowOf(boms).getNextStartedActivity()).setup().get();
    }

    private RoughActivity openRoughWithoutDashboard() throws Exception {
        // a loaded kitchen dashboard hides the rough entry: it stays while the dashboard cannot be had
        server.on("cloud-erp/processAppBase/settings/loadDashboard", request -> {
            throw new CloudServer.Refusal(500, "服务繁忙");
        });
        return openFromMenu(R.id.menu_rough_ll, RoughActivity.class);
    }

    @Test
    public void roughOrderCreatedByMainMaterialShowsInTheSlotItIsScheduledIn() throws Exception {
        RoughActivity rough = openRoughWithoutDashboard();
        RecyclerView orders = rough.findViewById(R.id.rough_rv);
        // today's first slot is chosen by itself; nothing is scheduled then
        waitFor(() -> rough.getSelectedDateTime() != null && orders.getAdapter() != null);
        // The first slot of the day holds no seeded rough order, so the list starts empty.
        assertEquals(0, orders.getAdapter().getItemCount());

        RoughAddActivity add = openRoughBom(rough, R.id.by_main_material_tv);
        assertEquals("按主料", text(add.getWindow().getDecorView(), R.id.title_tv));
        ((EditText) add.findViewById(R.id.remark_tv)).setText("午班");
        add.findViewById(R.id.create_btn).performClick();
        // Create asks for confirmation in a dialog, and only its commit button sends the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        waitFor(add::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The seeded rough order holds index 0, so the one created here is read at index 1.
        JsonObject created = server.table("roughOrders").get(1).getAsJsonObject();
        assertEquals("草莓切配", created.get("erpBomInfoName").getAsString());
        assertEquals("1", created.get("planQuantity").getAsString());
        assertEquals("午班", created.get("remarks").getAsString());
        // The order is scheduled at the start of the selected day's first slot, which is the slot
        // the screen chose by itself.
        assertEquals(text(rough.getWindow().getDecorView(), R.id.select_date_tv) + " 00:00:00", created.get("schedulingDateStr").getAsString());

        // the rough screen reloads its slot: the new order is there, waiting, without sub work sheets yet
        waitFor(() -> orders.getChildCount() == 1);
        View order = orders.getChildAt(0);
        assertEquals(created.get("billNo").getAsString(), text(order, R.id.bill_no_tv));
        assertEquals(View.VISIBLE, order.findViewById(R.id.wait_work_state_tv).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.processing_work_state_tv).getVisibility());
        assertEquals("备注：午班", text(order, R.id.remark_tv));
        order.findViewById(R.id.desc_tv).performClick();
        // An order with no sub work sheets answers a tap on its details with a toast instead of
        // opening anything.
        assertEquals("无子加工单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roughOrderByBomPlansTheMainMaterialTimesTheMultiple() throws Exception {
        RoughAddActivity add = openRoughBom(openRoughWithoutDashboard(), R.id.by_bom_tv);
        assertEquals("按BOM", text(add.getWindow().getDecorView(), R.id.title_tv));
        add.findViewById(R.id.edit_mul_btn).performClick();
        android.app.Dialog keyboard = ShadowDialog.getLatestDialog();
        // The number keyboard opens showing the current multiple, 1, and pressing 3 makes the
        // multiple 3, as the stored planQuantity below confirms.
        assertEquals("1", text(keyboard.getWindow().getDecorView(), R.id.input_tv));
        keyboard.findViewById(R.id.num_3).performClick();
        keyboard.findViewById(R.id.commit_btn).performClick();
        RecyclerView rows = add.findViewById(R.id.plan_product_rv);
        // The BOM lines scale with the multiple: 2.4 and 0.6 at a multiple of 3 amount to 0.8 and
        // 0.2 per unit.
        waitFor(() -> "2.4".equals(text(rows.getChildAt(0), R.id.plan_qty_tv)));
        assertEquals("0.6", text(rows.getChildAt(1), R.id.plan_qty_tv));

        add.findViewById(R.id.create_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        waitFor(add::isFinishing);
        // one unit of the main material per multiple
        assertEquals("3", server.table("roughOrders").get(1).getAsJsonObject().get("planQuantity").getAsString());
    }

    @Test
    public void aSlotTappedTwiceListsItsRoughOrderOnce() throws Exception {
        // The seeded order is moved to 07:00 today, a slot after the day's first, which is why
        // position 1 is tapped below.
        server.table("roughOrders").get(0).getAsJsonObject().addProperty("schedulingDateStr", shiftedToToday("2026-12-16") + " 07:00:00");
        RoughActivity rough = openRoughWithoutDashboard();
        RecyclerView orders = rough.findViewById(R.id.rough_rv);
        waitFor(() -> rough.getSelectedDateTime() != null && orders.getAdapter() != null);
        // Kept so the wait below can tell when a reply for the tapped slot has replaced the first
        // slot's adapter.
        Object first = orders.getAdapter();
        RecyclerView slots = rough.findViewById(R.id.date_time_rv);
        for (int tap = 0; tap < 2; tap++) {
            // a frame's layout between the taps, no reply delivered yet
            slots.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            slots.layout(0, 0, 400, 800);
            slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        }
        waitFor(() -> orders.getAdapter() != first && orders.getAdapter().getItemCount() > 0);
        // Draining the main looper for about half a second gives a late second reply time to
        // arrive and add the order again.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, orders.getAdapter().getItemCount());
    }
}
