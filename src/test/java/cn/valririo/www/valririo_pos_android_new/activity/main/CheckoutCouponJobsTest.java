/*
 * Pays for till sales with member 8001 on the sale. One test applies the member's coupon and
 * follows it into the stored ticket, the used-coupon table and the cloud. The other pays by member
 * balance for more than the balance holds and expects the recharge offer. Both reuse the other
 * till tests' helpers for opening the till, putting the member on the pay screen and paying in
 * cash. The before-method resets the sale and the pay screen's open mark, and the after-method
 * clears the sale's customer so later tests do not inherit the member.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.config.AppState;
import app.db.TicketDao;
import app.db.UsedCouponDao;
import cloud.CloudServer;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerDetailActivity;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.CouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The till's checkout with a member's coupon (member 8001 of the seed holds a 5元代金券, code CP500101). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutCouponJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // Empties the shared selling manager, so products left by an earlier test are not on this
        // sale.
        AppState.sellingManager.clearSale();
        CheckoutJobsTest.forgetOpenPayScreen();
    }

    @After
    public void stopServer() {
        // The member would otherwise stay on the static sale and be priced into later tests'
        // sales.
        AppState.sellingManager.sellingData.customer = null;
        server.stop();
    }

    /** The coupon key, the member's coupon picked: 20.50 due becomes 15.50, cash pays it, the ticket keeps the coupon, the cloud uses it up. */
    @Test
    public void memberCouponLowersTheAmountDue() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        // Counted before the sale, so newTicket can pick out the one ticket this test stores.
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = CheckoutMemberJobsTest.memberAtThePayScreen(till);
        // The member's coupons load after the member is attached, so the coupon key is pressed
        // only once they are there.
        await(() -> AppState.sellingManager.sellingData.customerCoupons != null);
        pay.requireView().findViewById(R.id.coupon_btn).performClick();
        CouponSelectFragment select = TillJobsTest.shown(till, CouponSelectFragment.class);
        assertNotNull(select);
        // The first button of the selector's first row is the member's only coupon.
        Button coupon = (Button) ((ViewGroup) ((ViewGroup) select.requireView()).getChildAt(0)).getChildAt(0);
        assertEquals("5元代金券", coupon.getText().toString());
        coupon.performClick();
        // the sale is priced again with the coupon (sale event 2)
        await(() -> new BigDecimal("15.50").compareTo(AppState.sellingManager.sellingData.amount) == 0);

        // 20 taken in cash against 15.50.
        CheckoutJobsTest.payInCash(till, "20");
        Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
        assertEquals(0, new BigDecimal("15.50").compareTo(ticket.getSdkTicket().getTotalAmount()));
        // 5001 is the uid of the coupon row kept under this ticket's uid.
        assertEquals(5001, UsedCouponDao.getInstance().queryUsedCoupons("ticketUid=?",
                new String[]{String.valueOf(ticket.getSdkTicket().getUid())}).get(0).getUid());
        // The first seeded customer's coupon list is empty once the coupon is used.
        assertEquals(0, server.table("customers").get(0).getAsJsonObject().getAsJsonArray("customerCoupons").size());
        await(() -> till.currentFragment instanceof MainSellFragment);
        // Removes the used-coupon row and the ticket, so later ticket counts start as before.
        UsedCouponDao.getInstance().deleteByTicketUid(ticket.getSdkTicket().getUid());
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** 会员余额 for 104.50 (seven more 全麦吐司) with member 8001's balance of 100: the pay stops, 4.50 is to recharge, 充值 opens the member's page. */
    @Test
    public void shortBalanceOffersTheRecharge() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        ((GridView) till.findViewById(R.id.category_gv)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // 7 × 12 = 84, plus the 20.50 sale the member helper puts on, gives 104.50.
        for (int i = 0; i < 7; i++) {
            TillJobsTest.tapProduct(till, "全麦吐司");
        }
        PayFragment pay = CheckoutMemberJobsTest.memberAtThePayScreen(till);
        CheckoutJobsTest.tapMethod(pay, "会员余额");
        // Waits for the sale to be repriced for the balance method before the pad's OK.
        await(() -> !till.isLoading());
        TillJobsTest.shown(till, CheckoutKeyboardFragment.class).press("OK");
        WarningDialogFragment warning = TillJobsTest.shown(till, WarningDialogFragment.class);
        // 104.50 less the balance of 100 leaves 4.50 to recharge, shown after the currency symbol.
        assertEquals("会员余额不足，还需充值" + app.config.CurrencyConfig.symbol + "4.50", ((TextView) warning.getDialog().findViewById(R.id.msg_tv)).getText().toString());
        warning.getDialog().findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the member's page, and no other screen (会员余额 with a member on the sale opened the settings)
        Intent started = shadowOf(till).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), started.getComponent().getClassName());
        // The ticket count is unchanged, so the short balance stored no sale.
        assertEquals(ticketsBefore, TicketDao.getInstance().queryTickets(null, null).size());
    }
}
