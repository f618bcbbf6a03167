/*
 * Drives the till's web-order features against a local cloud stub. Orders are put into the stub's
 * webOrders table or the local order store, or posted as WebOrderEvents on the bus. The tests then
 * read the cloud rows, the local stores, the printed receipt text and the tab counts of the order
 * and refund lists. Helpers open the till through TillJobsTest, start its polling service, open
 * menu entry 14, find a showing warning dialog and tap the latest tip. await is the common wait,
 * idling the main looper between checks so UI callbacks run. startServer clears the sale and local
 * takeout orders; stopServer stops the background schedulers, wipes the device settings and stops
 * the stub.
 */
package app.takeout;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.config.AppState;
import app.config.EventBusHolder;
import app.db.HangReceiptDao;
import app.db.NotifyFlagDao;
import app.db.OrderAdditionalInfoDao;
import app.db.PaymentDao;
import app.db.TakeoutOrderDao;
import app.db.TicketDao;
import cloud.CloudServer;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkSocketOrderAdditionalInfo;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.notification.NotifyFlag;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import dispatch.AutoOrderDispatcher;
import print.standin.ReceiptPrinterStandIn;
import takeaway.TakeoutHelper;

/** Web (takeout) orders at the till: polled, listed, worked through their states, checked out and printed. */
@RunWith(RobolectricTestRunner.class)
public class WebOrderJobsTest {
    private CloudServer server;
    private ReceiptPrinterStandIn receipt;
    private MainActivity till;

    @Before
    public void startServer() throws Exception {
        // Shared with WelcomeActivityTest, which starts the seeded cloud stub.
        server = startCloud();
        AppState.sellingManager.clearSale();
        // Local takeout orders from an earlier test would otherwise add to the tab counts asserted
        // below.
        app.db.DbHelper.getDatabase().delete("takeoutorder", null, null);
    }

    @After
    public void stopServer() {
        // Stops the polling helper, the auto-order dispatcher and the reminder scheduler the till
        // may have started, so none of them keep running into the next test.
        TakeoutHelper.getInstance().stop();
        AutoOrderDispatcher.getInstance().stop();
        app.takeout.remind.TakeoutRemindScheduler.getInstance().stop();
        // The tests switch printing and auto-order flags on in these settings; clearing them keeps
        // each test's choice to itself.
        settings().edit().clear().commit();
        server.stop();
    }

