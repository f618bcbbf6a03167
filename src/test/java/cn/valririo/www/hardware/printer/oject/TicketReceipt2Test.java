/*
 * Before each test, signs a user in, refreshes the app's configuration, adds a receipt printer to
 * the app's print queue and sets a narrow template with table, item, total and payment
 * placeholders. printTableOrder builds a one-table ticket with two dishes, queues a TicketReceipt2
 * job and polls the job's status before returning the printer's captured text. Two tests compare
 * that text exactly, one for an unpaid order and one for a refunded order. The third test builds a
 * TicketPrintBuilder directly and renders it without the queue.
 */
package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static printsdk.PrintQueueTest.line;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import print.standin.ReceiptPrinterStandIn;

/** The table receipt (the routing's table and kitchen ticket), sent through the signed-in app's print queue. */
@RunWith(RobolectricTestRunner.class)
public class TicketReceipt2Test {

    private ReceiptPrinterStandIn receipt;

    @Before
    public void signIn() {
        // refreshConfig is called with the user already set, so the configuration it rebuilds
        // belongs to this account.
        AppState.sdkUser = JsonUtil.getGson().fromJson("{\"company\":\"好味店\",\"tel\":\"0591-1\",\"account\":\"demo\",\"userId\":1}", SdkUser.class);
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        // The line between the two #item markers repeats once per product, which is why the
        // expected text has one row for each dish.
        GlobalConfig.narrowTemplate = "桌号:#{桌号}\n#item\n#{商品名称}  #{单价}#{数量}#{小计}\n#item\n合计:#{总计}\n支付:#{支付方式}\n";
    }

    @After
    public void tearDown() {
        // The templates are static configuration and would otherwise carry over into later tests.
        GlobalConfig.narrowTemplate = null;
        GlobalConfig.template32 = null;
    }

    /** Prints the table A3 order (16 x 1 + 3.5 x 2) as HangReceiptManager builds its ticket. */
    private String printTableOrder(int refund, List<SdkTicketPayment> payments) throws Exception {
        AppState.customerPayMethods.clear(); // no store pay methods: the payment prints under its own name
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setName("小王");
        cashier.setJobNumber("007");
        SdkTicket sdkTicket = new SdkTicket(1L);
        sdkTicket.setDatetime("2026-01-01 10:00:00");
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setTotalAmount(new BigDecimal("23"));
        sdkTicket.setDiscount(new BigDecimal("100"));
        sdkTicket.setRefund(refund);
        Ticket ticket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setName("A3");
        ticket.setSdkRestaurantTables(new ArrayList<>(Collections.singletonList(table)));
        ticket.setSdkTicketpayments(payments);
        List<Product> items = new ArrayList<>();
        // line builds a product from a name, price and quantity; the printed subtotals are 16 and
        // 7.
        items.add(line("宫保鸡丁", "16", "1"));
        items.add(line("米饭", "3.5", "2"));
        TicketReceipt2 job = new TicketReceipt2(ticket, items);
        EventBusHolder.printQueue.addJob(job);
        // Polls up to 1200 times at 25 ms (about 30 s) until the status reaches 3 or more. The
        // text is returned either way, so a timeout shows up as a mismatch in the assertion, not
        // as an error.
        for (int i = 0; i < 1200 && job.getStatus() < 3; i++) {
            Thread.sleep(25);
        }
        return receipt.getText();
    }

    @Test
    public void unpaidTableOrderPrintsItsTableDishesAndTotalAndWaitsForPayment() throws Exception {
        // With no payments, the payment line prints the waiting text. Each dish row lines up name,
        // unit price, quantity and subtotal in columns.
        assertEquals("          桌台单\n--------------------------------\n桌号:A3\n宫保鸡丁        16   1  16\n"
                + "米饭           3.5   2   7\n合计:23.00\n支付:等待支付\n\n[CUT]\n", printTableOrder(0, null));
    }

    @Test
    public void refundedOrderIsTitledDeletedAndShowsItsPayment() throws Exception {
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethod("现金");
        // With the store's methods cleared, the payment line reads the name, a colon and the
        // amount, as in the expected text.
        cash.setPayMethodCode(1);
        cash.setAmount(new BigDecimal("23"));
        // Refund 1 adds the deleted title and a second heading above the body, each followed by
        // its own divider.
        String text = printTableOrder(1, new ArrayList<>(Collections.singletonList(cash)));
        assertEquals("  桌台单 -- 删除\n--------------------------------\n          退货单\n--------------------------------\n桌号:A3\n"
                + "宫保鸡丁        16   1  16\n米饭           3.5   2   7\n合计:23.00\n支付:现金:$23.00\n\n[CUT]\n", text);
    }

    @Test
    public void storedItemWithoutServiceFeePrintsWithAttributePackagesOn() {
        // This template is used only here, by TicketPrintBuilder instead of the narrow template;
        // tearDown clears it.
        GlobalConfig.template32 = "#item\n#{商品名称}  #{单价}#{数量}#{小计}\n#item\n";
        SdkTicket sdkTicket = new SdkTicket(2L);
        sdkTicket.setSn("S0002");
        sdkTicket.setDatetime("2026-01-01 10:00:00");
        sdkTicket.setTotalAmount(new BigDecimal("7"));
        BigDecimal price = new BigDecimal("3.5");
        SdkTicketItem rice = new SdkTicketItem(21L, sdkTicket, null, line("米饭", "3.5", "2").getSdkProduct(), null, "米饭",
                BigDecimal.ZERO, price, price, new BigDecimal("2"), new BigDecimal("100"), new BigDecimal("100"), new BigDecimal("7"), BigDecimal.ZERO, 0, null, null);
        TicketPrintBuilder job = new TicketPrintBuilder(new Ticket(sdkTicket, null, null, null, null, 0, 0),
                new ArrayList<>(Collections.singletonList(rice)), 1);
        // The field is set directly before rendering, which turns attribute packages on for this
        // job only.
        job.attributePackages = true;
        // the item has no service fee: the line still prints
        assertTrue(String.join("", job.toPrintStrings(receipt)).contains("米饭"));
    }
}
