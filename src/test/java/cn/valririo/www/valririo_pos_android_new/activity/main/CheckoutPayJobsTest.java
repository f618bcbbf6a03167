package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import app.db.PaymentDao;
import app.db.ProductDao;
import app.db.TicketDao;
import cloud.CloudServer;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.BillSplitFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitSwingCardActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PopCheckoutDiscountInput;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PaySettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import print.standin.ReceiptPrinterStandIn;
import terminal.CampusCardTerminal;

/** The pay screen's other jobs (combined pay, split bill, wipe zero, no receipt, pay permission, scan pay), from the till. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutPayJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        AppState.sellingManager.clearSale();
        CheckoutJobsTest.forgetOpenPayScreen();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Combined pay: cash and bank card cover 20.50 and are both stored; a card amount past the amount due is cut to it. */
    @Test
    public void combinedPayStoresBothMethods() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
        CheckoutKeyboardFragment keypad = CheckoutJobsTest.cashKey(till);
        View screen = pay.requireView();
        screen.findViewById(R.id.combine_pay_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckoutJobsTest.tapMethod(pay, "银行卡");
        await(() -> !till.isLoading());
        // 30 on the card is more than is due: it is cut to 20.50 and the cash gets nothing
        screen.findViewById(R.id.pay_method_2_ll).performClick();
        press(keypad, "30");
        assertEquals("20.50", ((TextView) screen.findViewById(R.id.pay_method_2_et)).getText().toString());
        assertEquals("0.00", ((TextView) screen.findViewById(R.id.pay_method_1_et)).getText().toString());
        // 10 cash: the card keeps the rest
        screen.findViewById(R.id.pay_method_1_ll).performClick();
        press(keypad, "10");
        assertEquals("10.50", ((TextView) screen.findViewById(R.id.pay_method_2_et)).getText().toString());
        keypad.press("OK");

        Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
        List<SdkTicketPayment> payments = PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
        assertEquals(2, payments.size());
        assertEquals(1, payments.get(0).getPayMethodCode().intValue());
        assertEquals(0, new BigDecimal("10").compareTo(payments.get(0).getAmount()));
        assertEquals(3, payments.get(1).getPayMethodCode().intValue());
        assertEquals(0, new BigDecimal("10.50").compareTo(payments.get(1).getAmount()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** Split bill: 20.50 paid in parts, 10 in cash and the rest on the bank card; the ticket keeps both parts. */
    @Test
    public void splitBillStoresItsParts() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
        pay.requireView().findViewById(R.id.split_btn).performClick();
        await(() -> TillJobsTest.shown(till, BillSplitFragment.class) != null);
        ViewGroup panel = (ViewGroup) ((ViewGroup) TillJobsTest.shown(till, BillSplitFragment.class).requireView()).getChildAt(0);
        ((EditText) panel.getChildAt(2)).setText("10");
        ViewGroup methods = (ViewGroup) panel.getChildAt(3);
        for (String name : new String[]{"现金", "银行卡"}) {
            for (int i = 0; i < methods.getChildCount(); i++) {
                if (name.contentEquals(((TextView) methods.getChildAt(i)).getText())) {
                    methods.getChildAt(i).performClick();
                }
            }
        }
        panel.getChildAt(5).performClick();

        Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
        List<SdkTicketPayment> payments = PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
        assertEquals(2, payments.size());
        assertEquals(0, new BigDecimal("10").compareTo(payments.get(0).getAmount()));
        assertEquals(3, payments.get(1).getPayMethodCode().intValue());
        assertEquals(0, new BigDecimal("10.50").compareTo(payments.get(1).getAmount()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** OK refused (10 cash for 20.50): the method key and the next OK, with 50 taken, are answered and store the sale. */
    @Test
    public void refusedOkLeavesThePayScreenAnswering() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        CheckoutJobsTest.twoBreadsAtThePayScreen(till);
        CheckoutJobsTest.payInCash(till, "10");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ticketsBefore, TicketDao.getInstance().queryTickets(null, null).size());
        CheckoutJobsTest.payInCash(till, "50");
        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        await(() -> till.currentFragment instanceof MainSellFragment);
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        TicketDao.getInstance().deleteTicket(tickets.get(tickets.size() - 1));
    }

    /** 一卡通 (-2009) and OK: the serial card terminal on the till's port (/dev/COM1) is paid from the card laid on it; the ticket keeps the card's payment. */
    @Test
    public void cardPaidOnTheSerialTerminalIsStored() throws Exception {
        CampusCardTerminal terminal = CampusCardTerminal.attach("COM1");
        try {
            MainActivity till = TillJobsTest.openTill();
            int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
            WaitSwingCardActivity card = swipeCard(till);
            await(card::isFinishing);
            shadowOf(till).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

            Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
            List<SdkTicketPayment> payments = PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
            assertEquals(-2009, payments.get(0).getPayMethodCode().intValue());
            assertEquals(0, new BigDecimal("20.50").compareTo(payments.get(0).getAmount()));
            assertEquals(10000 - 2050, terminal.balanceCents);
            await(() -> till.currentFragment instanceof MainSellFragment);
            TicketDao.getInstance().deleteTicket(ticket);
        } finally {
            terminal.detach();
        }
    }

    /** 一卡通 and OK with 10.00 on the card: the terminal's refusal (余额不足) shows as a toast and the wait screen closes. */
    @Test
    public void cardRefusedOnTheSerialTerminalIsShown() throws Exception {
        CampusCardTerminal terminal = CampusCardTerminal.attach("COM1");
        terminal.balanceCents = 1000;
        try {
            WaitSwingCardActivity card = swipeCard(TillJobsTest.openTill());
            await(card::isFinishing);
            assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        } finally {
            terminal.detach();
        }
    }

    /** 一卡通's wait screen cancelled: the pay screen takes OK again (the wait screen opens anew). */
    @Test
    public void cardPayCancelledLeavesThePayScreenAnswering() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        WaitSwingCardActivity card = swipeCard(till);
        card.findViewById(R.id.cancel_btn).performClick();
        shadowOf(till).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        TillJobsTest.shown(till, CheckoutKeyboardFragment.class).press("OK");
        assertEquals(WaitSwingCardActivity.class.getName(), shadowOf(till).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Two breads at the pay screen, 一卡通 and OK: the card wait screen the till opens. */
    private static WaitSwingCardActivity swipeCard(MainActivity till) throws Exception {
        PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
        CheckoutJobsTest.tapMethod(pay, "一卡通");
        await(() -> !till.isLoading());
        TillJobsTest.shown(till, CheckoutKeyboardFragment.class).press("OK");
        ShadowActivity.IntentForResult swipe = shadowOf(till).getNextStartedActivityForResult();
        return Robolectric.buildActivity(WaitSwingCardActivity.class, swipe.intent).setup().get();
    }

    /** 银联卡 (-3219; its drive-pay config comes with the sign-in's sync) and OK: the UnionPay box approves 20.50; the ticket keeps the box's payment. */
    @Test
    public void unionPayCardPaidOnTheBoxIsStored() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
        CheckoutJobsTest.tapMethod(pay, "银联卡");
        await(() -> !till.isLoading());
        TillJobsTest.shown(till, CheckoutKeyboardFragment.class).press("OK");

        Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
        List<SdkTicketPayment> payments = PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
        assertEquals(-3219, payments.get(0).getPayMethodCode().intValue());
        assertEquals(0, new BigDecimal("20.50").compareTo(payments.get(0).getAmount()));
        assertEquals("000000002050", CloudServer.text(server.table("unionPayTransactions").get(0).getAsJsonObject(), "AMOUNT"));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** JD face pay (seed 京东刷脸, torteMex) and OK: the face service reads the payer's face code, the gateway charges it; the ticket keeps the face payment. */
    @Test
    public void jdFacePayPaysThroughTheGateway() throws Exception {
        com.jdpay.facepay.bridge.FacePay.getInstance().presentFace("281234567890123456");
        facePayPaysThroughTheGateway("京东刷脸", 60);
    }

    /** WeChat face pay (seed 微信刷脸, wxFacePay) and OK: faceInit on the cloud, the SDK reads the payer's face code, the gateway charges it. */
    @Test
    public void wxFacePayPaysThroughTheGateway() throws Exception {
        com.tencent.wxpayface.WxPayFace.getInstance().presentFace("281234567890123456", "oWx0001");
        facePayPaysThroughTheGateway("微信刷脸", 61);
    }

    private void facePayPaysThroughTheGateway(String method, int code) throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
        CheckoutJobsTest.tapMethod(pay, method);
        await(() -> !till.isLoading());
        while (shadowOf(till).getNextStartedActivityForResult() != null) {
            // screens the till started before (its own start)
        }
        TillJobsTest.shown(till, CheckoutKeyboardFragment.class).press("OK");
        await(() -> shadowOf(till).peekNextStartedActivityForResult() != null);
        paidOnTheGateway(till, shadowOf(till).getNextStartedActivityForResult());

        Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
        List<SdkTicketPayment> payments = PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
        assertEquals(code, payments.get(0).getPayMethodCode().intValue());
        assertEquals(0, new BigDecimal("479.50").compareTo(wallet("281234567890123456").get("balance").getAsBigDecimal()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** The print box unticked on the pay screen: the sale is stored and no receipt is printed. */
    @Test
    public void saleWithThePrintBoxUntickedPrintsNoReceipt() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
        CheckBox print = pay.requireView().findViewById(R.id.print_cb);
        // the box starts ticked (the device setting's default); its row unticks it
        assertTrue(print.isChecked());
        pay.requireView().findViewById(R.id.print_ll).performClick();
        assertFalse(print.isChecked());
        CheckoutJobsTest.payInCash(till, "50");

        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        await(() -> till.currentFragment instanceof MainSellFragment);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", receipt.getText());
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        TicketDao.getInstance().deleteTicket(tickets.get(tickets.size() - 1));
    }

    /** With the store's no-sale-below-zero option the pay key asks the cloud's stock first: a sold-out line keeps the pay screen shut. */
    @Test
    public void payKeyStopsOnASoldOutLine() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        for (JsonElement e : server.table("products")) {
            if (e.getAsJsonObject().get("uid").getAsLong() == 2001) {
                e.getAsJsonObject().addProperty("stock", 0);
            }
        }
        BigDecimal stockHere = ProductDao.getInstance().getStock(2001);
        int option = AppState.userOption.getStockBelowZero();
        AppState.userOption.setStockBelowZero(1);
        try {
            assertNull(CheckoutJobsTest.twoBreadsAtThePayScreen(till));
            await(() -> TillJobsTest.shown(till, WarningDialogFragment.class) != null);
            WarningDialogFragment warning = TillJobsTest.shown(till, WarningDialogFragment.class);
            assertEquals("全麦吐司 库存不足：当前库存 0",
                    ((TextView) warning.requireDialog().findViewById(R.id.msg_tv)).getText().toString());
            assertNull(TillJobsTest.shown(till, PayFragment.class));
            assertEquals(2, AppState.sellingManager.sellingData.products.size());
        } finally {
            AppState.userOption.setStockBelowZero(option);
            ProductDao.getInstance().updateStock(2001, stockHere);
        }
    }

    /** The discount pop-up's free order, with the reason the store asks for: the ticket is stored at 0 and keeps the reason. */
    @Test
    public void freeOrderWithReasonIsStoredAtZero() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
        CheckoutKeyboardFragment keypad = CheckoutJobsTest.cashKey(till);
        pay.requireView().findViewById(R.id.discount_switch_btn).performClick();
        ViewGroup panel = (ViewGroup) ((ViewGroup) TillJobsTest.shown(till, PopCheckoutDiscountInput.class).requireView()).getChildAt(0);
        panel.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupRemark reason = TillJobsTest.shown(till, PopupRemark.class);
        ((EditText) reason.requireView().findViewById(R.id.remark_et)).setText("老顾客");
        reason.requireView().findViewById(R.id.ok_btn).performClick();
        await(() -> !till.isLoading());
        assertEquals("0.00", ((TextView) pay.requireView().findViewById(R.id.after_amount_tv)).getText().toString());
        keypad.press("OK");

        Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
        assertEquals(0, BigDecimal.ZERO.compareTo(ticket.getSdkTicket().getTotalAmount()));
        assertEquals("老顾客", ticket.getRemark());
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** Wipe zero (the store allows wiping the jiao; the till shows the key): 20.50 is due as 20, the ticket's total. */
    @Test
    public void wipeZeroOfTheJiaoIsTheTicketsTotal() throws Exception {
        DeviceSettings.setWipeZeroShown(true);
        try {
            MainActivity till = TillJobsTest.openTill();
            int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
            PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
            CheckoutKeyboardFragment keypad = CheckoutJobsTest.cashKey(till);
            pay.requireView().findViewById(R.id.wipe_zero_tv).performClick();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals("20.00", ((TextView) menu.findViewById(R.id.jiao_tv)).getText().toString());
            menu.findViewById(R.id.jiao_ll).performClick();
            await(() -> !till.isLoading());
            assertEquals("20.00", ((TextView) pay.requireView().findViewById(R.id.after_amount_tv)).getText().toString());
            keypad.press("OK");

            Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
            assertEquals(0, new BigDecimal("20").compareTo(ticket.getSdkTicket().getTotalAmount()));
            await(() -> till.currentFragment instanceof MainSellFragment);
            TicketDao.getInstance().deleteTicket(ticket);
        } finally {
            DeviceSettings.setWipeZeroShown(false);
            AppState.roundingType = null;
        }
    }

    /** The checkout's settings (its help key) offer the dining types; 自提 chosen on the pay screen reaches the ticket. */
    @Test
    public void deliveryTypeChosenOnThePayScreenReachesTheTicket() throws Exception {
        try {
            MainActivity till = TillJobsTest.openTill();
            int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
            PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
            CheckoutKeyboardFragment keypad = CheckoutJobsTest.cashKey(till);
            pay.requireView().findViewById(R.id.help_tv).performClick();
            Intent settings = shadowOf(till).getNextStartedActivityForResult().intent;
            PaySettingActivity screen = Robolectric.buildActivity(PaySettingActivity.class, settings).setup().get();
            ViewGroup options = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < options.getChildCount(); i++) {
                CharSequence name = ((TextView) options.getChildAt(i)).getText();
                if ("选择就餐方式".contentEquals(name) || "堂食".contentEquals(name) || "自提".contentEquals(name)) {
                    options.getChildAt(i).performClick();
                }
            }
            screen.finish();
            shadowOf(till).receiveResult(settings, Activity.RESULT_OK, null);
            await(() -> !till.isLoading());
            assertEquals(View.VISIBLE, pay.requireView().findViewById(R.id.delivery_ll).getVisibility());
            pay.requireView().findViewById(R.id.delivery_take_tv).performClick();
            await(() -> !till.isLoading());
            keypad.press("OK");

            Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
            assertEquals("自提", ticket.getSdkTicket().getSdkTicketDeliveryType().getName());
            await(() -> till.currentFragment instanceof MainSellFragment);
            TicketDao.getInstance().deleteTicket(ticket);
        } finally {
            GlobalConfig.deliveryEnabled = false;
            GlobalConfig.deliveryCurrentEnabled = false;
            GlobalConfig.deliveryTakeEnabled = false;
        }
    }

    /** The store's credit card (信用卡) carries a 2% surcharge: 20.50 is due as 20.91, the ticket's total, its surcharge 0.41. */
    @Test
    public void payMethodSurchargeIsAddedToTheAmountDueAndTheTicket() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
        CheckoutJobsTest.tapMethod(pay, "信用卡");
        await(() -> !till.isLoading());
        assertEquals("20.91", ((TextView) pay.requireView().findViewById(R.id.after_amount_tv)).getText().toString());
        TillJobsTest.shown(till, CheckoutKeyboardFragment.class).press("OK");

        Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
        assertEquals(0, new BigDecimal("20.91").compareTo(ticket.getSdkTicket().getTotalAmount()));
        assertEquals(0, new BigDecimal("0.41").compareTo(ticket.getSurchargeAmount()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /**
     * Scan pay: 微信支付 and OK on the till (its scanner setting, device setting h7, is the wait screen) opens
     * WaitOnlinePayScannerActivity; the customer's pay code scanned there goes to the gateway's pay screen
     * (PayActivity), which the cloud stand-in pays from the code's wallet; the ticket keeps the scan-pay payment and
     * the cart is cleared.
     */
    @Test
    public void scannedPayCodePaysTheSaleThroughTheGateway() throws Exception {
        {
            MainActivity till = TillJobsTest.openTill();
            int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
            PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
            paidOnTheGateway(till, scanPayCode(till, pay, "281234567890123456"));

            Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
            List<SdkTicketPayment> payments = PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
            assertEquals(1, payments.size());
            assertEquals(13, payments.get(0).getPayMethodCode().intValue());
            assertEquals(0, new BigDecimal("20.50").compareTo(payments.get(0).getAmount()));
            assertEquals(0, new BigDecimal("479.50").compareTo(wallet("281234567890123456").get("balance").getAsBigDecimal()));
            await(() -> till.currentFragment instanceof MainSellFragment);
            assertTrue(AppState.sellingManager.sellingData.products.isEmpty());
            TicketDao.getInstance().deleteTicket(ticket);
        }
    }

    /**
     * A customer's pay code scanned at the sell screen with a line in the cart pays the sale through the gateway: one
     * ticket with the sale's amount and the code's Alipay payment, its receipt printed once, the cart cleared, and the
     * next scan is taken again.
     */
    @Test
    public void payCodeScannedAtTheSellScreenPaysTheSale() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        paidOnTheGateway(till, payCodeScannedAtTheSellScreen(till, "281234567890123456"));

        Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
        assertEquals(0, new BigDecimal("8.50").compareTo(ticket.getSdkTicket().getTotalAmount()));
        List<SdkTicketPayment> payments = PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
        assertEquals(1, payments.size());
        assertEquals(11, payments.get(0).getPayMethodCode().intValue());
        assertEquals(0, new BigDecimal("8.50").compareTo(payments.get(0).getAmount()));
        assertEquals(0, new BigDecimal("491.50").compareTo(wallet("281234567890123456").get("balance").getAsBigDecimal()));
        await(() -> AppState.sellingManager.sellingData.products.isEmpty());
        assertEquals(ticketsBefore + 1, TicketDao.getInstance().queryTickets(null, null).size());
        // the sale's receipt prints, once
        await(() -> receipt.getText().contains("[CUT]"));
        Thread.sleep(500);
        assertEquals(receipt.getText(), 2, receipt.getText().split("合计：8.50", -1).length);
        TillJobsTest.scan(till, "690000000002");
        assertEquals(1, AppState.sellingManager.sellingData.products.size());
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** A pay code the gateway refuses (支付失败：付款码无效), scanned at the sell screen, then 取消支付: no ticket is stored, the sale keeps its line. */
    @Test
    public void refusedPayCodeScannedAtTheSellScreenStoresNoTicket() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        ShadowActivity.IntentForResult gateway = payCodeScannedAtTheSellScreen(till, "281111111111111111");
        PayActivity paying = Robolectric.buildActivity(PayActivity.class, gateway.intent).setup().get();
        await(() -> ((TextView) paying.findViewById(R.id.pay_state_tv)).getText().toString().equals("支付失败：付款码无效"));
        paying.findViewById(R.id.pay_cancel_btn).performClick();
        shadowOf(till).receiveResult(gateway.intent, shadowOf(paying).getResultCode(), shadowOf(paying).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ticketsBefore, TicketDao.getInstance().queryTickets(null, null).size());
        assertEquals(1, AppState.sellingManager.sellingData.products.size());
    }

    /** Scan pay cancelled on the gateway's pay screen while the customer's code waits: the gateway cancels it, the wallet keeps its money, no ticket is stored and the sale stays on the pay screen. */
    @Test
    public void scanPayCancelledWhileTheCustomerConfirmsKeepsTheSale() throws Exception {
        {
            MainActivity till = TillJobsTest.openTill();
            int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
            PayFragment pay = CheckoutJobsTest.twoBreadsAtThePayScreen(till);
            ShadowActivity.IntentForResult gateway = scanPayCode(till, pay, "289876543210987654");
            PayActivity paying = Robolectric.buildActivity(PayActivity.class, gateway.intent).setup().get();
            await(() -> server.table("onlinePayments").size() > 0);
            Thread.sleep(2500);
            shadowOf(Looper.getMainLooper()).idle();
            paying.findViewById(R.id.pay_cancel_btn).performClick();
            JsonObject payment = server.table("onlinePayments").get(0).getAsJsonObject();
            await(() -> payment.get("payStatus").getAsInt() == 5);
            await(paying::isFinishing);
            shadowOf(till).receiveResult(gateway.intent, shadowOf(paying).getResultCode(), shadowOf(paying).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(0, new BigDecimal("500").compareTo(wallet("289876543210987654").get("balance").getAsBigDecimal()));
            assertEquals(2, AppState.sellingManager.sellingData.products.size());
            assertTrue(till.currentFragment instanceof PayFragment);
            // the order saved before the online pay (saveOrderThenPayOnline) is not stored
            assertEquals(ticketsBefore, TicketDao.getInstance().queryTickets(null, null).size());
        }
    }

    /** 微信支付, OK: the wait screen the checkout opens takes the code; its answer goes back to the checkout, which opens the gateway's pay screen. */
    private static ShadowActivity.IntentForResult scanPayCode(MainActivity till, PayFragment pay, String code) throws Exception {
        CheckoutJobsTest.tapMethod(pay, "微信支付");
        await(() -> !till.isLoading());
        while (shadowOf(till).getNextStartedActivityForResult() != null) {
            // screens the till started before (its own start)
        }
        TillJobsTest.shown(till, CheckoutKeyboardFragment.class).press("OK");
        await(() -> shadowOf(till).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult wait = shadowOf(till).getNextStartedActivityForResult();
        assertEquals(WaitOnlinePayScannerActivity.class.getName(), wait.intent.getComponent().getClassName());
        WaitOnlinePayScannerActivity scanner = Robolectric.buildActivity(WaitOnlinePayScannerActivity.class, wait.intent).setup().get();
        ((EditText) scanner.findViewById(R.id.code_et)).setText(code);
        scanner.findViewById(R.id.ok_btn).performClick();
        shadowOf(till).receiveResult(wait.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        await(() -> shadowOf(till).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult gateway = shadowOf(till).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), gateway.intent.getComponent().getClassName());
        return gateway;
    }

    /** A line (牛角包, 8.50) in the cart and the customer's pay code scanned at the sell screen: the gateway's pay screen the till opens. */
    private static ShadowActivity.IntentForResult payCodeScannedAtTheSellScreen(MainActivity till, String code) throws Exception {
        TillJobsTest.scan(till, "690000000002");
        return payCodeScanned(till, code);
    }

    /** The customer's pay code scanned at the sell screen: the gateway's pay screen the till opens. */
    static ShadowActivity.IntentForResult payCodeScanned(MainActivity till, String code) throws Exception {
        while (shadowOf(till).getNextStartedActivityForResult() != null) {
            // screens the till started before (its own start)
        }
        TillJobsTest.scan(till, code);
        await(() -> shadowOf(till).peekNextStartedActivityForResult() != null);
        return shadowOf(till).getNextStartedActivityForResult();
    }

    /** The gateway's pay screen the till opened pays (the cloud stand-in pays from the code's wallet); its answer goes back to the till. */
    static void paidOnTheGateway(MainActivity till, ShadowActivity.IntentForResult gateway) throws Exception {
        PayActivity paying = Robolectric.buildActivity(PayActivity.class, gateway.intent).setup().get();
        await(paying::isFinishing);
        shadowOf(till).receiveResult(gateway.intent, shadowOf(paying).getResultCode(), shadowOf(paying).getResultIntent());
    }

    private JsonObject wallet(String code) {
        for (JsonElement e : server.table("payCodes")) {
            if (CloudServer.text(e.getAsJsonObject(), "code").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void press(CheckoutKeyboardFragment keypad, String keys) {
        for (char key : keys.toCharArray()) {
            keypad.press(String.valueOf(key));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
