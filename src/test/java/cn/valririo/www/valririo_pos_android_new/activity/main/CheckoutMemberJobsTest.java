package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;


import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.List;

import app.config.AppState;
import app.db.DbHelper;
import app.db.PaymentDao;
import app.db.TicketDao;
import cloud.CloudServer;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PopPointExMoneyFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.debt.PopPersonDebtSubjectSelector;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardPayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import customer.CustomerNavigator;
import sync.OrderUploader;

/** The till's checkout with a member on the sale (member 8001 of the seed: balance 100, 50 points). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutMemberJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        AppState.sellingManager.clearSale();
        AppState.sellingManager.sellingData.customer = null;
        CheckoutJobsTest.forgetOpenPayScreen();
    }

    @After
    public void stopServer() {
        AppState.sellingManager.sellingData.customer = null;
        server.stop();
    }

    /** 会员余额 pays the 20.50 of two breads: the ticket is stored, the cloud takes it off the member's balance. */
    @Test
    public void memberBalancePaysTheSale() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        memberAtThePayScreen(till);
        CheckoutKeyboardFragment keypad = methodKey(till, "会员余额");
        keypad.press("OK");

        Ticket ticket = newTicket(ticketsBefore);
        assertEquals(0, new BigDecimal("20.50").compareTo(
                PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()}).get(0).getAmount()));
        // the till's upload of its sales (ScheduledTasks, each minute): the cloud takes the payment off the member's balance
        upload(ticket);
        assertEquals(0, new BigDecimal("79.50").compareTo(server.table("customers").get(0).getAsJsonObject().get("money").getAsBigDecimal()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** The store asks a member's password for a balance payment (user option customerPayAuth, synced at sign-in): 8001's is given, then the balance pays. */
    @Test
    public void memberPasswordIsAskedBeforeTheBalancePays() throws Exception {
        server.table("userOptions").get(0).getAsJsonObject().addProperty("customerPayAuth", 1);
        server.table("customers").get(0).getAsJsonObject().addProperty("password", "666666");
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        memberAtThePayScreen(till);
        methodKey(till, "会员余额").press("OK");
        android.app.AlertDialog ask = (android.app.AlertDialog) TillJobsTest.shown(till,
                cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment.class).getDialog();
        assertEquals(ticketsBefore, TicketDao.getInstance().queryTickets(null, null).size());
        ((EditText) ((ViewGroup) ask.findViewById(android.R.id.custom)).getChildAt(0)).setText("666666");
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Ticket ticket = newTicket(ticketsBefore);
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /**
     * The point row's pop-up takes all of member 8001's 50 points (10 a unit of money, the store's option): they pay 5
     * of the 20.50, cash the 15.50 left; the ticket keeps the point money, the cloud takes the points off the member.
     */
    @Test
    public void pointsPayPartOfTheSale() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = memberAtThePayScreen(till);
        View pointRow = pay.requireView().findViewById(R.id.ex_point_ll);
        assertEquals(View.VISIBLE, pointRow.getVisibility());
        await(() -> !till.isLoading());
        pointRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup panel = (ViewGroup) ((ViewGroup) TillJobsTest.shown(till, PopPointExMoneyFragment.class).requireView()).getChildAt(0);
        panel.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !till.isLoading());
        CheckoutKeyboardFragment keypad = methodKey(till, "现金");
        assertEquals("15.50", ((TextView) pay.requireView().findViewById(R.id.after_amount_tv)).getText().toString());
        keypad.press("OK");

        Ticket ticket = newTicket(ticketsBefore);
        assertEquals(0, new BigDecimal("5").compareTo(ticket.getAppliedMoneyFromCustomerPoint()));
        assertEquals(0, new BigDecimal("15.50").compareTo(
                PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()}).get(0).getAmount()));
        upload(ticket);
        assertEquals(0, BigDecimal.ZERO.compareTo(server.table("customers").get(0).getAsJsonObject().get("point").getAsBigDecimal()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /**
     * 挂账 (on credit, -701) for member 8004 (credit limit 500): the debt subject picked on its pop-up, OK goes to the
     * gateway's pay screen (PayActivity), the cloud records the 20.50 as the member's debt; the ticket is stored.
     */
    @Test
    public void saleOnCreditIsStoredAndTheMembersDebtGrows() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        memberAtThePayScreen(till, "8004");
        CheckoutKeyboardFragment keypad = methodKey(till, "挂账");
        ViewGroup panel = (ViewGroup) ((ViewGroup) TillJobsTest.shown(till, PopPersonDebtSubjectSelector.class).requireView()).getChildAt(0);
        ((EditText) panel.getChildAt(0)).setText("8004");
        panel.getChildAt(1).performClick();
        await(() -> ((TextView) panel.getChildAt(2)).getText().length() > 0);
        panel.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(till).getNextStartedActivityForResult() != null) {
            // screens the till started before (its own start)
        }
        keypad.press("OK");

        await(() -> shadowOf(till).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(till).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        PayActivity gateway = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        await(gateway::isFinishing);
        shadowOf(till).receiveResult(started.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());

        Ticket ticket = newTicket(ticketsBefore);
        assertEquals(-701, PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()}).get(0).getPayMethodCode().intValue());
        assertEquals(0, new BigDecimal("20.50").compareTo(server.table("customers").get(3).getAsJsonObject().get("amountInArrear").getAsBigDecimal()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /**
     * 预付卡: member 8001's prepaid card P0002 holds 10, short of the 20.50: it pays its 10 and cash the 10.50 left; the
     * ticket keeps both payments and the card's cost, the cloud takes the 10 off the card at upload.
     */
    @Test
    public void prepaidCardWithAShortBalancePaysWhatItHolds() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = memberAtThePayScreen(till);
        await(() -> !till.isLoading());
        CheckoutJobsTest.tapMethod(pay, "预付卡");
        ViewGroup panel = (ViewGroup) ((ViewGroup) TillJobsTest.shown(till, PrepaidCardPayFragment.class).requireView()).getChildAt(0);
        ((EditText) panel.getChildAt(1)).setText("P0002");
        panel.getChildAt(2).performClick();
        await(() -> TillJobsTest.shown(till, PrepaidCardPayFragment.class) == null);
        await(() -> !till.isLoading());
        CheckoutKeyboardFragment keypad = methodKey(till, "现金");
        assertEquals("10.50", ((TextView) pay.requireView().findViewById(R.id.real_take_et)).getText().toString());
        keypad.press("OK");

        Ticket ticket = newTicket(ticketsBefore);
        List<SdkTicketPayment> payments = PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
        assertEquals(2, payments.size());
        assertEquals(48, payments.get(1).getPayMethodCode().intValue());
        assertEquals(0, BigDecimal.TEN.compareTo(payments.get(1).getAmount()));
        upload(ticket);
        assertEquals(0, BigDecimal.ZERO.compareTo(server.table("prepaidCards").get(1).getAsJsonObject().get("balance").getAsBigDecimal()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /**
     * The amount-limit settings page's maximum error (0.1) is the checkout's tolerance: member 8002's balance (0) and
     * 10 by card leave 10.50 of the 20.50 unpaid, which OK refuses.
     */
    @Test
    public void payShortOfTheAmountDueByMoreThanTheSetErrorIsRefused() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity settings = Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity.class).setup().get();
        shadowOf((android.widget.ListView) settings.findViewById(R.id.list_view)).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) settings.findViewById(R.id.max_amount_et)).setText("0.1");
        settings.onBackPressed();
        PayFragment pay = memberAtThePayScreen(till, "8002");
        CheckoutKeyboardFragment keypad = methodKey(till, "会员余额");
        pay.requireView().findViewById(R.id.combine_pay_ll).performClick();
        methodKey(till, "银行卡");
        pay.requireView().findViewById(R.id.pay_method_2_ll).performClick();
        keypad.press("1");
        keypad.press("0");
        keypad.press("OK");
        View warning = TillJobsTest.shown(till, cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment.class).getDialog().findViewById(R.id.title_tv);
        assertEquals(till.getString(R.string.checkout_check), ((TextView) warning).getText().toString());
    }

    /** Member 8005's subsidy (15 left at the cloud) pays first; cash pays the 5.50 left; the ticket keeps the subsidy. */
    @Test
    public void memberSubsidyPaysPartOfTheSale() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = memberAtThePayScreen(till, "8005");
        TextView due = pay.requireView().findViewById(R.id.after_amount_tv);
        await(() -> "5.50".contentEquals(due.getText()));
        methodKey(till, "现金").press("OK");

        Ticket ticket = newTicket(ticketsBefore);
        List<SdkTicketPayment> payments = PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
        assertEquals(0, new BigDecimal("5.50").compareTo(payments.get(0).getAmount()));
        assertEquals(-2100, payments.get(1).getPayMethodCode().intValue());
        assertEquals(0, new BigDecimal("15").compareTo(payments.get(1).getAmount()));
        assertEquals(0, new BigDecimal("15").compareTo(app.db.SubsidyAmountDao.getInstance().query("ticketUid=?",
                new String[]{String.valueOf(ticket.getSdkTicket().getUid())}).get(0).getSubsidyAmount()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** The store limits a promotion per member; the cloud refuses 8001's use times before the member's cards come: 8001 is still applied to the sale. */
    @Test
    public void aRefusedPromotionUseTimesQueryStillAppliesTheMember() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        DbHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotionrule (uid, type, name, customerLimitTimes) VALUES (?, ?, ?, ?)",
                new Object[]{29, "discount", "会员限次", 1});
        boolean[] refused = {false};
        server.on("pos/v1/promotion/queryUsePromotionTimes", request -> {
            refused[0] = true;
            throw new CloudServer.Refusal(2010, "查询失败");
        });
        server.on("pos/v1/customer/queryCustomerAttachedInfo", request -> {
            try {
                for (int i = 0; i < 100 && !refused[0]; i++) {
                    server.wait(50);  // lets the cloud answer the use times first
                }
                server.wait(300);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new JsonObject();
        });
        AppState.sellingManager.sellingData.usePromotionRuleDiscountTimes = null;
        try {
            till.findViewById(R.id.customer_tv).performClick();
            CustomerNavigator.LoginDialog dialog = (CustomerNavigator.LoginDialog) till.getSupportFragmentManager()
                    .findFragmentByTag(CustomerNavigator.LoginDialog.class.getName());
            ((EditText) dialog.getDialog().findViewById(R.id.number_et)).setText("8001");
            dialog.getDialog().findViewById(R.id.positive_btn).performClick();
            await(() -> AppState.sellingManager.sellingData.usePromotionRuleDiscountTimes != null);
        } finally {
            DbHelper.getDatabase().execSQL("DELETE FROM promotionrule WHERE uid = 29");
        }
    }

    /** Member 8001 on a sale of 全麦吐司 (12) and 牛角包 (8.50), then the pay key. */
    static PayFragment memberAtThePayScreen(MainActivity till) throws Exception {
        return memberAtThePayScreen(till, "8001");
    }

    /** The member of that number on a sale of 全麦吐司 (12) and 牛角包 (8.50), then the pay key. */
    private static PayFragment memberAtThePayScreen(MainActivity till, String number) throws Exception {
        till.findViewById(R.id.customer_tv).performClick();
        CustomerNavigator.LoginDialog dialog = (CustomerNavigator.LoginDialog) till.getSupportFragmentManager()
                .findFragmentByTag(CustomerNavigator.LoginDialog.class.getName());
        ((EditText) dialog.getDialog().findViewById(R.id.number_et)).setText(number);
        dialog.getDialog().findViewById(R.id.positive_btn).performClick();
        await(() -> AppState.sellingManager.sellingData.customer != null);
        shadowOf(Looper.getMainLooper()).idle();
        GridView categories = till.findViewById(R.id.category_gv);
        categories.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TillJobsTest.tapProduct(till, "全麦吐司");
        TillJobsTest.tapProduct(till, "牛角包");
        till.findViewById(R.id.check_out_btn).performClick();
        PayFragment pay = TillJobsTest.shown(till, PayFragment.class);
        assertNotNull(pay);
        return pay;
    }

    /** The pay screen's key of the named method; the checkout's pad once the sale is priced again. */
    static CheckoutKeyboardFragment methodKey(MainActivity till, String name) throws Exception {
        PayFragment pay = TillJobsTest.shown(till, PayFragment.class);
        CheckoutJobsTest.tapMethod(pay, name);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !till.isLoading());
        return TillJobsTest.shown(till, CheckoutKeyboardFragment.class);
    }

    /** Sends the ticket to the cloud as the till's upload does (off the main thread, whose looper delivers the reply). */
    static void upload(Ticket ticket) throws Exception {
        Thread upload = new Thread(() -> OrderUploader.upload(
                TicketDao.getInstance().readTicketAdds("sn=?", new String[]{ticket.getSdkTicket().getSn()}, 1)));
        upload.start();
        await(() -> !upload.isAlive());
    }

    /** The ticket the checkout stores, once it is there. */
    static Ticket newTicket(int ticketsBefore) throws Exception {
        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        return tickets.get(tickets.size() - 1);
    }
}
