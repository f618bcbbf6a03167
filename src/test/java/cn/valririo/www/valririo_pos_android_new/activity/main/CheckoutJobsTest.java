package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.PaymentDao;
import app.db.TicketDao;
import app.db.TicketItemTable;
import cloud.CloudServer;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PopCheckoutDiscountInput;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PopCheckoutGratuityInput;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import print.standin.ReceiptPrinterStandIn;

/** The till's checkout (PayFragment): a sale built on the sell screen is paid there. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        AppState.sellingManager.clearSale();
        forgetOpenPayScreen();
    }

    @After
    public void stopServer() {
        server.stop();
        // a bake or fresh store's sign-in set its industry; the tests that follow run as the retail store
        GlobalConfig.industry = 0;
    }

    @Test
    public void cashSaleOfTwoLinesIsStoredPrintedAndTheCartEmptied() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();

        GridView categories = till.findViewById(R.id.category_gv);
        categories.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TillJobsTest.tapProduct(till, "全麦吐司");
        TillJobsTest.tapProduct(till, "牛角包");
        assertEquals(2, AppState.sellingManager.sellingData.products.size());

        till.findViewById(R.id.check_out_btn).performClick();
        PayFragment pay = TillJobsTest.shown(till, PayFragment.class);
        assertNotNull(pay);
        assertEquals("20.50", ((TextView) pay.requireView().findViewById(R.id.after_amount_tv)).getText().toString());

        // the cash key, then 50 taken on the checkout's number pad and OK
        tapMethod(pay, "现金");
        // the sale is priced again for the method taken; the pay screen then shows the amounts and takes keys
        await(() -> !till.isLoading());
        CheckoutKeyboardFragment keypad = TillJobsTest.shown(till, CheckoutKeyboardFragment.class);
        for (String key : new String[]{"5", "0"}) {
            keypad.press(key);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("29.50", ((TextView) pay.requireView().findViewById(R.id.change_tv)).getText().toString());
        keypad.press("OK");

        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        Ticket ticket = tickets.get(tickets.size() - 1);
        String uid = String.valueOf(ticket.getSdkTicket().getUid());
        // stored under the uid the pay screen opened with (its serial for online pay too)
        assertTrue(ticket.getSdkTicket().getUid() != 0);
        assertEquals(2, TicketItemTable.getInstance().searchItems("ticketUid=?", new String[]{uid}).size());
        assertEquals(0, new BigDecimal("20.50").compareTo(
                PaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()}).get(0).getAmount()));
        // the receipt job reaches the receipt printer and kicks the drawer (cash taken); its body follows the store's
        // receipt template (synced at sign-in): the sale's lines and its total
        await(() -> receipt.getText().contains("[DRAWER]") && receipt.getText().contains("[CUT]"));
        assertTrue(receipt.getText().contains("全麦吐司 1 12"));
        assertTrue(receipt.getText().contains("合计：20.50"));
        await(() -> till.currentFragment instanceof MainSellFragment);
        assertTrue(AppState.sellingManager.sellingData.products.isEmpty());
        TicketDao.getInstance().deleteTicket(ticket);
    }

    @Test
    public void remarkAndGuiderChosenInTheCheckoutReachTheStoredTicket() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        TillJobsTest.scan(till, "690000000002");
        till.findViewById(R.id.check_out_btn).performClick();
        PayFragment pay = TillJobsTest.shown(till, PayFragment.class);

        // the pad's remark key opens the sale's remark
        CheckoutKeyboardFragment keypad = cashKey(till);
        keypad.press("REMARK");
        PopupRemark remark = TillJobsTest.shown(till, PopupRemark.class);
        ((EditText) remark.requireView().findViewById(R.id.remark_et)).setText("少糖");
        remark.requireView().findViewById(R.id.ok_btn).performClick();
        // the store's guides came with the sign-in; the second one is picked
        pay.requireView().findViewById(R.id.guider_ll).performClick();
        PopupGuiderSelector guides = TillJobsTest.shown(till, PopupGuiderSelector.class);
        shadowOf((ListView) guides.requireView().findViewById(R.id.guider_lv)).performItemClick(1);
        guides.requireView().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小李", ((TextView) pay.requireView().findViewById(R.id.guider_tv)).getText().toString());

        keypad.press("OK");
        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        Ticket ticket = tickets.get(tickets.size() - 1);
        assertEquals("少糖", ticket.getRemark());
        assertEquals("小李", ticket.getSdkGuider().getName());
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** The tip key's pop-up takes 5 on a sale of 20.50 before a pay method is chosen: 25.50 is due and paid, the ticket keeps the tip. */
    @Test
    public void tipIsAddedToTheAmountDueAndKeptOnTheTicket() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = twoBreadsAtThePayScreen(till);
        // the store's tip setting (synced at sign-in) shows the tip key; the tip before any pay method is chosen
        assertEquals(View.VISIBLE, pay.requireView().findViewById(R.id.tip_btn).getVisibility());
        pay.requireView().findViewById(R.id.tip_btn).performClick();
        View tip = TillJobsTest.shown(till, PopCheckoutGratuityInput.class).requireView();
        tip.findViewById(R.id.key_5).performClick();
        tip.findViewById(R.id.key_ok).performClick();
        await(() -> !till.isLoading());
        CheckoutKeyboardFragment keypad = cashKey(till);
        assertEquals("25.50", ((TextView) pay.requireView().findViewById(R.id.after_amount_tv)).getText().toString());
        keypad.press("3");
        keypad.press("0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4.50", ((TextView) pay.requireView().findViewById(R.id.change_tv)).getText().toString());
        keypad.press("OK");

        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        Ticket ticket = tickets.get(tickets.size() - 1);
        assertEquals(0, new BigDecimal("5").compareTo(ticket.getSdkTicket().getGratuity()));
        assertEquals(0, new BigDecimal("25.50").compareTo(ticket.getSdkTicket().getTotalAmount()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** A new total typed on the amount-due row (18 for 20.50): the lines share the 2.50 off, the ticket comes to 18. */
    @Test
    public void newTotalIsSharedAmongTheLinesAndIsTheTicketsTotal() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = twoBreadsAtThePayScreen(till);
        CheckoutKeyboardFragment keypad = cashKey(till);
        pay.requireView().findViewById(R.id.after_amount_ll).performClick();
        for (String key : new String[]{"1", "8"}) {
            keypad.press(key);
            await(() -> !till.isLoading());
        }
        // the cash taken is the new total
        assertEquals("18.00", ((TextView) pay.requireView().findViewById(R.id.real_take_et)).getText().toString());
        keypad.press("OK");

        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        Ticket ticket = tickets.get(tickets.size() - 1);
        assertEquals(0, new BigDecimal("18").compareTo(ticket.getSdkTicket().getTotalAmount()));
        // 2.50 off shared by money: 1.46 off the 12, the rest (1.04) off the 8.50
        List<SdkTicketItem> items = TicketItemTable.getInstance().searchItems("ticketUid=?", new String[]{String.valueOf(ticket.getSdkTicket().getUid())});
        assertEquals(0, new BigDecimal("10.54").compareTo(items.get(0).getTotalAmount()));
        assertEquals(0, new BigDecimal("7.46").compareTo(items.get(1).getTotalAmount()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** The last ticket shows on the emptied sell screen; a tap prints it again, with the sale's change and no drawer kick. */
    @Test
    public void lastTicketIsReprintedFromTheSellScreen() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        twoBreadsAtThePayScreen(till);
        payInCash(till, "50");
        await(() -> till.currentFragment instanceof MainSellFragment && receipt.getText().contains("[CUT]"));
        View lastTicket = till.findViewById(R.id.last_ticket_info_rl);
        await(() -> lastTicket.getVisibility() == View.VISIBLE);
        receipt.clear();
        lastTicket.performClick();
        await(() -> receipt.getText().contains("[CUT]"));
        assertTrue(receipt.getText(), receipt.getText().contains("合计：20.50") && receipt.getText().contains("找零：29.50"));
        assertFalse(receipt.getText().contains("[DRAWER]"));
        TicketDao.getInstance().deleteTicket(TicketDao.getInstance().getLatestTicket());
    }

    /** 无需积分 ticked on the pay screen: the stored ticket earns no points. */
    @Test
    public void noRewardPointTickedIsKeptOnTheTicket() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        PayFragment pay = twoBreadsAtThePayScreen(till);
        pay.requireView().findViewById(R.id.no_need_reward_point_ll).performClick();
        payInCash(till, "50");
        await(() -> TicketDao.getInstance().getLatestTicket() != null);
        Ticket ticket = TicketDao.getInstance().getLatestTicket();
        assertEquals(Integer.valueOf(1), ticket.getNotNeedRewardPoint());
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** The bake and the fresh store each take cash for a sale of their own product (fresh's apple weighed, 0.5 kg): the ticket is stored and printed. */
    @Test
    public void bakeAndFreshStoresEachPayASaleInCash() throws Exception {
        for (String[] store : new String[][]{{"bake", "690000001101", "9.00"}, {"fresh", "690000001201", "6.00"}}) {
            forgetOpenPayScreen();
            MainActivity till = TillJobsTest.signInToTill(store[0], "1001", "1234");
            ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
            EventBusHolder.printQueue.addPrinter(receipt);
            int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
            TillJobsTest.scan(till, store[1]);
            WeightFragment weighing = TillJobsTest.shown(till, WeightFragment.class);
            if (weighing != null) {
                LineEditorJobsTest.scaleReads("0.5");
                weighing.requireView().findViewById(R.id.ok_btn).performClick();
                await(() -> AppState.sellingManager.sellingData.products.size() == 1);
            }
            till.findViewById(R.id.check_out_btn).performClick();
            payInCash(till, "50");
            await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
            await(() -> receipt.getText().contains("合计：" + store[2]));
            await(() -> till.currentFragment instanceof MainSellFragment);
            TicketDao.getInstance().deleteTicket(TicketDao.getInstance().getLatestTicket());
        }
    }

    /** The bread category's 全麦吐司 (12) and 牛角包 (8.50) on the sell screen, then the pay key. */
    static PayFragment twoBreadsAtThePayScreen(MainActivity till) {
        GridView categories = till.findViewById(R.id.category_gv);
        categories.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TillJobsTest.tapProduct(till, "全麦吐司");
        TillJobsTest.tapProduct(till, "牛角包");
        till.findViewById(R.id.check_out_btn).performClick();
        return TillJobsTest.shown(till, PayFragment.class);
    }

    /** Pays the sale on the pay screen the till shows: the cash key, the amount taken on the checkout's pad, OK. */
    public static void payInCash(MainActivity till, String taken) throws Exception {
        CheckoutKeyboardFragment keypad = cashKey(till);
        for (char key : taken.toCharArray()) {
            keypad.press(String.valueOf(key));
            shadowOf(Looper.getMainLooper()).idle();
        }
        keypad.press("OK");
    }

    /** The pay screen's cash key: the sale is priced again for it, then the checkout's pad takes keys. */
    static CheckoutKeyboardFragment cashKey(MainActivity till) throws Exception {
        PayFragment pay = TillJobsTest.shown(till, PayFragment.class);
        assertNotNull(pay);
        tapMethod(pay, "现金");
        await(() -> !till.isLoading());
        return TillJobsTest.shown(till, CheckoutKeyboardFragment.class);
    }

    /** Taps the pay screen's key of the named pay method. */
    static void tapMethod(PayFragment pay, String name) {
        RecyclerView methods = pay.requireView().findViewById(R.id.pay_method_rv);
        methods.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        methods.layout(0, 0, 1200, 800);
        for (int i = 0; i < methods.getChildCount(); i++) {
            TextView key = (TextView) methods.getChildAt(i);
            if (name.contentEquals(key.getText())) {
                key.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pay screen an earlier test left open in this JVM still marks itself open (PayFragment.createdTime). */
    public static void forgetOpenPayScreen() throws Exception {
        java.lang.reflect.Field open = PayFragment.class.getDeclaredField("createdTime");
        open.setAccessible(true);
        open.setLong(null, 0L);
    }

    /** The discount key's pop-up takes the rate 90 on a sale of 20.50: the ticket comes to 18.45. */
    @Test
    public void discountRateFromTheDiscountKeyIsTheTicketsTotal() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        PayFragment pay = twoBreadsAtThePayScreen(till);
        CheckoutKeyboardFragment keypad = cashKey(till);
        pay.requireView().findViewById(R.id.discount_switch_btn).performClick();
        ViewGroup panel = (ViewGroup) ((ViewGroup) TillJobsTest.shown(till, PopCheckoutDiscountInput.class).requireView()).getChildAt(0);
        ((EditText) panel.getChildAt(1)).setText("90");
        panel.getChildAt(2).performClick();
        await(() -> !till.isLoading());
        assertEquals("18.45", ((TextView) pay.requireView().findViewById(R.id.after_amount_tv)).getText().toString());
        keypad.press("OK");

        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        Ticket ticket = tickets.get(tickets.size() - 1);
        assertEquals(0, new BigDecimal("18.45").compareTo(ticket.getSdkTicket().getTotalAmount()));
        await(() -> till.currentFragment instanceof MainSellFragment);
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** The till's hardware keypad at the checkout: 5, 0 typed as the pad's keys take 50 for 20.50 (change 29.50). */
    @Test
    public void hardwareKeysAreTypedOnTheCheckoutsPad() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        PayFragment pay = twoBreadsAtThePayScreen(till);
        cashKey(till);
        for (int key : new int[]{android.view.KeyEvent.KEYCODE_5, android.view.KeyEvent.KEYCODE_NUMPAD_0}) {
            till.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("29.50", ((TextView) pay.requireView().findViewById(R.id.change_tv)).getText().toString());
    }

    /** Cashier 1002 (lowest discount 90, nothing off a price) gives a new total of 18: OK asks for an authorising cashier, whose yes stores the sale. */
    @Test
    public void authorisationAtOkResumesTheCheckout() throws Exception {
        MainActivity till = TillJobsTest.signInToTill("1002", "5678");
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        twoBreadsAtThePayScreen(till);
        LineEditorJobsTest.authorise(till, "1001", "1234"); // the pay key's own permission
        PayFragment pay = TillJobsTest.shown(till, PayFragment.class);
        CheckoutKeyboardFragment keypad = cashKey(till);
        pay.requireView().findViewById(R.id.after_amount_ll).performClick();
        for (String key : new String[]{"1", "8", "OK"}) {
            keypad.press(key);
            await(() -> !till.isLoading());
        }
        LineEditorJobsTest.authorise(till, "1001", "1234");
        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        TicketDao.getInstance().deleteTicket(tickets.get(tickets.size() - 1));
    }

    /** Cashier 1002, without the discount permission, has 1001 authorise the discount key: a rate of 80 and OK need no other authorisation. */
    @Test
    public void discountKeysAuthorisationHoldsAtOk() throws Exception {
        MainActivity till = TillJobsTest.signInToTill("1002", "5678");
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        twoBreadsAtThePayScreen(till);
        LineEditorJobsTest.authorise(till, "1001", "1234"); // the pay key's own permission
        PayFragment pay = TillJobsTest.shown(till, PayFragment.class);
        CheckoutKeyboardFragment keypad = cashKey(till);
        pay.requireView().findViewById(R.id.discount_switch_btn).performClick();
        LineEditorJobsTest.authorise(till, "1001", "1234");
        ViewGroup panel = (ViewGroup) ((ViewGroup) TillJobsTest.shown(till, PopCheckoutDiscountInput.class).requireView()).getChildAt(0);
        ((EditText) panel.getChildAt(1)).setText("80");
        panel.getChildAt(2).performClick();
        await(() -> !till.isLoading());
        keypad.press("OK");
        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        Ticket ticket = tickets.get(tickets.size() - 1);
        assertEquals(0, new BigDecimal("16.40").compareTo(ticket.getSdkTicket().getTotalAmount()));
        TicketDao.getInstance().deleteTicket(ticket);
    }
}
