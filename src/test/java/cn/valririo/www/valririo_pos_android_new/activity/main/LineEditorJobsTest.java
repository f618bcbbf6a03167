/*
 * Drives a sale line's editor on the till under Robolectric, each test against a CloudServer from
 * startCloud. Each test sells a product, clicks the first sale row twice to open its editor, then
 * works its rows: number-pad entry, authorisation by another cashier, tag picks and scale
 * readings. Every check reads the static AppState.sellingManager, so the sale is cleared before
 * each test. The helpers idle the main looper after clicks so that posted work has run before
 * anything is asserted.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;
import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.lineNames;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.openTill;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.shown;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.signInToTill;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.tapProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.config.AppState;
import cloud.CloudServer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.KeyboardDialog;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** A sale line's editor (ProductDetailFragmentNew) opened from the till's sale list. */
@RunWith(RobolectricTestRunner.class)
public class LineEditorJobsTest {
    /**
     * Started before each test and stopped after it, so no server outlives its test.
     */
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // The selling manager is static and outlives each test, and the tests click and read only
        // row 0 and product 0, so the sale must start empty.
        AppState.sellingManager.clearSale();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A croissant (8.50) sold and its line opened. */
    private static ProductDetailFragmentNew editCroissantLine(MainActivity till) {
        return editLine(till, "牛角包");
    }

    /** The product sold and its line opened: a tap picks the line, a second tap opens its editor. */
    private static ProductDetailFragmentNew editLine(MainActivity till, String name) {
        tapProduct(till, name);
        ListView lines = till.findViewById(R.id.sale_ls);
        // Only row 0 is clicked, which is the product just tapped because the sale starts empty; a
        // null view is enough for the list's item-click listener.
        lines.performItemClick(null, 0, 0);
        lines.performItemClick(null, 0, 0);
        ProductDetailFragmentNew editor = shown(till, ProductDetailFragmentNew.class);
        assertNotNull(editor);
        return editor;
    }

