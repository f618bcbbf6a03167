package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;
import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.lineNames;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.openTill;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.shown;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.tapProduct;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import app.config.AppState;
import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import cloud.CloudServer;
import cn.valririo.www.hardware.electronic_scale.SerialScale;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopWeightNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The till with a weighing scale on its serial port (the scale stand-in reads the port file's weight). */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {
    private CloudServer server;
    private File port;

    @Before
    public void start() throws Exception {
        server = startCloud();
        AppState.sellingManager.clearSale();
        port = File.createTempFile("scale", ".txt");
        // a serial scale set up on the device as the scale settings page stores it
        DeviceSettings.setScaleType(1);
        DeviceSettings.setScalePort(port.getPath());
    }

    @After
    public void stop() {
        server.stop();
        ((SerialScale) AppState.scale).close();
        AppState.scale = null;
        GlobalConfig.scaleEnabled = false;
        port.delete();
    }

    /** Puts the weight on the scale and waits for the till to have its reading. */
    private void weigh(String kg) throws Exception {
        Files.write(port.toPath(), kg.getBytes());
        await(() -> {
            ScaleEvent reading = AppState.sellingManager.sellingData.scaleState.scaleData;
            return reading != null && reading.getWeight().compareTo(new BigDecimal(kg)) == 0;
        });
    }

    /** Opens the till and puts the loose cookie on the sale at the scale's weight kg. */
    private MainActivity cookieWeighedOntoTheLine(String kg) throws Exception {
        MainActivity till = openTill();
        tapProduct(till, "散装曲奇");
        weigh(kg);
        shown(till, WeightFragment.class).requireView().findViewById(R.id.ok_btn).performClick();
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        return till;
    }

    @Test
    public void weighedProductTakesTheWeightOnTheTillsScale() throws Exception {
        cookieWeighedOntoTheLine("0.5");
        assertEquals("[散装曲奇 x0.5]", lineNames().toString());
    }

    /** The line editor offers the scale's tare and zero keys; a box tared on the scale comes off the line's weight. */
    @Test
    public void tareTakenOnTheScaleComesOffTheWeighedLine() throws Exception {
        MainActivity till = cookieWeighedOntoTheLine("0.3");
        android.widget.ListView lines = till.findViewById(R.id.sale_ls);
        lines.performItemClick(null, 0, 0);
        lines.performItemClick(null, 0, 0);
        android.view.View editor = shown(till, ProductDetailFragmentNew.class).requireView();
        assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.clear_tv).getVisibility());
        weigh("0.1");
        editor.findViewById(R.id.peeling_tv).performClick();
        await(() -> new BigDecimal("0.1").compareTo(AppState.sellingManager.getTareWeight()) == 0);
        weigh("0.6");
        await(() -> new BigDecimal("0.5").compareTo(cn.valririo.www.util.DecimalUtil.parseDecimal(
                ((android.widget.TextView) editor.findViewById(R.id.qty_et)).getText().toString(), BigDecimal.ZERO)) == 0);
        editor.findViewById(R.id.add_ll).performClick();
        await(() -> "[散装曲奇 x0.5]".equals(lineNames().toString()));
    }

    @Test
    public void weighedNoBarcodeItemTakesThePriceTypedAndTheScalesWeight() throws Exception {
        MainActivity till = openTill();
        till.findViewById(R.id.no_code_btn).performClick();
        PopWeightNoCodeProduct item = shown(till, PopWeightNoCodeProduct.class);
        weigh("1.5");
        ((EditText) item.requireView().findViewById(R.id.price_et)).setText("10");
        item.requireView().findViewById(R.id.ok_btn).performClick();
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        assertEquals(0, new BigDecimal("15").compareTo(AppState.sellingManager.getNetPayable()));
    }

    /** A label-weighed line (the cookie's scale label) is weighed again before paying: the pay screen asks it, then pays. */
    @Test
    public void labelWeighedLineIsCheckedOnTheScaleBeforePaying() throws Exception {
        MainActivity till = openTill();
        TillJobsTest.scan(till, "0000006017002");
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        int ticketsBefore = app.db.TicketDao.getInstance().queryTickets(null, null).size();
        till.findViewById(R.id.check_out_btn).performClick();
        CheckoutJobsTest.cashKey(till).press("OK");
        cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment check =
                shown(till, cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment.class);
        assertEquals(till.getString(R.string.checkout_weigh_check),
                ((android.widget.TextView) check.getDialog().findViewById(R.id.msg_tv)).getText().toString());
        check.getDialog().findViewById(R.id.positive_btn).performClick();
        CheckoutMemberJobsTest.newTicket(ticketsBefore);
    }

    /** The key-scale edition: a weighed product's key, a typed price and add put it in at the scale's weight and that price; discount at a typed price. */
    @Test
    public void keyScaleEditionSellsAWeighedLineAtThePriceTypedAndDiscounts() throws Exception {
        String appType = GlobalConfig.appType;
        TillJobsTest.entry = "KeyScaleWelcomeActivity";
        try {
            MainActivity till = TillJobsTest.signInToTill();
            weigh("0.5");
            keyIn(till, "散装曲奇", "60", R.id.add_btn);
            keyIn(till, "散装曲奇", "30", R.id.discount_btn);
            await(() -> AppState.sellingManager.sellingData.products.size() == 2);
            assertEquals("[散装曲奇 x0.5, 散装曲奇 x0.5]", lineNames().toString());
            assertEquals(0, new BigDecimal("45").compareTo(AppState.sellingManager.getNetPayable()));
        } finally {
            TillJobsTest.entry = "WelcomeActivity";
            GlobalConfig.appType = appType;
        }
    }

    /** The key scale with a box tared on its page: discount and add put in the net weight shown, each at its own price. */
    @Test
    public void keyScaleEditionSellsTheNetWeightShownAfterATare() throws Exception {
        String appType = GlobalConfig.appType;
        TillJobsTest.entry = "KeyScaleWelcomeActivity";
        try {
            MainActivity till = TillJobsTest.signInToTill();
            weigh("0.1");
            till.currentFragment.requireView().findViewById(R.id.tare_btn).performClick();
            weigh("0.4");
            keyIn(till, "散装曲奇", "30", R.id.discount_btn);
            keyIn(till, "散装曲奇", "60", R.id.add_btn);
            await(() -> AppState.sellingManager.sellingData.products.size() == 2);
            assertEquals("[散装曲奇 x0.3, 散装曲奇 x0.3]", lineNames().toString());
            assertEquals(0, new BigDecimal("27").compareTo(AppState.sellingManager.getNetPayable()));
        } finally {
            TillJobsTest.entry = "WelcomeActivity";
            GlobalConfig.appType = appType;
        }
    }

    /** Taps the product's key, types the price on the keys (over the one shown) and presses the button. */
    private static void keyIn(MainActivity till, String name, String price, int button) {
        tapProduct(till, name);
        for (char c : ("\b\b\b\b\b" + price).toCharArray()) {
            int keyCode = c == '\b' ? android.view.KeyEvent.KEYCODE_DEL : android.view.KeyEvent.KEYCODE_0 + (c - '0');
            till.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, keyCode, 0));
            till.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_UP, keyCode, 0));
        }
        till.currentFragment.requireView().findViewById(button).performClick();
    }
}
