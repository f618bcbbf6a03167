/*
 * Runs hang, table and self-order jobs on a signed-in till by pressing its function keys, clicking
 * through the screens they open and asserting on AppState, the DAOs and printed text. Setup binds
 * F5 and F6 to key functions 5 and 6. Teardown resets every global the tests touch, empties stored
 * tables and hung receipts, and stops the cloud server. Screens the till opens for a result are
 * rebuilt from the recorded intent by startedForResult, and their result is fed back by
 * returnResult, so the two calls go in that order. hangWithMark hangs the cart under a typed mark
 * number, and hangOnTables hangs it on chosen tables.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.KeyFuncConfig;
import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.HangReceiptDao;
import app.db.RestaurantTableDao;
import cloud.CloudServer;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableGetActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import print.standin.ReceiptPrinterStandIn;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.math.BigDecimal;
import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;
import app.db.SelfServiceOrderDao;
import app.db.SelfServiceOrderItemDao;
import app.hang.DeviceSettings;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import service.HangJobSender;
import app.db.TicketDao;
import cn.valririo.www.mo.Ticket;
import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

/** Hung orders, tables and self-orders run from the signed-in till's sell screen (its function keys and menu). */
@RunWith(RobolectricTestRunner.class)
public class HangTillJobsTest {
    private CloudServer server;
    private ReceiptPrinterStandIn kitchen;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        AppState.sellingManager.clearSale();
        KeyFuncConfig.setKey(KeyEvent.KEYCODE_F5, 5);  // 挂单
        KeyFuncConfig.setKey(KeyEvent.KEYCODE_F6, 6);  // 取单 / 桌台
    }

    @After
    public void tearDown() {
        // kitchen is set only by tests that call addKitchenPrinter, so the check skips removal
        // elsewhere; left in place, the printer would stay in the shared print queue for later
        // tests.
        if (kitchen != null) {
            EventBusHolder.printQueue.removePrinter(kitchen);
        }
        EventBusHolder.kitchenPrintMode = 0;
        GlobalConfig.deviceRole = 0;
        GlobalConfig.fun = 0;
        AppState.sellingManager.applyAppointment(null);
        AppState.restaurantAreas = new ArrayList<>();
        AppState.restaurantTables = new ArrayList<>();
        // The in-memory lists are replaced and the stored rows cleared, so the next sign-in starts
        // with no tables, hung receipts or order maps left from this test.
        RestaurantTableDao.getInstance().clearAll();
        AppState.hangReceipts = new ArrayList<>();
        AppState.sameIdReceipts = new HashMap<>();
        AppState.tableSameIds = new HashMap<>();
        AppState.sellingManager.hangReceipts = new ArrayList<>();
        HangReceiptDao.getInstance().clearAll();
        ClickUtil.reset();
        // Runs tasks still queued on the main looper before the server is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private void addKitchenPrinter() {
        kitchen = new ReceiptPrinterStandIn("kitchen", 2, 3, 32);
        EventBusHolder.printQueue.addPrinter(kitchen);
        // The kitchen-slip tests run under mode 1; tearDown sets it back to 0.
        EventBusHolder.kitchenPrintMode = 1;
    }

    private static String awaitText(ReceiptPrinterStandIn printer, String text) throws InterruptedException {
        // Polls every 25 ms, up to 400 times (about 10 seconds), since the slip arrives after the
        // action returns. It returns the text whether or not it matched, so the caller's assertion
        // shows what was printed on failure.
        for (int i = 0; i < 400 && !printer.getText().contains(text); i++) {
            Thread.sleep(25);
        }
        return printer.getText();
    }

    @Test
    public void theSaleIsHungUnderAMarkNumberTypedAndItsKitchenSlipPrinted() throws Exception {
        MainActivity till = openTillWithoutTables();
        addKitchenPrinter();
        TillJobsTest.tapProduct(till, "牛角包");
        TillJobsTest.tapProduct(till, "全麦吐司");
        // The count is taken before hanging, so the check below holds even if hung receipts
        // already exist.
        int hung = AppState.hangReceipts.size();

        hangWithMark(till, "A12");

        assertEquals(0, AppState.sellingManager.sellingData.products.size());
        assertEquals(hung + 1, AppState.hangReceipts.size());
        assertEquals("A12", AppState.hangReceipts.get(AppState.hangReceipts.size() - 1).getMarkNO());
        // Waits for the first product's name, then checks the second in the same printed text.
        String slip = awaitText(kitchen, "牛角包");
        assertTrue(slip, slip.contains("全麦吐司"));
    }

    /** Hangs the till's sale under the mark number typed in the hang key's dialog. */
    private static void hangWithMark(MainActivity till, String markNo) {
        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F5);
        // shown returns the displayed fragment of that type or null. The mark dialog appears here
        // because openTillWithoutTables emptied the tables.
        HangMarkNoInputFragment input = TillJobsTest.shown(till, HangMarkNoInputFragment.class);
        assertNotNull(input);
        ((EditText) input.requireView().findViewById(R.id.markno_et)).setText(markNo);
        input.requireView().findViewById(R.id.ok_btn).performClick();
        // Lets the work posted by the ok click run, so the hang is done when this helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the till started for a result, built from the intent it was started with. */
    /** The tables' screen (F6): the exchange key, then the first table's order moved to the second. */
    private static HangTableGetActivity exchangeTheFirstTwoTables(MainActivity till) {
        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F6);
        // With tables present, F6 opens the tables' screen for a result under request code 12352.
        HangTableGetActivity states = startedForResult(till, HangTableGetActivity.class, 12352);
        ListView list = states.findViewById(R.id.tables_lv);
        // action_btn is pressed first; the first item click then picks row 0 and the second picks
        // row 1, which the callers check as the order moving from table 0 to table 1.
        states.findViewById(R.id.action_btn).performClick();
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        return states;
    }

    private static <T extends Activity> T startedForResult(MainActivity till, Class<T> type, int requestCode) {
        // Robolectric does not launch the screen; the shadow records the intent and request code.
        // Both are checked, then a new activity is built from that same intent and taken through
        // create, start and resume by setup().
        ShadowActivity.IntentForResult started = shadowOf(till).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** The result the screen finished with, handed back to the till. */
    private static void returnResult(MainActivity till, Activity screen) {
        // Only a finished screen can hand back a result. Its recorded result code and data are
        // delivered to the till through the shadow, then the looper is idled so the till's result
        // handling completes before the caller asserts.
        assertTrue(screen.isFinishing());
        Intent started = screen.getIntent();
        shadowOf(till).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHungSaleIsTakenBackIntoTheCartFromTheHungOrders() throws Exception {
        MainActivity till = openTillWithoutTables();
        TillJobsTest.tapProduct(till, "牛角包");
        TillJobsTest.tapProduct(till, "牛角包");
        hangWithMark(till, "B7");
        assertEquals(0, AppState.sellingManager.sellingData.products.size());

        // With the tables emptied, F6 opens the hung-orders list under request code 12345 instead
        // of the tables' screen.
        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F6);
        HangGetActivity hung = startedForResult(till, HangGetActivity.class, 12345);
        ListView receipts = hung.findViewById(R.id.receipts_lv);
        assertEquals(1, receipts.getAdapter().getCount());
        // Each row's text begins with the order's mark number.
        assertTrue(receipts.getAdapter().getItem(0).toString().startsWith("B7"));
        hung.findViewById(R.id.get_btn).performClick();
        returnResult(till, hung);

        assertEquals("[牛角包 x2]", TillJobsTest.lineNames().toString());
        // The cart taken back still carries the hanging flag.
        assertTrue(AppState.sellingManager.isHanging);
    }

    @Test
    public void anEmptyCartIsNotHungNorAddedToAHungOrder() throws Exception {
        MainActivity till = openTillWithoutTables();
        TillJobsTest.tapProduct(till, "牛角包");
        hangWithMark(till, "C1");

        // After hanging, the cart is empty, so F5 shows no mark dialog and the hung count stays at
        // one.
        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F5);
        assertNull(TillJobsTest.shown(till, HangMarkNoInputFragment.class));
        assertEquals(1, AppState.hangReceipts.size());

        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F6);
        HangGetActivity hung = startedForResult(till, HangGetActivity.class, 12345);
        // add_btn on the hung list with an empty cart shows the no_hang_add_product toast and
        // leaves the screen open.
        hung.findViewById(R.id.add_btn).performClick();
        assertEquals(till.getString(R.string.no_hang_add_product), ShadowToast.getTextOfLatestToast());
        assertFalse(hung.isFinishing());
    }

    /** The till signed in, its store's tables (the sign-in's, 大厅 A3-A5) set aside: the hang key asks for a mark number. */
    private static MainActivity openTillWithoutTables() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        // With no areas or tables, the hang key asks for a mark number and F6 opens the
        // hung-orders list.
        AppState.restaurantAreas = new ArrayList<>();
        AppState.restaurantTables = new ArrayList<>();
        return till;
    }

    /** The sign-in's tables, each with its area's name (大厅 A3 ...), on the table key's screen and stored on the till. */
    @Test
    public void theSignInBringsTheStoresTablesWithTheirAreaToTheTableKey() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F6);
        HangTableGetActivity states = startedForResult(till, HangTableGetActivity.class, 12352);
        ListAdapter rows = ((ListView) states.findViewById(R.id.tables_lv)).getAdapter();
        // Three rows, one per table the sign-in brought; each row's text starts with the area
        // name, then the table name.
        assertEquals(3, rows.getCount());
        assertTrue(rows.getItem(0).toString(), rows.getItem(0).toString().startsWith("大厅 A3 "));
        // A query with null selection lists every stored table, so the DAO holds the same three
        // tables with their area's name filled in.
        assertEquals(3, RestaurantTableDao.getInstance().queryTables(null, null).size());
        assertEquals("大厅", RestaurantTableDao.getInstance().queryTables(null, null).get(0).getRestaurantAreaName());
    }

    @Test
    public void theStoresTableAppointmentsAreListedFromTheMenu() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        // Menu entry 20 leaves the till's current fragment as a ListView; its first row joins the
        // appointment's number, time, name and phone with two spaces.
        TillJobsTest.pickMenuEntry(till, 20);
        ListView rows = (ListView) till.currentFragment.getView();
        assertEquals("Y1  2026-12-20 18:00:00  张三  13800000001", rows.getAdapter().getItem(0).toString());
    }

    /** The hang key on a cart: the table choice, the rows checked, confirmed (or split), 2 people where it asks. */
    private static void hangOnTables(MainActivity till, int buttonId, int... rows) {
        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F5);
        HangTableCommitActivity choice = startedForResult(till, HangTableCommitActivity.class, 12353);
        ListView list = choice.findViewById(R.id.tables_lv);
        for (int row : rows) {
            // Rows are checked directly on the list; checking more than one hangs the cart on
            // every checked table.
            list.setItemChecked(row, true);
        }
        choice.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A fragment is shown only when the screen asks for a people count. 2 is typed and
        // confirmed, which is why the first table's count reads 2 below.
        if (choice.currentFragment != null) {
            ((EditText) choice.findViewById(R.id.people_et)).setText("2");
            choice.currentFragment.requireView().findViewById(R.id.ok_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        returnResult(till, choice);
    }

    @Test
    public void tablesAreOpenedAddedToCombinedSplitAndExchanged() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        addKitchenPrinter();
        List<SdkRestaurantTable> tables = AppState.restaurantTables;

        TillJobsTest.tapProduct(till, "牛角包");
        AppState.sellingManager.sellingData.products.get(0).getSdkProduct().setAttribute2("y"); // printed in the kitchen
        hangOnTables(till, R.id.ok_btn, 0);
        assertEquals(0, AppState.sellingManager.sellingData.products.size());
        // Table 0 moves from show state 0 to 1, and its count is the 2 people typed.
        assertEquals(1, tables.get(0).getShowState());
        assertEquals(2, tables.get(0).getCnt());

        TillJobsTest.tapProduct(till, "全麦吐司");
        hangOnTables(till, R.id.ok_btn, 0);
        // tableSameIds maps a table uid to order ids, and sameIdReceipts maps an order id to its
        // receipts. The second hang on table 0 adds a receipt to the same order, so there is one
        // order with two receipts.
        List<Long> orders = AppState.tableSameIds.get(tables.get(0).getUid());
        assertEquals(1, orders.size());
        assertEquals(2, AppState.sameIdReceipts.get(orders.get(0)).size());

        // After the exchange, table 0 is back to 0 and table 1 holds the order at 1; the kitchen
        // prints the exchange_table_receipt text.
        HangTableGetActivity states = exchangeTheFirstTwoTables(till);
        assertEquals(0, tables.get(0).getShowState());
        assertEquals(1, tables.get(1).getShowState());
        String exchanged = till.getString(R.string.exchange_table_receipt);
        assertTrue(awaitText(kitchen, exchanged), kitchen.getText().contains(exchanged));
        states.findViewById(R.id.ok_btn).performClick();
        returnResult(till, states);

        TillJobsTest.tapProduct(till, "牛角包");
        // action_btn on the table choice hangs the new cart on table 1 beside the exchanged order,
        // so table 1 ends up with show state 2 and two order ids.
        hangOnTables(till, R.id.action_btn, 1);
        assertEquals(2, tables.get(1).getShowState());
        assertEquals(2, AppState.tableSameIds.get(tables.get(1).getUid()).size());

        TillJobsTest.tapProduct(till, "牛角包");
        // Hanging one cart on rows 0 and 2 together gives both tables show state 3.
        hangOnTables(till, R.id.ok_btn, 0, 2);
        assertEquals(3, tables.get(0).getShowState());
        assertEquals(3, tables.get(2).getShowState());
    }

    @Test
    public void aTableExchangePrintsOnTheKitchenPrinterOfItsProductFromTheCloud() throws Exception {
        // The printer entry's ip is the loopback address, so a slip sent to that printer reaches
        // the socket opened below.
        String here = java.net.InetAddress.getLoopbackAddress().getHostAddress();
        // The cloud gets a printer 7001 named 热菜间 at that ip and a category row linking product
        // 2002 to printer 7001; printerByCategory makes the till print kitchen slips by these
        // links.
        server.table("userPrinters").add(JsonUtil.getGson().fromJson("{\"userId\": 1001, \"ip\": \"" + here
                + "\", \"userPrinter\": {\"uid\": 7001, \"name\": \"热菜间\"}}", com.google.gson.JsonObject.class));
        server.table("cates").add(JsonUtil.getGson().fromJson("{\"userId\": 1001, \"productUid\": 2002, \"printerUids\": \"7001\"}",
                com.google.gson.JsonObject.class));
        GlobalConfig.printerByCategory = true;
        // The socket listens on loopback port 9100 with a backlog of 1. The 10-second timeout
        // makes accept throw instead of blocking forever if no slip is sent.
        try (java.net.ServerSocket kitchenPort = new java.net.ServerSocket(9100, 1, java.net.InetAddress.getLoopbackAddress())) {
            kitchenPort.setSoTimeout(10000);
            MainActivity till = TillJobsTest.openTill();
            TillJobsTest.tapProduct(till, "牛角包");
            hangOnTables(till, R.id.ok_btn, 0);

            HangTableGetActivity states = exchangeTheFirstTwoTables(till);
            try (java.net.Socket printer = kitchenPort.accept()) {
                // Reads until the printer side closes the connection and decodes as GBK, so the
                // slip title and the Chinese printer name can be matched as text.
                String slip = new String(printer.getInputStream().readAllBytes(), "GBK");
                assertTrue(slip, slip.contains(till.getString(R.string.exchange_table_receipt)));
                assertTrue(slip, slip.contains("热菜间"));
            }
        } finally {
            // finally turns category printing back off, drops the local printers built from the
            // cloud entries and starts the user printers again, so later tests do not print to the
            // loopback port.
            GlobalConfig.printerByCategory = false;
            EventBusHolder.localPrinters.clear();
            app.config.PrinterInitializer.startUserPrinters();
        }
    }

    @Test
    public void aHungOrdersWholeDiscountAndItsLinesQuantityPriceAndDeletionAreStored() throws Exception {
        MainActivity till = openTillWithoutTables();
        TillJobsTest.tapProduct(till, "牛角包");
        TillJobsTest.tapProduct(till, "全麦吐司");
        hangWithMark(till, "D4");
        // The only hung receipt's uid, used to read it back from the DAO at the end.
        long uid = AppState.hangReceipts.get(0).getUid();

        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F6);
        HangGetActivity hung = startedForResult(till, HangGetActivity.class, 12345);
        hung.findViewById(R.id.discount_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The discount is typed as key presses 9, 0 and Enter sent straight to onKeyDown, giving
        // the 90 checked on the stored receipt.
        for (int key : new int[]{KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER}) {
            hung.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        shadowOf(Looper.getMainLooper()).idle();

        ListView lines = hung.findViewById(R.id.products_lv);
        lines.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) hung.findViewById(R.id.qty_tv)).setText("3");
        ((TextView) hung.findViewById(R.id.price_after_discount_tv)).setText("8");
        hung.findViewById(R.id.ok_btn).performClick();
        // Idles the main looper for one second so tasks posted with a delay after the ok click
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        lines.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        hung.findViewById(R.id.discard_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) hung.findViewById(R.id.remark_et)).setText("客人不要了");
        hung.currentFragment.requireView().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the receipt back from the DAO by uid, so the checks cover what was saved, not only
        // the in-memory list.
        HangReceipt stored = HangReceiptDao.getInstance().queryReceipts("uid=?", new String[]{"" + uid}).get(0);
        assertEquals(0, new BigDecimal(90).compareTo(stored.getDiscount()));
        assertEquals(1, stored.getProducts().size());
        assertEquals("牛角包", stored.getProducts().get(0).getSdkProduct().getName());
        assertEquals(0, new BigDecimal(3).compareTo(stored.getProducts().get(0).getQty()));
        assertEquals(0, new BigDecimal(24).compareTo(stored.getAmount()));
    }

    /** A till in function 3 hangs the sale and sends it at the pay key instead of opening the pay screen. */
    @Test
    public void theCheckoutOfATillInFunctionThreeHangsTheSale() throws Exception {
        MainActivity till = openTillWithoutTables();
        // fun is set after sign-in so it applies to this pay-key press; tearDown resets it to 0.
        GlobalConfig.fun = 3;
        TillJobsTest.tapProduct(till, "牛角包");
        till.findViewById(R.id.check_out_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, AppState.hangReceipts.size());
        // The sale is hung and no PayFragment is shown.
        assertNull(TillJobsTest.shown(till, cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment.class));
    }

    @Test
    public void aClientTillSendsItsHangToTheMainTill() throws Exception {
        MainActivity till = openTillWithoutTables();
        GlobalConfig.deviceRole = 1;
        // sentJobs is shared across tests, so the count before the hang is compared, not an
        // absolute size.
        int sent = HangJobSender.sentJobs.size();
        TillJobsTest.tapProduct(till, "牛角包");
        hangWithMark(till, "E5");

        assertEquals(sent + 1, HangJobSender.sentJobs.size());
        // With deviceRole 1, the hang sends one job and adds nothing to the local hung list.
        assertTrue(AppState.hangReceipts.isEmpty());
    }

    @Test
    public void theServingTimeIsSetFromTheTablesAndABookedTablesAppointmentChosenForTheSale() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        // Table 0 is replaced by a table with two same-slot appointments, uid 1 and uid 2. It goes
        // into both the area's list and the flat table list, so either lookup finds it.
        SdkRestaurantTable booked = JsonUtil.getGson().fromJson("{\"uid\":53,\"name\":\"A3\",\"restaurantAreaUid\":5,"
                + "\"sameTimeSlotTableStatus\":[{\"tableUid\":53,\"appointmentUid\":1,\"appointment\":{\"uid\":1,\"customerName\":\"张三\","
                + "\"endDateTime\":\"2026-12-16 18:00:00\",\"numberOfPeople\":4}},{\"tableUid\":53,\"appointmentUid\":2,"
                + "\"appointment\":{\"uid\":2,\"customerName\":\"李四\",\"endDateTime\":\"2026-12-16 18:00:00\",\"numberOfPeople\":2}}]}",
                SdkRestaurantTable.class);
        AppState.restaurantAreas.get(0).getSdkRestaurantTables().set(0, booked);
        AppState.restaurantTables.set(0, booked);

        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F6);
        HangTableGetActivity states = startedForResult(till, HangTableGetActivity.class, 12352);
        ((ValririoTitleBar) states.findViewById(R.id.title_bar)).getAction1Tv().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog setting = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.timeout_reminder_ll).performClick();
        ((EditText) setting.findViewById(R.id.timeout_reminder_et)).setText("15");
        setting.findViewById(R.id.ok_btn).performClick();
        assertTrue(DeviceSettings.isServingTimeoutReminderEnabled());
        assertEquals(15, DeviceSettings.getServingTimeoutReminder());
        states.findViewById(R.id.ok_btn).performClick();
        returnResult(till, states);

        TillJobsTest.tapProduct(till, "牛角包");
        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F5);
        HangTableCommitActivity choice = startedForResult(till, HangTableCommitActivity.class, 12353);
        ListView list = choice.findViewById(R.id.tables_lv);
        // A long click on row 0 opens a dialog listing the booked table's appointments.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Views in a dialog get no layout pass here, so the RecyclerView is measured and laid out
        // by hand to create its children. Child 1 is the second appointment, uid 2, which the sale
        // then holds.
        rows.measure(0, 0);
        rows.layout(0, 0, 800, 1200);
        rows.getChildAt(1).performClick();
        assertEquals(2, AppState.sellingManager.sellingData.appointment.getUid());
    }

    @Test
    public void aSelfOrderIsPickedUpByItsCodeFromTheMenu() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        // A self-order numbered 100 is stored with one item, 2 × 9 = 18, which is the amount the
        // sale shows after pickup.
        SelfServiceOrderDao.getInstance().insert(JsonUtil.getGson().fromJson(
                "{\"orderNo\":\"100\",\"restaurantTableName\":\"A3\",\"peopleNum\":1}", SyncSelfServiceOrder.class));
        SelfServiceOrderItemDao.getInstance().insert(JsonUtil.getGson().fromJson("{\"id\":1,\"orderNo\":\"100\",\"productUid\":9,"
                + "\"productName\":\"奶茶\",\"productQuantity\":2,\"totalAmount\":18,\"sellPrice\":9}", SyncSelfServiceOrderItem.class));

        // Menu entry 106 shows PopScanToPickupFragment; scanning the order number brings its items
        // into the cart.
        TillJobsTest.pickMenuEntry(till, 106);
        assertTrue(till.currentFragment instanceof PopScanToPickupFragment);
        TillJobsTest.scan(till, "100");

        assertEquals("[奶茶 x2]", TillJobsTest.lineNames().toString());
        assertEquals(0, new BigDecimal(18).compareTo(AppState.sellingManager.sellingData.amount)); // the sale priced again
        // The picked-up order is deleted from the DAO, and the till returns to the sell fragment.
        assertTrue(SelfServiceOrderDao.getInstance().queryOrders("orderNo=?", new String[]{"100"}).isEmpty());
        assertTrue(till.currentFragment instanceof MainSellFragment);
    }

    @Test
    public void aTablesOrderIsTakenFromTheTablesPaidAndTheTableFreed() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        CheckoutJobsTest.forgetOpenPayScreen();
        SdkRestaurantTable table = AppState.restaurantTables.get(0);
        TillJobsTest.tapProduct(till, "牛角包");
        TillJobsTest.tapProduct(till, "全麦吐司");
        hangOnTables(till, R.id.ok_btn, 0);
        assertEquals(1, table.getShowState());
        // The ticket count is taken first, so the wait below looks for exactly one new ticket.
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();

        // the table key on the empty cart: the table in use is tapped, its order comes into the cart
        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F6);
        HangTableGetActivity states = startedForResult(till, HangTableGetActivity.class, 12352);
        ((ListView) states.findViewById(R.id.tables_lv)).performItemClick(null, 0, 0);
        returnResult(till, states);
        assertEquals("[牛角包 x1, 全麦吐司 x1]", TillJobsTest.lineNames().toString());

        till.findViewById(R.id.check_out_btn).performClick();
        CheckoutJobsTest.payInCash(till, "50");

        // The ticket and the freed table come after the cash payment returns, so both are awaited.
        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        await(() -> table.getShowState() == 0);
        // Paying clears the table's order ids and every stored hung receipt.
        assertTrue(AppState.tableSameIds.get(table.getUid()) == null);
        assertTrue(HangReceiptDao.getInstance().queryReceipts(null, null).isEmpty());
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        // The ticket this test created is deleted from the store.
        TicketDao.getInstance().deleteTicket(tickets.get(tickets.size() - 1));
    }

    /** A table's order (A4) and a hung order (P1), each taken back and paid with a customer's pay code at the sell screen, leave the hung orders; the table is freed. */
    @Test
    public void hungAndTableOrdersPaidByAPayCodeAtTheSellScreenAreRemoved() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        // Table 1 is used so its show state can be watched until it returns to 0 after payment.
        SdkRestaurantTable table = AppState.restaurantTables.get(1);
        TillJobsTest.tapProduct(till, "牛角包");
        hangOnTables(till, R.id.ok_btn, 1);
        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F6);
        HangTableGetActivity states = startedForResult(till, HangTableGetActivity.class, 12352);
        ((ListView) states.findViewById(R.id.tables_lv)).performItemClick(null, 1, 1);
        returnResult(till, states);
        // payCodeScanned is given the scanned code, and paidOnTheGateway completes the payment
        // with what it returns.
        CheckoutPayJobsTest.paidOnTheGateway(till, CheckoutPayJobsTest.payCodeScanned(till, "281234567890123456"));
        await(() -> table.getShowState() == 0);
        assertTrue(HangReceiptDao.getInstance().queryReceipts(null, null).isEmpty());

        // The tables are emptied so the next hang asks for a mark number and F6 opens the
        // hung-orders list.
        AppState.restaurantAreas = new ArrayList<>();
        AppState.restaurantTables = new ArrayList<>();
        TillJobsTest.tapProduct(till, "牛角包");
        hangWithMark(till, "P1");
        TillJobsTest.pressFunctionKey(till, KeyEvent.KEYCODE_F6);
        HangGetActivity hung = startedForResult(till, HangGetActivity.class, 12345);
        hung.findViewById(R.id.get_btn).performClick();
        returnResult(till, hung);
        CheckoutPayJobsTest.paidOnTheGateway(till, CheckoutPayJobsTest.payCodeScanned(till, "281234567890123456"));
        // The hung order leaves AppState after the pay-code payment, so the test waits for that
        // before checking the DAO.
        await(() -> AppState.hangReceipts.isEmpty());
        assertTrue(HangReceiptDao.getInstance().queryReceipts(null, null).isEmpty());
    }
}
