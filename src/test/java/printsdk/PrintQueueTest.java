package printsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;

import app.config.EventBusHolder;
import app.db.DbHelper;
import app.db.PrintHistoryDao;
import app.db.PrinterJobDao;
import app.print.productsale.CookingReminderPrintJob;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.hardware.printer.oject.CashDrawerPrintJob;
import cn.valririo.www.hardware.printer.oject.CashIncomeExpensePrinter;
import cn.valririo.www.hardware.printer.oject.CheckListTemplate;
import cn.valririo.www.hardware.printer.oject.CouponPrinter;
import cn.valririo.www.hardware.printer.oject.DebtRepaymentReceipt;
import cn.valririo.www.hardware.printer.oject.KitchenRefundReceipt;
import cn.valririo.www.hardware.printer.oject.PendingOrderReceipt;
import cn.valririo.www.hardware.printer.oject.IcbcReceipt;
import cn.valririo.www.hardware.printer.oject.MultiProductQrPrintJob;
import cn.valririo.www.hardware.printer.oject.PointExchangeReceipt;
import cn.valririo.www.hardware.printer.oject.ProductLabel;
import cn.valririo.www.hardware.printer.oject.ProductListPrintJob;
import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.valririo.www.vo.SdkCustomer;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import cn.leapad.valririo.checkout.vo.Coupon;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.vo.SdkPromotionCoupon;
import kotlin.Triple;
import cn.valririo.www.hardware.printer.oject.OrderItemPrinter;
import cn.valririo.www.hardware.printer.oject.StockFlowReceipt;
import cn.valririo.www.hardware.printer.oject.TableExchangeReceipt;
import app.config.AppState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.hardware.printer.oject.PrintConfig;
import cn.valririo.www.hardware.printer.oject.TestPrinter;
import cn.valririo.www.hardware.printer.oject.TestPrinter2;
import cn.valririo.www.hardware.printer.oject.TextPrintJob;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.hardware.printer.oject.TicketPrintBuilder;
import cn.valririo.www.hardware.printer.oject.WebOrderReceipt;
import app.db.TakeoutOrderDao;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter;
import cn.valririo.www.mo.CashierData;
import app.config.GlobalConfig;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkTicket;
import java.math.BigDecimal;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.BleDeviceExtKt;
import app.print.productsale.BleLabelPrintJob;
import java.util.Arrays;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.mo.kdsV2Process.PrintOrderResponseDTO;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.otto.PrintEvent;
import print.PrintJobEntry;
import print.TicketPrinter;
import print.standin.LabelPrinterStandIn;
import cn.valririo.www.hardware.printer.oject.TicketLabelPrinter;
import cn.valririo.www.hardware.printer.oject.ReceiptPrintJob;
import print.standin.ReceiptPrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrintQueueTest {

    private static final Class<?>[] RECEIPT_JOBS = {TestPrinter2.class, CashDrawerPrintJob.class, TextPrintJob.class,
            CookingReminderPrintJob.class, StockFlowReceipt.class, TableExchangeReceipt.class, CouponPrinter.class,
            KitchenRefundReceipt.class, CashIncomeExpensePrinter.class, CheckListTemplate.class, DebtRepaymentReceipt.class,
            TicketPrintBuilder.class, HandoverReceiptPrinter.class, PendingOrderReceipt.class,
            cn.valririo.www.hardware.printer.oject.TicketPrinter.class, WebOrderReceipt.class, PointExchangeReceipt.class,
            ProductListPrintJob.class};
    private static final Class<?>[] LABEL_JOBS = {TestPrinter.class, OrderItemPrinter.class, ProductLabelPrinter.class,
            TicketLabelPrinter.class, ReceiptPrintJob.class, ProductLabel.class, MultiProductQrPrintJob.class};

    private ReceiptPrinterStandIn receipt;
    private LabelPrinterStandIn label;
    private final List<Object> events = new ArrayList<>();
    private List<cn.leapad.valririo.sync.entity.SyncClientPrintTemplate> storeTemplates;

    @Before
    public void setUp() {
        EventBusHolder.context = RuntimeEnvironment.getApplication();
        PrintQueue queue = new PrintQueue() {
            @Override
            public List<PrintJobEntry> getJobTypes(Printer printer, long targetUid, int device) {
                List<PrintJobEntry> entries = new ArrayList<>();
                for (Class<?> job : printer instanceof TicketPrinter ? RECEIPT_JOBS : LABEL_JOBS) {
                    entries.add(new PrintJobEntry(job, job == TableExchangeReceipt.class ? 3 : 0));
                }
                return entries;
            }

            public List<PrintJobEntry> getJobTypesByKind(int printerType, int printKind, int device, long targetUid) { return null; }
            public String convertText(String str) { return str; }
            public int getPaperWidth(long uid) { return 58; }
            public ArrayList<BleDeviceExt> getBleDevices(long targetUid, boolean printerType3) { return new ArrayList<>(); }
            public void saveBleDevice(BleDeviceExt bleDeviceExt) { }

            @Override
            public ArrayList<String> getTicketHeader(PrintUtil printUtil) {
                return printUtil.centerText("store");
            }

            @Override
            public ArrayList<String> getTicketFooter(PrintUtil printUtil, boolean isTicket) {
                return printUtil.centerText("thanks");
            }
        };
        PrintQueue.eventCallback = new PrintEventCallback() {
            public void post(Object object) { events.add(object); }
            public void openDrawer() { }
            public boolean hasCashBox() { return false; }
            public boolean postDeviceEvent(Printer printer, int type, String msg) { return true; }
            public void postSetting(int type, long uid, int value) { events.add("setting " + type + "/" + uid + "/" + value); }
            public Point getQrCodeSize() { return new Point(300, 300); }
            public void postInit() { }
            public void showCloudError(int cloudError, int type) { }
            public void sendBroadcast(Intent intent) { }
            public void execute(Runnable runnable) { runnable.run(); }
            public void showToast(String msg) { }
        };
        // as PrinterInitializer installs it
        PrintQueue.storage = new PrintStorage() {
            public void saveJob(SdkPrinterJob job) { PrinterJobDao.getInstance().insert(job); }
            public void deleteJob(SdkPrinterJob job) { PrinterJobDao.getInstance().delete(job); }
            public List<SdkPrinterJob> queryJobs(String s, String[] a) { return PrinterJobDao.getInstance().query(s, a); }
            public void clearJobs() { PrinterJobDao.getInstance().clearAll(); }
            public void addPrintRecord(PrintConfig c) { PrintHistoryDao.getInstance().insert(c); }
            public void updatePrintResult(PrintConfig c) { PrintHistoryDao.getInstance().updateResult(c); }
            public List<String> getSerialPaths() { return new ArrayList<>(); }
            public ArrayList<SdkCloudPrinter> queryCloudPrinters(String s, String[] a) { return new ArrayList<>(); }
            public void deleteCloudPrinter(SdkCloudPrinter p) { }
            public String getUsbDeviceKey(UsbDevice d) { return null; }
        };
        PrinterJobDao.getInstance().clearAll();
        DbHelper.getDatabase().delete("printHistory", null, null);
        // the built-in templates are printed here, not the store's (a till signed in earlier in the JVM synced them)
        storeTemplates = GlobalConfig.printTemplates;
        GlobalConfig.printTemplates = null;
        SdkCashier cashier = new SdkCashier();
        cashier.setName("小王");
        cashier.setJobNumber("007");
        AppState.cashierData.setLoginCashier(cashier);
        AppState.sdkUser = JsonUtil.getGson().fromJson("{\"company\":\"好味店\",\"tel\":\"0591-1\",\"account\":\"demo\",\"address\":\"五一路8号\"}", cn.valririo.www.vo.SdkUser.class);
        receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        label = new LabelPrinterStandIn("label", 3, 32);
        queue.addPrinter(receipt);
        queue.addPrinter(label);
        EventBusHolder.printQueue = queue;
    }

    @After
    public void tearDown() {
        PrintQueue.storage = null;
        PrintQueue.eventCallback = null;
        GlobalConfig.template32 = null;
        GlobalConfig.labelTemplate = null;
        GlobalConfig.printTemplates = storeTemplates;
    }

    private static void waitDone(BasePrinter job) throws InterruptedException {
        for (int i = 0; i < 1200 && job.getStatus() < 3; i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void receiptJobsPrintOnTheReceiptPrinter() throws Exception {
        TestPrinter2 testPage = new TestPrinter2();
        TextPrintJob text = new TextPrintJob("hello 你好\n");
        EventBusHolder.printQueue.addJob(testPage);
        EventBusHolder.printQueue.addJob(CashDrawerPrintJob.getInstance());
        EventBusHolder.printQueue.addJob(text);
        waitDone(testPage);
        waitDone(CashDrawerPrintJob.getInstance());
        waitDone(text);

        assertEquals("打印测试\n打印测试\n打印测试\n\n[CUT]\n[DRAWER]\nhello 你好\n[CUT]\n", receipt.getText());
        assertEquals("", label.getText());
        List<PrintConfig> history = PrintHistoryDao.getInstance().queryList("printState=2", null);
        assertEquals(3, history.size());
        assertTrue(history.get(2).getSubtitle().equals("hello 你好\n"));
    }

    @Test
    public void labelJobPrintsItsLabels() throws Exception {
        TestPrinter page = new TestPrinter();
        EventBusHolder.printQueue.addJob(page);
        waitDone(page);

        assertEquals("--- label ---\n打印测试\n打印测试\n打印测试\n", label.getText());
        assertEquals("", receipt.getText());
    }

    @Test
    public void cookingReminderPrintsTheOrderAndTheTimesItIsGiven() throws Exception {
        ProductOrderAndItems order = new ProductOrderAndItems();
        order.setOrderSource("MEITUAN_WAIMAI");
        order.setDaySeq("12");
        order.setOrderNo("W100");
        order.setDeliveryTime(new java.util.Date(0));
        CookingReminderPrintJob job = new CookingReminderPrintJob(order, "{\"startCookingTime\":\"11:30\",\"knightArriveTime\":\"11:50\"}");
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        String text = receipt.getText();
        assertTrue(text, text.startsWith("外卖预订单备餐提醒\n\n美团外卖：12\n\n--------------------------------\n预计送达时间："));
        assertTrue(text, text.contains("网单号：W100\n建议备餐时间：11:30\n骑手预计到店时间：11:50\n打印时间："));
    }

    @Test
    public void tableChangeSlipGoesToTheKitchenItIsSentTo() throws Exception {
        SdkRestaurantTable from = new SdkRestaurantTable();
        from.setRestaurantAreaName("大厅");
        from.setName("A1");
        SdkRestaurantTable to = new SdkRestaurantTable();
        to.setRestaurantAreaName("包间");
        to.setName("B2");
        TableExchangeReceipt slip = new TableExchangeReceipt(from, to, null, 3L);
        EventBusHolder.printQueue.addJob(slip, 3L);
        waitDone(slip);

        String text = receipt.getText();
        assertTrue(text, text.contains("厨房打印机3"));
        assertTrue(text, text.contains("收银员：小王\n"));
        assertTrue(text, text.contains("大厅-A1 转至 包间-B2\n"));
    }

    @Test
    public void stockFlowInHidesPricesWithoutThePermission() throws Exception {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setName("可乐");
        sdkProduct.setBarcode("690001");
        sdkProduct.setBuyPrice(new java.math.BigDecimal("2.5"));
        Product line = new Product();
        line.setSdkProduct(sdkProduct);
        line.setQty(new java.math.BigDecimal("4"));
        StockFlowReceipt slip = new StockFlowReceipt("总店", java.util.Collections.singletonList(line), "", 1);
        EventBusHolder.printQueue.addJob(slip);
        waitDone(slip);

        String text = receipt.getText();
        assertTrue(text, text.contains("进货单"));
        assertTrue(text, text.contains("条码 690001\n"));
        assertTrue(text, text.contains("***"));
        assertTrue(text, text.contains("共1件，共4件，销售金额***\n"));
    }

    @Test
    public void couponWithoutTemplatePrintsTheDefaultWithItsCode() throws Exception {
        Coupon coupon = new Coupon();
        coupon.setCode("C123");
        coupon.setPromotionCoupon(new SdkPromotionCoupon());
        CouponPrinter job = new CouponPrinter(coupon);
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        String text = receipt.getText();
        assertTrue(text, text.contains("####ABCDC123DCBA####\n优惠券码：C123\n"));
        assertTrue(text, text.contains("该券不可分次使用\n"));
    }

    @Test
    public void handoverReceiptShowsTheShiftTotals() throws Exception {
        CashierData shift = AppState.cashierData = new CashierData(AppState.cashierData.getLoginCashier());
        shift.setLoginDatetime("2026-12-16 08:00:00");
        shift.setLogoutDatetime("2026-12-16 16:00:00");
        shift.saveReceiptData(false, false, new BigDecimal("100"), null, null, null, null, null, 1L, null, null, null);
        shift.saveReceiptData(false, false, new BigDecimal("50"), null, null, null, null, null, 2L, null, null, null);
        HandoverReceiptPrinter job = new HandoverReceiptPrinter(shift);
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        String text = receipt.getText();
        assertTrue(text, text.contains("交班数据\n"));
        assertTrue(text, text.contains("小王-007\n"));
        assertTrue(text, java.util.regex.Pattern.compile("\n总金额 +150\\b").matcher(text).find());
        assertTrue(text, java.util.regex.Pattern.compile("\n实收合计 +150\\b").matcher(text).find());
    }

    @Test
    public void kitchenRefundSlipListsTheReturnedDishes() throws Exception {
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setRestaurantAreaName("大厅");
        table.setName("A1");
        PendingOrderItem item = new PendingOrderItem();
        item.setProductName("鱼香肉丝");
        item.setQuantity(new java.math.BigDecimal("1"));
        KitchenRefundReceipt job = new KitchenRefundReceipt(java.util.Collections.singletonList(item), table, 2);
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        String text = receipt.getText();
        assertTrue(text, text.contains("桌台：大厅A1\n就餐人数：2\n"));
        assertTrue(text, text.contains("[退]鱼香肉丝"));
    }

    @Test
    public void pendingOrderRefundWithATemplateListsTheDishesAndTheirTotal() throws Exception {
        String narrow = GlobalConfig.narrowTemplate, refund = GlobalConfig.receiptTemplate32;
        GlobalConfig.narrowTemplate = GlobalConfig.receiptTemplate32 = "桌号:#{桌号}\n#{商品信息}\n总计:#{总计}\n收银员:#{收银员姓名}\n";
        try {
            SdkRestaurantTable table = new SdkRestaurantTable();
            table.setName("A1");
            PendingOrderItem item = new PendingOrderItem();
            item.setProductName("鱼香肉丝");
            item.setSellPrice(new java.math.BigDecimal("12.5"));
            item.setQuantity(new java.math.BigDecimal("2"));
            item.setGuiders("[{\"name\":\"小王\",\"jobNumber\":\"7\"}]");
            PendingOrderReceipt job = new PendingOrderReceipt(java.util.Collections.singletonList(item), table,
                    new PendingOrder(), null, null);
            EventBusHolder.printQueue.addJob(job);
            waitDone(job);

            String text = receipt.getText();
            assertTrue(text, text.contains("鱼香肉丝") && text.contains("总计:25.0\n") && text.contains("收银员:小王\n"));
        } finally {
            GlobalConfig.narrowTemplate = narrow;
            GlobalConfig.receiptTemplate32 = refund;
        }
    }

    @Test
    public void pointExchangeSlipShowsTheCashierTheMemberAndThePoints() throws Exception {
        SdkCustomer customer = new SdkCustomer();
        customer.setNumber("8001");
        customer.setName("张三");
        customer.setPoint(new BigDecimal("50"));
        SyncCustomerPointExchangeRule rule = new SyncCustomerPointExchangeRule();
        rule.setPointToExchange(new BigDecimal("100"));
        PointExchangeReceipt job = new PointExchangeReceipt(AppState.cashierData.getLoginCashier(), rule, customer, null);
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        String text = receipt.getText();
        assertTrue(text, text.contains("小王-007\n"));
        assertTrue(text, text.contains("卡号：8001\n会员：张三\n使用积分：100\n剩余积分：50\n"));
    }

    @Test
    public void queueNumberSlipShowsItsNumberAndProducts() throws Exception {
        GlobalConfig.printQueueProducts = true;
        ProductListPrintJob job = new ProductListPrintJob("A12", Arrays.asList(line("奶茶", "3.5", "2")));
        try {
            EventBusHolder.printQueue.addJob(job);
            waitDone(job);
        } finally {
            GlobalConfig.printQueueProducts = false;
        }

        String text = receipt.getText();
        assertTrue(text, text.startsWith("排号: A12\n"));
        assertTrue(text, text.contains("奶茶") && text.contains("X2"));
    }

    @Test
    public void icbcSlipAsksTheBankForTheTicketOfItsContent() throws Exception {
        HttpServer bank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bank.createContext("/", exchange -> {
            byte[] answer = exchange.getRequestURI().getPath().equals("/session") ? "T1".getBytes("UTF-8")
                    : ("slip:" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        bank.start();
        System.setProperty("icbc.url", "http://127.0.0.1:" + bank.getAddress().getPort());
        IcbcReceipt job = new IcbcReceipt("付款100.00\n");
        try {
            EventBusHolder.printQueue.addJob(job, receipt);
            waitDone(job);
        } finally {
            System.clearProperty("icbc.url");
            bank.stop(0);
        }

        assertTrue(receipt.getText(), receipt.getText().startsWith("slip:T1付款100.00\n"));
    }

    @Test
    public void cashExpenseSlipShowsTheAmountPaidOut() throws Exception {
        CashIncomeExpensePrinter job = new CashIncomeExpensePrinter("备用金", "支出", new java.math.BigDecimal("-20"), "买菜", "现金");
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        String text = receipt.getText();
        assertTrue(text, text.contains("收银员：小王(007)\n收支类型：支出\n支出金额：20"));
        assertTrue(text, text.contains("支付方式:现金\n"));
        assertTrue(text, !text.contains("[DRAWER]"));
    }

    @Test
    public void checkListHidesStockWithoutThePermission() throws Exception {
        CheckListTemplate job = new CheckListTemplate(java.util.Collections.singletonList(new Triple<>("690001", "可乐", "12")));
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        String text = receipt.getText();
        assertTrue(text, text.contains("1.可乐\n690001"));
        assertTrue(text, text.contains("*\n"));
        assertTrue(text, !text.contains(" 12\n"));
    }

    @Test
    public void debtRepaymentPrintsZeroForMissingAmounts() throws Exception {
        DebtRepaymentReceipt job = new DebtRepaymentReceipt("007", "总店", "2026-01-01 10:00:00", "张三", new java.math.BigDecimal("50"), "现金", null);
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        String text = receipt.getText();
        assertTrue(text, text.contains("还款金额：50"));
        assertTrue(text, text.contains("剩余待还金额：0"));
    }

    @Test
    public void testPageGoesToTheNetworkPrinterAtTheGivenAddress() throws Exception {
        try (java.net.ServerSocket server = new java.net.ServerSocket(9100, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            EventBusHolder.printQueue.printTest("127.0.0.1", 0);
            try (java.net.Socket client = server.accept()) {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                client.getInputStream().transferTo(bytes);
                String text = new String(bytes.toByteArray(), "GBK");
                assertTrue(text, text.startsWith("打印测试\n打印测试\n打印测试\n\n"));
                assertTrue(text, text.endsWith("\u001dVB\u0003"));
            }
        }
    }

    @Test
    public void productionOrderLabelPrintsOneLabel() throws Exception {
        PrintOrderResponseDTO item = new PrintOrderResponseDTO();
        item.setProductName("蛋糕");
        item.setQuantity(new java.math.BigDecimal("2"));
        item.setBillNO("8");
        item.setPrintCount(1);
        OrderItemPrinter job = new OrderItemPrinter(item);
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        String text = label.getText();
        assertTrue(text, text.startsWith("--- label ---\n[%蛋糕%]\n数量：2.00\n下单序号：8\n"));
        assertTrue(text, text.endsWith("打印次数：1\n"));
        assertEquals(1, text.split("--- label ---", -1).length - 1);
    }

    @Test
    public void failedJobIsStoredReportedAndReprinted() throws Exception {
        receipt.setOffline(true);
        TextPrintJob text = new TextPrintJob("retry me\n");
        EventBusHolder.printQueue.addJob(text);
        waitDone(text);

        assertEquals(4, text.getStatus());
        List<SdkPrinterJob> saved = PrinterJobDao.getInstance().query(null, null);
        assertEquals(1, saved.size());
        assertEquals("retry me\n", saved.get(0).getJob().get(0));
        assertEquals(TextPrintJob.class.getName(), saved.get(0).getClazz());
        assertEquals(1, PrintHistoryDao.getInstance().queryList("printState=3", null).size());
        PrintEvent event = (PrintEvent) events.get(events.size() - 1);
        assertEquals(1, event.getType());
        assertTrue(event.getPrintErrorMsg().contains("receipt"));

        receipt.setOffline(false);
        BasePrinter job = event.getPrintJob();
        job.setRetryPrint(true);
        job.setStatus(0);
        EventBusHolder.printQueue.reprint(job, job.getIndex());
        waitDone(job);

        assertEquals(3, job.getStatus());
        assertEquals("retry me\n[CUT]\n", receipt.getText());
        assertTrue(PrinterJobDao.getInstance().query(null, null).isEmpty());
        assertEquals(1, PrintHistoryDao.getInstance().queryList("printState=2 AND retryTime=1", null).size());
    }

    @Test
    public void jobFailingOnOnePrinterStillPrintsOnTheNextAndIsStoredForEachFailedPrinter() throws Exception {
        ReceiptPrinterStandIn kitchen = new ReceiptPrinterStandIn("kitchen", 2, 0, 32);
        EventBusHolder.printQueue.addPrinter(kitchen);
        receipt.setOffline(true);
        EventBusHolder.printQueue.addJob(new TextPrintJob("both\n"));
        TextPrintJob after = new TextPrintJob("after\n");
        EventBusHolder.printQueue.addJob(after, kitchen);
        waitDone(after);

        assertEquals("both\n[CUT]\nafter\n[CUT]\n", kitchen.getText());
        List<SdkPrinterJob> saved = PrinterJobDao.getInstance().query(null, null);
        assertEquals(1, saved.size());
        assertEquals("receipt", saved.get(0).getPrinterName());

        kitchen.setOffline(true);
        EventBusHolder.printQueue.addJob(new TextPrintJob("lost\n"));
        TextPrintJob marker = new TextPrintJob("marker\n");
        EventBusHolder.printQueue.addJob(marker, label);
        waitDone(marker);

        List<String> failedOn = new ArrayList<>();
        for (SdkPrinterJob job : PrinterJobDao.getInstance().query(null, null)) {
            if ("lost\n".equals(job.getJob().get(0))) {
                failedOn.add(job.getPrinterName());
            }
        }
        assertEquals(Arrays.asList("receipt", "kitchen"), failedOn);
    }

    /** A sale line of the given name, unit price and quantity (also the hung-order and table receipt tests' line). */
    public static Product line(String name, String price, String qty) {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setName(name);
        sdkProduct.setSellPrice(new BigDecimal(price));
        sdkProduct.setShelfLife(0);
        sdkProduct.setBarcode("69" + price);
        Product product = new Product(sdkProduct, new BigDecimal(qty));
        product.setAmount(new BigDecimal(price).multiply(new BigDecimal(qty)));
        product.setOriginalAmount(product.getAmount());
        product.setFlag(0);
        return product;
    }

    @Test
    public void saleReceiptListsItsItemsAndTotals() throws Exception {
        GlobalConfig.template32 = "#{店址}\n单号:#{单据号}\n#item\n#{商品名称}  #{单价}#{数量}#{小计}\n#item\n总计:#{总计}\n实收:#{实收}\n找零:#{找零}\n";
        SdkTicket sdkTicket = new SdkTicket(1L, AppState.cashierData.getLoginCashier(), null, null, "S0001",
                "2026-01-01 10:00:00", new BigDecimal("23"), BigDecimal.ZERO, BigDecimal.ZERO, null, null, 0, 0, 0, null, null);
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("30"), new BigDecimal("7"), BigDecimal.ZERO, BigDecimal.ZERO, 0, 0);
        List<Product> items = new ArrayList<>();
        items.add(line("可乐", "3.5", "2"));
        items.add(line("全麦面包", "16", "1"));
        TicketPrintBuilder job = new TicketPrintBuilder(ticket, items, 0, null);
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        // the store address, the name, price, quantity and amount columns of the 32-wide paper; totals from the ticket
        assertEquals("五一路8号\n单号:S0001\n可乐           3.5   2   7\n全麦面包        16   1  16\n"
                + "总计:23.00\n实收:30.00\n找零:7.00\n\n[CUT]\n", receipt.getText());
    }

    @Test
    public void saleReceiptPrintedAgainShowsTheSameCouponPayment() throws Exception {
        GlobalConfig.template32 = "#item\n#{商品名称}  #{单价}#{数量}#{小计}\n#item\n支付:#{支付方式}\n券售价:#{支付方式券售价}\n";
        SdkTicket sdkTicket = new SdkTicket(1L, AppState.cashierData.getLoginCashier(), null, null, "S0004",
                "2026-01-01 10:00:00", new BigDecimal("10"), BigDecimal.ZERO, BigDecimal.ZERO, null, null, 0, 0, 0, null, null);
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("10"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0);
        ticket.setSdkTicketpayments(new ArrayList<>(Arrays.asList(JsonUtil.getGson().fromJson(
                "{\"payMethod\":\"代金券\",\"payMethodCode\":-3,\"amount\":10,\"coupon\":true,\"paySellingPrice\":8}", SdkTicketPayment.class))));
        for (int i = 0; i < 2; i++) {
            TicketPrintBuilder job = new TicketPrintBuilder(ticket, new ArrayList<>(Arrays.asList(line("蛋糕", "10", "1"))), 0, null);
            EventBusHolder.printQueue.addJob(job);
            waitDone(job);
        }

        // the coupon's amount and its selling price, the same on both prints
        String once = "蛋糕            10   1  10\n支付:代金券:$10.00\n券售价:代金券:$8.00\n\n[CUT]\n";
        assertEquals(once + once, receipt.getText());
    }

    @Test
    public void kitchenTicketListsTheTablesDishesOnTheBuiltInLayout() throws Exception {
        SdkTicket sdkTicket = new SdkTicket(1L, AppState.cashierData.getLoginCashier(), null, null, "S0003",
                "2026-01-01 10:00:00", new BigDecimal("23"), BigDecimal.ZERO, BigDecimal.ZERO, null, null, 0, 0, 0, null, null);
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("23"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0);
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setName("A1");
        ticket.setSdkRestaurantTables(new ArrayList<>(Arrays.asList(table)));
        List<Product> dishes = new ArrayList<>(Arrays.asList(line("鱼香肉丝", "12", "2"), line("米饭", "2", "1")));
        cn.valririo.www.hardware.printer.oject.TicketPrinter job = new cn.valririo.www.hardware.printer.oject.TicketPrinter(ticket, dishes, 0L);
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        // no kitchen template set: the built-in one (table in large print, number, time, dish and quantity), then the footer
        String text = receipt.getText();
        assertTrue(text, text.startsWith("A1\n单号：S0003\n时间：2026-01-01 10:00:00\n--------------------------------\n"
                + "鱼香肉丝         2\n米饭             1\n--------------------------------\n"));
        assertTrue(text, text.endsWith("thanks\n\n\n\n[CUT]\n"));
    }

    @Test
    public void productLabelPrintsOneLabelForTheLineWithUnknownTagsTakenOut() throws Exception {
        GlobalConfig.labelTemplate = JsonUtil.getGson().fromJson("{\"templateJson\":\"#{商品名称}\\n#{总价}元 #{批次号}#{未知}\"}", SdkLabelPrintingTemplate.class);
        Product cake = line("草莓蛋糕", "12.5", "2");
        cake.setPrintCnt(1);
        ProductLabelPrinter job = new ProductLabelPrinter(cake);
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        assertEquals("--- label ---\n草莓蛋糕\n25.00元 \n", label.getText());
        assertEquals("", receipt.getText());
    }

    @Test
    public void productLabelAndMultiProductLabelPrintTheirProductsOnTheirTemplates() throws Exception {
        ProductLabel single = new ProductLabel("#{商品名称}\n#{总价}元\n", line("草莓蛋糕", "12.5", "2"));
        MultiProductQrPrintJob multi = new MultiProductQrPrintJob("#{店名} #{总件数}件 #{总金额}\n",
                Arrays.asList(line("奶茶", "3.5", "2"), line("果茶", "16", "1")));
        EventBusHolder.printQueue.addJob(single);
        EventBusHolder.printQueue.addJob(multi);
        waitDone(single);
        waitDone(multi);

        assertEquals("--- label ---\n草莓蛋糕\n25.00元\n--- label ---\n好味店 2件 23.00\n", label.getText());
    }

    @Test
    public void ticketLabelJobPrintsOneLabelPerLabelledItem() throws Exception {
        GlobalConfig.labelTemplate = JsonUtil.getGson().fromJson("{\"template\":\"#{商品名称}\\n#{总价}\"}", SdkLabelPrintingTemplate.class);
        SdkTicket sdkTicket = new SdkTicket(1L, AppState.cashierData.getLoginCashier(), null, null, "S0002",
                "2026-01-01 10:00:00", new BigDecimal("23"), BigDecimal.ZERO, BigDecimal.ZERO, null, null, 0, 0, 0, null, null);
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("23"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0);
        List<Product> items = new ArrayList<>(Arrays.asList(line("奶茶", "3.5", "2"), line("果茶", "16", "1"), line("吸管", "0.5", "1")));
        items.get(0).getSdkProduct().setAttribute1("y");
        items.get(1).getSdkProduct().setAttribute1("Y");
        TicketLabelPrinter job = new TicketLabelPrinter(ticket, items, 1L);
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        // one label per piece of the items marked for labels ("y" in attribute1); the straw has none
        assertEquals("--- label ---\n奶茶\n$7.00\n--- label ---\n奶茶\n$7.00\n--- label ---\n果茶\n$16.00\n", label.getText());
        assertEquals("", receipt.getText());
    }

    @Test
    public void tableLabelsCountTheOneLabelOfAWeighedLine() throws Exception {
        SdkTicket sdkTicket = new SdkTicket(1L, AppState.cashierData.getLoginCashier(), null, null, "S0004",
                "2026-01-01 10:00:00", new BigDecimal("23"), BigDecimal.ZERO, BigDecimal.ZERO, null, null, 0, 0, 0, null, null);
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("23"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0);
        List<Product> items = new ArrayList<>(Arrays.asList(line("奶茶", "3.5", "2"), line("蛋糕", "30", "0.5")));
        items.get(0).getSdkProduct().setAttribute1("y");
        items.get(1).getSdkProduct().setAttribute1("y");
        items.get(1).getSdkProduct().setWeighting(true);
        ReceiptPrintJob job = new ReceiptPrintJob(ticket, items);
        EventBusHolder.printQueue.addJob(job);
        waitDone(job);

        // two labels for the tea, one for the weighed cake: each numbered out of 3
        String text = label.getText();
        assertEquals(text, 3, text.split("/3", -1).length - 1);
    }

    /** Prints web order W100 (shipping fee 5, paid 25 by WeChat) from {@code source} as receipt {@code printType}. */
    private String printWebOrder(String source, int printType) throws Exception {
        String before = GlobalConfig.defaultTemplate32;
        GlobalConfig.defaultTemplate32 = "#{外卖平台} #{派单序号}\n#{收货人} #{客户电话}\n#{客户地址}\n#{商品信息}\n#{配送费}\n"
                + "#{付款方式}\n#{备注}\n";
        // an order or payment another test stored may hold this one's id (a payment is kept once per id)
        DbHelper.getDatabase().delete("takeoutorder", null, null);
        DbHelper.getDatabase().delete("orderPayInfos", null, null);
        TakeoutOrderDao.getInstance().insertOrder(JsonUtil.getGson().fromJson("{\"id\":7,\"orderNo\":\"W100\",\"shippingFee\":5,"
                + "\"orderItems\":[],\"orderPayinfos\":[{\"productOrderId\":7,\"payMethodName\":\"微信\",\"payAmount\":25}]}", ProductOrderAndItems.class));
        Ticket ticket = JsonUtil.getGson().fromJson("{\"sdkTicket\":{\"uid\":9,\"datetime\":\"2026-01-01 10:00:00\",\"webOrderNo\":\"W100\",\"totalAmount\":25},\"takeMoney\":25,"
                + "\"orderSource\":\"" + source + "\",\"daySeq\":\"12\",\"orderName\":\"李四\",\"orderTel\":\"138\",\"orderAddress\":\"五四路1号\",\"remark\":\"少辣\"}", Ticket.class);
        SdkProduct product = new SdkProduct(1L);
        product.setName("奶茶");
        List<SdkTicketItem> items = new ArrayList<>(Arrays.asList(new SdkTicketItem(90L, ticket.getSdkTicket(), null, product, null, "奶茶",
                BigDecimal.ZERO, new BigDecimal("10"), new BigDecimal("10"), new BigDecimal("2"), new BigDecimal("100"), new BigDecimal("100"),
                new BigDecimal("20"), BigDecimal.ZERO, 0, null, null)));
        try {
            WebOrderReceipt job = new WebOrderReceipt(ticket, items, printType);
            EventBusHolder.printQueue.addJob(job);
            waitDone(job);
        } finally {
            GlobalConfig.defaultTemplate32 = before;
        }
        return receipt.getText();
    }

    @Test
    public void webOrderReceiptShowsTheOrderItsItemsAndTheStoredOrdersFeeAndPayment() throws Exception {
        // the "received" title; the order's source, day number and customer; the item under the web receipt's header;
        // the stored order's shipping fee and payment
        assertEquals("接单\n饿了么 12\n李四 138\n五四路1号\n--------------------------------\n商品名称        单价  数量  合计\n"
                + "奶茶              10     2    20\n--------------------------------\n\n配送费：5.00\n微信:25.00\n备注：少辣\n\n\n[CUT]\n",
                printWebOrder("饿了么", 2));
    }

    @Test
    public void webOrderPrintedTwiceShowsTheSameShoppingCardUse() throws Exception {
        String before = GlobalConfig.defaultTemplate32;
        GlobalConfig.defaultTemplate32 = "#{备注}\n";
        Ticket ticket = JsonUtil.getGson().fromJson("{\"sdkTicket\":{\"uid\":9,\"datetime\":\"2026-01-01 10:00:00\",\"webOrderNo\":\"W101\",\"totalAmount\":25},"
                + "\"orderSource\":\"饿了么\",\"orderName\":\"李四\",\"orderTel\":\"138\",\"remark\":\"少辣\",\"shoppingCardCostList\":[{\"uid\":1,\"name\":\"卡\",\"amount\":10,"
                + "\"balance\":100},{\"uid\":1,\"name\":\"卡\",\"amount\":5,\"balance\":100}]}", Ticket.class);
        try {
            for (int i = 0; i < 2; i++) {
                WebOrderReceipt job = new WebOrderReceipt(ticket, new ArrayList<>(), 2);
                EventBusHolder.printQueue.addJob(job);
                waitDone(job);
            }
        } finally {
            GlobalConfig.defaultTemplate32 = before;
        }

        // the card's two uses print as one use of 15 on both receipts
        String text = receipt.getText();
        assertEquals(text, 2, text.split("本次使用：15,", -1).length - 1);
    }

    @Test
    public void meituanWebOrderPrintedAgainShowsItsTitlesAndNoShippingFee() throws Exception {
        // receipt kind 1 (printed again): its title, then the store's delivery-slip title; a Meituan order shows no fee
        assertEquals("        补打小票\n          好味店配送单\n美团外卖 12\n李四 138\n五四路1号\n--------------------------------\n"
                + "商品名称        单价  数量  合计\n奶茶              10     2    20\n--------------------------------\n\n\n"
                + "微信:25.00\n备注：少辣\n\n\n[CUT]\n", printWebOrder("美团外卖", 1));
    }

    @Test
    public void disconnectingABluetoothPrinterDropsOnlyThePrinterAtItsAddress() {
        PrintLogger before = PrintQueue.logger;
        PrintQueue.logger = new PrintLogger() {
            public void error(Object... obj) { }
            public void info(Object... obj) { }
            public void debug(Object... obj) { }
            public void record(String msg) { }
            public void recordDevice() { }
            public void onSocketError() { }
            public void onPortError(int portType) { }
        };
        BleLabelPrintJob kept = new BleLabelPrintJob("BB:02", 5L, 1);
        EventBusHolder.printQueue.addPrinter(new BleLabelPrintJob("AA:01", 5L, 1));
        EventBusHolder.printQueue.addPrinter(kept);
        BleDeviceExt device = new BleDeviceExt();
        device.setMacAddress("AA:01");
        EventBusHolder.bluetoothPrinters = new ArrayList<>(Arrays.asList(device));
        boolean[] refreshed = {false};

        BleDeviceExtKt.disconnectDevice(device, 1, 5L, () -> { refreshed[0] = true; return kotlin.Unit.INSTANCE; });

        // no Bluetooth device here: each connect was reported failed (state 4); the disconnect reports 4 too
        assertEquals(Arrays.asList(receipt, label, kept), EventBusHolder.printQueue.getPrinters());
        assertTrue(EventBusHolder.bluetoothPrinters.isEmpty() && refreshed[0]);
        assertEquals(Arrays.asList("setting 1/5/0", "setting 1/5/4", "setting 1/5/0", "setting 1/5/4", "setting 1/5/4"), events);
        PrintQueue.logger = before;
    }
}
