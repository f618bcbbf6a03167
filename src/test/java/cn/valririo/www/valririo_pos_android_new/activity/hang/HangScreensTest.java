/*
 * Drives the till's hang screens under Robolectric on shared static state. signIn() logs in a user
 * and a cashier, puts a receipt and a kitchen printer on the print queue, and defines three tables
 * A3, A4 and A5 in one area. It also fills the cart with two lines worth 23. Each test opens the
 * table, recall or mark-number screens, clicks through them, and checks table states, hung orders
 * in AppState and the database, printed slips and, in the last two tests, rows on a seeded cloud
 * server. tearDown() puts the statics and tables back, since AppState, GlobalConfig and the
 * databases live on from one test to the next.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static printsdk.PrintQueueTest.line;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import api.ApiConfig;
import app.checkout.surcharge.DiscountCalculator;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.HangReceiptDao;
import app.db.SelfServiceOrderDao;
import app.db.SelfServiceOrderItemDao;
import app.hang.HangOrderSync;
import cloud.CloudServer;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItem;
import app.db.RestaurantTableDao;
import app.hang.DeviceSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkUser;
import print.standin.ReceiptPrinterStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import service.HangJobSender;

/** The till's hung-order and table screens as the main screen opens them: hang on tables, take, recall, edit. */
@RunWith(RobolectricTestRunner.class)
public class HangScreensTest {

    /**
     * Receipt printer that the table slip is expected on.
     */
    private ReceiptPrinterStandIn receipt;
    /**
     * Kitchen printer that the table-exchange slip is expected on.
     */
    private ReceiptPrinterStandIn kitchen;

    @Before
    public void signIn() {
        AppState.sdkUser = JsonUtil.getGson().fromJson("{\"company\":\"好味店\",\"tel\":\"0591-1\",\"account\":\"demo\",\"userId\":1}", SdkUser.class);
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        // Login cashier with two auth ids; the hang and table actions below run as this cashier.
        AppState.cashierData.setLoginCashier(JsonUtil.getGson().fromJson("{\"uid\":7,\"name\":\"小王\",\"jobNumber\":\"007\","
                + "\"sdkCashierAuths\":[{\"authId\":1383290484018525230},{\"authId\":1356752322002306705}]}", SdkCashier.class));
        kitchen = new ReceiptPrinterStandIn("kitchen", 2, 3, 32);
        receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        EventBusHolder.printQueue.addPrinter(kitchen);
        // The printers and the kitchen print mode set here are removed and reset in tearDown().
        EventBusHolder.kitchenPrintMode = 1;
        // Narrow slip template: the table name, one row per line with name, price, quantity and
        // subtotal, then the total, as the first test checks.
        GlobalConfig.narrowTemplate = "桌号:#{桌号}\n#item\n#{商品名称}  #{单价}#{数量}#{小计}\n#item\n合计:#{总计}\n";
        AppState.restaurantAreas = new ArrayList<>(Collections.singletonList(JsonUtil.getGson().fromJson(
                "{\"uid\":5,\"name\":\"大厅\",\"sdkRestaurantTables\":[{\"uid\":53,\"name\":\"A3\",\"restaurantAreaUid\":5},"
                        + "{\"uid\":54,\"name\":\"A4\",\"restaurantAreaUid\":5},{\"uid\":55,\"name\":\"A5\",\"restaurantAreaUid\":5}]}",
                SdkRestaurantArea.class)));
        // The tables are also written to the table database, so screens that read it find the same
        // three rows; tearDown() clears them again.
        for (SdkRestaurantTable table : AppState.restaurantAreas.get(0).getSdkRestaurantTables()) {
            RestaurantTableDao.getInstance().insert(table);
        }
        newCart();
    }

