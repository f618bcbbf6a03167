package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

import android.content.Intent;
import android.app.Activity;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import java.math.BigDecimal;
import app.config.EventBusHolder;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.menu.MenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import print.standin.ReceiptPrinterStandIn;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import hardware.secondary_display.PresentationService;

import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import app.config.GlobalConfig;
import app.config.CurrencyConfig;
import cloud.CloudServer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The till (MainActivity and its sell screen), signed in through the launcher entry against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TillJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        AppState.sellingManager.clearSale();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static MainActivity lastTill;
    /** The last till's lifecycle, to stop and resume it as a device does. */
    private static org.robolectric.android.controller.ActivityController<MainActivity> lastTillLife;
    /** The launcher entry signed in on (the till's; an edition's alias). */
    static String entry = "WelcomeActivity";

    /** Signs cashier 1001 in on the till entry and starts the screen the sign-in opened. */
    public static MainActivity openTill() throws Exception {
        MainActivity till = signInToTill();
        assertTrue(till.currentFragment instanceof MainSellFragment);
        return till;
    }

    /** Cashier 1001 signs in on the till's entry and the till it goes to starts, with whichever sell screen it shows. */
    static MainActivity signInToTill() throws Exception {
        return signInToTill("1001", "1234");
    }

    /** The given cashier signs in on the till's entry and the till starts. */
    static MainActivity signInToTill(String jobNumber, String password) throws Exception {
        return signInToTill("demo", jobNumber, password);
    }

    /** The given cashier of the given store account signs in on the till's entry and the till starts. */
    public static MainActivity signInToTill(String account, String jobNumber, String password) throws Exception {
        // each test starts the app afresh (no restart under way);
        // the till an earlier test opened leaves the bus (its screens would take this test's events too)
        if (lastTill != null) {
            // (its screens heard this test's start, e.g. the sale cleared: what they posted runs while their views live)
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : new ArrayList<>(lastTill.getSupportFragmentManager().getFragments())) {
                if (f instanceof androidx.fragment.app.DialogFragment) {
                    continue; // its window was shown on the earlier test's looper and can't be taken down on this one
                }
                lastTill.getSupportFragmentManager().beginTransaction().remove(f).commitNowAllowingStateLoss();
            }
            BusProvider.getInstance().unregister(lastTill);
            lastTill = null; // off the bus once, even if this sign-in fails
        }
        AppState.restarting = false;
        // print failures of earlier tests' printers (kept in a static list) are not this till's
        AppState.printEvents.clear();
        Intent home = WelcomeActivityTest.signIn(WelcomeActivityTest.launch(entry), account, jobNumber, password);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // the till's 5-minute product refresh (autoRefreshTask) is put off for good: the reminder loop's
        // SystemClock.sleep (below) moves the clock so fast that the refresh would be due at every idle
        search.SearchHelper.intervalMs = Long.MAX_VALUE / 4;
        lastTillLife = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity till = lastTillLife.get();
        lastTill = till;
        // the till's reminder loop sleeps through SystemClock.sleep, which here moves the clock at once:
        // left running it would race the clock of every later test in this process
        app.takeout.remind.TakeoutRemindScheduler.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idle();
        return till;
    }

    public static void tapProduct(MainActivity till, String name) {
        RecyclerView grid = till.findViewById(R.id.product_rv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1200, 4000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.contentEquals(((TextView) cell.findViewById(R.id.name_tv)).getText())) {
                cell.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no product " + name);
    }

    /** A barcode scanner (a key wedge): the code's digits as key presses, then enter. */
    static void scan(MainActivity till, String code) throws Exception {
        for (char c : (code + "\n").toCharArray()) {
            int keyCode = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            till.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0));
            till.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    static List<String> lineNames() {
        List<String> names = new ArrayList<>();
        for (Product line : AppState.sellingManager.sellingData.products) {
            names.add(line.getSdkProduct().getName() + " x" + line.getQty().stripTrailingZeros().toPlainString());
        }
        return names;
    }

    /** The fragment of this type shown on the till (a pop-up, a dialog or a child of one), or null. */
    public static <T> T shown(MainActivity till, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : till.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    static void pressFunctionKey(MainActivity till, int keyCode) {
        till.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0));
        till.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The till's function menu: its key opens it for a result, the entry picked comes back as "menu". */
    public static void pickMenuEntry(MainActivity till, int menu) {
        till.findViewById(R.id.menu_btn).performClick();
        Intent started = shadowOf(till).getNextStartedActivityForResult().intent;
        assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(till).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("menu", menu));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View lineView(MainActivity till, int position) {
        ListView lines = till.findViewById(R.id.sale_ls);
        return lines.getAdapter().getView(position, null, lines);
    }

    @Test
    public void cashierBuildsASaleFromTheGridAndAScanPayKeyKeepsIt() throws Exception {
        MainActivity till = openTill();
        assertEquals(View.VISIBLE, till.findViewById(R.id.empty_tv).getVisibility());
        GridView categories = till.findViewById(R.id.category_gv);
        assertEquals("全部商品", ((TextView) categories.getAdapter().getView(0, null, categories).findViewById(R.id.ctg_name_tv)).getText().toString());
        categories.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        tapProduct(till, "全麦吐司");
        tapProduct(till, "牛角包");
        scan(till, "690000000005");
        await(() -> AppState.sellingManager.sellingData.products.size() == 3);

        assertEquals("[全麦吐司 x1, 牛角包 x1, 美式咖啡 x1]", lineNames().toString());
        ListView lines = till.findViewById(R.id.sale_ls);
        assertEquals(3, lines.getAdapter().getCount());
        assertEquals(till.getString(R.string.sell_total_info, "3", CurrencyConfig.symbol + "38.50"), ((TextView) till.findViewById(R.id.amount_tv)).getText().toString());
        TextView payKey = till.findViewById(R.id.check_out_btn);
        assertEquals(till.getString(R.string.sell_pay_key, CurrencyConfig.symbol + "38.50"), payKey.getText().toString());

        // the pay key opens the checkout over the sell screen; back closes it and the sale is kept
        payKey.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(till.currentFragment instanceof PayFragment);
        till.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, AppState.sellingManager.sellingData.products.size());
        assertNotNull(till.currentFragment);
        assertTrue(till.currentFragment instanceof MainSellFragment);
    }
    @Test
    public void scanWithoutMatchShowsTheNotFoundDialog() throws Exception {
        MainActivity till = openTill();
        scan(till, "1234567");
        WarningDialogFragment dialog = shown(till, WarningDialogFragment.class);
        assertNotNull(dialog);
        assertEquals(till.getString(R.string.product_not_found_tips),
                ((TextView) dialog.getDialog().findViewById(R.id.msg_tv)).getText().toString());
        assertEquals(0, AppState.sellingManager.sellingData.products.size());
    }

    @Test
    public void barcodeScaleLabelsSellTheWeighedProduct() throws Exception {
        MainActivity till = openTill();
        scan(till, "0000006017002"); // the cookie's amount label: 17.00 at 68.00 a kg
        scan(till, "000000600500034002"); // its weight and amount label: 0.5 kg, 34.00
        await(() -> AppState.sellingManager.sellingData.products.size() == 2);
        assertEquals("[散装曲奇 x0.25, 散装曲奇 x0.5]", lineNames().toString());
    }

    @Test
    public void scanOfACodeSeveralProductsShareOpensTheChooser() throws Exception {
        MainActivity till = openTill();
        scan(till, "690000000001");
        ProductSelectFragment chooser = shown(till, ProductSelectFragment.class);
        assertNotNull(chooser);
        ListView choices = chooser.requireView().findViewById(R.id.product_ls);
        assertEquals(2, choices.getAdapter().getCount());
        int half = "全麦吐司(半条)".equals(((SdkProduct) choices.getAdapter().getItem(0)).getName()) ? 0 : 1;
        choices.performItemClick(null, half, half);
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        assertEquals("[全麦吐司(半条) x1]", lineNames().toString());
    }

    @Test
    public void quickSearchAddsTheProductTapped() throws Exception {
        MainActivity till = openTill();
        till.findViewById(R.id.search_btn).performClick();
        SearchFragment search = shown(till, SearchFragment.class);
        assertNotNull(search);
        ((EditText) search.requireView().findViewById(R.id.search_et)).setText("咖啡");
        search.requireView().findViewById(R.id.search_btn).performClick();
        ListView results = search.requireView().findViewById(R.id.result_ls);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        assertEquals("[美式咖啡 x1]", lineNames().toString());
    }

    @Test
    public void lineEditedInItsEditor() throws Exception {
        MainActivity till = openTill();
        tapProduct(till, "牛角包");
        ListView lines = till.findViewById(R.id.sale_ls);
        lines.performItemClick(null, 0, 0);
        lines.performItemClick(null, 0, 0);
        ProductDetailFragmentNew editor = shown(till, ProductDetailFragmentNew.class);
        assertNotNull(editor);
        ((TextView) editor.requireView().findViewById(R.id.qty_et)).setText("3");
        ((TextView) editor.requireView().findViewById(R.id.price_et)).setText("8");
        editor.requireView().findViewById(R.id.add_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[牛角包 x3]", lineNames().toString());
        assertEquals(0, new BigDecimal("24").compareTo(AppState.sellingManager.getNetPayable()));
    }

    @Test
    public void plusMinusAndDeleteOfALine() throws Exception {
        MainActivity till = openTill();
        tapProduct(till, "全麦吐司");
        tapProduct(till, "牛角包");
        ListView lines = till.findViewById(R.id.sale_ls);
        lines.performItemClick(null, 1, 1);
        pressFunctionKey(till, KeyEvent.KEYCODE_NUMPAD_ADD);
        pressFunctionKey(till, KeyEvent.KEYCODE_NUMPAD_ADD);
        assertEquals("[全麦吐司 x1, 牛角包 x3]", lineNames().toString());
        pressFunctionKey(till, KeyEvent.KEYCODE_NUMPAD_SUBTRACT);
        assertEquals("[全麦吐司 x1, 牛角包 x2]", lineNames().toString());
        assertEquals(till.getString(R.string.sell_pay_key, CurrencyConfig.symbol + "29.00"),
                ((TextView) till.findViewById(R.id.check_out_btn)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        lineView(till, 0).findViewById(R.id.del_ib).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[牛角包 x2]", lineNames().toString());
        assertEquals(1, lines.getAdapter().getCount());
    }

    @Test
    public void openPriceProductTakesThePriceTyped() throws Exception {
        MainActivity till = openTill();
        tapProduct(till, "自选面包");
        CurrentPriceFragment price = shown(till, CurrentPriceFragment.class);
        assertNotNull(price);
        ((EditText) price.requireView().findViewById(R.id.price_et)).setText("6.5");
        price.requireView().findViewById(R.id.ok_btn).performClick();
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        assertEquals("[自选面包 x1]", lineNames().toString());
        assertEquals(0, new BigDecimal("6.5").compareTo(AppState.sellingManager.getNetPayable()));
    }

    @Test
    public void weighedProductTakesTheScalesWeight() throws Exception {
        MainActivity till = openTill();
        tapProduct(till, "散装曲奇");
        WeightFragment weighing = shown(till, WeightFragment.class);
        assertNotNull(weighing);
        ScaleEvent reading = new ScaleEvent();
        reading.setWeight(new BigDecimal("0.25"));
        BusProvider.getInstance().post(reading);
        shadowOf(Looper.getMainLooper()).idle();
        weighing.requireView().findViewById(R.id.ok_btn).performClick();
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        assertEquals("[散装曲奇 x0.25]", lineNames().toString());
        assertEquals(0, new BigDecimal("17").compareTo(AppState.sellingManager.getNetPayable()));
    }

    @Test
    public void functionMenuReturnModeAndCashDrawer() throws Exception {
        MainActivity till = openTill();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);

        pickMenuEntry(till, 1);
        await(() -> receipt.getText().contains("[DRAWER]"));

        pickMenuEntry(till, 2);
        assertEquals(2, AppState.sellingManager.sellMode);
        assertEquals(till.getString(R.string.sell_mode_return), ((TextView) till.findViewById(R.id.mode_tv)).getText().toString());
    }

    @Test
    public void returnModeAuthorisedByAHolderOfItsRightSellsNegativeLinesToThePayKey() throws Exception {
        MainActivity till = signInToTill("1002", "5678");
        pickMenuEntry(till, 2);
        LineEditorJobsTest.authorise(till, "1001", "1234");
        assertEquals(2, AppState.sellingManager.sellMode);
        tapProduct(till, "牛角包");
        assertEquals("[牛角包 x-1]", lineNames().toString());
        till.findViewById(R.id.check_out_btn).performClick();
        LineEditorJobsTest.authorise(till, "1001", "1234");
        assertTrue(till.currentFragment instanceof PayFragment);
    }

    /** A member's dynamic code scanned at the sell screen (a sale on it) makes the member the sale's, shown on its member line. */
    @Test
    public void memberDynamicCodeScannedAtTheSellScreenIsTheSalesMember() throws Exception {
        MainActivity till = openTill();
        scan(till, "690000000002");
        scan(till, "800000000000000001");
        await(() -> AppState.sellingManager.sellingData.customer != null);
        assertEquals("张三", AppState.sellingManager.sellingData.customer.getName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) till.currentFragment.requireView().findViewById(R.id.customer_tv)).getText().toString().startsWith("会员：张三"));
    }

    /** The till stopped (a screen over it, the home key) and resumed keeps its sale, in the sale mode. */
    @Test
    public void tillStoppedAndResumedKeepsItsSaleInTheSaleMode() throws Exception {
        MainActivity till = openTill();
        scan(till, "690000000002");
        scan(till, "690000000005");
        await(() -> AppState.sellingManager.sellingData.products.size() == 2);
        String total = ((TextView) till.findViewById(R.id.amount_tv)).getText().toString();

        lastTillLife.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, AppState.sellingManager.sellMode);
        assertEquals(total, ((TextView) till.findViewById(R.id.amount_tv)).getText().toString());
    }

    @Test
    public void keyScaleEditionsSignInOpensTheKeyScaleHome() throws Exception {
        String appType = GlobalConfig.appType;
        entry = "KeyScaleWelcomeActivity";
        try {
            MainActivity till = signInToTill();
            assertTrue(till.currentFragment instanceof cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment);
        } finally {
            entry = "WelcomeActivity";
            GlobalConfig.appType = appType;
        }
    }

    /** The pole display the till attaches at its start shows the amount due once the sale goes to the pay key. */
    @Test
    public void poleDisplayShowsTheSalesAmountDue() throws Exception {
        MainActivity till = openTill();
        scan(till, "690000000002");
        till.findViewById(R.id.check_out_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppState.lcdDriver.shown.toString(), AppState.lcdDriver.shown.contains("num num=8.50 light=null"));
    }

    /** On a device with a presentation display the second screen the till starts shows the sale's lines. */
    @Test
    public void secondScreenShowsTheSalesLines() throws Exception {
        int displayId = ShadowDisplayManager.addDisplay("w800dp-h480dp", android.view.Display.TYPE_EXTERNAL);
        shadowOf(((android.hardware.display.DisplayManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.DISPLAY_SERVICE)).getDisplay(displayId)).setFlags(android.view.Display.FLAG_PRESENTATION);
        MainActivity till = openTill();
        Intent start = shadowOf(till).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(PresentationService.class.getName())).findFirst().get();
        ServiceController<PresentationService> secondScreen = Robolectric.buildService(PresentationService.class, start).create().startCommand(0, 1);
        ListView saleLv = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        scan(till, "690000000002");
        TextView nameTv = saleLv.getAdapter().getView(0, null, saleLv).findViewById(R.id.plu_name_tv);
        secondScreen.destroy();
        assertEquals("牛角包", nameTv.getText().toString());
    }
}