    private static android.content.SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("device_settings", Context.MODE_PRIVATE);
    }

    /** Cashier 1001 signs in on the till's entry; a receipt printer stands by. */
    private void openTill() throws Exception {
        till = TillJobsTest.openTill();
        receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        // A new printer is added on each open, and receipt always refers to the newest one.
        EventBusHolder.printQueue.addPrinter(receipt);
    }

    /** The web-order polling the till started (its service) runs: the cloud's new orders come in. */
    private void runTheTillsPolling() {
        NotifyFlag flag = new NotifyFlag();
        flag.setMessageType(2000);
        NotifyFlagDao.getInstance().saveFlag(flag);
        Intent started;
        // Skips the till's other started services until the polling service's intent comes up; if
        // it was never started, the queue returns null and the loop fails with a
        // NullPointerException.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!TakeOutPollingService.class.getName().equals(started.getComponent().getClassName()));
        // Builds the service with the till's own intent, runs create, then runs one start command
        // with start id 1.
        Robolectric.buildService(TakeOutPollingService.class, started).create().startCommand(0, 1);
    }

    /** The till's function menu entry 14: the web-order list. */
    private TakeOutOrderFragment openWebOrders() {
        TillJobsTest.pickMenuEntry(till, 14);
        // The menu entry swaps the till's current fragment, which is cast to the order list.
        return (TakeOutOrderFragment) till.currentFragment;
    }

    /**
     * Waits up to 1500 × 10 ms, about 15 s, idling the main looper each round; on timeout the
     * final check fails the test rather than returning quietly.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The fixed datetime from orderJson is replaced with now before the insert, so the order
     * counts as today's.
     */
    static ProductOrderAndItems storeOrder(long id, String orderNo, int state, String source) {
        ProductOrderAndItems order = JsonUtil.getGson().fromJson(orderJson(id, orderNo, state, source), ProductOrderAndItems.class);
        order.setDatetime(new java.util.Date());
        TakeoutOrderDao.getInstance().insertOrder(order);
        return order;
    }

    /**
     * The id fills id, daySeq and messageId, and the one item's id is id × 10 (21 gives 210); 2
     * items at 10 make 20, and 5 shipping brings totalAmount to 25.
     */
    static String orderJson(long id, String orderNo, int state, String source) {
        return "{\"id\":" + id + ",\"orderNo\":\"" + orderNo + "\",\"state\":" + state
                + ",\"orderSource\":\"" + source + "\",\"daySeq\":\"" + id + "\",\"customerName\":\"李四\",\"customerTel\":\"138\","
                + "\"customerAddress\":\"五四路1号\",\"totalAmount\":25,\"shippingFee\":5,\"customerId\":0,\"deliveryType\":1,\"payType\":2,"
                + "\"datetime\":\"2026-01-01T10:00:00Z\",\"messageId\":" + id + ","
                + "\"orderItems\":[{\"id\":" + (id * 10) + ",\"orderId\":" + id + ",\"productName\":\"奶茶\",\"productUid\":1,"
                + "\"productQuantity\":2,\"productPrice\":10,\"productTotalAmount\":20,\"productTotalProfit\":8,\"productBuyPrice\":6,\"productEShopSellPrice\":10}],"
                + "\"orderPayinfos\":[{\"productOrderId\":" + id + ",\"payMethodName\":\"微信\",\"payAmount\":25}]}";
    }

    /**
     * Finds the stub's row with this order number; a missing order fails with an AssertionError
     * naming it.
     */
    private JsonObject cloudOrder(String orderNo) {
        for (com.google.gson.JsonElement e : server.table("webOrders")) {
            if (orderNo.equals(e.getAsJsonObject().get("orderNo").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(orderNo);
    }

    /**
     * Joins the texts of a tab row's children with spaces; every child must be a TextView, or the
     * cast throws.
     */
    private static String tabs(LinearLayout row) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            text.append(((TextView) row.getChildAt(i)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * Looks through the child fragments of each top-level fragment for a showing
     * WarningDialogFragment, waiting with await; if several are showing, the last one found is
     * returned.
     */
    private WarningDialogFragment dialog() throws InterruptedException {
        WarningDialogFragment[] found = {null};
        await(() -> {
            for (Fragment f : till.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof WarningDialogFragment && ((WarningDialogFragment) child).isShowing()) {
                        found[0] = (WarningDialogFragment) child;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The till's tip (a pop-up at the top): its text is tapped. */
    private String tapTip() {
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView text = tip.getContentView().findViewById(R.id.hint_tv);
        // The text is read before the tap; the tests then look at the screen the tap opens.
        String shown = text.getText().toString();
        text.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void newOrdersAreListedWithCountsThenAcceptedShippedAndCheckedOutIntoAStoredTicket() throws Exception {
        // Two new orders (state 0): W21 from the own-shop source and W22 from the Meituan source.
        server.table("webOrders").add(JsonUtil.getGson().fromJson(orderJson(21, "W21", 0, "ZIYING_WAIMAI"), JsonObject.class));
        server.table("webOrders").add(JsonUtil.getGson().fromJson(orderJson(22, "W22", 0, "MEITUAN_WAIMAI"), JsonObject.class));
        // This makes accepting print the delivery ticket checked below.
        settings().edit().putBoolean("printReceiveReceipts", true).commit();
        openTill();
        runTheTillsPolling();
        await(() -> TakeoutOrderDao.getInstance().existsByOrderNo("W22"));

        TakeOutOrderFragment fragment = openWebOrders();
        LinearLayout root = (LinearLayout) fragment.getView();
        // The root's children are the platform tabs, the state tabs and the list, in that order.
        RecyclerView list = (RecyclerView) root.getChildAt(2);
        // W22 counts under 美团 and W21 under 自营; 全部 shows no count.
        assertEquals("全部 美团(1) 饿了么(0) 自营(1)", tabs((LinearLayout) root.getChildAt(0)));
        assertEquals("待接单(2) 待配送(0) 待收银(0) 已取消(0) 已完成(0)", tabs((LinearLayout) root.getChildAt(1)));
        assertEquals(2, list.getAdapter().getItemCount());

        // accept the own-shop order: the cloud moves it on to shipping, its delivery ticket prints (printReceiveReceipts)
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Position 1 holds W21, the own-shop order.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.order_item_state_ll).performClick();
        // Accepting moves one order from 待接单 to 待配送.
        await(() -> tabs((LinearLayout) root.getChildAt(1)).startsWith("待接单(1) 待配送(1)"));
        // the platform's shown name fills #{外卖平台} (it was left null, and the job failed)
        await(() -> receipt.getText().contains("[CUT]"));
        // The ticket carries the order number, then name and phone, then address, each on its own
        // line.
        assertTrue(receipt.getText(), receipt.getText().contains("W21\n李四 138\n五四路1号\n"));

        // ship it (picked up by the customer, no courier): then the till offers to check it out
        ((LinearLayout) root.getChildAt(1)).getChildAt(1).performClick();
        // Idling lets the switch to the 待配送 tab (index 1 of the state tabs) finish.
        shadowOf(Looper.getMainLooper()).idle();
        // The list is laid out again so the rows of the new tab are bound.
        list.layout(0, 0, 1000, 2000);
        ClickUtil.resetFastClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_item_state_ll).performClick();
        // The dialog raised by the row's key is confirmed.
        dialog().getDialog().findViewById(R.id.positive_btn).performClick();

        // checked out: completed in the cloud and stored here as a ticket, its receipt printed (打印小票)
        await(() -> TicketDao.getInstance().existsByWebOrderNo("W21"));
        // A snapshot of the printed text, so the next wait looks only at output added after it.
        String printed = receipt.getText();
        // A second dialog follows the checkout; its negative button is tapped, and a new cut must
        // still appear.
        dialog().getDialog().findViewById(R.id.negative_btn).performClick();
        await(() -> receipt.getText().substring(printed.length()).contains("[CUT]"));
        // 4 is the cloud state the checkout leaves the order in.
        assertEquals(4, cloudOrder("W21").get("state").getAsInt());
        await(() -> tabs((LinearLayout) root.getChildAt(1)).endsWith("已完成(1)"));
    }

    /** The order (today's) in the cloud and on the till; the till's web orders at the status tab, its row's key tapped. */
    private void tapTheOrdersKey(JsonObject json, int tab) throws Exception {
        // The same order goes into the cloud table and, with today's date, into the local store,
        // so both the list and the cloud calls find it.
        server.table("webOrders").add(json);
        ProductOrderAndItems order = JsonUtil.getGson().fromJson(json, ProductOrderAndItems.class);
        order.setDatetime(new java.util.Date());
        TakeoutOrderDao.getInstance().insertOrder(order);
        openTill();
        // The state tab given by index is tapped next: 0 is 待接单, 1 is 待配送, 2 is 待收银.
        LinearLayout root = (LinearLayout) openWebOrders().getView();
        ((LinearLayout) root.getChildAt(1)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) root.getChildAt(2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Only the first row's key is tapped, so the order passed in must be first on that tab.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_item_state_ll).performClick();
    }

    @Test
    public void aPayOnDeliveryOrderCheckedOutPrintsOnTheStoresOrderTemplate() throws Exception {
        JsonObject json = JsonUtil.getGson().fromJson(orderJson(51, "W51", 2, "ZIYING_WAIMAI"), JsonObject.class);
        // payType 1 replaces the 2 from orderJson, and orderSourceKey ZY51 is expected after the
        // order number on the slip.
        json.addProperty("payType", 1);
        json.addProperty("orderSourceKey", "ZY51");
        tapTheOrdersKey(json, 2); // 待收银

        // checked out at the till: the order's slip prints on the store's template type 8 (seed)
        await(() -> receipt.getText().contains("单号：W51 ZY51\n"));
        assertEquals(4, cloudOrder("W51").get("state").getAsInt());
    }

    @Test
    public void anOrderWithADoneWeightRefundAndNoCommentIsCheckedOutWithTheRefundInItsRemark() throws Exception {
        JsonObject json = JsonUtil.getGson().fromJson(orderJson(52, "W52", 2, "ZIYING_WAIMAI"), JsonObject.class);
        // A weight refund in state 3 of amount 2, with one pay-info log; orderJson sets no
        // comment, and the remark is checked to end with the refund amount 2.
        json.add("weightRefundRequest", JsonUtil.getGson().fromJson("{\"state\":3,\"refundAmount\":2}", JsonObject.class));
        json.add("productOrderPayInfoWeightRefundLogList", JsonUtil.getGson().fromJson("[{\"payMethodCode\":0,\"refundAmount\":2}]", JsonArray.class));
        tapTheOrdersKey(json, 2); // 待收银

        await(() -> TicketDao.getInstance().existsByWebOrderNo("W52"));
        String remark = TicketDao.getInstance().queryTickets("webOrderNo=?", new String[]{"W52"}).get(0).getRemark();
        assertTrue(remark, remark.endsWith(";退差价: 2"));
    }

    @Test
    public void anOwnPlatformOrderWithNoPaymentIsCheckedOutAsPaidOnThePlatform() throws Exception {
        JsonObject json = JsonUtil.getGson().fromJson(orderJson(53, "W53", 2, "ZIYING_PLATFORM"), JsonObject.class);
        // With orderPayinfos removed, the stored payment is expected to carry method code -1048
        // and the platform-pay name from the string resources.
        json.remove("orderPayinfos");
        tapTheOrdersKey(json, 2); // 待收银

        await(() -> TicketDao.getInstance().existsByWebOrderNo("W53"));
        Ticket ticket = TicketDao.getInstance().queryTickets("webOrderNo=?", new String[]{"W53"}).get(0);
        SdkTicketPayment payment = PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()}).get(0);
        assertEquals(-1048, payment.getPayMethodCode().intValue());
        assertEquals(till.getString(R.string.order_source_ziying_platform_pay), payment.getPayMethod());
    }

    @Test
    public void aTableOrderPolledTwiceIsHungOnItsTableOnce() throws Exception {
        // One area with table A3, which the order names; the finally block restores an empty list.
        AppState.restaurantAreas = new ArrayList<>(Collections.singletonList(JsonUtil.getGson().fromJson(
                "{\"uid\":5,\"name\":\"大厅\",\"sdkRestaurantTables\":[{\"uid\":53,\"name\":\"A3\",\"restaurantAreaUid\":5}]}",
                SdkRestaurantArea.class)));
        try {
            JsonObject json = JsonUtil.getGson().fromJson(orderJson(54, "W54", 2, "ZIYING_WAIMAI"), JsonObject.class);
            json.addProperty("restaurantAreaName", "大厅");
            json.addProperty("restaurantTableName", "A3");
            json.addProperty("payType", 1);
            ProductOrderAndItems order = JsonUtil.getGson().fromJson(json, ProductOrderAndItems.class);
            // The same order goes through processHangOrders twice, and the stored count below must
            // still be one.
            WebOrderHelper.processHangOrders(Collections.singletonList(order));
            WebOrderHelper.processHangOrders(Collections.singletonList(order));

            // one hung receipt, and the table shows the order's amount once
            assertEquals(1, HangReceiptDao.getInstance().queryCount("webOrderNo=?", new String[]{"W54"}));
            // 25 is the order's totalAmount counted once.
            assertEquals(0, new BigDecimal("25").compareTo(AppState.restaurantAreas.get(0).getSdkRestaurantTables().get(0).getAmount()));
        } finally {
            // The area list and the hang maps are emptied, so later tests see no table or hung web
            // order.
            AppState.restaurantAreas = new ArrayList<>();
            AppState.sameIdReceipts.clear();
            AppState.tableSameIds.clear();
            AppState.webHangReceipts.clear();
        }
    }

    @Test
    public void aCourierOfTheStoresDeliveryWayIsCalledFromTheOrdersKey() throws Exception {
        // a shop-delivered order waiting to ship; the store's delivery ways (config 146, from the sign-in's sync): 达达
        JsonObject json = JsonUtil.getGson().fromJson(orderJson(91, "W91", -1, "ZIYING_WAIMAI"), JsonObject.class);
        // deliveryType 0 replaces orderJson's 1, and state -1 puts the order on the 待配送 tab, index
        // 1.
        json.addProperty("deliveryType", 0);
        tapTheOrdersKey(json, 1);

        // the courier is called on the store's platform: the order is delivering, here and in the cloud
        await(() -> TakeoutOrderDao.getInstance().getByOrderNo("W91").getState() == 101);
        // The local order records DaDa as its logistics platform.
        assertEquals("DaDa", TakeoutOrderDao.getInstance().getByOrderNo("W91").getLogisticsPlatform());
        // The stub records the courier call in its logisticsOrders table with the web order
        // number.
        assertEquals("W91", server.table("logisticsOrders").get(0).getAsJsonObject().get("webOrderNo").getAsString());
        assertEquals(101, cloudOrder("W91").get("state").getAsInt());
    }

    @Test
    public void newOrdersAreAcceptedAndPrintedByThemselvesWhenTheSettingsSaySo() throws Exception {
        server.table("webOrders").add(JsonUtil.getGson().fromJson(orderJson(41, "W41", 0, "ZIYING_WAIMAI"), JsonObject.class));
        // With all four flags on, the new order is to be accepted and its receipt printed with no
        // tap.
        settings().edit().putBoolean("autoOrderEnabled", true).putBoolean("autoProcessOrder", true)
                .putBoolean("autoAcceptOrder", true).putBoolean("printReceiveReceipts", true).commit();
        openTill();
        runTheTillsPolling();

        // Acceptance shows as state -1, first in the cloud and then in the local store.
        await(() -> cloudOrder("W41").get("state").getAsInt() == -1);
        await(() -> TakeoutOrderDao.getInstance().getByOrderNo("W41").getState() == -1);
        await(() -> receipt.getText().contains("W41\n"));
    }

    @Test
    public void refundApplicationsAreAgreedAndRefusedFromTheTillsTip() throws Exception {
        // Cleared so the refund list counts only the two rows added below.
        app.db.DbHelper.getDatabase().delete("productOrderRefundRequest", null, null);
        for (int id = 30; id <= 31; id++) {
            JsonObject order = JsonUtil.getGson().fromJson(orderJson(id, "W" + id, 2, "ZIYING_WAIMAI"), JsonObject.class);
            // W30 and W31 carry a new (state 0) refund request in the cloud and a matching request
            // row locally.
            order.add("productOrderRefundRequest", JsonUtil.getGson().fromJson("{\"uid\":" + id + ",\"productOrderId\":" + id + ",\"state\":0}", JsonObject.class));
            server.table("webOrders").add(order);
            storeOrder(id, "W" + id, 2, "ZIYING_WAIMAI");
            app.db.DbHelper.getDatabase().execSQL("INSERT INTO productOrderRefundRequest (uid, productOrderId, state) VALUES (?, ?, 0)",
                    new Object[]{id, id});
        }
        openTill();
        // the cloud tells the till of a refund application: its tip opens the applications
        BusProvider.getInstance().post(JsonUtil.getGson().fromJson(
                "{\"type\":3,\"productOrderRefundRequests\":[{\"uid\":31,\"productOrderId\":31,\"state\":0}]}", WebOrderEvent.class));
        // The event names only request 31, yet the list counts both stored applications.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(till.getString(R.string.new_web_order_refund_apply_coming), tapTip());
        // Tapping the tip made the refund list the current fragment.
        TakeOutRefundFragment fragment = (TakeOutRefundFragment) till.currentFragment;
        LinearLayout root = (LinearLayout) fragment.getView();
        RecyclerView list = (RecyclerView) root.getChildAt(1);
        assertEquals("新申请(2) 已同意(0) 已拒绝(0)", tabs((LinearLayout) root.getChildAt(0)));

        // the newest application (W31) is agreed: the platform cancels the order
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Position 0 is W31; agreeing asks for confirmation in a dialog.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.agree_btn).performClick();
        dialog().getDialog().findViewById(R.id.positive_btn).performClick();
        await(() -> tabs((LinearLayout) root.getChildAt(0)).equals("新申请(1) 已同意(1) 已拒绝(0)"));
        // State 3 is what agreeing leaves in the cloud.
        assertEquals(3, cloudOrder("W31").get("state").getAsInt());

        // the other (W30) is refused: the order stays as it was
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.refuse_btn).performClick();
        dialog().getDialog().findViewById(R.id.positive_btn).performClick();
        await(() -> tabs((LinearLayout) root.getChildAt(0)).equals("新申请(0) 已同意(1) 已拒绝(1)"));
        // A refused application leaves the order at state 2.
        assertEquals(2, cloudOrder("W30").get("state").getAsInt());
    }

    @Test
    public void aRefundApplicationOfTheLastDayIsToldAgainWhenTheTillStarts() throws Exception {
        // The last event is stored as one hour (3,600,000 ms) before now; opening the till must
        // show its tip again.
        app.hang.DeviceSettings.setLastWebOrderEvent(JsonUtil.getGson().fromJson(
                "{\"type\":3,\"productOrderRefundRequests\":[{\"uid\":31,\"productOrderId\":31,\"state\":0}]}", WebOrderEvent.class),
                System.currentTimeMillis() - 3600_000L);
        openTill();
        assertEquals(till.getString(R.string.new_web_order_refund_apply_coming), tapTip());
    }

    @Test
    public void mealReadyWhenTheKitchenCodeIsScannedAtTheTill() throws Exception {
        server.table("webOrders").add(JsonUtil.getGson().fromJson(orderJson(61, "W61", 100, "ZIYING_WAIMAI"), JsonObject.class));
        storeOrder(61, "W61", 100, "ZIYING_WAIMAI");
        openTill();
        // The scanned code carries the order id with its source prefix; the cloud row then gains
        // mealCompleted.
        till.handleBarcodeScan("kds://huacai?p=" + WebOrderHelper.withSourcePrefix("ZIYING_WAIMAI", "61"));
        await(() -> cloudOrder("W61").has("mealCompleted"));
    }

    @Test
    public void preparationReminderReachesTheTillAndPrints() throws Exception {
        openTill();
        // a platform order with its preparation reminder, due now, comes in while the till runs
        ProductOrderAndItems order = JsonUtil.getGson().fromJson(orderJson(71, "W71", -1, "MEITUAN_WAIMAI"), ProductOrderAndItems.class);
        order.setDatetime(new java.util.Date());
        order.setDeliveryTime(new java.util.Date());
        TakeoutOrderDao.getInstance().insertOrder(order);
        // isPreparationNotice 0 marks the reminder as not yet given; its data is a JSON string
        // nested inside the JSON.
        SdkSocketOrderAdditionalInfo info = JsonUtil.getGson().fromJson("{\"orderNo\":\"W71\",\"isPreparationNotice\":0,"
                + "\"preparationNoticeData\":\"{\\\"remindStartCookingTime\\\":\\\"2026-01-01 10:00:00\\\",\\\"deliverTime\\\":\\\"10:40\\\","
                + "\\\"startCookingTime\\\":\\\"10:05\\\",\\\"knightArriveTime\\\":\\\"10:30\\\"}\"}", SdkSocketOrderAdditionalInfo.class);
        OrderAdditionalInfoDao.instance.save(info);

        // the 30-second scan the till starts (openTill stops it for the other tests) finds the due reminder:
        // the till shows it and prints it
        app.takeout.remind.TakeoutRemindScheduler.getInstance().start();
        await(() -> receipt.getText().contains("外卖预订单备餐提醒"));
        assertTrue(receipt.getText(), receipt.getText().contains("建议备餐时间：10:05"));
        // the hint was handed to the UI thread before the print job was queued
        shadowOf(Looper.getMainLooper()).idle();
        String tip = ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.hint_tv)).getText().toString();
        // The tip names the order by its daySeq, 71, and shows the delivery time 10:40 from the
        // notice data.
        assertTrue(tip, tip.startsWith("您有1条") && tip.endsWith("备餐提醒!\n派单号【71】预计送达时间:10:40"));
        // After the reminder is shown and printed, the stored flag reads 1.
        assertEquals(1, OrderAdditionalInfoDao.instance.queryByOrderNo("W71").getIsPreparationNotice());
    }

    @Test
    public void anOrderPolledWithADeliveryDowngradeShowsIt() throws Exception {
        JsonObject order = JsonUtil.getGson().fromJson(orderJson(91, "W91", 2, "ELEME_WAIMAI"), JsonObject.class);
        // A delivery downgrade with status 2 on an Eleme order in state 2, the 待收银 tab.
        order.add("deliveryDowngradeHistory", JsonUtil.getGson().fromJson("{\"status\":2}", JsonObject.class));
        server.table("webOrders").add(order);
        openTill();
        runTheTillsPolling();
        await(() -> TakeoutOrderDao.getInstance().existsByOrderNo("W91"));

        LinearLayout root = (LinearLayout) openWebOrders().getView();
        ((LinearLayout) root.getChildAt(1)).getChildAt(2).performClick(); // 待收银
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) root.getChildAt(2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView state = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_item_state_tv);
        // The row's state text is the downgrade string.
        assertEquals(till.getString(R.string.ele_delivery_downgrading), state.getText().toString());
    }

    @Test
    public void aNewOrderToldByTheCloudRingsTheNewOrderSound() throws Exception {
        storeOrder(23, "W23", 0, "ZIYING_WAIMAI");
        openTill();
        WebOrderEvent event = new WebOrderEvent();
        // Event type 0 carries the stored new order W23.
        event.setType(0);
        event.setProductOrderAndItems(java.util.Collections.singletonList(TakeoutOrderDao.getInstance().getByOrderNo("W23")));
        BusProvider.getInstance().post(event);
        shadowOf(Looper.getMainLooper()).idle();
        // the sound the till loaded at its start for new orders rings
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(till, "soundPool"));
        assertTrue(sounds.wasResourcePlayed(R.raw.new_order));
    }

    @Test
    public void downgradedOrderTipOpensItsOrder() throws Exception {
        storeOrder(81, "W81", 2, "ELEME_WAIMAI");
        openTill();
        WebOrderEvent event = new WebOrderEvent();
        // Event type 6 carries an Eleme order in state 2.
        event.setType(6);
        event.setProductOrderAndItems(java.util.Collections.singletonList(TakeoutOrderDao.getInstance().getByOrderNo("W81")));
        BusProvider.getInstance().post(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(till.getString(R.string.receive_takeout_order_downgrade), tapTip());
        TakeOutOrderFragment fragment = (TakeOutOrderFragment) till.currentFragment;
        // the list opens on the order's state (to check out)
        assertTrue(tabs((LinearLayout) ((LinearLayout) fragment.getView()).getChildAt(1)).contains("待收银(1)"));
        // Only W81 is listed on the opened tab.
        assertEquals(1, ((RecyclerView) ((LinearLayout) fragment.getView()).getChildAt(2)).getAdapter().getItemCount());
    }
}
