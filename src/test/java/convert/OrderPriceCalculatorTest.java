package convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.checkout.surcharge.SellingData;
import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.ProductDao;
import app.db.TicketDao;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import print.standin.ReceiptPrinterStandIn;

/** A self-service order priced at the till and, in queue mode, settled as a sale. */
@RunWith(RobolectricTestRunner.class)
public class OrderPriceCalculatorTest {

    @Test
    public void paidQueueOrderIsStoredCountedInTheShiftAndPrintedAtTheOrdersPrices() throws Exception {
        // The user is set before refreshConfig runs on the Robolectric application.
        AppState.sdkUser = JsonUtil.getGson().fromJson("{\"company\":\"好味店\",\"tel\":\"0591-1\",\"account\":\"demo\",\"userId\":1}", SdkUser.class);
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setName("小王");
        cashier.setJobNumber("1001");
        // This is the cashier whose shift counter is read after settling.
        AppState.cashierData = new CashierData(cashier);
        // the built-in template, not the store's (a till signed in earlier in the JVM synced them)
        List<SyncClientPrintTemplate> storeTemplates = GlobalConfig.printTemplates;
        // The store's list is kept in storeTemplates and put back once the receipt text has been
        // read.
        GlobalConfig.printTemplates = null;
        // The #item block repeats once per sale line. The final assertion looks for the total line
        // this template produces, 总计:37.00.
        GlobalConfig.template32 = "#item\n#{商品名称}  #{单价}#{数量}#{小计}\n#item\n总计:#{总计}\n";
        SdkProduct noodles = new SdkProduct(31);
        noodles.setName("牛肉面");
        noodles.setSellPrice(new BigDecimal("18"));
        noodles.setEnable(1);
        noodles.setShelfLife(0);
        // Product 31 is saved at 18, so catalogue pricing would give 2 × 18 = 36. Its order item
        // below gives only totalAmount 30, and 30 is what the sale must use.
        ProductDao.getInstance().saveProduct(noodles);
        // Item 32 has no saved product and carries its own sellPrice of 4, so the lines come to 30
        // + 4 = 34.
        List<SyncSelfServiceOrderItem> items = Arrays.asList(
                JsonUtil.getGson().fromJson("{\"productUid\":31,\"productName\":\"牛肉面\",\"productQuantity\":2,\"totalAmount\":30}", SyncSelfServiceOrderItem.class),
                JsonUtil.getGson().fromJson("{\"productUid\":32,\"productName\":\"豆浆\",\"productQuantity\":1,\"sellPrice\":4,\"totalAmount\":4}", SyncSelfServiceOrderItem.class));
        // The payment of 37 equals the 34 of the lines plus the service fee of 3 added below.
        SyncSelfServiceOrderPayInfo paid = JsonUtil.getGson().fromJson(
                "{\"payMethodCode\":11,\"payMethodName\":\"微信\",\"payAmount\":37}", SyncSelfServiceOrderPayInfo.class);
        SyncSelfServiceOrder order = JsonUtil.getGson().fromJson("{\"orderNo\":\"Q20260101\",\"peopleNum\":2,\"payStatus\":1}", SyncSelfServiceOrder.class);
        OrderPriceCalculator calculator = new OrderPriceCalculator();

        // The list in the pair must accept add, because the fee line is appended to it next.
        Pair<BigDecimal, List<Product>> lines = calculator.convertOrderItems(items, Collections.singletonList(paid), true);
        // The fee line is added before createSellingData, which is why the sale total is 34 + 3 =
        // 37.00 while the pair's total stays 34.
        lines.getSecond().add(new ServiceFeeCalculator().createServiceFeeProduct(new BigDecimal("3")));
        SellingData sale = calculator.createSellingData(lines.getSecond(), null, lines.getFirst(), null, order, Collections.singletonList(paid));
        Ticket ticket = calculator.settleQueueOrder(sale, order, Collections.singletonList(paid));

        // the order's prices (30 for two bowls, not 36), plus the service fee line
        assertEquals(new BigDecimal("34"), lines.getFirst());
        assertEquals(new BigDecimal("37.00"), sale.totalAmount);
        // The returned ticket's sn finds the stored copy, and exactly one must exist.
        List<Ticket> stored = TicketDao.getInstance().queryTickets("sn=?", new String[]{ticket.getSdkTicket().getSn()});
        assertEquals(1, stored.size());
        // compareTo ignores scale, so a stored 37.00 still matches 37.
        assertEquals(0, new BigDecimal("37").compareTo(stored.get(0).getSdkTicket().getTotalAmount()));
        // The single settled sale raises the cashier's count to 1.
        assertEquals(1, AppState.cashierData.getNetOddNum());
        // Printing runs asynchronously, so the loop polls every 25 ms for up to 1200 tries (30 s)
        // until the cut mark shows the receipt is complete.
        for (int i = 0; i < 1200 && !receipt.getText().contains("[CUT]"); i++) {
            Thread.sleep(25);
        }
        String text = receipt.getText();
        // The template globals are restored before the last assertion, so they are back in place
        // even if that assertion fails.
        GlobalConfig.template32 = null;
        GlobalConfig.printTemplates = storeTemplates;
        assertTrue(text, text.contains("牛肉面") && text.contains("豆浆") && text.contains("服务费") && text.contains("总计:37.00"));
    }
}
