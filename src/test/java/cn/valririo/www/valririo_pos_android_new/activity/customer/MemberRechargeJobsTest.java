/*
 * Covers recharging a member's stored value, by rule or by a typed amount, and buying a shopping
 * card from the member page. Before each test the till signs in through WelcomeActivity against a
 * server from WelcomeActivityTest.startCloud, the tap guards of ButterKnife and ClickUtil are
 * reset, and a receipt printer is added to the print queue so printed slips can be read back. The
 * helpers open the page for a seeded customer row, open the recharge fragment and wait for its
 * rules, and confirm the result dialog. Assertions read the server's customers table, the
 * printer's text and AppState.cashierData.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.config.AppState;
import app.config.EventBusHolder;
import cloud.CloudServer;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;
import print.standin.ReceiptPrinterStandIn;

/** Recharging a member's stored value and buying a shopping card from the member page, after signing in. */
@RunWith(RobolectricTestRunner.class)
public class MemberRechargeJobsTest {
    private CloudServer server;
    private ReceiptPrinterStandIn receipt;

    @Before
    public void signIn() throws Exception {
        server = startCloud();
        // Built as a MAIN intent with an explicit component for the welcome screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName("cn.valririo.www.valririo_pos_android_new.kdsV2Process",
                        WelcomeActivity.class.getName()))).setup().get();
        ((EditText) welcome.findViewById(R.id.account_et)).setText("demo");
        ((EditText) welcome.findViewById(R.id.job_number_et)).setText("1001");
        ((EditText) welcome.findViewById(R.id.password_et)).setText("1234");
        welcome.findViewById(R.id.login_btn).performClick();
        // Sign-in goes through the server; the welcome screen finishing marks it done.
        await(welcome::isFinishing);
        // ButterKnife's tap guard is one static flag set back by a post; a post an earlier test left behind is gone
        java.lang.reflect.Field tapGuard = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        tapGuard.setAccessible(true);
        // The field is static, so there is no instance to pass; true lets taps through again.
        tapGuard.setBoolean(null, true);
        // ClickUtil's remembered tap times are cleared as well.
        cn.valririo.www.util.ClickUtil.reset();
        // Slips printed by the jobs can be read back from this printer through getText.
        receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private CustomerDetailActivity memberPage(int row) {
        // The member is parsed from the server's own row, so the page starts from the seeded
        // balance.
        SdkCustomer customer = JsonUtil.getGson().fromJson(server.table("customers").get(row), SdkCustomer.class);
        return Robolectric.buildActivity(CustomerDetailActivity.class, new Intent().putExtra("customer", customer)).setup().get();
    }

    private static CustomerRechargeFragment openRecharge(CustomerDetailActivity page) throws Exception {
        page.findViewById(R.id.recharge_btn).performClick();
        // Idling commits the fragment transaction before the fragment is looked up by its
        // class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        CustomerRechargeFragment fragment = (CustomerRechargeFragment) page.getSupportFragmentManager()
                .findFragmentByTag(CustomerRechargeFragment.class.getName());
        ListView rules = fragment.getView().findViewById(R.id.pass_product_list);
        await(() -> rules.getAdapter() != null);
        // taps closer than the till's double-tap guard to an earlier one are dropped
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return fragment;
    }

    private static String ruleNames(ListView rules) {
        StringBuilder names = new StringBuilder();
        // Each rule name is followed by a semicolon, so two rules read as "A;B;".
        for (int i = 0; i < rules.getAdapter().getCount(); i++) {
            names.append(((ChargeRule) rules.getAdapter().getItem(i)).getRuleName()).append(';');
        }
        return names.toString();
    }

    private static void confirmResult(CustomerRechargeFragment fragment) throws Exception {
        androidx.fragment.app.FragmentManager fm = fragment.getChildFragmentManager();
        // The result dialog lives in the fragment's child manager and only appears once the server
        // answers.
        await(() -> fm.findFragmentByTag(WarningDialogFragment.class.getName()) != null);
        ((WarningDialogFragment) fm.findFragmentByTag(WarningDialogFragment.class.getName()))
                .getDialog().findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memberRechargedByRuleBalanceGrowsSlipPrintsPageReadsBack() throws Exception {
        CustomerDetailActivity page = memberPage(0);
        CustomerRechargeFragment fragment = openRecharge(page);
        ListView rules = fragment.getView().findViewById(R.id.pass_product_list);

        // Picking the first rule fills in a recharge of 100 and a gift of 20.
        shadowOf(rules).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", ((TextView) fragment.getView().findViewById(R.id.recharge_tv)).getText().toString());
        assertEquals("20", ((TextView) fragment.getView().findViewById(R.id.gift_tv)).getText().toString());
        fragment.getView().findViewById(R.id.ok_btn).performClick();
        confirmResult(fragment);

        JsonObject member = server.table("customers").get(0).getAsJsonObject();
        // Trace: 220 is the seeded 100 plus the 100 paid plus the 20 gift.
        assertEquals(0, new java.math.BigDecimal("220").compareTo(member.get("money").getAsBigDecimal()));
        await(() -> receipt.getText().contains("充值金额：100.00"));
        assertTrue(receipt.getText(), receipt.getText().contains("赠送：20.00"));
        // Only the 100 paid counts toward the cashier's charge amount, not the gift.
        assertEquals("100.00", cn.valririo.www.util.DecimalUtil.format(AppState.cashierData.getChargeAmount()));
        TextView info = page.findViewById(R.id.info_tv);
        // The member page shows the new balance once it reads it back.
        await(() -> info.getText().toString().contains("余额：220.00"));
    }

    @Test
    public void rulesOfferedAreTheMembersEnabledOnesUpToTheTypedAmount() throws Exception {
        CustomerRechargeFragment fragment = openRecharge(memberPage(0));
        ListView rules = fragment.getView().findViewById(R.id.pass_product_list);
        // rule 103 is kept to category 9, 104 is switched off, 201 is a shopping card
        assertEquals("充100送20;充500送120;", ruleNames(rules));

        ((TextView) fragment.getView().findViewById(R.id.recharge_tv)).setText("150");
        assertEquals("充100送20;", ruleNames(rules));
    }

    @Test
    public void typedAmountWithTypedGiftGoesToTheBalanceNothingTypedRefused() throws Exception {
        CustomerDetailActivity page = memberPage(1);
        CustomerRechargeFragment fragment = openRecharge(page);
        // Nothing typed: refused with a toast.
        fragment.getView().findViewById(R.id.ok_btn).performClick();
        assertEquals(page.getString(R.string.please_input_recharge_money), ShadowToast.getTextOfLatestToast());

        // A second passes so the next OK tap is not dropped by the double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((TextView) fragment.getView().findViewById(R.id.recharge_tv)).setText("50");
        ((TextView) fragment.getView().findViewById(R.id.gift_tv)).setText("5");
        ListView rules = fragment.getView().findViewById(R.id.pass_product_list);
        // With 50 typed, no rule fits and the list has no adapter.
        assertEquals(null, rules.getAdapter());
        fragment.getView().findViewById(R.id.ok_btn).performClick();
        confirmResult(fragment);

        // Trace: the balance of 55 is the 50 typed plus the 5 gift, so this member started at
        // zero.
        assertEquals(0, new java.math.BigDecimal("55").compareTo(
                server.table("customers").get(1).getAsJsonObject().get("money").getAsBigDecimal()));
    }

    @Test
    public void shoppingCardBoughtCardsOnTheMemberBalanceKeptSlipPrints() throws Exception {
        CustomerDetailActivity page = memberPage(0);
        page.findViewById(R.id.buy_shopping_card_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BuyShoppingCardFragment fragment = (BuyShoppingCardFragment) page.getSupportFragmentManager()
                .findFragmentByTag(BuyShoppingCardFragment.class.getName());
        ListView rules = fragment.getView().findViewById(R.id.pass_product_list);
        await(() -> rules.getAdapter() != null);
        // only the rules of charge type 1 are shopping cards
        assertEquals("200元购物卡;", ruleNames(rules));

        // Waits out the tap guard before the OK click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        fragment.getView().findViewById(R.id.ok_btn).performClick();
        // OK with no card picked is refused.
        assertEquals(page.getString(R.string.select_shopping_card_first), ShadowToast.getTextOfLatestToast());
        shadowOf(rules).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        fragment.getView().findViewById(R.id.ok_btn).performClick();

        // The purchase is done once the fragment closes.
        await(() -> !fragment.isAdded());
        JsonObject member = server.table("customers").get(0).getAsJsonObject();
        // The member's cards now have balances of 200 and 10, with trailing zeros stripped.
        assertEquals("[200, 10]", member.getAsJsonArray("shoppingCards").asList().stream()
                .map(c -> c.getAsJsonObject().get("balance").getAsBigDecimal().stripTrailingZeros().toPlainString())
                .collect(java.util.stream.Collectors.toList()).toString());
        // Money stays at the seeded 100, so stored value did not pay for the card.
        assertEquals(0, new java.math.BigDecimal("100").compareTo(member.get("money").getAsBigDecimal()));
        // The slip names the card rule the money went into.
        await(() -> receipt.getText().contains("充值金额存入[200元购物卡]"));
    }
}
