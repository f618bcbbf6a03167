/*
 * Robolectric tests that drive the till's sell screen through a multi-specification product and a
 * no-barcode item, then check the sale lines and net payable held in AppState.sellingManager. Each
 * test gets its own cloud stub from startCloud, which is stopped afterwards. It relies on
 * TillJobsTest helpers to open the till, tap a product, find the pop-up on show and read back the
 * sale lines as "name xqty" strings.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.lineNames;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.openTill;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.shown;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.tapProduct;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.config.AppState;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Sale details on the till's sell screen: specifications, combos, no-barcode items, remark, guider, mark number. */
@RunWith(RobolectricTestRunner.class)
public class TillSaleDetailsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh stub cloud per test, so what one test stores on it cannot leak into the next.
        server = startCloud();
        // Lines left from an earlier test would break the size checks the awaits below wait for.
        AppState.sellingManager.clearSale();
        // An earlier till screen may have left this set, and openTill needs it cleared to get a
        // running till.
        AppState.restarting = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void multiSpecProductOpensItsSpecifications() throws Exception {
        MainActivity till = openTill();
        tapProduct(till, "珍珠奶茶(中杯)");
        PopMultiSpecificationInputFragment specs = shown(till, PopMultiSpecificationInputFragment.class);
        assertNotNull(specs);
        ListView rows = specs.requireView().findViewById(R.id.spec_ls);
        assertEquals(2, rows.getAdapter().getCount());
        // Each row click adds one unit of that row's specification, so row 1 twice and row 0 once
        // give the x2 and x1 lines asserted below.
        rows.performItemClick(null, 1, 1);
        rows.performItemClick(null, 1, 1);
        rows.performItemClick(null, 0, 0);
        specs.requireView().findViewById(R.id.ok_btn).performClick();
        // Two lines, not three, because repeated clicks on one specification add to its quantity.
        await(() -> AppState.sellingManager.sellingData.products.size() == 2);
        assertEquals("[珍珠奶茶(中杯) x1, 珍珠奶茶(大杯) x2]", lineNames().toString());
        // compareTo is used instead of equals so the scale does not matter: 51.00 and 51 both
        // compare as 0.
        assertEquals(0, new BigDecimal("51").compareTo(AppState.sellingManager.getNetPayable()));
    }

    @Test
    public void noBarcodeItemSoldAtThePriceTyped() throws Exception {
        MainActivity till = openTill();
        till.findViewById(R.id.no_code_btn).performClick();
        PopNoCodeProduct item = shown(till, PopNoCodeProduct.class);
        assertNotNull(item);
        ((EditText) item.requireView().findViewById(R.id.price_et)).setText("4.5");
        ((EditText) item.requireView().findViewById(R.id.qty_et)).setText("2");
        // Confirming adds one line priced as typed: 4.5 times 2 gives the 9 asserted below.
        item.requireView().findViewById(R.id.ok_btn).performClick();
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        // The line's name comes from the app's string resource, so the check holds in any locale
        // the resources supply.
        assertEquals("[" + till.getString(R.string.no_code_product) + " x2]", lineNames().toString());
        assertEquals(0, new BigDecimal("9").compareTo(AppState.sellingManager.getNetPayable()));
    }
}
