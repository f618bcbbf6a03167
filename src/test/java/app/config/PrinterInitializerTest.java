/*
 * Drives the running app's print queue from end to end. Each test clears EventBusHolder.printQueue
 * and signs a store in through ManagerApp.refreshConfig, which builds a new queue. It then
 * attaches recording printers whose getText returns what they printed. Jobs can finish after
 * addJob returns, so every test polls in 25 ms steps, at most 1200 times (30 seconds), on a
 * status, a history row or a trailing cut marker before it asserts. Shared static settings that a
 * test changes are put back at its end.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import android.content.ContentValues;

import app.db.CategoryDao;
import app.db.DbHelper;
import app.db.PaymentDao;
import app.db.PrintHistoryDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.CashDrawerPrintJob;
import cn.valririo.www.hardware.printer.oject.CashierReportPrinter;
import cn.valririo.www.hardware.printer.oject.OrderItemPrinter;
import cn.valririo.www.mo.kdsV2Process.PrintOrderResponseDTO;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.hardware.printer.oject.PrintConfig;
import cn.valririo.www.hardware.printer.oject.TemplateReceiptPrinter;
import cn.valririo.www.vo.H5PrintContent;
import cn.valririo.www.vo.H5PrintProductItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import cn.valririo.www.vo.SdkUser;
import app.print.productsale.KitchenPrinter;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkUserPrinter;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import java.util.ArrayList;
import java.util.Arrays;
import print.standin.LabelPrinterStandIn;
import print.standin.ReceiptPrinterStandIn;

/** The print queue of the running app: made at sign-in by PrinterInitializer, its routing and hooks. */
@RunWith(RobolectricTestRunner.class)
public class PrinterInitializerTest {

    /** Signs the store in (as WelcomeActivity does) and plugs a receipt printer into the queue it gets. */
    private static ReceiptPrinterStandIn signInWithReceiptPrinter() {
        // An account and a userId are set before refreshConfig, because refreshConfig with an
        // empty SdkUser leaves printQueue null, as the first test shows.
        SdkUser user = new SdkUser();
        user.setAccount("demo");
        user.setUserId(1L);
        AppState.sdkUser = user;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        // The printer joins the queue refreshConfig has just built, so each test signs in before
        // it adds printers or jobs.
        EventBusHolder.printQueue.addPrinter(receipt);
        return receipt;
    }

    @Test
    public void signedInStoreDrawerKickAndTestPageReachTheReceiptPrinterAndTheHistory() throws Exception {
        // the start ran with nobody signed in (a fresh process has no queue): no queue yet
        EventBusHolder.printQueue = null;
        // refreshConfig with an empty user must not build a queue.
        AppState.sdkUser = new SdkUser();
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        assertNull(EventBusHolder.printQueue);
        // Deletes history rows from earlier tests so the count of printed rows starts at 0.
        DbHelper.getDatabase().delete("printHistory", null, null);

        ReceiptPrinterStandIn receipt = signInWithReceiptPrinter();

        CashDrawerPrintJob drawer = CashDrawerPrintJob.getInstance();
        EventBusHolder.printQueue.addJob(drawer);
        EventBusHolder.printQueue.printTest("receipt", 0);
        // Waits until both jobs, the drawer kick and the test page, have a history row with
        // printState 2; the assertions below read those rows as the printed ones.
        for (int i = 0; i < 1200 && PrintHistoryDao.getInstance().queryList("printState=2", null).size() < 2; i++) {
            Thread.sleep(25);
        }

        // The drawer marker comes first because that job was added first; the test page is three
        // lines, a blank line and a cut.
        assertEquals("[DRAWER]\n打印测试\n打印测试\n打印测试\n\n[CUT]\n", receipt.getText());
        List<PrintConfig> history = PrintHistoryDao.getInstance().queryList("printState=2", null);
        assertEquals(2, history.size());
        // The second printed row is the test page, and its subtitle starts with the page's first
        // line.
        assertTrue(history.get(1).getSubtitle().startsWith("打印测试\n"));
    }

