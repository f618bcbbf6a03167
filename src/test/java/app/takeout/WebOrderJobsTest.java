package app.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import api.ApiConfig;
import app.config.AppState;
import app.config.EventBusHolder;
import app.db.TakeoutOrderDao;
import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import print.standin.ReceiptPrinterStandIn;

/** Web (takeout) orders at the till: listed, worked through their states, checked out and printed. */
@RunWith(RobolectricTestRunner.class)
public class WebOrderJobsTest {
    private CloudServer server;
    private ReceiptPrinterStandIn receipt;

    @Before
    public void signIn() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        AppState.sdkUser = JsonUtil.getGson().fromJson("{\"account\":\"demo\",\"userId\":1,\"company\":\"好味店\"}", SdkUser.class);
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
}
