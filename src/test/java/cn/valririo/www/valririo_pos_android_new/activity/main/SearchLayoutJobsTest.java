/*
 * Signs in to the till with the search layout turned on and works its MainSearchFragment: a
 * keyword search whose first result is tapped, then the sale list beside it. In normal selling the
 * pick becomes a sale line with a delete key; in function mode 3 it goes to funProducts with a
 * plus key. GlobalConfig flags and the static selling manager are set before sign-in and reset
 * after each test, because the layout is chosen when the till opens.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.AppState;
import app.config.GlobalConfig;
import app.dialog.SaleListAdapter;
import app.dialog.SearchSaleProductAdapter;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The till's search layout (MainSearchFragment): its sale lines and a function mode's list, from the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchLayoutJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        AppState.sellingManager.clearSale();
        // Must be set before sign-in, since the till's fragment is picked then; restarting is
        // cleared as well so sign-in runs as usual.
        GlobalConfig.searchLayout = true;
        AppState.restarting = false;
    }

    @After
    public void stopServer() {
        server.stop();
        // Resets every static flag and list the tests change, so later tests open the ordinary
        // till in mode 1.
        GlobalConfig.searchLayout = false;
        GlobalConfig.searchAddMode = 0;
        AppState.sellingManager.funProducts.clear();
        AppState.sellingManager.sellMode = 1;
        AppState.restarting = false;
    }

    private static MainActivity openTill() throws Exception {
        MainActivity till = TillJobsTest.signInToTill();
        // Fails early if the search layout flag did not take effect.
        assertTrue(till.currentFragment instanceof MainSearchFragment);
        return till;
    }

    private static void searchAndTap(MainActivity till, String keyword) {
        ((EditText) till.findViewById(R.id.search_et)).setText(keyword);
        till.findViewById(R.id.search_btn).performClick();
        ListView results = till.findViewById(R.id.result_ls);
        // Taps the first result; the keyword is expected to match the product wanted first.
        results.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aProductFoundBySearchIsASaleLineItsDeleteKeyTakesItOff() throws Exception {
        MainActivity till = openTill();
        searchAndTap(till, "牛角");
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);

        ListView lines = till.findViewById(R.id.sale_ls);
        assertTrue(lines.getAdapter() instanceof SaleListAdapter);
        View row = lines.getAdapter().getView(0, null, lines);
        assertEquals("牛角包", ((TextView) row.findViewById(R.id.plu_name_tv)).getText().toString());
        // The quantity may be shown with zero decimals, such as 1.00; stripping a trailing run of
        // zeros after the point leaves 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.qty_tv)).getText().toString().replaceAll("\\.0+$", ""));

        row.findViewById(R.id.del_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete key takes the line off without further input; polling covers a removal that
        // lands after the click.
        await(() -> AppState.sellingManager.sellingData.products.isEmpty());
    }

    @Test
    public void aStockCheckPickIsListedWithItsQuantityAndThePlusKeyAddsOne() throws Exception {
        // Set before sign-in, together with mode 3, so that picks are listed with a quantity and a
        // plus key.
        GlobalConfig.searchAddMode = 1;
        MainActivity till = openTill();
        ((MainSearchFragment) till.currentFragment).switchMode(3);
        searchAndTap(till, "牛角");
        // The pick goes to funProducts, not to the sale.
        assertEquals(1, AppState.sellingManager.funProducts.size());

        ListView lines = till.findViewById(R.id.sale_ls);
        assertTrue(lines.getAdapter() instanceof SearchSaleProductAdapter);
        View row = lines.getAdapter().getView(0, null, lines);
        assertEquals("牛角包", ((TextView) row.findViewById(R.id.plu_name_tv)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.plu_num_tv)).getText().toString());
        row.findViewById(R.id.add_ib).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The plus key raises the held quantity from 1 to 2.
        assertEquals(0, AppState.sellingManager.funProducts.get(0).getQty().compareTo(new java.math.BigDecimal(2)));
        // The row is built again from the adapter to see the count the list would now show.
        View shown = lines.getAdapter().getView(0, null, lines);
        assertEquals("2", ((TextView) shown.findViewById(R.id.plu_num_tv)).getText().toString());
    }
}