    @After
    public void tearDown() {
        EventBusHolder.printQueue.removePrinter(receipt);
        EventBusHolder.printQueue.removePrinter(kitchen);
        EventBusHolder.kitchenPrintMode = 0;
        GlobalConfig.narrowTemplate = null;
        GlobalConfig.deviceRole = 0;
        AppState.restaurantAreas = new ArrayList<>();
        AppState.hangReceipts = new ArrayList<>();
        AppState.sameIdReceipts = new HashMap<>();
        AppState.tableSameIds = new HashMap<>();
        AppState.sellingManager.hangReceipts = new ArrayList<>();
        AppState.sellingManager.sellingData.products = new ArrayList<>(); // the cart's lines are no product of a later till's
        HangReceiptDao.getInstance().clearAll(); // the database outlives a test: no hung order or table is left for the next
        RestaurantTableDao.getInstance().clearAll();
        ClickUtil.reset();
        // Runs the main-looper tasks still queued, so the click guard reset by ClickUtil is open
        // before the next test.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces the shared cart with two lines, 16 × 1 and 3.5 × 2, totalling 16 + 7 = 23. The
     * grouped products are then rebuilt from the discount calculator's result, so the screens see
     * a consistent cart.
     */
    private static SellingData newCart() {
        SellingData cart = AppState.sellingManager.sellingData;
        cart.products = new ArrayList<>();
        cart.products.add(line("宫保鸡丁", "16", "1"));
        cart.products.add(line("米饭", "3.5", "2"));
        cart.totalAmount = new BigDecimal("23");
        SellingManager.buildGroupProducts(DiscountCalculator.getInstance(1).calculate(cart.products, null, false), cart.products);
        return cart;
    }

    private static SdkRestaurantTable table(int index) {
        return AppState.restaurantAreas.get(0).getSdkRestaurantTables().get(index);
    }

    /**
     * Polls up to 1200 times every 25 ms, about 30 s. It returns the text whether or not the wait
     * succeeded, so a failing assertion shows what was printed.
     */
    private static String await(ReceiptPrinterStandIn printer, String text) throws InterruptedException {
        for (int i = 0; i < 1200 && !printer.getText().contains(text); i++) {
            Thread.sleep(25);
        }
        return printer.getText();
    }

    /** The table choice with the given rows checked, confirmed (people count 2 when it asks). */
    private static HangTableCommitActivity hangOnTables(int buttonId, int... rows) {
        HangTableCommitActivity screen = Robolectric.buildActivity(HangTableCommitActivity.class).setup().get();
        ListView tables = screen.findViewById(R.id.tables_lv);
        for (int row : rows) {
            tables.setItemChecked(row, true);
        }
        // The people-count prompt appears only for some choices, so it is filled with 2 and
        // confirmed only when a fragment is current.
        screen.findViewById(buttonId).performClick();
        idle();
        if (screen.currentFragment != null) {
            ((EditText) screen.findViewById(R.id.people_et)).setText("2");
            screen.currentFragment.getView().findViewById(R.id.ok_btn).performClick();
            idle();
        }
        return screen;
    }

    @Test
    public void openingATableHangsTheCartOnItAndPrintsItsSlip() throws Exception {
        // Row 0 is table A3.
        HangTableCommitActivity screen = hangOnTables(R.id.ok_btn, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // Opening the table sets its show state to 1 and its guest count to the 2 typed in the
        // prompt.
        assertEquals(1, table(0).getShowState());
        assertEquals(2, table(0).getCnt());
        // The slip row shows the first line at price 16, quantity 1 and subtotal 16, laid out by
        // the narrow template; the wait ends on the 23.00 total line.
        assertTrue(await(receipt, "合计:23.00"), receipt.getText().contains("桌号:A3\n宫保鸡丁        16   1  16\n"));
    }

    @Test
    public void freeTablesTogetherAreCombinedAndASecondOrderSplitsATableInUse() {
        // Two free tables checked together are combined, and both get show state 3.
        hangOnTables(R.id.ok_btn, 1, 2);
        assertEquals(3, table(1).getShowState());
        assertEquals(3, table(2).getShowState());

        newCart();
        // A3 is opened with the ok button, then a second cart is hung on it with the action
        // button. This leaves A3 at state 2 with two orders under its uid in tableSameIds.
        hangOnTables(R.id.ok_btn, 0);
        newCart();
        hangOnTables(R.id.action_btn, 0);
        assertEquals(2, table(0).getShowState());
        assertEquals(2, AppState.tableSameIds.get(table(0).getUid()).size());
    }

    @Test
    public void aTableInUseMovesToAFreeOneWithItsSlipAndIsTakenIntoAnEmptyCart() throws Exception {
        AppState.sellingManager.sellingData.products.get(0).getSdkProduct().setAttribute2("y");
        hangOnTables(R.id.ok_btn, 0);
        // The cart is emptied, so that the order is finally taken into an empty cart.
        AppState.sellingManager.sellingData.products = new ArrayList<>();

        HangTableGetActivity tables = Robolectric.buildActivity(HangTableGetActivity.class).setup().get();
        ListView list = tables.findViewById(R.id.tables_lv);
        // After the action button, a click on row 0 and then row 1 moves the order from A3 to A4.
        // A3 drops back to state 0 and A4 takes state 1.
        tables.findViewById(R.id.action_btn).performClick();
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        assertEquals(0, table(0).getShowState());
        assertEquals(1, table(1).getShowState());
        String exchangeTitle = RuntimeEnvironment.getApplication().getString(R.string.exchange_table_receipt);
        // The slip titled with the exchange_table_receipt string is expected on the kitchen
        // printer, not the receipt printer.
        assertTrue(await(kitchen, exchangeTitle), kitchen.getText().contains(exchangeTitle));

        // A further click on A4 takes its order back. The screen ends with result code 9870, and
        // the order, still worth the cart's 23, becomes the selling manager's only hung receipt.
        list.performItemClick(null, 1, 0);
        assertEquals(9870, shadowOf(tables).getResultCode());
        assertEquals(1, AppState.sellingManager.hangReceipts.size());
        assertEquals(0, new BigDecimal("23").compareTo(AppState.sellingManager.hangReceipts.get(0).getAmount()));
    }

    @Test
    public void aClientTillSendsItsHangToTheMainTill() {
        // With deviceRole 1, hanging sends one job through HangJobSender and keeps no hung order
        // locally; tearDown() sets the role back to 0.
        GlobalConfig.deviceRole = 1;
        // sentJobs is static and may hold earlier jobs, so only the growth by one is checked.
        int sent = HangJobSender.sentJobs.size();

        hangOnTables(R.id.ok_btn, 0);

        assertEquals(sent + 1, HangJobSender.sentJobs.size());
        assertTrue(AppState.hangReceipts.isEmpty());
    }

    @Test
    public void aHungOrderIsTakenBackOrAddedTo() {
        hangOnTables(R.id.ok_btn, 0);
        HangReceipt hung = AppState.hangReceipts.get(0);

        HangGetActivity recall = Robolectric.buildActivity(HangGetActivity.class).setup().get();
        // Take ends with result code 9870 and puts the same HangReceipt instance into the selling
        // manager.
        recall.findViewById(R.id.get_btn).performClick();
        assertEquals(9870, shadowOf(recall).getResultCode());
        assertSame(hung, AppState.sellingManager.hangReceipts.get(0));

        HangGetActivity add = Robolectric.buildActivity(HangGetActivity.class).setup().get();
        // Add ends with result code 9871 and returns the hung order in the result intent under
        // "addHangReceipt", matched by uid.
        add.findViewById(R.id.add_btn).performClick();
        assertEquals(9871, shadowOf(add).getResultCode());
        Intent data = shadowOf(add).getResultIntent();
        assertEquals(hung.getUid(), ((HangReceipt) data.getSerializableExtra("addHangReceipt")).getUid());
    }

    @Test
    public void aHungOrdersDiscountAndALinesQuantityAreStored() {
        hangOnTables(R.id.ok_btn, 0);
        HangReceipt hung = AppState.hangReceipts.get(0);
        HangGetActivity screen = Robolectric.buildActivity(HangGetActivity.class).setup().get();

        screen.findViewById(R.id.discount_btn).performClick();
        idle();
        // Keys 9, 0 and Enter enter a discount of 90 for the whole order.
        for (int key : new int[]{KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER}) {
            screen.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        idle();
        ((ListView) screen.findViewById(R.id.products_lv)).performItemClick(null, 1, 0);
        idle();
        ((TextView) screen.findViewById(R.id.qty_tv)).setText("3");
        screen.findViewById(R.id.ok_btn).performClick();
        idle();

        // Read back from the database: the discount is 90 and the amount is 16 + 3.5 × 3 = 26.5,
        // the lines at list price with the new quantity.
        HangReceipt stored = HangReceiptDao.getInstance().queryReceipts("uid=?", new String[]{"" + hung.getUid()}).get(0);
        assertEquals(0, new BigDecimal(90).compareTo(stored.getDiscount()));
        assertEquals(0, new BigDecimal("26.5").compareTo(stored.getAmount()));
        assertEquals(0, new BigDecimal(3).compareTo(stored.getProducts().get(1).getQty()));
    }

    @Test
    public void theServingTimeReminderIsSetFromTheTables() {
        HangTableGetActivity tables = Robolectric.buildActivity(HangTableGetActivity.class).setup().get();
        ((ValririoTitleBar) tables.findViewById(R.id.title_bar)).getAction1Tv().performClick();
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.timeout_reminder_ll).performClick();
        ((EditText) dialog.findViewById(R.id.timeout_reminder_et)).setText("15");
        dialog.findViewById(R.id.ok_btn).performClick();

        assertTrue(DeviceSettings.isServingTimeoutReminderEnabled());
        assertEquals(15, DeviceSettings.getServingTimeoutReminder());
    }

    @Test
    public void aMarkNumberIsRequiredInInputModeOneAndTheNextSerialOtherwise() {
        hangOnTables(R.id.ok_btn, 0);
        AppState.hangReceipts.get(0).setMarkNO("007");
        String[] got = new String[1];
        AppState.hangReceipts = new ArrayList<>(AppState.hangReceipts);
        HangGetActivity screen = Robolectric.buildActivity(HangGetActivity.class).setup().get();
        // Mode 1 runs first with an empty mark number: no callback fires and the required-number
        // toast shows. Mode 0 then yields the next serial after the hung order's 007, which is
        // 008.
        for (int mode = 1; mode >= 0; mode--) {
            HangMarkNoInputFragment input = HangMarkNoInputFragment.newInstance("", "", mode);
            input.setOnMarkNoInputListener((no, name, guider) -> got[0] = no);
            // commitNow attaches the fragment synchronously, so its view exists for the click that
            // follows.
            screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, input).commitNow();
            input.getView().findViewById(R.id.ok_btn).performClick();
            if (mode == 1) {
                assertNull(got[0]);
                assertEquals(screen.getString(R.string.hang_mark_no_required), ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals("008", got[0]);
    }
    @Test
    public void aTableBookedTwiceInOneSlotGivesTheSaleTheAppointmentChosen() {
        // A3 is replaced by a copy holding two appointments in the same slot, with uids 1 and 2.
        SdkRestaurantTable booked = JsonUtil.getGson().fromJson("{\"uid\":53,\"name\":\"A3\",\"restaurantAreaUid\":5,"
                + "\"sameTimeSlotTableStatus\":[{\"tableUid\":53,\"appointmentUid\":1,\"appointment\":{\"uid\":1,\"customerName\":\"张三\","
                + "\"endDateTime\":\"2026-12-16 18:00:00\",\"numberOfPeople\":4}},{\"tableUid\":53,\"appointmentUid\":2,"
                + "\"appointment\":{\"uid\":2,\"customerName\":\"李四\",\"endDateTime\":\"2026-12-16 18:00:00\",\"numberOfPeople\":2}}]}",
                SdkRestaurantTable.class);
        AppState.restaurantAreas.get(0).getSdkRestaurantTables().set(0, booked);
        HangTableCommitActivity screen = Robolectric.buildActivity(HangTableCommitActivity.class).setup().get();
        ListView tables = screen.findViewById(R.id.tables_lv);

        // Long-clicking A3 opens a dialog listing its appointments.
        tables.getOnItemLongClickListener().onItemLongClick(tables, null, 0, 0);
        idle();
        androidx.recyclerview.widget.RecyclerView rows = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The dialog's RecyclerView has no child views until it is measured and laid out, so
        // getChildAt would return null without these calls.
        rows.measure(0, 0);
        rows.layout(0, 0, 800, 1200);
        // Child 1 is the second appointment, uid 2, which becomes the sale's appointment.
        rows.getChildAt(1).performClick();

        assertEquals(2, AppState.sellingManager.sellingData.appointment.getUid());
        // Clears the appointment from the shared sale again.
        AppState.sellingManager.applyAppointment(null);
    }

    @Test
    public void aSelfOrderIsPickedUpByItsCodeIntoTheSaleAndMarkedTakenOnTheCloud() throws Exception {
        CloudServer cloud = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(cloud.getUrl());
        // Table-side pay stays on only inside the try; finally turns it off and stops the cloud
        // server.
        GlobalConfig.tableSidePayEnabled = true;
        try {
            SyncSelfServiceOrder order = JsonUtil.getGson().fromJson("{\"orderNo\":\"100\",\"restaurantTableName\":\"A3\",\"peopleNum\":1}",
                    SyncSelfServiceOrder.class);
            SelfServiceOrderDao.getInstance().insert(order);
            // Order 100 at A3 has one item, 2 at 9 each, totalling 18, and is stored only locally.
            SelfServiceOrderItemDao.getInstance().insert(JsonUtil.getGson().fromJson("{\"id\":1,\"orderNo\":\"100\",\"productUid\":9,"
                    + "\"productName\":\"奶茶\",\"productQuantity\":2,\"totalAmount\":18,\"sellPrice\":9}", SyncSelfServiceOrderItem.class));
            AppState.sellingManager.sellingData.products = new ArrayList<>();
            HangGetActivity screen = Robolectric.buildActivity(HangGetActivity.class).setup().get();
            // Keys are sent to the scan-to-pickup fragment as the recall screen's current
            // fragment.
            screen.showFragment(new PopScanToPickupFragment(), false);
            idle();

            // Typing 1, 0, 0 and Enter looks up order 100.
            for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER}) {
                screen.currentFragment.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            }

            assertEquals("奶茶", AppState.sellingManager.sellingData.products.get(0).getSdkProduct().getName());
            assertEquals(0, new BigDecimal(18).compareTo(AppState.sellingManager.sellingData.products.get(0).getAmount()));
            // The local order is removed and the pickup fragment closed once the item reaches the
            // cart.
            assertTrue(SelfServiceOrderDao.getInstance().queryOrders("orderNo=?", new String[]{"100"}).isEmpty());
            assertNull(screen.currentFragment);
            // The cloud update arrives asynchronously, so the table is polled up to 400 × 10 ms,
            // about 4 s, before status 2 is expected.
            for (int i = 0; i < 400 && cloud.table("selfServiceOrders").size() == 0; i++) {
                Thread.sleep(10);
            }
            assertEquals(2, cloud.table("selfServiceOrders").get(0).getAsJsonObject().get("status").getAsInt());
        } finally {
            GlobalConfig.tableSidePayEnabled = false;
            cloud.stop();
        }
    }

    @Test
    public void withTableSidePayTheCloudKeepsAHungOrderUntilItsTableIsCleared() throws Exception {
        CloudServer cloud = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(cloud.getUrl());
        GlobalConfig.tableSidePayEnabled = true;
        try {
            hangOnTables(R.id.ok_btn, 0);
            HangReceipt hung = AppState.hangReceipts.get(0);
            // Hanging posts the order to the cloud asynchronously; the same 4 s poll waits for the
            // row, whose uid must match the hung order.
            for (int i = 0; i < 400 && cloud.table("hangOrderTemps").size() == 0; i++) {
                Thread.sleep(10);
            }
            assertEquals(hung.getUid(), cloud.table("hangOrderTemps").get(0).getAsJsonObject().get("uid").getAsLong());

            // The cleared order is described by the hung uid and table 53, which is A3.
            PendingOrder pending = new PendingOrder();
            pending.setUid(hung.getUid());
            pending.setTableUid(53);
            PendingOrderExtend extend = new PendingOrderExtend();
            extend.setOrder(pending);
            HangOrderSync.clearTable(Collections.singletonList(extend));
            // Clearing the table removes the cloud row; the poll waits until the table is empty.
            for (int i = 0; i < 400 && cloud.table("hangOrderTemps").size() > 0; i++) {
                Thread.sleep(10);
            }
            assertEquals(0, cloud.table("hangOrderTemps").size());
        } finally {
            GlobalConfig.tableSidePayEnabled = false;
            cloud.stop();
        }
    }
}