    @Test
    public void workSheetOrderLabelGoesToTheLabelPrinterOnly() throws Exception {
        EventBusHolder.printQueue = null;
        ReceiptPrinterStandIn receipt = signInWithReceiptPrinter();
        // The label printer sits on the same queue as the receipt printer, so the empty receipt
        // text shows that the job skipped the receipt printer.
        LabelPrinterStandIn label = new LabelPrinterStandIn("label", 3, 32);
        EventBusHolder.printQueue.addPrinter(label);
        PrintOrderResponseDTO item = new PrintOrderResponseDTO();
        item.setProductName("蛋糕");
        item.setQuantity(BigDecimal.ONE);
        OrderItemPrinter job = new OrderItemPrinter(item);
        EventBusHolder.printQueue.addJob(job);
        // Polls the job's own status until it reaches 3 or the wait runs out.
        for (int i = 0; i < 1200 && job.getStatus() < 3; i++) {
            Thread.sleep(25);
        }

        assertTrue(label.getText(), label.getText().startsWith("--- label ---\n[%蛋糕%]\n"));
        assertEquals("", receipt.getText());
    }

    private static void insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        // The arguments alternate column name and value, and every value is stored as its
        // String.valueOf text; an odd count fails at i + 1.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        DbHelper.getDatabase().insert(table, null, values);
    }

    @Test
    public void shiftReportSumsTheCashiersTicketsSinceSignInByCategory() throws Exception {
        EventBusHolder.printQueue = null;
        ReceiptPrinterStandIn receipt = signInWithReceiptPrinter();
        CategoryDao.getInstance().insert(JsonUtil.getGson().fromJson("{\"uid\":5,\"name\":\"饮料\"}", SdkCategory.class));
        insert("product", "uid", 11, "categoryUid", 5, "name", "可乐");
        insert("product", "uid", 12, "categoryUid", 5, "name", "雪碧");
        // two tickets of cashier 7 since sign-in; one of another cashier and one from before do not count
        Object[][] tickets = {{101, "S1", "2026-01-01 09:00:00", 7}, {102, "S2", "2026-01-01 10:00:00", 7},
                {103, "S3", "2026-01-01 10:00:00", 8}, {104, "S4", "2025-12-31 20:00:00", 7}};
        // Worked numbers for the report: only tickets 101 and 102 count, giving 2 sales, quantity
        // 1 + 1 + 2 = 4 and amount 3.5 + 3.5 + 6 = 13. Cash comes to 3.5 + 3.5 = 7 because the
        // extra item on 102 has no payment.
        for (Object[] t : tickets) {
            insert("ticket", "uid", t[0], "sn", t[1], "datetime", t[2], "cashierUid", t[3]);
            insert("ticketitem", "ticketUid", t[0], "productUid", 11, "quantity", "1", "totalAmount", "3.5");
            SdkTicketPayment cash = new SdkTicketPayment();
            cash.setPayMethod("现金");
            cash.setPayMethodCode(1);
            cash.setAmount(new BigDecimal("3.5"));
            // Payments are stored under the ticket's sn, not its uid.
            PaymentDao.getInstance().insert(cash, (String) t[1]);
        }
        // A second item on ticket 102 adds 2 units and 6 to the category totals without a matching
        // payment.
        insert("ticketitem", "ticketUid", 102, "productUid", 12, "quantity", "2", "totalAmount", "6");

        SdkCashier cashier = new SdkCashier(7L);
        cashier.setName("小王");
        CashierData shift = new CashierData();
        shift.setLoginCashier(cashier);
        // Ticket 104 is older than this sign-in time, so it is left out; the sale amount of 13
        // equals the counted items' sum.
        shift.setLoginDatetime("2026-01-01 08:00:00");
        shift.setSaleAmount(new BigDecimal("13"));
        shift.setBackAmount(BigDecimal.ZERO);
        CashierReportPrinter report = new CashierReportPrinter(shift);
        EventBusHolder.printQueue.addJob(report);
        for (int i = 0; i < 1200 && report.getStatus() < 3; i++) {
            Thread.sleep(25);
        }

        String text = receipt.getText();
        // The regex checks the category block line by line, in order, and allows any text before
        // and after it.
        assertTrue(text, text.matches("(?s).*大类 +饮料\n交易笔数 +2\n商品数量 +4\\.00\n销售金额 +13\\.00\n现金 +7\\.00\n.*"));
    }

    /** An H5 print model as the page sends it: every text field present (empty unless given). */
    private static JsonObject h5(Class<?> model, String... namesAndValues) {
        JsonObject json = new JsonObject();
        // Every String field of the model is first set to "", then the given pairs overwrite
        // theirs; if a name appears twice, the last value wins.
        for (java.lang.reflect.Field field : model.getDeclaredFields()) {
            if (field.getType() == String.class) {
                json.addProperty(field.getName(), "");
            }
        }
        for (int i = 0; i < namesAndValues.length; i += 2) {
            json.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return json;
    }

    @Test
    public void h5TemplateReceiptFillsTheSmallTemplateWithTheOrderAndItsItems() throws Exception {
        EventBusHolder.printQueue = null;
        ReceiptPrinterStandIn receipt = signInWithReceiptPrinter();
        String before = GlobalConfig.receiptTemplateSmall;
        // The line between the two #item markers is repeated once per entry in printLists; the
        // template is swapped only for this test and restored in finally.
        GlobalConfig.receiptTemplateSmall = "单号:#{单据号} 牌号:#{牌号}\n#item\n#{商品名称}  #{单价}#{数量}#{小计}\n#item\n总计:#{总计}\n";
        try {
            JsonArray items = new JsonArray();
            items.add(h5(H5PrintProductItem.class, "productName", "可乐", "price", "3.5", "num", "2", "totalAmount", "7"));
            items.add(h5(H5PrintProductItem.class, "productName", "全麦面包", "price", "16", "num", "1", "totalAmount", "16"));
            JsonObject content = h5(H5PrintContent.class, "orderNum", "H5001", "markNo", "12", "originalAmount", "23");
            content.add("printLists", items);
            JsonObject page = new JsonObject();
            page.add("printContent", content);
            // Gson builds the job straight from the page JSON, in the shape the page sends it.
            TemplateReceiptPrinter job = JsonUtil.getGson().fromJson(page, TemplateReceiptPrinter.class);
            EventBusHolder.printQueue.addJob(job);
            for (int i = 0; i < 1200 && job.getStatus() < 3; i++) {
                Thread.sleep(25);
            }

            // the name column 12 wide, price 5, quantity 3 and amount 5 (right-aligned) on the 32-wide paper
            assertEquals("单号:H5001 牌号:12\n可乐            3.5  2    7\n全麦面包         16  1   16\n总计:23\n\n[CUT]\n",
                    receipt.getText());
        } finally {
            GlobalConfig.receiptTemplateSmall = before;
        }
    }

    /** Table A1's order: 鱼香肉丝 x2, 米饭 x1. */
    private static Ticket tableOrder(List<Product> dishes) {
        // Fills the caller's list with the two dishes (price 10, amount 10, flag 0 each) and
        // returns a ticket for table A1; the dishes are not attached to the ticket, so callers
        // pass both.
        SdkTicket sdkTicket = new SdkTicket(1L, null, null, null, "S0003", "2026-01-01 10:00:00", new BigDecimal("26"),
                BigDecimal.ZERO, BigDecimal.ZERO, null, null, 0, 0, 0, null, null);
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("26"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0);
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setName("A1");
        ticket.setSdkRestaurantTables(new ArrayList<>(Arrays.asList(table)));
        for (String[] dish : new String[][]{{"鱼香肉丝", "2"}, {"米饭", "1"}}) {
            SdkProduct product = new SdkProduct();
            product.setName(dish[0]);
            product.setSellPrice(BigDecimal.TEN);
            product.setShelfLife(0);
            product.setBarcode("69");
            Product line = new Product(product, new BigDecimal(dish[1]));
            line.setFlag(0);
            line.setAmount(BigDecimal.TEN);
            line.setOriginalAmount(BigDecimal.TEN);
            dishes.add(line);
        }
        return ticket;
    }

    private static ReceiptPrinterStandIn tablePrinter(String name, long userPrinterUid) {
        // The anonymous subclass sets targetUid, which lets the uid passed to printItems pick this
        // printer.
        ReceiptPrinterStandIn printer = new ReceiptPrinterStandIn(name, 5, 3, 32) {{
            targetUid = userPrinterUid;
        }};
        EventBusHolder.printQueue.addPrinter(printer);
        return printer;
    }

    private static String waitForText(ReceiptPrinterStandIn printer) throws InterruptedException {
        // Waits until the printer's text ends with a cut marker or 1200 polls of 25 ms have
        // passed.
        for (int i = 0; i < 1200 && !printer.getText().endsWith("[CUT]\n"); i++) {
            Thread.sleep(25);
        }
        return printer.getText();
    }

    @Test
    public void tablesKitchenOrderPrintsOnTheTablePrinterInTheTableLayout() throws Exception {
        EventBusHolder.printQueue = null;
        ReceiptPrinterStandIn receipt = signInWithReceiptPrinter();
        ReceiptPrinterStandIn kitchen = tablePrinter("kitchen", 0);
        // travelRule is switched on for this test only and switched off at its end.
        GlobalConfig.travelRule = true;
        List<Product> dishes = new ArrayList<>();
        Ticket ticket = tableOrder(dishes);

        KitchenPrinter.printItems(ticket, dishes, 0);

        String text = waitForText(kitchen);
        // The table layout: the table name indented 14 spaces, a time line, a 32-dash rule, each
        // dish with its quantity to two decimals, blank lines and a cut; the receipt printer stays
        // empty.
        assertTrue(text, text.matches(" {14}A1\n时间: [-0-9: ]+\n-{32}\n  鱼香肉丝 x2.00\n {6}米饭 x1.00\n\n\n\n\\[CUT]\n"));
        assertEquals("", receipt.getText());

        // with the store's kitchen template (code 2) it prints from that template
        AppState.sdkUser = JsonUtil.getGson().fromJson("{account:'demo',userId:1,company:'小店',tel:''}", SdkUser.class);
        GlobalConfig.printTemplates = Arrays.asList(JsonUtil.getGson().fromJson(
                "{templateType:2,templateSize:0,metaData:'',jsonData:'桌 #{桌号}\\n#item\\n#{商品名称} #{数量}\\n#item\\n'}", SyncClientPrintTemplate.class));
        // Clears the first print so that waitForText waits for the second print's cut marker.
        kitchen.clear();
        KitchenPrinter.printItems(ticket, dishes, 0);
        assertTrue(waitForText(kitchen), kitchen.getText().startsWith("桌 A1\n鱼香肉丝 2\n米饭 1\n"));
        GlobalConfig.printTemplates = null;
        GlobalConfig.travelRule = false;
    }

    private static LocalUserPrinter userPrinter(String json) {
        LocalUserPrinter printer = new LocalUserPrinter();
        // Wraps an SdkUserPrinter parsed from lenient JSON.
        printer.setUserPrinter(JsonUtil.getGson().fromJson(json, SdkUserPrinter.class));
        return printer;
    }

    @Test
    public void userPrintersOrderTypeRuleHidesTheOrderOrSetsItsLayoutButNotTheDefaultPrinters() throws Exception {
        EventBusHolder.printQueue = null;
        ReceiptPrinterStandIn receipt = signInWithReceiptPrinter();
        ReceiptPrinterStandIn hidden = tablePrinter("hidden", 20);
        ReceiptPrinterStandIn ruled = tablePrinter("ruled", 21);
        AppState.sdkUser = JsonUtil.getGson().fromJson("{account:'demo',userId:1,company:'小店',tel:''}", SdkUser.class);
        // a till order (order type 8): printer 20 hides it, printer 21 prints it in the table layout (0) instead of its own 1
        EventBusHolder.localPrinters = new ArrayList<>(Arrays.asList(
                userPrinter("{uid:20,printType:0,orderPrintTypeRule:'[{orderType:8,visible:false}]'}"),
                userPrinter("{uid:21,printType:1,orderPrintTypeRule:'[{orderType:5,printType:1},{orderType:8,printType:0}]'}")));
        // the default printer (uid 10000, on the receipt printer) keeps its own type 1 under the same rule
        AppState.currentPrinter = userPrinter("{uid:10000,printType:1,orderPrintTypeRule:'[{orderType:8,printType:0}]'}");
        List<Product> dishes = new ArrayList<>();
        Ticket ticket = tableOrder(dishes);

        // The last argument selects the printer by uid: 20 and 21 are the local printers, and
        // 10000 is the default one.
        KitchenPrinter.printItems(ticket, dishes, 20);
        KitchenPrinter.printItems(ticket, dishes, 21);
        KitchenPrinter.printItems(ticket, dishes, 10000);

        // Printer 21 prints in the table layout, the default printer keeps its type-1 layout with
        // the quantity right-aligned, and printer 20 prints nothing.
        assertTrue(waitForText(ruled), ruled.getText().contains(" 鱼香肉丝 x2.00\n"));
        assertTrue(waitForText(receipt), receipt.getText().contains("鱼香肉丝         2\n"));
        assertEquals("", hidden.getText());
        // Resets the shared printer settings so later tests start without these rules.
        AppState.currentPrinter = null;
        EventBusHolder.localPrinters = new ArrayList<>();
    }
}
