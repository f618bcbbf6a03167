/*
 * Drives the production screens under Robolectric against a cloud stub started for each test. A
 * test reaches a state's work sheets through the menu and process screens, and may open a sheet's
 * make screen from there to feed, output, complete, transfer, reverse, discard, replace or read
 * the SOP. Static helpers walk this navigation, press the number pad and commit dialogs, and other
 * production tests reuse them too. Each step polls with waitFor until asynchronous loads land.
 * Assertions then read both the views and the stub's workSheets rows, whose seed index picks the
 * sheet under test, while prints are read back from queued.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.main.v2.DialogReceiveOrderSchemeTest.recordingQueue;
import static cn.valririo.www.valririo_pos_android_new.main.v2.DialogReceiveOrderSchemeTest.shown;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.openMenu;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.config.GlobalConfig;
import app.config.EventBusHolder;
import cloud.CloudServer;
import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.hardware.printer.oject.OrderItemPrinter;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import app.kds.dialog.JobNumberVerifyDialog;
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import settings.AiSettings;

/** The production execution screens: a process's work sheets, and making one (feed, output, complete). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MakeActivityTest {
    private CloudServer server;
    /**
     * Captured when the instance is created, before the test body runs, so stopServer can put the
     * static GlobalConfig.appType back after a test has changed it.
     */
    private final String appType = GlobalConfig.appType;
    /**
     * Filled by the recording print queue installed in startServer; jobs land in the order sent,
     * so queued.get(0) is the first print.
     */
    private final List<BasePrinter> queued = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // A new stub for each test, stopped again in stopServer.
        server = startCloud();
        // Static setting reset so each test starts with no dashboard left from an earlier test.
        AiSettings.kitchenDashBoard = null;
        // Routes the screens' printing into queued; the static queue is cleared again in
        // stopServer.
        EventBusHolder.printQueue = recordingQueue(queued);
        // the seed's work sheets are scheduled today
        for (JsonElement e : server.table("workSheets")) {
            JsonObject row = e.getAsJsonObject();
            // Only rows carrying a schedulingDateStr are rewritten; others keep their seeded
            // values.
            if (row.has("schedulingDateStr")) {
                // Replaces the first ten characters with today's date and keeps the rest of the
                // seeded value, so the sheets fall inside today's slot picked in openSheets; a
                // value shorter than ten characters would throw.
                row.addProperty("schedulingDateStr", DateUtils.getCurrentDate() + row.get("schedulingDateStr").getAsString().substring(10));
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so nothing printed after the test writes into this test's list.
        EventBusHolder.printQueue = null;
        GlobalConfig.appType = appType;
    }

    /**
     * Reads the text of the TextView with this id under root; other production tests import it
     * too. It throws if the id is absent or the view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** From the production home: processes, today's 06:00~12:00 slot, the baking process's sheets of one state. */
    static WorkSheetActivity openBakingSheets(int countId) throws Exception {
        // Position 0 of the process list is the baking process in the seed.
        return openSheets(0, countId);
    }

    /** From the production home: processes, today's 06:00~12:00 slot, the sheets of one state of the process at the position. */
    static WorkSheetActivity openSheets(int position, int countId) throws Exception {
        // Every screen is built from the intent the previous one started, so the whole path is
        // walked each time.
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.menu_process_ll).performClick();
        // getNextStartedActivity consumes the intent, so the menu click must have started exactly
        // this screen.
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView slots = process.findViewById(R.id.date_time_rv);
        RecyclerView processes = process.findViewById(R.id.process_rv);
        // First load done: a process adapter exists and all four time slots are drawn.
        waitFor(() -> process.getProcessAdapter() != null && slots.getChildCount() == 4);
        // Kept so the next wait can tell that picking a slot built a new adapter, not just that
        // rows are present.
        Object first = process.getProcessAdapter();
        slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Both conditions are needed: two rows alone could still be the list for the default slot.
        waitFor(() -> process.getProcessAdapter() != first && processes.getChildCount() == 2);
        // countId picks which state's count on that process row is clicked, which decides the
        // state of the sheets listed.
        processes.getChildAt(position).findViewById(countId).performClick();
        return Robolectric.buildActivity(WorkSheetActivity.class, shadowOf(process).getNextStartedActivity()).setup().get();
    }

    @Test
    public void startingAWaitingSheetMovesItToProcessing() throws Exception {
        WorkSheetActivity sheets = openBakingSheets(R.id.wait_work_tv);
        RecyclerView cards = sheets.findViewById(R.id.work_sheet_rv);
        // In the seed two baking sheets wait and one is already processing.
        waitFor(() -> cards.getChildCount() == 2);
        assertEquals("待加工（2）", text(sheets.getWindow().getDecorView(), R.id.wait_work_tv));
        assertEquals("加工中（1）", text(sheets.getWindow().getDecorView(), R.id.processing_work_tv));
        assertEquals("JG20261216002", text(cards.getChildAt(0), R.id.bill_no_tv));

        // On a waiting card left_operate_tv starts the sheet; labels change only after the stub
        // answers, hence the wait on the processing count.
        cards.getChildAt(0).findViewById(R.id.left_operate_tv).performClick();
        waitFor(() -> text(sheets.getWindow().getDecorView(), R.id.processing_work_tv).equals("加工中（2）"));
        assertEquals("待加工（1）", text(sheets.getWindow().getDecorView(), R.id.wait_work_tv));
        // Row 1 of the seed is the sheet shown first; its state on the stub must change, not only
        // the labels.
        assertEquals("ProcessingWork", server.table("workSheets").get(1).getAsJsonObject().get("workState").getAsString());
    }

    /** Picks the sorting at the position from the work sheets' sorting list. */
    private static void sortBy(WorkSheetActivity sheets, int position) {
        sheets.findViewById(R.id.go_sorting_tv).performClick();
        // The sort choices open as the application's latest popup, whose content must be a
        // ListView or the cast fails.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The position is passed as the item id as well.
        items.performItemClick(null, position, position);
    }

    @Test
    public void sheetsSortByCostInMinutesAsNumbers() throws Exception {
        WorkSheetActivity sheets = openBakingSheets(R.id.wait_work_tv);
        RecyclerView cards = sheets.findViewById(R.id.work_sheet_rv);
        waitFor(() -> cards.getChildCount() == 2);
        // workshop stock ascending by default: 3 before 8
        assertEquals("JG20261216002", text(cards.getChildAt(0), R.id.bill_no_tv));
        // each pick reloads the sheets; the sorted list replaces the emptied one
        sortBy(sheets, 2);
        // Checking the first bill number keeps the wait from passing on the list as it was before
        // the sort.
        waitFor(() -> sheets.getSelectedWorkSheets().size() == 2 && cards.getChildCount() == 2
                && text(cards.getChildAt(0), R.id.bill_no_tv).equals("JG20261216003"));
        // 45 minutes before 120 minutes
        assertEquals("JG20261216003", text(cards.getChildAt(0), R.id.bill_no_tv));
        assertEquals("排序：耗时升序", text(sheets.getWindow().getDecorView(), R.id.go_sorting_tv));
        // Position 3 reverses the order, so the 120-minute sheet 002 is first again; a text
        // comparison would have put "120" before "45" already in the ascending pick above.
        sortBy(sheets, 3);
        waitFor(() -> sheets.getSelectedWorkSheets().size() == 2 && cards.getChildCount() == 2
                && text(cards.getChildAt(0), R.id.bill_no_tv).equals("JG20261216002"));
        assertEquals("JG20261216002", text(cards.getChildAt(0), R.id.bill_no_tv));
    }

    @Test
    public void aRefreshThatFailsLeavesNoStaleSheetsOrCounts() throws Exception {
        WorkSheetActivity sheets = openBakingSheets(R.id.wait_work_tv);
        RecyclerView cards = sheets.findViewById(R.id.work_sheet_rv);
        waitFor(() -> cards.getChildCount() == 2);
        // From here every page request fails with status 500 and this message.
        server.on("cloud-erp/erpProcessFlow/getProcessFlowPage", request -> {
            throw new CloudServer.Refusal(500, "服务繁忙");
        });
        sheets.findViewById(R.id.go_refresh_tv).performClick();
        // The wait needs the toast and the emptied list together; the assertions after it check
        // that the state counts dropped to 0 instead of staying at 2 and 1.
        waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()) && cards.getChildCount() == 0);
        assertEquals(0, cards.getChildCount());
        assertEquals("待加工（0）", text(sheets.getWindow().getDecorView(), R.id.wait_work_tv));
        assertEquals("加工中（0）", text(sheets.getWindow().getDecorView(), R.id.processing_work_tv));
    }

    /** Taps the keys of the make screen's number pad. */
    private static void key(MakeActivity make, int... keys) {
        // Keys are pressed in the given order, so num_2, num_dot, num_5 enters 2.5, shown as
        // 2.50kg.
        for (int key : keys) {
            make.findViewById(key).performClick();
        }
    }

    /** Waits for the one sheet card, taps the given button on it and opens the make screen it starts. */
    private static MakeActivity openMake(WorkSheetActivity sheets, int button) throws Exception {
        RecyclerView cards = sheets.findViewById(R.id.work_sheet_rv);
        // Needs exactly one card in the chosen state; with more the wait does not pass.
        waitFor(() -> cards.getChildCount() == 1);
        // The button chooses how the make screen opens: the tests use left_operate_tv to make,
        // right_operate_tv to transfer and go_sop_tv for the SOP.
        cards.getChildAt(0).findViewById(button).performClick();
        return Robolectric.buildActivity(MakeActivity.class, shadowOf(sheets).getNextStartedActivity()).setup().get();
    }

    private static void confirm() {
        // Commits the operation tip dialog now shown; fails if none is showing.
        shown(DialogOperateTip.class).findViewById(R.id.commit_btn).performClick();
    }

    @Test
    public void feedingThenOutputAndCompleteRecordsTheSheetAndPutsTheOutputIntoTheWorkshop() throws Exception {
        // The only processing baking sheet is row 3 of the seed, planned with 5.00kg of flour.
        WorkSheetActivity sheets = openBakingSheets(R.id.processing_work_tv);
        MakeActivity make = openMake(sheets, R.id.left_operate_tv);
        View screen = make.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.main_name_tv).equals("面粉"));
        assertEquals("5.00kg", text(screen, R.id.plan_qty_tv));

        key(make, R.id.num_2, R.id.num_dot, R.id.num_5);
        make.findViewById(R.id.feed_btn).performClick();
        confirm();
        // 5.00kg planned less the 2.50kg fed leaves the 2.50kg remaining checked below.
        waitFor(() -> text(screen, R.id.reality_qty_tv).equals("2.50kg"));
        assertEquals("投料成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2.50kg", text(screen, R.id.remain_qty_tv));

        // On the product tab the pad enters the cake's output instead of a feed.
        make.findViewById(R.id.product_tab_tv).performClick();
        waitFor(() -> text(screen, R.id.main_name_tv).equals("草莓蛋糕"));
        key(make, R.id.num_1, R.id.num_0);
        // Records the output and completes the sheet in one step, after confirmation.
        make.findViewById(R.id.production_and_complete_btn).performClick();
        confirm();
        // completed: the output log opens and the output is offered for the workshop
        waitFor(() -> shown(DialogPreFlowIn.class) != null);
        JsonObject sheet = server.table("workSheets").get(3).getAsJsonObject();
        assertEquals("FinishWork", sheet.get("workState").getAsString());
        // completeAmount holds the 10 typed on the pad.
        assertEquals("10", sheet.getAsJsonArray("productList").get(0).getAsJsonObject().get("completeAmount").getAsString());
        // Output prints a label; the first queued job's first string holds name, barcode and
        // quantity.
        assertEquals("草莓蛋糕\n条码：690000002101\n数量：10.00个\n", queued.get(0).toPrintStrings(null).get(0));
        DialogPreFlowIn flowIn = shown(DialogPreFlowIn.class);
        // The warehouse list loads asynchronously, so the commit waits for its one row.
        waitFor(() -> ((RecyclerView) flowIn.findViewById(R.id.ware_house_rv)).getChildCount() == 1);
        flowIn.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "入库成功".equals(ShadowToast.getTextOfLatestToast()));
        // The put-away is recorded on the sheet's first production log.
        assertEquals("烘焙车间", sheet.getAsJsonArray("productionLogs").get(0).getAsJsonObject().get("enterWarehouseUserName").getAsString());
    }

    @Test
    public void finishedOutputIsTransferredToTheStoresThatAskedForIt() throws Exception {
        // Position 1 is the second process; its finished sheet is the one transferred.
        WorkSheetActivity sheets = openSheets(1, R.id.finish_work_tv);
        MakeActivity make = openMake(sheets, R.id.right_operate_tv);
        View screen = make.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.main_name_tv3).equals("全麦吐司"));
        // Nothing transferred yet, so the remaining quantity equals the output.
        assertEquals("实际产出：20.00袋，剩余：20.00袋", text(screen, R.id.transfer_qty_msg_tv));

        make.findViewById(R.id.transfer_btn).performClick();
        DialogTransfer transfer = shown(DialogTransfer.class);
        RecyclerView stores = transfer.findViewById(R.id.transfer_store_rv);
        // the two requests of the store for this bread, each transferred as requested
        waitFor(() -> stores.getChildCount() == 2);
        // The first store request proposes 12.
        assertEquals("12", text(stores.getChildAt(0), R.id.transfer_qty_tv));
        transfer.findViewById(R.id.commit_btn).performClick();
        // 20.00 output less both requests leaves 5.00, so the two requests take 15 together, 12 of
        // it from the first row.
        waitFor(() -> text(screen, R.id.transfer_qty_msg_tv).equals("实际产出：20.00袋，剩余：5.00袋"));
        assertEquals("调拨成功", ShadowToast.getTextOfLatestToast());
        // One transfer record is kept per store request.
        assertEquals(2, server.table("workSheets").get(4).getAsJsonObject().getAsJsonArray("transfers").size());
    }

    /** Types a job number and password into the shown verification and commits it. */
    private static void verify(String jobNumber, String password) {
        // Fails if no job number verification is showing.
        JobNumberVerifyDialog dialog = shown(JobNumberVerifyDialog.class);
        ((EditText) dialog.findViewById(R.id.job_number_et)).setText(jobNumber);
        ((EditText) dialog.findViewById(R.id.password_et)).setText(password);
        dialog.findViewById(R.id.commit_btn).performClick();
    }

    @Test
    public void rejectingASheetNeedsAValidJobNumberAndPassword() throws Exception {
        WorkSheetActivity sheets = openBakingSheets(R.id.processing_work_tv);
        RecyclerView cards = sheets.findViewById(R.id.work_sheet_rv);
        waitFor(() -> cards.getChildCount() == 1);
        JsonObject sheet = server.table("workSheets").get(3).getAsJsonObject();
        // On a processing card common_operate_ll asks for a job number before rejecting the sheet.
        cards.getChildAt(0).findViewById(R.id.common_operate_ll).performClick();
        // In the seed 1001 signs in with 1234; 0000 is refused.
        verify("1001", "0000");
        waitFor(() -> "工号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused verification leaves the sheet's state as it was.
        assertEquals("ProcessingWork", sheet.get("workState").getAsString());

        // The same card is tapped again because the failed attempt left the list unchanged.
        cards.getChildAt(0).findViewById(R.id.common_operate_ll).performClick();
        verify("1001", "1234");
        waitFor(() -> text(sheets.getWindow().getDecorView(), R.id.processing_work_tv).equals("加工中（0）"));
        // Rejection takes the sheet out of processing both on screen and on the stub.
        assertEquals("RefuseProcessingWork", sheet.get("workState").getAsString());
    }

    @Test
    public void aFeedIsReversedWithAJobNumberAndADiscardIsReportedWithItsReason() throws Exception {
        WorkSheetActivity sheets = openBakingSheets(R.id.processing_work_tv);
        MakeActivity make = openMake(sheets, R.id.left_operate_tv);
        View screen = make.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.main_name_tv).equals("面粉"));
        // Feeds 3, shown in the log row below as 3.00.
        key(make, R.id.num_3);
        make.findViewById(R.id.feed_btn).performClick();
        confirm();
        waitFor(() -> text(screen, R.id.reality_qty_tv).equals("3.00kg"));

        // the feed log: the feed is reversed and the flour's used quantity goes back to 0
        make.findViewById(R.id.go_make_log_tv).performClick();
        RecyclerView log = make.findViewById(R.id.make_log_rv);
        waitFor(() -> log.getChildCount() == 1 && text(log.getChildAt(0), R.id.feeding_quantity_tv).equals("3.00"));
        // opera_tv on a log row starts the reversal, which asks for verification.
        log.getChildAt(0).findViewById(R.id.opera_tv).performClick();
        verify("1001", "0000");
        // the refusal's message is shown, though the dialog's onFail shows nothing
        waitFor(() -> "工号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        verify("1001", "1234");
        waitFor(() -> "冲销成功".equals(ShadowToast.getTextOfLatestToast()) && text(screen, R.id.reality_qty_tv2).equals("0.00kg"));
        // The reversed row stays in the log with its button relabelled.
        assertEquals("已冲销", text(log.getChildAt(0), R.id.opera_tv));

        // back_tv leaves the log for the feed view, where discard_btn sits.
        make.findViewById(R.id.back_tv).performClick();
        make.findViewById(R.id.discard_btn).performClick();
        DialogDiscard discard = shown(DialogDiscard.class);
        RecyclerView reasons = discard.findViewById(R.id.reason_rv);
        waitFor(() -> reasons.getChildCount() == 2);
        // Picks the second of the two reasons; its text is what the stub stores with the discard.
        reasons.getChildAt(1).performClick();
        discard.findViewById(R.id.ok_tv).performClick();
        waitFor(() -> "报损成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject flour = server.table("workSheets").get(3).getAsJsonObject().getAsJsonArray("materialList").get(0).getAsJsonObject();
        // One unit is recorded as discarded on the flour line.
        assertEquals(1, flour.get("discardInventoryQuantity").getAsInt());
        assertEquals("掉落", server.table("workSheets").get(3).getAsJsonObject().getAsJsonArray("materialDiscardLogs")
                .get(0).getAsJsonObject().get("discardReason").getAsString());
    }

    @Test
    public void aSheetsLabelIsPrintedAndTheSheetQuickCompleted() throws Exception {
        WorkSheetActivity sheets = openBakingSheets(R.id.processing_work_tv);
        RecyclerView cards = sheets.findViewById(R.id.work_sheet_rv);
        waitFor(() -> cards.getChildCount() == 1);
        // Printing asks for confirmation, then sends one OrderItemPrinter to the queue and raises
        // printCount on the stub.
        cards.getChildAt(0).findViewById(R.id.print_operate_ll).performClick();
        confirm();
        waitFor(() -> queued.size() == 1);
        assertEquals("已发送打印", ShadowToast.getTextOfLatestToast());
        assertTrue(queued.get(0) instanceof OrderItemPrinter);
        assertEquals(1, server.table("workSheets").get(3).getAsJsonObject().get("printCount").getAsInt());

        // Quick complete finishes the sheet from its card, without the make screen.
        cards.getChildAt(0).findViewById(R.id.quick_complete_operate_ll).performClick();
        confirm();
        waitFor(() -> text(sheets.getWindow().getDecorView(), R.id.finish_work_tv).equals("已完成（1）"));
        JsonObject cake = server.table("workSheets").get(3).getAsJsonObject().getAsJsonArray("productList").get(0).getAsJsonObject();
        // The cake's completeAmount is set to 10 by the quick completion.
        assertEquals(10, cake.get("completeAmount").getAsInt());
    }

    @Test
    public void theSopOfASheetShowsFromItsCard() throws Exception {
        WorkSheetActivity sheets = openBakingSheets(R.id.processing_work_tv);
        // Opening through go_sop_tv shows the SOP panel straight away.
        MakeActivity make = openMake(sheets, R.id.go_sop_tv);
        View screen = make.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.sop_name_tv).equals("草莓蛋糕制作"));
        assertEquals("1. 面粉过筛 2. 烘烤180℃ 25分钟", text(screen, R.id.sop_content_tv));
        assertEquals(View.VISIBLE, make.findViewById(R.id.main_sop_ll).getVisibility());
    }

    @Test
    public void aReplacedMaterialIsFedThroughItsReplacement() throws Exception {
        WorkSheetActivity sheets = openBakingSheets(R.id.processing_work_tv);
        MakeActivity make = openMake(sheets, R.id.left_operate_tv);
        View screen = make.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.main_name_tv).equals("面粉"));

        // The replacement dialog offers one alternative for the selected flour.
        make.findViewById(R.id.replace_product_btn).performClick();
        DialogReplaceProduct replace = shown(DialogReplaceProduct.class);
        RecyclerView choices = replace.findViewById(R.id.replace_product_rv);
        waitFor(() -> choices.getChildCount() == 1);
        choices.getChildAt(0).performClick();
        replace.findViewById(R.id.commit_btn).performClick();
        RecyclerView materials = make.findViewById(R.id.process_rv);
        // The list grows to two rows: the replaced flour stays, flagged, and its replacement
        // follows it.
        waitFor(() -> materials.getChildCount() == 2);
        assertEquals("替换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, materials.getChildAt(0).findViewById(R.id.be_replaced_status_tv).getVisibility());
        assertEquals("高筋面粉", text(materials.getChildAt(1), R.id.name_tv));
        assertEquals(View.VISIBLE, materials.getChildAt(1).findViewById(R.id.after_replacement_status_tv).getVisibility());

        // Feeding goes through the replacement once it is selected.
        materials.getChildAt(1).performClick();
        waitFor(() -> text(screen, R.id.main_name_tv).equals("高筋面粉"));
        key(make, R.id.num_2);
        make.findViewById(R.id.feed_btn).performClick();
        confirm();
        waitFor(() -> text(screen, R.id.reality_qty_tv).equals("2.00kg"));
        JsonObject line = server.table("workSheets").get(3).getAsJsonObject().getAsJsonArray("materialList").get(1).getAsJsonObject();
        // The fed quantity is recorded on the replacement's line, index 1 of materialList.
        assertEquals(2, line.get("useQuantity").getAsInt());
    }
}
