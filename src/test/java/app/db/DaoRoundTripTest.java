/*
 * Round-trip tests under Robolectric: each test builds model objects, stores them through a DAO or
 * through TicketHelper, reads them back through the same layer and compares fields. Most tests
 * then check that a lookup for a key never stored comes back empty, null or false. The handover
 * and ticket-completion tests first set the static AppState.cashierData, because the handover's
 * start time comes from it and the shift totals asserted at the end accumulate there. The private
 * ticket helper builds the one-line sale or refund that three tests share, so their expected
 * quantities and amounts all follow from it.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.hardware.printer.oject.PrintConfig;
import app.config.AppState;
import app.hang.TicketHelper;
import app.order.PendingOrderDao;
import app.order.PendingOrderItemDao;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.mo.TicketCustomer;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.vo.QuerySelfServiceOrderPagesResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.mo.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rows stored and read back through the DAOs' own methods. */
@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {

    @Test
    public void printJobIsKeptUntilDeleted() {
        SdkPrinterJob job = new SdkPrinterJob();
        job.setUid(7);
        job.setDatetime("2026-01-02 10:00:00");
        job.setJob(Arrays.asList("line 1", "line 2"));
        job.setPrinterName("receipt");
        job.setIndex(1);
        PrinterJobDao.getInstance().insert(job);

        // The query takes a where clause with bound values; here it selects the row stored with
        // uid 7.
        List<SdkPrinterJob> jobs = PrinterJobDao.getInstance().query("uid=?", new String[]{"7"});
        assertEquals(1, jobs.size());
        // The job's lines are compared as a whole list, so both their text and their order must
        // survive storage.
        assertEquals(Arrays.asList("line 1", "line 2"), jobs.get(0).getJob());
        assertEquals("receipt", jobs.get(0).getPrinterName());

        // Passing null for both clause and values reads all rows, so an empty result shows that
        // deleting by the job object removed the only stored job.
        PrinterJobDao.getInstance().delete(job);
        assertTrue(PrinterJobDao.getInstance().query(null, null).isEmpty());
    }

    @Test
    public void customerOfATicketIsFoundBySn() {
        SdkCustomer customer = new SdkCustomer(0L);
        customer.setUid(42);
        customer.setName("张三");
        customer.setTel("13800000000");
        customer.setDiscount(new BigDecimal("95"));
        customer.setPoint(new BigDecimal("12.5"));
        customer.setMoney(BigDecimal.TEN);
        customer.setSubsidyBalance(BigDecimal.ZERO);
        // TicketCustomer ties the customer to a ticket serial, and the lookup below finds the row
        // by that serial rather than by the customer's uid.
        CustomerTable.getInstance().insertData(new TicketCustomer(customer, "T001"));

        List<TicketCustomer> found = CustomerTable.getInstance().queryCustomers("sn=?", new String[]{"T001"});
        assertEquals(1, found.size());
        SdkCustomer back = found.get(0).getSdkCustomer();
        assertEquals(42, back.getUid());
        assertEquals("张三", back.getName());
        // BigDecimal.equals also compares scale, so 95 read back as 95.00 would fail it; compareTo
        // returning 0 checks only the value, which is why most amounts in these tests are compared
        // this way.
        assertEquals(0, new BigDecimal("95").compareTo(back.getDiscount()));
        assertEquals(0, new BigDecimal("12.5").compareTo(back.getPoint()));
        // An unknown serial yields an empty list, not null.
        assertTrue(CustomerTable.getInstance().queryCustomers("sn=?", new String[]{"none"}).isEmpty());
    }

    @Test
    public void printHistoryRowGetsItsResult() {
        PrintConfig record = new PrintConfig();
        record.setTimestamp(99);
        record.setTitle("2026-01-02 10:00:00");
        record.setSubtitle("hello");
        PrintHistoryDao.getInstance().insert(record);
        // Height and header are set only after the insert and reach the row through updateResult,
        // so the read-back shows that the update changes the existing row while keeping the
        // subtitle written by the insert.
        record.setHeight(2);
        record.setHeader("ok");
        PrintHistoryDao.getInstance().updateResult(record);

        // The row is found by uid 99, the timestamp set above, so that timestamp is what fills the
        // uid column.
        List<PrintConfig> rows = PrintHistoryDao.getInstance().queryList("uid=?", new String[]{"99"});
        assertEquals(1, rows.size());
        assertEquals("hello", rows.get(0).getSubtitle());
        assertEquals(2, rows.get(0).getHeight());
        assertEquals("ok", rows.get(0).getHeader());
    }

    @Test
    public void productIsFoundByBarcode() {
        SdkProduct product = new SdkProduct(5);
        product.setName("可乐");
        product.setBarcode("6901234567892");
        product.setSellPrice(new BigDecimal("3.50"));
        product.setEnable(1);
        ProductDao.getInstance().saveProduct(product);

        SdkProduct found = ProductDao.getInstance().findByBarcode("6901234567892");
        assertEquals(5, found.getUid());
        assertEquals("可乐", found.getName());
        // 3.50 was saved; comparing by value with 3.5 accepts it coming back with either scale.
        assertEquals(0, new BigDecimal("3.5").compareTo(found.getSellPrice()));
        // A barcode that was never saved gives null rather than an empty product.
        assertNull(ProductDao.getInstance().findByBarcode("0000"));
    }

    @Test
    public void handoverOfTheSignedInCashierKeepsItsTotals() {
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(3);
        cashier.setJobNumber("1001");
        cashier.setPassword("secret");
        CashierDao.getInstance().save(cashier);
        // The handover read back later takes its job number and password from the saved cashier
        // and its start time from this login, so both must be in place before insertHandover.
        AppState.cashierData = new CashierData(cashier);
        AppState.cashierData.setLoginDatetime("2026-01-02 08:00:00");

        // insertHandover returns the new row's id, which updateCashierData then uses to attach the
        // shift totals; the end time passed here is the one read back.
        long id = HandoverTable.getInstance().insertHandover(1, "2026-01-02 18:00:00");
        CashierData totals = new CashierData(cashier);
        totals.setSaleAmount(new BigDecimal("120.50"));
        totals.setOddNum(4);
        HandoverTable.getInstance().updateCashierData(id, totals);

        SdkHandover handover = HandoverTable.getInstance().getLatestByCashier(3);
        assertEquals("1001", handover.getJobNumber());
        assertEquals("secret", handover.getPassword());
        assertEquals("2026-01-02 08:00:00", handover.getStartDatetime());
        assertEquals("2026-01-02 18:00:00", handover.getEndDatetime());
        assertEquals(4, handover.getCashierData().getOddNum());
        assertEquals(0, new BigDecimal("120.5").compareTo(handover.getCashierData().getSaleAmount()));
        // Cashier 4 has no handover, so the latest-handover lookup returns null.
        assertNull(HandoverTable.getInstance().getLatestByCashier(4));
    }

    @Test
    public void hungOrderIsReadBackWithItsItems() {
        PendingOrder order = new PendingOrder();
        order.setUid(11);
        order.setTableUid(2);
        order.setTotalAmount(new BigDecimal("30"));
        order.setState(PendingOrderState.Unpaid);
        order.setRemark("不要辣");
        ArrayList<PendingOrderItem> items = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            PendingOrderItem item = new PendingOrderItem();
            item.setUid(100 + i);
            item.setPendingOrderUid(11);
            item.setProductUid(i);
            item.setProductName("菜" + i);
            item.setQuantity(new BigDecimal(i));
            item.setSellPrice(BigDecimal.TEN);
            items.add(item);
        }
        PendingOrderExtend hung = new PendingOrderExtend();
        hung.setOrder(order);
        hung.setOrderItems(items);
        // saveExtend stores the order together with its item list and reports success as a
        // boolean.
        assertTrue(PendingOrderDao.getInstance().saveExtend(hung));

        PendingOrderExtend back = PendingOrderDao.getInstance().getExtendByUid(11);
        assertEquals("不要辣", back.getOrder().getRemark());
        assertEquals(PendingOrderState.Unpaid, back.getOrder().getState());
        assertEquals(0, new BigDecimal("30").compareTo(back.getOrder().getTotalAmount()));
        assertEquals(2, back.getOrderItems().size());
        // Items come back in the order they were added: index 1 is the second one built by the
        // loop, with quantity 2.
        assertEquals("菜2", back.getOrderItems().get(1).getProductName());
        assertEquals(0, new BigDecimal("2").compareTo(back.getOrderItems().get(1).getQuantity()));
        // For a uid with no order the result is still an object whose order is null, which is why
        // getOrder() is called on it directly.
        assertNull(PendingOrderDao.getInstance().getExtendByUid(12).getOrder());
    }

    @Test
    public void hungItemWithoutABarcodeIsReadBackAsOne() {
        PendingOrderItem item = new PendingOrderItem();
        item.setUid(201);
        item.setPendingOrderUid(21);
        item.setProductName("散称菜");
        item.setQuantity(BigDecimal.ONE);
        item.setSellPrice(BigDecimal.TEN);
        item.setNullCodeProduct(true);
        assertTrue(PendingOrderItemDao.getInstance().saveItem(item));

        // The flag is set only on the item, and reading the item back by its own uid shows the
        // flag itself is stored and restored.
        assertTrue(PendingOrderItemDao.getInstance().getByUid(201).isNullCodeProduct());
    }

    @Test
    public void takeoutOrderIsReadBackByOrderNoWithItsItems() {
        Item item = new Item();
        item.setId(1L);
        item.setOrderId(501);
        item.setProductName("奶茶");
        item.setProductQuantity(new BigDecimal("2"));
        item.setProductSellPrice(new BigDecimal("12.5"));
        ProductOrderAndItems order = new ProductOrderAndItems();
        order.setId(501L);
        order.setOrderNo("W001");
        order.setTotalAmount(new BigDecimal("25"));
        // The item's orderId equals the order's id 501, and insertOrder stores the order together
        // with this item list.
        order.setOrderItems(new ArrayList<>(Arrays.asList(item)));
        assertTrue(TakeoutOrderDao.getInstance().insertOrder(order));

        ProductOrderAndItems back = TakeoutOrderDao.getInstance().getByOrderNo("W001");
        assertEquals(501L, (long) back.getId());
        assertEquals(0, new BigDecimal("25").compareTo(back.getTotalAmount()));
        assertEquals(1, back.getOrderItems().size());
        assertEquals("奶茶", back.getOrderItems().get(0).getProductName());
        assertEquals(0, new BigDecimal("2").compareTo(back.getOrderItems().get(0).getProductQuantity()));
        // An unknown order number gives null.
        assertNull(TakeoutOrderDao.getInstance().getByOrderNo("W002"));
    }

    @Test
    public void selfServiceOrderIsStoredWithItsChildrenAndDeletedWithThem() {
        QuerySelfServiceOrderPagesResult.SelfServiceOrder order = new QuerySelfServiceOrderPagesResult.SelfServiceOrder();
        order.setId(9);
        order.setOrderNo("S009");
        QuerySelfServiceOrderPagesResult.SelfServiceOrderItem item = new QuerySelfServiceOrderPagesResult.SelfServiceOrderItem();
        item.setId(90);
        item.setProductName("豆浆");
        order.setOrderItems(Arrays.asList(item));
        SyncSelfServiceOrderPayInfo payInfo = new SyncSelfServiceOrderPayInfo();
        payInfo.setOrderNo("S009");
        order.setOrderPayInfos(Arrays.asList(payInfo));
        // Only the pay info carries the order number; the item has none set, yet it is found by
        // orderNo below, so saveWithItems gives each stored item the order's number.
        assertTrue(SelfServiceOrderDao.getInstance().saveWithItems(order));

        String[] s009 = {"S009"};
        assertEquals(1, SelfServiceOrderDao.getInstance().queryOrders("orderNo=?", s009).size());
        assertEquals("豆浆", SelfServiceOrderItemDao.getInstance().query("orderNo=?", s009).get(0).getProductName());
        assertEquals(1, SelfServiceOrderPayInfoDao.INSTANCE.query("orderNo=?", s009).size());

        // Deleting by a list of order numbers removes the order and, as the three checks show, its
        // items and pay infos too.
        SelfServiceOrderDao.getInstance().deleteByOrderNos(Arrays.asList("S009"));
        assertTrue(SelfServiceOrderDao.getInstance().queryOrders("orderNo=?", s009).isEmpty());
        assertTrue(SelfServiceOrderItemDao.getInstance().query("orderNo=?", s009).isEmpty());
        assertTrue(SelfServiceOrderPayInfoDao.INSTANCE.query("orderNo=?", s009).isEmpty());
    }

    /** A cash sale (refund 0) or its refund (refund 1) of 6 cans at 3.50, as the till stores it. */
    private static Ticket ticket(long uid, int refund, List<SdkTicketItem> items, SdkProduct product) {
        // The serial is "T" plus the uid, and the last digit of the time is the refund flag, so a
        // sale and a refund built here differ in both; the ticket total is 21 and the single
        // payment below is 21 as well.
        SdkTicket sdkTicket = new SdkTicket(uid, null, new SdkCustomer(0L), null, "T" + uid, "2026-01-02 12:00:0" + refund,
                new BigDecimal("21"), new BigDecimal("5"), BigDecimal.ZERO, BigDecimal.ZERO, "现金", refund, 0, 0, null, null);
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("50"), new BigDecimal("29"), BigDecimal.ZERO, BigDecimal.ZERO, 0, 0);
        ticket.setSdkTicketpayments(new ArrayList<>(Arrays.asList(SdkTicketPayment.getTicketPayment(
                SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(1), new BigDecimal("21")))));
        // The line is added to the caller's list rather than to the ticket, so callers pass that
        // list alongside the ticket; the tests read back its quantity 6 and total 21, which is 6 ×
        // 3.5.
        items.add(new SdkTicketItem(uid * 10, sdkTicket, null, product, null, "可乐", new BigDecimal("2"), new BigDecimal("3.5"),
                new BigDecimal("3.5"), new BigDecimal("6"), new BigDecimal("100"), new BigDecimal("100"), new BigDecimal("21"),
                new BigDecimal("9"), 0, null, null));
        return ticket;
    }

    @Test
    public void ticketIsReadBackWithItsItemsAndStoredOnce() {
        List<SdkTicketItem> items = new ArrayList<>();
        Ticket sale = ticket(77, 0, items, new SdkProduct(5));
        assertTrue(TicketHelper.saveTicket(sale, items, null));
        // The first save succeeds and a second save of the same ticket returns false, so a ticket
        // is stored only once.
        assertFalse(TicketHelper.saveTicket(sale, items, null));

        Ticket back = TicketDao.getInstance().queryTickets("uid=?", new String[]{"77"}).get(0);
        assertEquals("T77", back.getSdkTicket().getSn());
        assertEquals(0, new BigDecimal("21").compareTo(back.getSdkTicket().getTotalAmount()));
        List<SdkTicketItem> backItems = TicketItemTable.getInstance().getTicketItems(77);
        assertEquals(1, backItems.size());
        assertEquals("可乐", backItems.get(0).getName());
        assertEquals(0, new BigDecimal("6").compareTo(backItems.get(0).getQuantity()));
        assertEquals(0, new BigDecimal("21").compareTo(backItems.get(0).getTotalAmount()));
        // searchAddItems takes a where clause on ticketUid and finds the same single line as
        // getTicketItems(77).
        assertEquals(1, TicketItemTable.getInstance().searchAddItems("ticketUid=?", new String[]{"77"}).size());

        // Uid 78 was never saved, so the ticket query and item lookup are empty and existsBySn
        // reports serial T78 as unknown.
        assertTrue(TicketDao.getInstance().queryTickets("uid=?", new String[]{"78"}).isEmpty());
        assertTrue(TicketItemTable.getInstance().getTicketItems(78).isEmpty());
        assertFalse(TicketDao.getInstance().existsBySn("T78"));
    }

    @Test
    public void guideSwitchedOffIsWrittenOverItsRow() {
        SdkGuider guider = new SdkGuider();
        guider.setUid(61);
        guider.setEnable(1);
        GuiderDao.getInstance().insert(guider);
        guider.setEnable(0);

        // update returns the number of rows changed; 1 means the row inserted above was rewritten,
        // and the read-back shows enable is now 0.
        assertEquals(1, GuiderDao.getInstance().update(guider));
        assertEquals(0, GuiderDao.getInstance().queryByCondition("uid=?", new String[]{"61"}).get(0).getEnable());
    }

    @Test
    public void flowInLineKeepsItsSupplier() {
        SdkSupplier supplier = new SdkSupplier();
        // 3000000001 is above the largest int, 2147483647, so this checks that the supplier uid
        // keeps its full long value on the flow row.
        supplier.setUid(3000000001L);
        SdkProduct product = new SdkProduct(5);
        product.setSdkSupplier(supplier);
        // replace takes a list of products, each paired with a quantity, here one line of quantity
        // 1.
        ProductFlowDao.getInstance().replace(Arrays.asList(new Product(product, BigDecimal.ONE)));

        assertEquals(3000000001L, ProductFlowDao.getInstance().query(null, null).get(0).getSupplierUid());
    }

    @Test
    public void refundLineKeepsTheUidOfTheLineItRefunds() {
        List<SdkTicketItem> items = new ArrayList<>();
        Ticket refund = ticket(79, 1, items, new SdkProduct(5));
        // The refund line points at the sale line it refunds; the value is beyond the int range,
        // so the read-back shows the full long is kept.
        items.get(0).setOriginalTicketItemUid(3000000001L);
        assertTrue(TicketHelper.saveTicket(refund, items, null));

        assertEquals(3000000001L, TicketItemTable.getInstance().getTicketItems(79).get(0).getOriginalTicketItemUid());
    }

    @Test
    public void completedTicketsJoinTheShiftTotalsAndMoveStockWithTheirSign() {
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(3);
        // Totals collect on the static AppState.cashierData, so it starts here as a fresh
        // signed-in cashier, and the assertions at the end read it directly.
        AppState.cashierData = new CashierData(cashier);
        AppState.cashierData.setLoginDatetime("2026-01-02 08:00:00");
        SdkProduct product = new SdkProduct(5);
        product.setName("可乐");
        product.setBarcode("6901234567892");
        // Stock starts at 10: the sale of 6 leaves 4 and the refund of 6 brings it back to 10, the
        // two values checked in the loop.
        product.setStock(BigDecimal.TEN);
        ProductDao.getInstance().saveProduct(product);

        // Pass 0 saves and completes sale 80, pass 1 refund 81; both come from the same helper, so
        // each moves 6 units and 21 in money.
        for (int refund = 0; refund <= 1; refund++) {
            List<SdkTicketItem> items = new ArrayList<>();
            Ticket ticket = ticket(80 + refund, refund, items, product);
            TicketHelper.saveTicket(ticket, items, null);
            TicketDao.getInstance().updateSentState(80 + refund, 15, 0);
            assertTrue(TicketDao.getInstance().completeTicket(false, ticket, items));
            // stripTrailingZeros and toPlainString turn the stock into plain text such as 4 or 10
            // whatever its stored scale, so a string compare works.
            assertEquals(refund == 0 ? "4" : "10", ProductDao.getInstance().findByBarcode("6901234567892").getStock().stripTrailingZeros().toPlainString());
        }
        // Ticket 82 was never saved nor had its sent state set, and completeTicket returns false
        // for it; the totals below count only tickets 80 and 81.
        assertFalse(TicketDao.getInstance().completeTicket(false, ticket(82, 0, new ArrayList<>(), product), new ArrayList<>()));

        CashierData totals = AppState.cashierData;
        // One sale and one refund give one in each count, and each side adds its 21.
        assertEquals(1, totals.getOddNum());
        assertEquals(1, totals.getBackOddNum());
        assertEquals(0, new BigDecimal("21").compareTo(totals.getSaleAmount()));
        assertEquals(0, new BigDecimal("21").compareTo(totals.getBackAmount()));
        // Both tickets pay with the same method, so the payments fold into one entry used twice,
        // where the sale's 21 and the refund's 21 net to 0.
        CashierTicketPayment cash = totals.getCashierTicketPayments().get(0);
        assertEquals(1, totals.getCashierTicketPayments().size());
        assertEquals(2, cash.getCount());
        assertEquals(0, BigDecimal.ZERO.compareTo(cash.getAmount()));
    }
}
