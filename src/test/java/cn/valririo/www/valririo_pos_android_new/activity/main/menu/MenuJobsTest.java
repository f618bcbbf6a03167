/*
 * Tests of the till's function menu. Each test signs a cashier into the till, presses the menu
 * key, takes the intent the till started for a result, and builds MenuActivity from it. An entry
 * is tapped by its label, and the test checks the menu's result code and its "menu" extra, which
 * holds the entry's code. The result is then handed back through receiveResult to check which
 * screen or mode the till opens. Some tests sign in to the "fresh" or "bake" store accounts or set
 * GlobalConfig.industry, which stopServer puts back to 0.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.menu;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.config.AppState;
import app.config.GlobalConfig;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.produce.PopProduceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.debt.DebtRepaymentActivity;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The till's function menu: opened from the sell screen's menu key, it lists the entries and hands the one tapped back to the till, which opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    /**
     * Set in startServer and stopped in stopServer, one per test.
     */
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // The sale is cleared so the till opens with no lines from an earlier test.
        AppState.sellingManager.clearSale();
        // each test starts the app afresh (no restart under way)
        AppState.restarting = false;
    }

    @After
    public void stopServer() {
        server.stop();
        // the bake account's sign-in set its industry; the tests that follow run as the retail store
        GlobalConfig.industry = 0;
    }

    /**
     * till and menuIntent are shared state: openMenu fills them, and backToTill needs both, so it
     * must come after openMenu in a test.
     */
    private MainActivity till;
    private Intent menuIntent;

    /** Signs cashier 1001 in on the till's entry and opens the menu with the sell screen's menu key (request 6009). */
    private MenuActivity openMenu() throws Exception {
        // The default store account the other tests use.
        return openMenu("demo");
    }

    /** The same, cashier 1001 of the given store account. */
    private MenuActivity openMenu(String account) throws Exception {
        // Arguments are the store account, the cashier's job number and the password.
        till = TillJobsTest.signInToTill(account, "1001", "1234");
        till.findViewById(R.id.menu_btn).performClick();
        // The menu key starts the menu for a result, and the recorded start carries the request
        // code the till later matches the reply against.
        ShadowActivity.IntentForResult started = shadowOf(till).getNextStartedActivityForResult();
        assertEquals(6009, started.requestCode);
        // Kept so backToTill can answer this same pending request.
        menuIntent = started.intent;
        // setup runs the activity through create, start and resume, so its grids are filled before
        // a test reads them.
        return Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
    }

    /** The menu's result goes back to the till, as the system hands it on. */
    private void backToTill(MenuActivity menu) {
        // receiveResult matches menuIntent to the till's pending request and delivers the menu's
        // result code and intent to it.
        shadowOf(till).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        // Idling runs whatever the till posts while handling the result, before the assertions
        // look for the screen it opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the entry by its label, not its position. The first item equal to the label is
     * clicked, and a label not listed in that grid fails the test.
     */
    private static void tap(MenuActivity menu, int gridId, int labelId) {
        GridView grid = menu.findViewById(gridId);
        String label = menu.getString(labelId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(grid.getAdapter().getItem(i))) {
                shadowOf(grid).performItemClick(i);
                // Click handling posted to the main looper runs before the caller asserts on the
                // menu.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " not listed");
    }

    @Test
    public void aFruitStoresMenuOpensWithTheGeneralEntries() throws Exception {
        till = TillJobsTest.signInToTill("demo", "1001", "1234");
        // The industry is set after sign-in, so it overrides the value sign-in stored and the menu
        // is built for industry 9.
        GlobalConfig.industry = 9;
        till.findViewById(R.id.menu_btn).performClick();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(till).getNextStartedActivityForResult().intent).setup().get();
        // A signed-in cashier keeps the menu open, unlike nobodySignedInGoesBackToSignIn below.
        assertFalse(menu.isFinishing());
        assertEquals(menu.getString(R.string.menu_handover), ((GridView) menu.findViewById(R.id.checkout_menu_sgv)).getAdapter().getItem(0));
    }

    @Test
    public void menuListsTheEntriesAndHandsTheTappedOneBackToTheTill() throws Exception {
        MenuActivity menu = openMenu();
        // The label shows the cashier's role followed by the job number.
        assertEquals("店长 1001", ((TextView) menu.findViewById(R.id.cashier_name_tv)).getText().toString());
        // a retail store (industry 0): the bake checkout entries (and scan-to-pickup), the retail product and other entries, the stock entries
        GridView checkout = menu.findViewById(R.id.checkout_menu_sgv);
        // With N entries in the bake checkout array the grid shows N + 1 items.
        assertEquals(menu.getResources().getStringArray(R.array.system_menu_checkout_bake).length + 1, checkout.getAdapter().getCount());
        assertEquals(menu.getString(R.string.menu_handover), checkout.getAdapter().getItem(0));
        // a retail store also gets the outbound entry after the stock entries
        GridView stock = menu.findViewById(R.id.stock_menu_sgv);
        int stockEntries = menu.getResources().getStringArray(R.array.system_menu_stock).length;
        assertEquals(stockEntries + 1, stock.getAdapter().getCount());
        // Index stockEntries is one past the array's entries, so the outbound entry is the last
        // item.
        assertEquals(menu.getString(R.string.menu_outbound), stock.getAdapter().getItem(stockEntries));

        tap(menu, R.id.checkout_menu_sgv, R.string.menu_ticket_history);
        // Tapping an entry finishes the menu with RESULT_OK and puts the entry's code in the
        // "menu" extra, which is 4 for the ticket history.
        assertTrue(menu.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        assertEquals(4, shadowOf(menu).getResultIntent().getIntExtra("menu", -1));
        // the till opens the entry's screen: the order history
        backToTill(menu);
        // The till reads code 4 from the result and starts the order history screen.
        assertEquals(HistoryOrderActivityNew.class.getName(), shadowOf(till).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refundRefusedWhileNoPayMethodCanRefund() throws Exception {
        MenuActivity menu = openMenu();
        // bank card, Alipay and WeChat (3, 11, 13) only: nothing to pay the money back with
        AppState.customerPayMethods.removeIf(m -> m.getCode() != 3 && m.getCode() != 11 && m.getCode() != 13);
        // Refund is checked before the menu answers: with no refunding pay method it shows a toast
        // and the menu stays open with no result.
        tap(menu, R.id.checkout_menu_sgv, R.string.menu_product_back);
        assertEquals(menu.getString(R.string.need_refund_payment), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void priceAdjustAsksForAuthWithoutThePermission() throws Exception {
        MenuActivity menu = openMenu();
        tap(menu, R.id.product_menu_sgv, R.string.menu_adjust_product_price);
        // the account may adjust prices; the shop manager lacks the permission: another cashier is asked to authorise
        AuthDialogFragment auth = (AuthDialogFragment) menu.getSupportFragmentManager().findFragmentByTag(AuthDialogFragment.class.getName());
        // The auth dialog is shown in place of finishing the menu.
        assertNotNull(auth);
        assertFalse(menu.isFinishing());
        // the store's supervisor 1003 holds it: the entry goes to the till
        ((android.widget.EditText) auth.getDialog().findViewById(R.id.job_number_et)).setText("1003");
        ((android.widget.EditText) auth.getDialog().findViewById(R.id.password_et)).setText("2468");
        auth.getDialog().findViewById(R.id.ok_btn).performClick();
        // Awaited, because the menu finishes only after the authorisation with 1003's credentials
        // completes.
        await(menu::isFinishing);
        // The price-adjust entry's code is 27.
        assertEquals(27, shadowOf(menu).getResultIntent().getIntExtra("menu", -1));
    }

    @Test
    public void addMemberEntryOpensTheMemberForm() throws Exception {
        MenuActivity menu = openMenu();
        tap(menu, R.id.checkout_menu_sgv, R.string.menu_add_customer);
        backToTill(menu);
        // The till opens the member form for this entry.
        assertEquals(CustomerAddActivity.class.getName(), shadowOf(till).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flowInEntryPutsAFreshFoodStoresTillInFlowIn() throws Exception {
        MenuActivity menu = openMenu("fresh");
        tap(menu, R.id.stock_menu_sgv, R.string.menu_product_flow_in);
        // The flow-in entry's code is 16.
        assertEquals(16, shadowOf(menu).getResultIntent().getIntExtra("menu", -1));
        backToTill(menu);
        // the store's cashier 1001 holds the flow-in right: no rights prompt
        assertEquals(9, AppState.sellingManager.sellMode);
    }

    @Test
    public void aBakeStoreGetsTheBakeMenuAndItsProduceEntry() throws Exception {
        // The bake account's menu lists the produce entry, whose code is 10.
        MenuActivity menu = openMenu("bake");
        tap(menu, R.id.product_menu_sgv, R.string.menu_produce);
        assertEquals(10, shadowOf(menu).getResultIntent().getIntExtra("menu", -1));
        backToTill(menu);
        PopProduceFragment produce = TillJobsTest.shown(till, PopProduceFragment.class);
        // the bake store's own product, named by its barcode
        ((TextView) produce.requireView().findViewById(R.id.text_et)).setText("690000001101");
        ((TextView) produce.requireView().findViewById(R.id.qty_et)).setText("5");
        produce.requireView().findViewById(R.id.ok_btn).performClick();
        // Producing 5 of that product changes its stock as read from the local database, and
        // product 2011 then reads back as 25.
        assertEquals(new java.math.BigDecimal("25"), app.db.ProductDao.getInstance().getStock(2011L));
    }

    @Test
    public void aFreshFoodStoresMenuOpensTheScaleSetUp() throws Exception {
        MenuActivity menu = openMenu("fresh");
        tap(menu, R.id.product_menu_sgv, R.string.set_the_scale);
        // The scale set-up entry's code is 31, and the till answers it by starting
        // ScaleDevicesActivity.
        assertEquals(31, shadowOf(menu).getResultIntent().getIntExtra("menu", -1));
        backToTill(menu);
        assertEquals(cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDevicesActivity.class.getName(),
                shadowOf(till).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpShowsTheStoresSupportCodeAndTheRemoteToolNeedsInstalling() throws Exception {
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.help_tv).performClick();
        // The help panel is a PopupWindow, fetched as the latest one the application showed.
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ImageView code = help.getContentView().findViewById(R.id.sun_code_iv);
        // Awaited, because the support code image becomes visible only after loading, when the
        // loading view is hidden.
        await(() -> code.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, help.getContentView().findViewById(R.id.loading_ll).getVisibility());

        // run the remote tool: its notice first, then the tool, which this device does not have
        help.getContentView().findViewById(R.id.run_ra_btn).performClick();
        // The notice is a second popup, so the latest one is now the notice, not the help panel.
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        notice.getContentView().findViewById(R.id.ikonw_privacy).performClick();
        assertFalse(notice.isShowing());
        // Confirming the notice closes it and tries to run the remote tool, which is not installed
        // here, so an install-failure toast is shown and the help panel stays open.
        assertEquals(menu.getString(R.string.install_ra_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(help.isShowing());
    }

    @Test
    public void debtRepaymentEntryOpensTheRepaymentPage() throws Exception {
        MenuActivity menu = openMenu();
        GridView other = menu.findViewById(R.id.other_menu_sgv);
        // appended last to the other entries
        assertEquals(menu.getString(R.string.menu_debt_repayment), other.getAdapter().getItem(other.getAdapter().getCount() - 1));
        tap(menu, R.id.other_menu_sgv, R.string.menu_debt_repayment);
        // The debt repayment entry's code is 203.
        assertEquals(203, shadowOf(menu).getResultIntent().getIntExtra("menu", -1));
        backToTill(menu);
        assertEquals(DebtRepaymentActivity.class.getName(), shadowOf(till).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanToPickupEntryShowsThePickupPopUpOnTheTill() throws Exception {
        MenuActivity menu = openMenu();
        tap(menu, R.id.checkout_menu_sgv, R.string.menu_scan_to_pickup);
        backToTill(menu);
        // Scan-to-pickup starts no activity: the till shows the pick-up fragment as its current
        // fragment.
        assertTrue(till.currentFragment instanceof PopScanToPickupFragment);
    }

    @Test
    public void nobodySignedInGoesBackToSignIn() {
        // Built with no intent from the till and with no cashier signed in by this test.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertTrue(menu.isFinishing());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The relogin extra tells WelcomeActivity that this is a return to sign-in.
        assertTrue(next.getBooleanExtra("relogin", false));
    }
}
