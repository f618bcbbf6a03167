package app.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import api.ApiConfig;
import app.config.AppState;
import app.config.EventBusHolder;
import app.db.NotifyFlagDao;
import app.db.TakeoutOrderDao;
import app.db.TicketDao;
import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.notification.NotifyFlag;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import takeaway.TakeoutHelper;
import print.standin.ReceiptPrinterStandIn;

/** Web (takeout) orders at the till: listed, worked through their states, checked out and printed. */
@RunWith(RobolectricTestRunner.class)
public class WebOrderJobsTest {
    private CloudServer server;
    private ReceiptPrinterStandIn receipt;

    @Before
    public void signIn() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        app.db.DbHelper.getDatabase().delete("takeoutorder", null, null);
        ApiConfig.setServer(server.getUrl());
        AppState.sdkUser = JsonUtil.getGson().fromJson("{\"account\":\"demo\",\"userId\":1,\"company\":\"好味店\",\"tel\":\"0591-1\"}", SdkUser.class);
        EventBusHolder.printQueue = null;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setName("小王");
        cashier.setJobNumber("1001");
        AppState.cashierData.setLoginCashier(cashier);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static ProductOrderAndItems storeOrder(long id, String orderNo, int state, String source) {
        ProductOrderAndItems order = JsonUtil.getGson().fromJson("{\"id\":" + id + ",\"orderNo\":\"" + orderNo + "\",\"state\":" + state
                + ",\"orderSource\":\"" + source + "\",\"daySeq\":\"" + id + "\",\"customerName\":\"李四\",\"customerTel\":\"138\","
                + "\"customerAddress\":\"五四路1号\",\"totalAmount\":25,\"shippingFee\":5,\"customerId\":0,"
                + "\"orderItems\":[{\"id\":" + (id * 10) + ",\"orderId\":" + id + ",\"productName\":\"奶茶\",\"productUid\":1,"
                + "\"productQuantity\":2,\"productPrice\":10,\"productTotalAmount\":20,\"productTotalProfit\":8,\"productBuyPrice\":6,\"productEShopSellPrice\":10}],"
                + "\"orderPayinfos\":[{\"productOrderId\":" + id + ",\"payMethodName\":\"微信\",\"payAmount\":25}]}", ProductOrderAndItems.class);
        order.setDatetime(new java.util.Date());
        TakeoutOrderDao.getInstance().insertOrder(order);
        return order;
    }

    @Test
    public void deliveryTicketPrintsTheOrderOnTheBuiltInLayout() throws Exception {
        ProductOrderAndItems order = storeOrder(7, "W100", 2, "ZIYING_WAIMAI");

        WebOrderHelper.printDeliveryTicket(order, 2, false);

        // the platform's shown name fills #{外卖平台} (it was left null, and the job failed); the store's built-in layout
        await(() -> receipt.getText().contains("[CUT]"));
        assertEquals("接单\n自营 7\nW100\n李四 138\n五四路1号\n立即配送\n--------------------------------\n"
                + "商品名称        单价  数量  合计\n奶茶              10     2    20\n--------------------------------\n\n"
                + "配送费：5.00\n微信:25.00\n备注：自营订单  \n\n\n[CUT]\n", receipt.getText());
    }

    static String orderJson(long id, String orderNo, int state, String source) {
        return "{\"id\":" + id + ",\"orderNo\":\"" + orderNo + "\",\"state\":" + state
                + ",\"orderSource\":\"" + source + "\",\"daySeq\":\"" + id + "\",\"customerName\":\"李四\",\"customerTel\":\"138\","
                + "\"customerAddress\":\"五四路1号\",\"totalAmount\":25,\"shippingFee\":5,\"customerId\":0,\"deliveryType\":1,\"payType\":2,"
                + "\"datetime\":\"2026-01-01T10:00:00Z\",\"messageId\":" + id + ","
                + "\"orderItems\":[{\"id\":" + (id * 10) + ",\"orderId\":" + id + ",\"productName\":\"奶茶\",\"productUid\":1,"
                + "\"productQuantity\":2,\"productPrice\":10,\"productTotalAmount\":20,\"productTotalProfit\":8,\"productBuyPrice\":6,\"productEShopSellPrice\":10}],"
                + "\"orderPayinfos\":[{\"productOrderId\":" + id + ",\"payMethodName\":\"微信\",\"payAmount\":25}]}";
    }