    private static void tap(ProductDetailFragmentNew editor, int id) {
        editor.requireView().findViewById(id).performClick();
        // Idles the main looper so the editor's reaction to the click has run before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keys typed on the editor's number pad, then its OK. */
    private static void typeOnPad(MainActivity till, String keys) {
        KeyboardDialog pad = shown(till, KeyboardDialog.class);
        assertNotNull(pad);
        // Indexed by c - '0', so key_0 to key_9 must stay in digit order.
        int[] digits = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
        for (char c : keys.toCharArray()) {
            // Keys may hold only digits and '.'; any other character indexes outside the digits
            // array and throws.
            pad.getDialog().findViewById(c == '.' ? R.id.key_dot : digits[c - '0']).performClick();
        }
        // OK hands the typed value back to the editor; the editor's add key still has to be tapped
        // before the line changes.
        pad.getDialog().findViewById(R.id.key_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A cashier's job number and password given on the authorisation dialog shown, and its answer awaited. */
    static void authorise(MainActivity till, String jobNumber, String password) throws Exception {
        AuthDialogFragment auth = shown(till, AuthDialogFragment.class);
        assertNotNull(auth);
        ((EditText) auth.getDialog().findViewById(R.id.job_number_et)).setText(jobNumber);
        ((EditText) auth.getDialog().findViewById(R.id.password_et)).setText(password);
        auth.getDialog().findViewById(R.id.ok_btn).performClick();
        // The authorisation answer does not arrive on the same call, so this polls until the
        // dialog has gone before the caller goes on.
        await(() -> !auth.isAdded());
    }

    /**
     * Posts a scale reading of the given weight on the otto bus, as a scale would; weight must
     * parse as a BigDecimal.
     */
    static void scaleReads(String weight) {
        ScaleEvent reading = new ScaleEvent();
        reading.setWeight(new BigDecimal(weight));
        BusProvider.getInstance().post(reading);
        // Idles so the bus subscribers have taken the reading before the caller acts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BigDecimal payable() {
        return AppState.sellingManager.getNetPayable();
    }

    @Test
    public void quantityTypedInTheEditorChangesTheLine() throws Exception {
        MainActivity till = openTill();
        ProductDetailFragmentNew editor = editCroissantLine(till);
        tap(editor, R.id.qty_rl);
        typeOnPad(till, "4");
        tap(editor, R.id.add_ll);
        assertEquals("[牛角包 x4]", lineNames().toString());
        // compareTo, not equals, so that 34 and 34.00 count as the same amount: 4 × 8.50 = 34.00.
        assertEquals(0, new BigDecimal("34.00").compareTo(payable()));
        // Tapping add applies the edit and also closes the editor.
        assertNull(shown(till, ProductDetailFragmentNew.class));
    }

    @Test
    public void priceTypedInTheEditorChangesTheLine() throws Exception {
        MainActivity till = openTill();
        ProductDetailFragmentNew editor = editCroissantLine(till);
        tap(editor, R.id.price_ll);
        typeOnPad(till, "8");
        tap(editor, R.id.add_ll);
        // The typed 8 replaces the unit price 8.50 and leaves the quantity at 1.
        assertEquals("[牛角包 x1]", lineNames().toString());
        assertEquals(0, new BigDecimal("8.00").compareTo(payable()));
    }

    @Test
    public void lineDiscountTypedInTheEditorChangesTheLine() throws Exception {
        MainActivity till = openTill();
        ProductDetailFragmentNew editor = editCroissantLine(till);
        tap(editor, R.id.discount_ll);
        typeOnPad(till, "80");
        tap(editor, R.id.add_ll);
        // The line keeps the typed figure 80 as its manual discount, not the amount taken off.
        assertEquals(0, new BigDecimal("80").compareTo(AppState.sellingManager.sellingData.products.get(0).getManualDiscount()));
        // 8.50 at 80%
        assertEquals(0, new BigDecimal("6.80").compareTo(payable()));
    }

    @Test
    public void cashierWithoutTheDiscountPermissionIsAskedForAnAuthorisingCashier() throws Exception {
        // cashier 1002 holds neither price-change permission
        MainActivity till = signInToTill("1002", "5678");
        ProductDetailFragmentNew editor = editCroissantLine(till);
        tap(editor, R.id.discount_ll);
        // The pad is withheld until another cashier authorises; only after 1001 signs in on the
        // dialog does it appear.
        assertNull(shown(till, KeyboardDialog.class));
        authorise(till, "1001", "1234");
        assertNotNull(shown(till, KeyboardDialog.class));
    }

    @Test
    public void cashierWithoutTheGiftPermissionIsAskedForAnAuthorisingCashier() throws Exception {
        // no cashier of the seed holds the gift permission
        MainActivity till = openTill();
        ProductDetailFragmentNew editor = editCroissantLine(till);
        tap(editor, R.id.gift_btn);
        assertNotNull(shown(till, AuthDialogFragment.class));
        // The gift does not go on while the authorisation dialog waits, so the payable stays at
        // the croissant's 8.50.
        assertEquals(0, new BigDecimal("8.50").compareTo(payable()));
    }

    @Test
    public void priceBelowTheCashiersLowestPriceIsAuthorisedByAnother() throws Exception {
        // cashier 1002 may take nothing off a sell price (lowestPrice 0)
        MainActivity till = signInToTill("1002", "5678");
        ProductDetailFragmentNew editor = editCroissantLine(till);
        tap(editor, R.id.price_ll);
        // The first authorisation only opens the price pad.
        authorise(till, "1001", "1234");
        typeOnPad(till, "8");
        tap(editor, R.id.add_ll);
        // A typed 8 below this cashier's lowest price is not applied on add; the line stays at
        // 8.50 until a second authorisation.
        assertEquals(0, new BigDecimal("8.50").compareTo(payable()));
        authorise(till, "1001", "1234");
        assertEquals(0, new BigDecimal("8.00").compareTo(payable()));
    }

    @Test
    public void tagPickedInTheEditorGoesOnTheLineWithItsPrice() throws Exception {
        MainActivity till = openTill();
        ProductDetailFragmentNew editor = editLine(till, "美式咖啡");
        RecyclerView packages = editor.requireView().findViewById(R.id.tag_rcv);
        // Without a measure and layout the RecyclerView binds no children and getChildAt returns
        // null.
        packages.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        packages.layout(0, 0, 800, 2000);
        // the seed's coffee: 温度 (热, 冰) and 加料 (加浓 +3)
        TextView strong = (TextView) ((ViewGroup) packages.getChildAt(1).findViewById(R.id.tags_pl)).getChildAt(0);
        // Child 1 is the second tag group, and its first tag is the +3 extra.
        assertEquals("加浓", strong.getText().toString());
        strong.performClick();
        tap(editor, R.id.add_ll);
        assertEquals("加浓", AppState.sellingManager.sellingData.products.get(0).getTags().get(0).getAttributeName());
        // 21.00 is the coffee's 18.00 plus the 3.00 of the picked tag.
        assertEquals(0, new BigDecimal("21.00").compareTo(payable()));
    }

    @Test
    public void weighedLineTakesTheScalesNewReadingInItsEditor() throws Exception {
        MainActivity till = openTill();
        tapProduct(till, "散装曲奇");
        scaleReads("0.25");
        shown(till, WeightFragment.class).requireView().findViewById(R.id.ok_btn).performClick();
        // The weighed line is added after the OK click returns, so this polls until the sale holds
        // it.
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        ListView lines = till.findViewById(R.id.sale_ls);
        lines.performItemClick(null, 0, 0);
        lines.performItemClick(null, 0, 0);
        ProductDetailFragmentNew editor = shown(till, ProductDetailFragmentNew.class);
        // A new reading while the editor is open replaces the line's 0.25 weight, so add leaves
        // the line at 0.5.
        scaleReads("0.5");
        tap(editor, R.id.add_ll);
        assertEquals("[散装曲奇 x0.5]", lineNames().toString());
    }
}
