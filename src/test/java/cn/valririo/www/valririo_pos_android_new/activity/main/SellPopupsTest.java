/*
 * Tests that the sell screen's pop-ups turn what is typed or tapped into sale lines and totals on
 * the shared selling manager. Before each test a seeded cloud server is started, the local
 * database is cleared and a sync begun, and the setup waits for a known product to arrive before
 * it builds the test screen in sell mode 1. Each test drives one pop-up through its views and
 * idles the main looper so that posted work runs. It then reads the lines and net payable from the
 * static AppState.sellingManager. The server is stopped after every test.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import api.ApiConfig;
import app.checkout.surcharge.SellingManager;
import app.config.AppState;
import app.db.DbHelper;
import app.db.ProductDao;
import app.dialog.CartManager;
import app.dialog.ProductEditDispatcher;
import cloud.CloudServer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.base.BaseScreenTest;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import data.DataSource;
import db.CurrentPriceDao;

/** The sell side's pop-ups over the till (a BaseActivity), on the catalogue synced from the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SellPopupsTest {
    private CloudServer server;
    private BaseScreenTest.Screen till;

    @Before
    public void syncCatalogue() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        // The URL the started server reports is handed to ApiConfig, so the sync and every later
        // request reach this server.
        ApiConfig.setServer(server.getUrl());
        ApiConfig.commonParams.put("account", "demo");
        DbHelper.clearAll();
        DbHelper.prepareSync();
        DbHelper.beginSync();
        // The loop polls up to 3000 rounds of 10 ms, about 30 seconds, idling the main looper each
        // round so sync callbacks run. It stops as soon as the barcode's row is in the local
        // table. If the row never arrives, the loop ends after the last round and the test goes
        // on.
        for (int i = 0; i < 3000 && ProductDao.getInstance().findByBarcode("690000000009") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Each test gets a new SellingManager, so lines and totals from an earlier test never
        // carry over. Mode 1 is the selling mode.
        AppState.sellingManager = new SellingManager();
        AppState.sellingManager.sellMode = 1;
        till = Robolectric.buildActivity(BaseScreenTest.Screen.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Product> lines() {
        return AppState.sellingManager.sellingData.products;
    }

    @Test
    public void openPriceProductAsksItsPriceOnceAndSellsAtIt() {
        ProductEditDispatcher dispatcher = new ProductEditDispatcher(till);
        // The first dispatch of uid 2009 returns false: the product is not added yet and
        // CurrentPriceFragment opens to ask for its price.
        assertFalse(dispatcher.dispatch(SellingManager.findProductByUid(2009), -1, 0));
        idle();
        assertTrue(till.currentFragment instanceof CurrentPriceFragment);
        ((EditText) till.findViewById(R.id.price_et)).setText("15");
        till.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(1, lines().size());
        assertEquals("自选面包", lines().get(0).getSdkProduct().getName());
        // compareTo ignores scale, so 15 and 15.00 compare equal here, where equals would not.
        assertEquals(0, new BigDecimal("15.00").compareTo(AppState.sellingManager.getNetPayable()));
        // The typed price is also stored in CurrentPriceDao, in the row keyed by the product's
        // uid.
        assertEquals(0, new BigDecimal("15").compareTo(CurrentPriceDao.getInstance()
                .query("productUid=?", new String[]{"2009"}).get(0).getCurrentPrice()));

        // The price typed in this sale is kept: the same product again goes straight in, merged.
        assertTrue(dispatcher.dispatch(SellingManager.findProductByUid(2009), -1, 0));
        // One line with quantity 2 at the kept price 15 gives 30.00 payable.
        assertEquals(1, lines().size());
        assertEquals(0, new BigDecimal("30.00").compareTo(AppState.sellingManager.getNetPayable()));
    }

    @Test
    public void openPriceProductAddedWithAListenerTellsItOnceItsPriceIsTyped() {
        List<Product> heard = new java.util.ArrayList<>();
        // The last argument is the listener. heard::add collects every product passed to it, so
        // the test can count how often it is called.
        new ProductEditDispatcher(till).addProduct(SellingManager.findProductByUid(2009), 0, null, 0, 0, 0, null, heard::add);
        idle();
        ((EditText) till.findViewById(R.id.price_et)).setText("15");
        till.findViewById(R.id.ok_btn).performClick();
        idle();
        // The listener is called exactly once, and only after the price is confirmed.
        assertEquals(1, heard.size());
        assertEquals("自选面包", heard.get(0).getSdkProduct().getName());
    }

    @Test
    public void multiSpecificationProductSellsEachSpecificationAtItsQuantity() {
        till.showFragment(PopMultiSpecificationInputFragment.newInstance(SellingManager.findProductByUid(2007)));
        idle();
        ListView specs = till.findViewById(R.id.spec_ls);
        // The product with uid 2007 offers two specifications.
        assertEquals(2, specs.getAdapter().getCount());
        // Two taps on row 0 and one on row 1 should give one line with quantity 2 and one line
        // with quantity 1.
        shadowOf(specs).performItemClick(0);
        shadowOf(specs).performItemClick(0);
        shadowOf(specs).performItemClick(1);
        till.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(2, lines().size());
        assertEquals(0, new BigDecimal(2).compareTo(lines().get(0).getQty()));
        assertEquals(0, BigDecimal.ONE.compareTo(lines().get(1).getQty()));
        // 2 x 15.00 (medium) + 18.00 (large)
        assertEquals(0, new BigDecimal("48.00").compareTo(AppState.sellingManager.getNetPayable()));
    }

    @Test
    public void lineDetailChangesQuantityAndDiscountOfTheLine() {
        // The product with uid 2001 is added straight to the cart in mode 0, without a pop-up,
        // which gives one group whose main product opens the detail screen.
        new CartManager(DataSource.from(till)).addWithMode(SellingManager.findProductByUid(2001), 0);
        assertEquals(1, AppState.sellingManager.groupProducts.size());
        till.showFragment(ProductDetailFragmentNew.newInstance(AppState.sellingManager.groupProducts.get(0).getMainProduct(), 0));
        idle();
        ((TextView) till.findViewById(R.id.qty_et)).setText("3");
        ((TextView) till.findViewById(R.id.discount_tv)).setText("50");
        // The add_ll tap applies the typed quantity and discount to the existing line.
        till.findViewById(R.id.add_ll).performClick();
        idle();
        assertEquals(0, new BigDecimal(3).compareTo(lines().get(0).getQty()));
        // 3 x 12.00 at 50%
        assertEquals(0, new BigDecimal("18.00").compareTo(AppState.sellingManager.getNetPayable()));
    }

    @Test
    public void noBarcodeItemIsSoldAtTheTypedPriceAndQuantity() {
        till.showFragment(PopNoCodeProduct.newInstance());
        idle();
        ((EditText) till.findViewById(R.id.price_et)).setText("9.9");
        ((EditText) till.findViewById(R.id.qty_et)).setText("2");
        till.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(till.getString(R.string.no_code_product), lines().get(0).getSdkProduct().getName());
        // Quantity 2 at 9.9 gives 19.80.
        assertEquals(0, new BigDecimal("19.80").compareTo(AppState.sellingManager.getNetPayable()));
    }
}