    private static String tabs(LinearLayout row) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            text.append(((TextView) row.getChildAt(i)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    private static WarningDialogFragment dialog(MessageCenterActivity activity) throws InterruptedException {
        WarningDialogFragment[] found = {null};
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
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

    @Test
    public void newOrdersAreListedWithCountsThenAcceptedShippedAndCheckedOutIntoAStoredTicket() throws Exception {
        server.table("webOrders").add(JsonUtil.getGson().fromJson(orderJson(21, "W21", 0, "ZIYING_WAIMAI"), JsonObject.class));
        server.table("webOrders").add(JsonUtil.getGson().fromJson(orderJson(22, "W22", 0, "MEITUAN_WAIMAI"), JsonObject.class));
        NotifyFlag flag = new NotifyFlag();
        flag.setMessageType(2000);
        NotifyFlagDao.getInstance().saveFlag(flag);
        TakeoutHelper.getInstance().start();
        await(() -> TakeoutOrderDao.getInstance().existsByOrderNo("W22"));
        TakeoutHelper.getInstance().stop();

        MessageCenterActivity activity = Robolectric.setupActivity(MessageCenterActivity.class);
        TakeOutOrderFragment fragment = TakeOutOrderFragment.newInstance();
        activity.showFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout root = (LinearLayout) fragment.getView();
        RecyclerView list = (RecyclerView) root.getChildAt(2);
        assertEquals("全部 美团(1) 饿了么(0) 自营(1)", tabs((LinearLayout) root.getChildAt(0)));
        assertEquals("待接单(2) 待配送(0) 待收银(0) 已取消(0) 已完成(0)", tabs((LinearLayout) root.getChildAt(1)));
        assertEquals(2, list.getAdapter().getItemCount());

        // accept the own-shop order: the cloud moves it on to shipping
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.order_item_state_ll).performClick();
        await(() -> tabs((LinearLayout) root.getChildAt(1)).startsWith("待接单(1) 待配送(1)"));

        // ship it (picked up by the customer, no courier): then the till offers to check it out
        ((LinearLayout) root.getChildAt(1)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 1000, 2000);
        cn.valririo.www.util.ClickUtil.resetFastClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_item_state_ll).performClick();
        dialog(activity).getDialog().findViewById(R.id.positive_btn).performClick();

        // checked out: completed in the cloud and stored here as a ticket
        await(() -> TicketDao.getInstance().existsByWebOrderNo("W21"));
        dialog(activity).getDialog().findViewById(R.id.positive_btn).performClick();
        assertEquals(4, server.table("webOrders").get(0).getAsJsonObject().get("state").getAsInt());
        await(() -> tabs((LinearLayout) root.getChildAt(1)).endsWith("已完成(1)"));
    }

    @Test
    public void refundApplicationsAreAgreedAndRefused() throws Exception {
        app.db.DbHelper.getDatabase().delete("productOrderRefundRequest", null, null);
        for (int id = 30; id <= 31; id++) {
            JsonObject order = JsonUtil.getGson().fromJson(orderJson(id, "W" + id, 2, "ZIYING_WAIMAI"), JsonObject.class);
            order.add("productOrderRefundRequest", JsonUtil.getGson().fromJson("{\"uid\":" + id + ",\"productOrderId\":" + id + ",\"state\":0}", JsonObject.class));
            server.table("webOrders").add(order);
            storeOrder(id, "W" + id, 2, "ZIYING_WAIMAI");
            app.db.DbHelper.getDatabase().execSQL("INSERT INTO productOrderRefundRequest (uid, productOrderId, state) VALUES (?, ?, 0)",
                    new Object[]{id, id});
        }
        MessageCenterActivity activity = Robolectric.setupActivity(MessageCenterActivity.class);
        cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment fragment =
                cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment.newInstance();
        activity.showFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout root = (LinearLayout) fragment.getView();
        RecyclerView list = (RecyclerView) root.getChildAt(1);
        assertEquals("新申请(2) 已同意(0) 已拒绝(0)", tabs((LinearLayout) root.getChildAt(0)));

        // the newest application (W31) is agreed: the platform cancels the order
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.agree_btn).performClick();
        dialog(activity).getDialog().findViewById(R.id.positive_btn).performClick();
        await(() -> tabs((LinearLayout) root.getChildAt(0)).equals("新申请(1) 已同意(1) 已拒绝(0)"));
        assertEquals(3, server.table("webOrders").get(1).getAsJsonObject().get("state").getAsInt());

        // the other (W30) is refused: the order stays as it was
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.refuse_btn).performClick();
        dialog(activity).getDialog().findViewById(R.id.positive_btn).performClick();
        await(() -> tabs((LinearLayout) root.getChildAt(0)).equals("新申请(0) 已同意(1) 已拒绝(1)"));
        assertEquals(2, server.table("webOrders").get(0).getAsJsonObject().get("state").getAsInt());
    }
}
