/*
 * Covers the handover screens in four cases. A plain handover must be stored by the cloud and the
 * local handover table, print its slip and open the sign-in screen. A return made on the till must
 * show as the handover's refund and not as sales. The template screen must total member recharges
 * and repayments, and the blind-handover dialog must pass the counted cash into the logout. Each
 * test sets the static app state it needs itself, and the public await here is the polling helper
 * the till tests import.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import api.ApiConfig;
import app.config.AppState;
import app.config.EventBusHolder;
import app.db.HandoverTable;
import app.handover.LogoutHelper;
import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.main.CheckoutJobsTest;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import print.standin.ReceiptPrinterStandIn;

/** Handing the shift over: the cloud keeps it, the handover receipt prints, the sign-in screen opens. */
@RunWith(RobolectricTestRunner.class)
public class HandoverActivityTest {
    private CloudServer server;

    @After
    public void stopServer() {
        // Only the tests that start a server set this field; the template test never does, so it
        // can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls up to 1500 times: each pass moves the main looper's clock 10 ms and also sleeps 10 ms
     * of real time, so background threads can progress. That gives about 15 s before the final
     * assert fails.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // the main looper's clock moves on with each pass, so delayed posts run too
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void handoverKeptPrintedThenSignIn() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        SdkUser user = new SdkUser();
        user.setAccount("demo");
        user.setUserId(1L);
        AppState.sdkUser = user;
        // Cleared so refreshConfig builds a new print queue, to which the receipt printer is added
        // next.
        EventBusHolder.printQueue = null;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setName("小王");
        cashier.setJobNumber("1002");
        // A new CashierData, so login time and totals left by earlier tests do not reach this
        // shift.
        AppState.cashierData = new cn.valririo.www.mo.CashierData();
        AppState.cashierData.setLoginCashier(cashier);
        AppState.cashierData.setLoginDatetime("2026-01-01 08:00:00");

        HandoverActivity activity = Robolectric.setupActivity(HandoverActivity.class);
        activity.findViewById(R.id.handover_btn).performClick();
        // The screen finishes once the cloud has answered, so isFinishing is the signal before
        // checking the result code and the next screen.
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1002", CloudServer.text(server.table("handovers").get(0).getAsJsonObject(), "jobNumber"));
        // The handover is also kept locally, as one row in the handover table.
        assertEquals(1, HandoverTable.getInstance().queryHandovers(null, null).size());
        // Printing runs apart from the screen, so the slip is awaited by the cashier's name even
        // after the screen has finished.
        await(() -> receipt.getText().contains("小王"));
        // Completing the handover clears the shift's login time to an empty string.
        assertEquals("", AppState.cashierData.getLoginDatetime());
    }

    /** A return on the till (退货 from its menu, 牛角包 paid back in cash) is the shift's refund: the handover slip's 退款金额, not the page's sales; its stock came back once. */
    @Test
    public void returnOnTheTillIsTheHandoversRefund() throws Exception {
        // startCloud also replaces the cashier data, so the till opens on a fresh shift.
        server = WelcomeActivityTest.startCloud();
        MainActivity till = TillJobsTest.openTill();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        // Stock of product 2002 before the return; afterwards it must be exactly one higher.
        java.math.BigDecimal stock = app.db.ProductDao.getInstance().getStock(2002);
        TillJobsTest.pickMenuEntry(till, 2);
        TillJobsTest.tapProduct(till, "牛角包");
        till.findViewById(R.id.check_out_btn).performClick();
        CheckoutJobsTest.payInCash(till, "");
        // The shift's return count reaching 1 marks the return as stored.
        await(() -> AppState.cashierData.getBackOddNum() == 1);
        // compareTo rather than equals, so a difference in BigDecimal scale cannot fail the check.
        assertEquals(0, stock.add(java.math.BigDecimal.ONE).compareTo(app.db.ProductDao.getInstance().getStock(2002)));

        HandoverActivity handover = Robolectric.setupActivity(HandoverActivity.class);
        android.widget.LinearLayout content = handover.findViewById(R.id.content_ll);
        // Child 3 of the content layout is the sales line, which the return leaves at 0.00.
        assertEquals("销售金额：0.00", ((android.widget.TextView) content.getChildAt(3)).getText().toString());
        handover.findViewById(R.id.handover_btn).performClick();
        // (?s) lets .* cross newlines; the refund row must read 退款金额, one or more spaces, 8.50 and
        // then end its line.
        await(() -> receipt.getText().matches("(?s).*退款金额 +8\\.50\n.*"));
    }

    @Test
    public void templatePageCountsMemberStatistics() {
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setName("小王");
        AppState.cashierData = new cn.valririo.www.mo.CashierData();
        AppState.cashierData.setLoginCashier(cashier);
        cn.valririo.www.vo.SdkCustomerPayMethod cash = new cn.valririo.www.vo.SdkCustomerPayMethod();
        cash.setCode(1);
        // A cash recharge of 100 principal with a 20 gift.
        AppState.cashierData.chargeCustomerMoney(new java.math.BigDecimal("100"), new java.math.BigDecimal("20"), cash);
        // A debt repayment of 10, the second counted entry: 100 + 10 = 110 in 2 entries.
        AppState.cashierData.chargeCustomerDebtMoney(new java.math.BigDecimal("10"));

        HandoverActivityNew activity = Robolectric.setupActivity(HandoverActivityNew.class);
        android.widget.LinearLayout content = activity.findViewById(R.id.content_ll);
        // The member statistics line is the content layout's last child.
        String last = ((android.widget.TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();

        // recharge principal and repayment count; the gift is never added
        assertEquals("会员统计：110.00（2笔）", last);
    }

    @Test
    public void blindHandoverSendsTheCountedCash() throws Exception {
        // A server is needed because the callback starts a real logout that posts the handover.
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setJobNumber("1002");
        AppState.cashierData = new cn.valririo.www.mo.CashierData();
        AppState.cashierData.setLoginCashier(cashier);
        HandoverActivity screen = Robolectric.setupActivity(HandoverActivity.class);
        // A one-element array lets the anonymous callback record the amount it was given.
        String[] counted = new String[1];
        cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment dialog =
                cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment.newInstance(
                        new cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment.HandoverCallback() {
                            @Override
                            public void onConfirm(String amount) {
                                counted[0] = amount;
                                // Hands the counted amount to the logout, which sends it to the
                                // cloud as realAmount.
                                LogoutHelper.startLogout(screen, amount, "blind-handover");
                            }

                            @Override
                            public void onClose() {
                            }
                        });
        dialog.show(screen);
        // Idling lets the dialog fragment attach, so getDialog returns its views.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getDialog().findViewById(R.id.positive_btn).performClick();
        // With the amount field still empty, confirming does not reach the callback.
        assertNull(counted[0]);
        ((android.widget.EditText) dialog.getDialog().findViewById(R.id.amount_et)).setText("500");
        dialog.getDialog().findViewById(R.id.positive_btn).performClick();

        await(() -> server.table("handovers").size() == 1);
        assertEquals("500", CloudServer.text(server.table("handovers").get(0).getAsJsonObject(), "realAmount"));
    }
}
