/*
 * Tests each stock and product job of the till end to end against a seeded cloud server. The jobs
 * are goods in, transfers out, product requests, stock counts, discards, price changes, opening
 * cases, production, adding and editing products, label printing and scale setup. A test signs in
 * through TillJobsTest helpers and picks a function-menu entry by its number. It checks the sell
 * mode that entry sets on the shared AppState.sellingManager, fills per-product pop-ups with pick
 * and commits with submit. Results are read from the server's tables and from the local
 * ProductDao, with await polling until asynchronous work lands. Setup and teardown reset the
 * static state the jobs share: the sale, the function list, the event bus, the industry and the
 * scale.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.ProductDao;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.outbound.OutBoundTypeSelectDialog;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCaseProductFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price.PopAdjustProductPriceNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckZeroInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopDiscardInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductCtgTreeSelector;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductUnitSelector;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputPopup;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDevicesActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.produce.PopProduceFragment;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowOutStoreSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInAdvanceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInConfirmFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductRequestRemark;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import print.standin.LabelPrinterStandIn;
import scale.standin.LabelScaleStandIn;
import print.standin.ReceiptPrinterStandIn;

/** Stock and product work, each job from the till's function menu (the entry's code handed back as MenuActivity does). */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        // The sale and the function list live on the static AppState.sellingManager, so clearing
        // them keeps an earlier test's lines out of this test's counts.
        server = startCloud();
        AppState.sellingManager.clearSale();
        AppState.sellingManager.funProducts.clear();
    }

    /**
     * Each test sets this field when it opens a till, so teardown can reach its fragments. It
     * stays null when a test fails before opening one, and the null check covers that case.
     */
    private MainActivity till;

    @After
    public void stopServer() {
        // the till and its screens leave the bus: a later test's till alone takes the picks
        if (till != null) {
            // Every fragment of the till is unregistered. The bus throws IllegalArgumentException
            // for an object that was never registered, and the empty catch lets teardown go on
            // past such fragments.
            for (Object screen : till.getSupportFragmentManager().getFragments()) {
                try {
                    BusProvider.getInstance().unregister(screen);
                } catch (IllegalArgumentException notRegistered) {
                }
            }
        }
        // the store's industry, as a food / bake sign-in set it
        GlobalConfig.industry = GlobalConfig.industryType = 0;
        // This runs only when a test left a scale set up: the scale is closed and cleared, and the
        // scale flag is turned off, so the next test starts without one.
        if (AppState.scale != null) {
            ((cn.valririo.www.hardware.electronic_scale.SerialScale) AppState.scale).close();
            AppState.scale = null;
            GlobalConfig.scaleEnabled = false;
        }
        // The server is stopped last, after the till and the scale are released.
        server.stop();
    }

    /**
     * Finds the server's product row with this uid and returns its stock. findFirst().get() throws
     * if no row has the uid, so this is called only with seeded uids, such as 2001 with stock 30
     * and 2002 with stock 40.
     */
    private BigDecimal cloudStock(long uid) {
        return server.table("products").asList().stream().map(e -> e.getAsJsonObject())
                .filter(p -> p.get("uid").getAsLong() == uid).findFirst().get().get("stock").getAsBigDecimal();
    }

    /** A grid tap in the mode's list opens its quantity pop-up; the quantity typed in its field is confirmed on its pad. */
    private static <T extends androidx.fragment.app.Fragment> T pick(MainActivity till, String name, Class<T> popup, int qtyField, String qty, int okButton) throws Exception {
        // The grid tap is the first step. The pop-up may appear only after a server round trip, so
        // it is awaited rather than read at once.
        TillJobsTest.tapProduct(till, name);
        // some modes ask the cloud for the product's price first
        await(() -> TillJobsTest.shown(till, popup) != null);
        T pop = TillJobsTest.shown(till, popup);
        ((TextView) pop.requireView().findViewById(qtyField)).setText(qty);
        pop.requireView().findViewById(okButton).performClick();
        // Idling after the confirm runs the posted work that adds the product to the function list
        // before the next pick.
        shadowOf(Looper.getMainLooper()).idle();
        // The pop-up is returned so a caller can inspect it, although the tests here ignore it.
        return pop;
    }

    /** The function mode's key, shown with its word (the pay key is hidden), taps the list through. */
    private static void submit(MainActivity till, String word) {
        // A shown fun1_btn with a hidden check_out_btn is how the test knows the till is in a
        // function mode and not in sale mode.
        TextView key = till.findViewById(R.id.fun1_btn);
        assertTrue(key.isShown() && !till.findViewById(R.id.check_out_btn).isShown());
        // Comparing the key's text also checks its state, for example the empty-list message in
        // the discard test.
        assertEquals(word, key.getText().toString());
        key.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewProductTakesItsCategorysDefaultKitchenPrinter() throws Exception {
        // the seed's 面包 starts its new products on kitchen printer 7001
        server.table("userPrinters").add(JsonUtil.getGson().fromJson("{\"userId\": 1001, \"userPrinter\": {\"uid\": 7001, \"name\": \"热菜间\"}}", JsonObject.class));
        till = TillJobsTest.openTill();
        // The arguments are barcode, name, sell price 9 and buy price 4. The first category is
        // picked by the helper.
        ProductAddActivity add = newProduct(till, "690000000097", "法棍", "9", "4");
        assertEquals("热菜间", ((TextView) add.findViewById(R.id.kitchen_printer_tv)).getText().toString());
        ((CheckBox) add.findViewById(R.id.ext_cb)).setChecked(true);
        add.findViewById(R.id.save_ll).performClick();
        // The local row appears only after the save round trip ends, so the server row is safe to
        // read once the await passes.
        await(() -> ProductDao.getInstance().findByBarcode("690000000097") != null);
        // The server stores printerUids as a JSON array, so its toString is "[7001]".
        assertEquals("[7001]", server.table("products").asList().stream().map(e -> e.getAsJsonObject())
                .filter(p -> "690000000097".equals(CloudServer.text(p, "barcode"))).findFirst().get()
                .getAsJsonObject("printProductSetting").get("printerUids").toString());
    }

    @Test
    public void aProductSavedWithAKitchenPrinterShowsItOnItsEditScreenAfterANewSignIn() throws Exception {
        // The same printer row as in the previous test, so the category default is again 7001.
        server.table("userPrinters").add(JsonUtil.getGson().fromJson("{\"userId\": 1001, \"userPrinter\": {\"uid\": 7001, \"name\": \"热菜间\"}}", JsonObject.class));
        till = TillJobsTest.openTill();
        // 面包's default kitchen printer 7001, saved with 更多设置
        ProductAddActivity add = newProduct(till, "690000000096", "黑麦面包", "9", "4");
        ((CheckBox) add.findViewById(R.id.ext_cb)).setChecked(true);
        add.findViewById(R.id.save_ll).performClick();
        await(() -> ProductDao.getInstance().findByBarcode("690000000096") != null);
        // the next sign-in's sync (table cate) brings its printer back to its edit screen
        till = TillJobsTest.openTill();
        ProductAddActivity edit = editScreen(till, "690000000096");
        assertEquals("热菜间", ((TextView) edit.findViewById(R.id.kitchen_printer_tv)).getText().toString());
    }

    @Test
    public void goodsReceivedRaiseTheStockAndPrintASlip() throws Exception {
        till = TillJobsTest.openTill();
        ReceiptPrinterStandIn receipt = receiptPrinter();
        // Menu entry 16 is goods in, and it puts the till in mode 9.
        TillJobsTest.pickMenuEntry(till, 16);
        assertEquals(9, AppState.sellingManager.sellMode);

        // Five pieces of uid 2001 and three of uid 2002 are picked, each with its own pick.
        pick(till, "全麦吐司", PopFlowInputFragment.class, R.id.current_stock_tv, "5", R.id.key_ok);
        pick(till, "牛角包", PopFlowInputFragment.class, R.id.current_stock_tv, "3", R.id.key_ok);
        // The function list holds one entry per product, so it has 2 entries.
        assertEquals(2, AppState.sellingManager.funProducts.size());

        // the mode's key commits the list: the amount paid, then the confirmation
        submit(till, "提交");
        PopupFlowInAdvanceFragment advance = TillJobsTest.shown(till, PopupFlowInAdvanceFragment.class);
        ((EditText) advance.requireView().findViewById(R.id.qty_et)).setText("32.50");
        advance.requireView().findViewById(R.id.ok_btn).performClick();
        PopupFlowInConfirmFragment confirm = TillJobsTest.shown(till, PopupFlowInConfirmFragment.class);
        // it counts the flow-in list: 2 products, 8 pieces, 5 x 5.00 + 3 x 3.00 bought
        assertEquals("共 2 种商品，数量 8，金额 " + CurrencyConfig.symbol + "34.00，确认进货？", ((TextView) confirm.getDialog().findViewById(R.id.info_tv)).getText().toString());
        confirm.getDialog().findViewById(R.id.ok_btn).performClick();
        // Stock of uid 2002 goes from 40 to 43, which is plus 3, and uid 2001 from 30 to 35, which
        // is plus 5. The await waits on 2002 before 2001 is checked.
        await(() -> cloudStock(2002L).compareTo(new BigDecimal("43")) == 0);
        assertEquals(0, new BigDecimal("35").compareTo(cloudStock(2001L)));
        // The slip is printed through the print queue after the commit, so its text is awaited.
        // Once one product's name is on it, the other's is checked at once.
        await(() -> receipt.getText().contains("牛角包"));
        assertTrue(receipt.getText().contains("全麦吐司"));
        // the loading note closes on success: the list is emptied and the till sells again
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, AppState.sellingManager.funProducts.size());
        assertEquals(1, AppState.sellingManager.sellMode);
    }

    @Test
    public void goodsSentToAnotherStoreLeaveTheStockAndPrintASlip() throws Exception {
        // A third account is added so the store list has a row the test can pick by position.
        server.table("users").add(JsonUtil.getGson().fromJson("{\"userId\":2001,\"account\":\"tianhe\",\"company\":\"天河店\"}", JsonObject.class));
        till = TillJobsTest.openTill();
        ReceiptPrinterStandIn receipt = receiptPrinter();
        TillJobsTest.pickMenuEntry(till, 9);
        PopupFlowOutStoreSelector stores = TillJobsTest.shown(till, PopupFlowOutStoreSelector.class);
        ListView list = stores.requireView().findViewById(R.id.list_lv);
        // the seed's other accounts, then 天河店
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.setItemChecked(2, true);
        stores.requireView().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming a store puts the till in mode 4, the transfer-out mode.
        assertEquals(4, AppState.sellingManager.sellMode);

        // Two pieces of uid 2001 go out, so its stock drops from 30 to 28.
        pick(till, "全麦吐司", PopFlowInputFragment.class, R.id.current_stock_tv, "2", R.id.key_ok);
        submit(till, "提交");
        PopupRemark remark = TillJobsTest.shown(till, PopupRemark.class);
        ((EditText) remark.requireView().findViewById(R.id.remark_et)).setText("调给天河店");
        // The remark is confirmed, which sends the transfer. Its text is typed here but not
        // checked on the server.
        remark.requireView().findViewById(R.id.ok_btn).performClick();
        await(() -> cloudStock(2001L).compareTo(new BigDecimal("28")) == 0);
        await(() -> receipt.getText().contains("全麦吐司"));
        assertSellingAgain();
    }

    /** The till's receipt printer (a stand-in keeping what it prints). */
    private static ReceiptPrinterStandIn receiptPrinter() {
        // The printer is registered on the shared print queue, so slips from a job go to it and
        // build up in its text.
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        return receipt;
    }

    /** Once a commit is done the till goes back to selling (mode 1). */
    private static void assertSellingAgain() throws InterruptedException {
        // the till goes back on the cloud's answer, which may come after the cloud has stored the commit
        await(() -> AppState.sellingManager.sellMode == 1);
    }

    @Test
    public void aProductRequestGoesToHeadOfficeAndPrintsASlip() throws Exception {
        till = TillJobsTest.openTill();
        ReceiptPrinterStandIn receipt = receiptPrinter();
        // Menu entry 8 opens the request list with startActivityForResult rather than switching
        // the mode itself.
        TillJobsTest.pickMenuEntry(till, 8);
        // the request list first; its "new request" hands the till back to make one
        Intent list = shadowOf(till).getNextStartedActivityForResult().intent;
        assertEquals(FlowRequestListActivity.class.getName(), list.getComponent().getClassName());
        // The started intent is used to build the list screen. Its result is then passed back to
        // the till with receiveResult, as the system would.
        FlowRequestListActivity requests = Robolectric.buildActivity(FlowRequestListActivity.class, list).setup().get();
        requests.findViewById(R.id.action_btn).performClick();
        shadowOf(till).receiveResult(list, shadowOf(requests).getResultCode(), shadowOf(requests).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The till's result handling puts it in mode 5, the request mode.
        assertEquals(5, AppState.sellingManager.sellMode);

        pick(till, "牛角包", PopFlowInputFragment.class, R.id.current_stock_tv, "20", R.id.key_ok);
        submit(till, "提交");
        PopupProductRequestRemark remark = TillJobsTest.shown(till, PopupProductRequestRemark.class);
        ((EditText) remark.requireView().findViewById(R.id.text_et)).setText("周六到货");
        remark.requireView().findViewById(R.id.ok_btn).performClick();
        // One request is added, and the table reaches five rows, so the new request is read at
        // index 4.
        await(() -> server.table("productRequests").size() == 5);
        JsonObject sent = server.table("productRequests").get(4).getAsJsonObject();
        assertEquals("周六到货", CloudServer.text(sent, "remarks"));
        await(() -> receipt.getText().contains("牛角包"));
        // The first item of the request carries the quantity 20 typed in the pick.
        assertEquals(0, new BigDecimal("20").compareTo(sent.getAsJsonArray("sdkProductRequestItems").get(0).getAsJsonObject().get("quantity").getAsBigDecimal()));
        assertSellingAgain();
    }

    @Test
    public void aCountSetsTheCountedStock() throws Exception {
        till = TillJobsTest.openTill();
        // Menu entry 6 is the stock count, in mode 3.
        TillJobsTest.pickMenuEntry(till, 6);
        assertEquals(3, AppState.sellingManager.sellMode);

        pick(till, "全麦吐司", PopCheckInputFragment.class, R.id.qty_et, "7", R.id.ok_btn);
        submit(till, "提交");
        await(() -> server.table("stockTakings").size() == 1);
        // A count replaces the stock rather than adding to it: 7 is stored, not 30 plus 7.
        assertEquals(0, new BigDecimal("7").compareTo(cloudStock(2001L)));
        assertSellingAgain();
        // the till keeps the counted stock too
        assertEquals(new BigDecimal("7"), ProductDao.getInstance().getStock(2001L));
    }

    @Test
    public void aZeroCountSetsTheUncountedStockToZero() throws Exception {
        till = TillJobsTest.openTill();
        // Menu entry 7 also uses mode 3 but opens the zero-count pop-up.
        TillJobsTest.pickMenuEntry(till, 7);
        assertEquals(3, AppState.sellingManager.sellMode);

        pick(till, "全麦吐司", PopCheckZeroInputFragment.class, R.id.qty_et, "4", R.id.ok_btn);
        submit(till, "提交");
        await(() -> server.table("stockTakings").size() == 1);
        assertEquals(0, new BigDecimal("4").compareTo(cloudStock(2001L)));
        // The product with uid 2002 was not counted, so the zero count sets its stock to 0, while
        // the counted uid 2001 takes the 4 that was typed.
        assertEquals(0, BigDecimal.ZERO.compareTo(cloudStock(2002L)));
        assertSellingAgain();
    }

    /** The menu entry's outbound type dialog, confirmed: the sell screen goes into the discard mode (7). */
    private void outboundFromTheMenu(int menu) {
        // This uses the till field, so a test calls it only after opening a till. The dialog's ok
        // keeps whatever type the dialog selects by default.
        TillJobsTest.pickMenuEntry(till, menu);
        OutBoundTypeSelectDialog types = TillJobsTest.shown(till, OutBoundTypeSelectDialog.class);
        types.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, AppState.sellingManager.sellMode);
    }

    @Test
    public void aDiscardTakesTheLossOutOfStock() throws Exception {
        till = TillJobsTest.openTill();
        outboundFromTheMenu(11);
        // an empty list: the key says so, and so does its tap
        submit(till, "报损列表为空");
        assertEquals("报损列表为空", ShadowToast.getTextOfLatestToast());
        // checkout2 takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // Two pieces of uid 2001 and one of uid 2002 are discarded.
        pick(till, "全麦吐司", PopDiscardInputFragment.class, R.id.qty_et, "2", R.id.ok_btn);
        pick(till, "牛角包", PopDiscardInputFragment.class, R.id.qty_et, "1", R.id.ok_btn);
        submit(till, "提交");
        PopupRemark reason = TillJobsTest.shown(till, PopupRemark.class);
        ((EditText) reason.requireView().findViewById(R.id.remark_et)).setText("过期");
        reason.requireView().findViewById(R.id.ok_btn).performClick();
        // The await on the discard row comes before the stock checks, and the remark is checked
        // first.
        await(() -> server.table("discards").size() == 1);
        assertEquals("过期", CloudServer.text(server.table("discards").get(0).getAsJsonObject(), "remarks"));
        assertEquals(0, new BigDecimal("28").compareTo(cloudStock(2001L)));
        // The stock of uid 2001 goes from 30 to 28 and that of uid 2002 from 40 to 39.
        assertEquals(0, new BigDecimal("39").compareTo(cloudStock(2002L)));
        assertSellingAgain();
        // The local stock is checked at exact scale, as in the count test.
        assertEquals(new BigDecimal("28"), ProductDao.getInstance().getStock(2001L));
    }

    @Test
    public void theStoreManagerOpensAnOutboundWithoutAnotherSignIn() throws Exception {
        till = TillJobsTest.openTill();
        // Menu entry 35 reaches the same outbound dialog and mode 7 without a second sign-in. The
        // helper's asserts are the whole check.
        outboundFromTheMenu(35);
    }

    @Test
    public void aFoodStoreAddsAProductInACategory() throws Exception {
        // demo's store row as a food store (industry 1): the sign-in takes it
        server.table("users").get(0).getAsJsonObject().addProperty("industryCode", 1);
        server.table("userPrinters").add(JsonUtil.getGson().fromJson("{\"userId\": 1001, \"userPrinter\": {\"uid\": 7001, \"name\": \"热菜间\"}}", JsonObject.class));
        till = TillJobsTest.openTill();
        ProductAddActivity add = newProduct(till, "690000000154", "芝士面包", "9", "4");
        // its printer settings show the kitchen printer line with 面包's default
        assertEquals(View.VISIBLE, add.findViewById(R.id.printer_ll).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.kitchen_printer_ll).getVisibility());
        assertEquals("热菜间", ((TextView) add.findViewById(R.id.kitchen_printer_tv)).getText().toString());
        add.findViewById(R.id.save_ll).performClick();
        await(() -> ProductDao.getInstance().findByBarcode("690000000154") != null);
        // Category 101 is the first row of the category pop-up that newProduct picks.
        assertEquals(101L, ProductDao.getInstance().findByBarcode("690000000154").getCategoryUid());
        // bake shows its printer settings without the kitchen row
        till = TillJobsTest.signInToTill("bake", "1001", "1234");
        add = addScreen(till);
        assertEquals(View.VISIBLE, add.findViewById(R.id.printer_ll).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.kitchen_printer_ll).getVisibility());
    }

    @Test
    public void aPriceAdjustmentChangesTheSellPrice() throws Exception {
        till = TillJobsTest.openTill();
        // Menu entry 27 opens the price pop-up on a product tap. The new price goes into the
        // pop-up's qty_et.
        TillJobsTest.pickMenuEntry(till, 27);
        try {
            pick(till, "牛角包", PopAdjustProductPriceNew.class, R.id.qty_et, "9.5", R.id.ok_btn);
            assertEquals(0, new BigDecimal("9.5").compareTo(ProductDao.getInstance().queryByUid(2002L).getSellPrice()));
            // Once the price is confirmed, the till is back on the sell fragment.
            assertTrue(till.currentFragment instanceof MainSellFragment);
        } finally {
            // other tests sell it at the seed's price
            SdkProduct croissant = ProductDao.getInstance().queryByUid(2002L);
            croissant.setSellPrice(new BigDecimal("8.5"));
            ProductDao.getInstance().updateProduct(croissant);
        }
    }

    @Test
    public void aCaseOpenedGoesIntoItsPieces() throws Exception {
        till = TillJobsTest.openTill();
        // Menu entry 29 opens the case pop-up, whose list holds the one synced case.
        TillJobsTest.pickMenuEntry(till, 29);
        PopCaseProductFragment cases = TillJobsTest.shown(till, PopCaseProductFragment.class);
        // the store's case (synced at sign-in): 全麦吐司 opens into 2 全麦吐司(半条)
        ListView list = cases.requireView().findViewById(R.id.list_lv);
        assertEquals(1, list.getAdapter().getCount());
        list.setItemChecked(0, true);
        cases.requireView().findViewById(R.id.ok_btn).performClick();
        // One case comes out of uid 2001, from 30 to 29, and two pieces go into uid 2010, from 20
        // to 22. The check is immediate, with no await.
        assertEquals(new BigDecimal("29"), ProductDao.getInstance().getStock(2001L));
        assertEquals(new BigDecimal("22"), ProductDao.getInstance().getStock(2010L));
    }

    @Test
    public void produceAddsTheMadeToStock() throws Exception {
        till = TillJobsTest.openTill();
        // Menu entry 10 opens the production pop-up.
        TillJobsTest.pickMenuEntry(till, 10);
        PopProduceFragment produce = TillJobsTest.shown(till, PopProduceFragment.class);
        // the product made is named by its barcode
        ((TextView) produce.requireView().findViewById(R.id.text_et)).setText("690000000002");
        ((TextView) produce.requireView().findViewById(R.id.qty_et)).setText("12");
        produce.requireView().findViewById(R.id.ok_btn).performClick();
        // Making 12 raises the stock of uid 2002 from 40 to 52, with no await.
        assertEquals(new BigDecimal("52"), ProductDao.getInstance().getStock(2002L));
    }

    @Test
    public void addProductOpensFromTheMenu() throws Exception {
        till = TillJobsTest.openTill();
        TillJobsTest.pickMenuEntry(till, 5);
        // Only the started intent is checked. The add screen itself is not built.
        assertEquals(ProductAddActivity.class.getName(), shadowOf(till).getNextStartedActivity().getComponent().getClassName());
    }

    /** The add product screen, opened from the till's menu (entry 5). */
    private static ProductAddActivity addScreen(MainActivity till) {
        // getNextStartedActivity takes the intent off the till's started list, so each call needs
        // its own menu pick.
        TillJobsTest.pickMenuEntry(till, 5);
        return Robolectric.buildActivity(ProductAddActivity.class, shadowOf(till).getNextStartedActivity()).setup().get();
    }

    /** The edit screen of the product the product search (menu entry 25) finds by its barcode. */
    private static ProductAddActivity editScreen(MainActivity till, String barcode) {
        TillJobsTest.pickMenuEntry(till, 25);
        // The search screen is built from the intent the menu pick started. Its first result row
        // opens the edit screen, so the barcode must match only the product wanted.
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class, shadowOf(till).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText(barcode);
        search.findViewById(R.id.search_btn).performClick();
        ((ListView) search.findViewById(R.id.list_lv)).performItemClick(null, 0, 0);
        // The edit screen is the add screen built from the search's intent.
        return Robolectric.buildActivity(ProductAddActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    /** The add product screen with the product's barcode, name, sell and buy price typed in and the first category picked. */
    private static ProductAddActivity newProduct(MainActivity till, String barcode, String name, String price, String buyPrice) throws InterruptedException {
        ProductAddActivity add = addScreen(till);
        // Only the fields and the category are filled. Saving and any extra checkboxes are left to
        // the caller.
        fillNewProduct(add, barcode, name, price, buyPrice);
        return add;
    }

    private static void fillNewProduct(ProductAddActivity add, String barcode, String name, String price, String buyPrice) throws InterruptedException {
        ((TextView) add.findViewById(R.id.number_et)).setText(barcode);
        // The await runs only for a non-empty barcode. An empty barcode, as in the
        // generated-barcode test, skips it.
        if (!barcode.isEmpty()) {
            // the typed barcode's guess (sent 1 s on) answers here, not in a later test's screen
            await(() -> add.getString(R.string.guess_product_error).equals(ShadowToast.getTextOfLatestToast()));
        }
        ((TextView) add.findViewById(R.id.name_et)).setText(name);
        ((TextView) add.findViewById(R.id.price_et)).setText(price);
        ((TextView) add.findViewById(R.id.buy_price_et)).setText(buyPrice);
        // The category is picked last, after all the typed fields.
        pickFirst(add, R.id.category_tv, PopProductCtgTreeSelector.class);
    }

    /** The tap opens the screen's list pop-up; its first row is picked (the screen takes a next tap 200 ms on). */
    private static void pickFirst(ProductAddActivity screen, int tapped, Class<? extends StockInputPopup> popup) throws InterruptedException {
        // The tap opens the pop-up, and idling attaches it so it can be found by its class name
        // used as the tag.
        screen.findViewById(tapped).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pop = ((StockInputPopup) screen.getSupportFragmentManager().findFragmentByTag(popup.getName())).requireView();
        ((ListView) pop.findViewById(R.id.list_lv)).setItemChecked(0, true);
        pop.findViewById(R.id.ok_btn).performClick();
        // The wait is a real sleep, not looper time, because the screen's gate between taps goes
        // by the clock.
        Thread.sleep(200);
    }

    @Test
    public void aWeighedProductIsAddedAndEditedWithItsUnit() throws Exception {
        till = TillJobsTest.openTill();
        ProductAddActivity add = newProduct(till, "690000000099", "散装饼干", "40", "12");
        ((CheckBox) add.findViewById(R.id.weight_cb)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.ext_cb)).setChecked(true);
        // the store's units came with the sign-in: 千克 first
        assertEquals("千克", AppState.productUnits.get(3501L).getName());
        pickFirst(add, R.id.unit_tv, PopupProductUnitSelector.class);
        // Both checkboxes are ticked before the save, so the weight flag and the unit are saved
        // with the product.
        add.findViewById(R.id.save_ll).performClick();
        await(() -> ProductDao.getInstance().findByBarcode("690000000099") != null);
        assertEquals("千克", ProductDao.getInstance().findByBarcode("690000000099").getBaseUnit().getSyncProductUnit().getName());
        // weighed on the till and in the cloud's row
        assertTrue(ProductDao.getInstance().findByBarcode("690000000099").isWeighting());
        assertTrue(server.table("products").asList().stream().map(e -> e.getAsJsonObject())
                .filter(p -> "690000000099".equals(CloudServer.text(p, "barcode"))).findFirst().get().get("weighting").getAsBoolean());

        // its edit screen (the product search's) shows the unit, and the edit saves
        ProductAddActivity edit = editScreen(till, "690000000099");
        assertEquals("千克", ((TextView) edit.findViewById(R.id.unit_tv)).getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.weight_cb)).isChecked());
        ((TextView) edit.findViewById(R.id.price_et)).setText("42");
        edit.findViewById(R.id.save_ll).performClick();
        await(() -> new BigDecimal("42").compareTo(ProductDao.getInstance().findByBarcode("690000000099").getSellPrice()) == 0);

        // scanned, it is weighed: the scale's 0.5 kg
        TillJobsTest.scan(till, "690000000099");
        WeightFragment weighing = TillJobsTest.shown(till, WeightFragment.class);
        // The scale is made to read 0.5 before ok, so the line is added with quantity 0.5.
        LineEditorJobsTest.scaleReads("0.5");
        weighing.requireView().findViewById(R.id.ok_btn).performClick();
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        assertEquals("[散装饼干 x0.5]", TillJobsTest.lineNames().toString());
    }

    @Test
    public void aProductAddedAsShownIsEnabledAndFoundByItsScan() throws Exception {
        till = TillJobsTest.openTill();
        ProductAddActivity add = addScreen(till);
        // The new screen's enable label starts in its enabled state. The test saves it as shown,
        // and the scan then finds the product and sells one.
        assertEquals("开启", ((TextView) add.findViewById(R.id.enable_tv)).getText().toString());
        fillNewProduct(add, "690000000098", "燕麦饼", "6", "3");
        add.findViewById(R.id.save_ll).performClick();
        await(() -> ProductDao.getInstance().findByBarcode("690000000098") != null);
        TillJobsTest.scan(till, "690000000098");
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        assertEquals("[燕麦饼 x1]", TillJobsTest.lineNames().toString());
    }

    @Test
    public void theAddScreenOpensWithTheExtendedFieldsShut() throws Exception {
        till = TillJobsTest.openTill();
        ProductAddActivity add = addScreen(till);
        // 更多设置 is off, and 称重 and the unit with it, as the save reads them
        assertEquals(false, ((CheckBox) add.findViewById(R.id.ext_cb)).isChecked());
        assertEquals(false, add.findViewById(R.id.weight_cb).isClickable());
        assertEquals(false, add.findViewById(R.id.unit_tv).isEnabled());
    }

    @Test
    public void editProductOpensTheProductSearchFromTheMenu() throws Exception {
        till = TillJobsTest.openTill();
        TillJobsTest.pickMenuEntry(till, 25);
        // Only the intent started by the menu is checked.
        assertEquals(ProductSearchActivity.class.getName(), shadowOf(till).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProductFoundInTheSearchOpensItsEditScreen() throws Exception {
        till = TillJobsTest.openTill();
        TillJobsTest.pickMenuEntry(till, 25);
        Intent opened = shadowOf(till).getNextStartedActivity();
        assertEquals(ProductSearchActivity.class.getName(), opened.getComponent().getClassName());
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class, opened).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("牛角包");
        search.findViewById(R.id.search_btn).performClick();
        ListView rows = search.findViewById(R.id.list_lv);
        rows.performItemClick(null, 0, 0);
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductAddActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets the product as a serializable extra named edit_product.
        assertEquals(2002L, ((SdkProduct) edit.getSerializableExtra("edit_product")).getUid());
    }

    @Test
    public void labelPrintPrintsTheStoresLabel() throws Exception {
        till = TillJobsTest.openTill();
        // This label printer is registered on the same print queue as the receipts.
        LabelPrinterStandIn printer = new LabelPrinterStandIn("label", 3, 32);
        EventBusHolder.printQueue.addPrinter(printer);
        // Menu entry 17 starts the label print menu, which is built from the started intent.
        TillJobsTest.pickMenuEntry(till, 17);
        Intent opened = shadowOf(till).getNextStartedActivity();
        assertEquals(LabelPrintMenuActivity.class.getName(), opened.getComponent().getClassName());
        LabelPrintMenuActivity labels = Robolectric.buildActivity(LabelPrintMenuActivity.class, opened).setup().get();
        ((EditText) labels.findViewById(R.id.search_et)).setText("690000000002");
        labels.findViewById(R.id.search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ok tap takes the found product and the action tap prints. The label is read from the
        // printer's collected text.
        labels.findViewById(R.id.ok_btn).performClick();
        labels.findViewById(R.id.action_btn).performClick();
        // the store's template (synced at sign-in) filled with the product
        await(() -> printer.getText().contains("牛角包 690000000002"));
    }

    @Test
    public void scaleSetUpSendsTheWeighedProductsToTheScale() throws Exception {
        // try-with-resources closes the scale when the test ends, even when it fails.
        try (LabelScaleStandIn scale = new LabelScaleStandIn()) {
            till = TillJobsTest.openTill();
            TillJobsTest.pickMenuEntry(till, 31);
            Intent opened = shadowOf(till).getNextStartedActivity();
            assertEquals(ScaleDevicesActivity.class.getName(), opened.getComponent().getClassName());
            ScaleDevicesActivity scales = Robolectric.buildActivity(ScaleDevicesActivity.class, opened).setup().get();
            ((EditText) scales.findViewById(R.id.search_et)).setText("127.0.0.1:" + scale.port());
            scales.findViewById(R.id.search_btn).performClick();
            scales.findViewById(R.id.action_btn).performClick();
            // 散装曲奇 as PLU 0006 (its barcode's last four) with its item code, then on hot key 1
            await(() -> scale.lines().size() == 2);
            assertTrue(scale.lines().get(0), scale.lines().get(0).startsWith("!0V0006A0000006"));
            assertEquals("!0L00A0006B", scale.lines().get(1));
        }
    }

    @Test
    public void aGeneratedScaleBarcodeSavesOnFresh() throws Exception {
        // This test signs into the store with the account name fresh.
        till = TillJobsTest.signInToTill("fresh", "1001", "1234");
        // An empty barcode is passed, so newProduct does not wait for a guess toast and the
        // barcode comes from the generate button.
        ProductAddActivity add = newProduct(till, "", "散装香蕉", "8", "4");
        // a scale's product is weighed: fresh's first unit, 千克
        pickFirst(add, R.id.unit_tv, PopupProductUnitSelector.class);
        ((CheckBox) add.findViewById(R.id.barcode_scale_cb)).setChecked(true);
        add.findViewById(R.id.generate_barcode).performClick();
        TextView barcode = add.findViewById(R.id.number_et);
        // The generated barcode fills number_et asynchronously, so its length is awaited, and a
        // 200 ms sleep passes the screen's tap gate before the save.
        await(() -> barcode.length() > 0);
        Thread.sleep(200);
        add.findViewById(R.id.save_ll).performClick();
        // no label-code setting on fresh: the scale's seven digits, stored as generated
        await(() -> ProductDao.getInstance().findByBarcode(barcode.getText().toString()) != null);
        // The generated barcode must have seven characters.
        assertEquals(7, barcode.length());
    }

    @Test
    public void aCountedScaleProductKeepsItsPluAfterANewSignInAndSellsByItsLabel() throws Exception {
        till = TillJobsTest.signInToTill("fresh", "1001", "1234");
        // The barcode 2001301 ends in 1301, which becomes the product's scale code.
        ProductAddActivity add = newProduct(till, "2001301", "鸡蛋", "1.5", "1");
        // 计数 turns 条码秤 on, its PLU the barcode's last four; the unit 个 (the store's second)
        add.findViewById(R.id.product_type_count_ll).performClick();
        ((CheckBox) add.findViewById(R.id.ext_cb)).setChecked(true);
        // Idling and a 200 ms sleep let the count choice and the extended fields take effect
        // before the unit tap.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        add.findViewById(R.id.unit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View units = add.getSupportFragmentManager().findFragmentByTag(PopupProductUnitSelector.class.getName()).requireView();
        ((ListView) units.findViewById(R.id.list_lv)).setItemChecked(1, true);
        units.findViewById(R.id.ok_btn).performClick();
        Thread.sleep(200);
        add.findViewById(R.id.save_ll).performClick();
        await(() -> ProductDao.getInstance().findByBarcode("2001301") != null);
        // its scale label: PLU 1301, 4.50 at 1.50 each
        TillJobsTest.scan(till, "2001301004504");
        await(() -> AppState.sellingManager.sellingData.products.size() == 1);
        // The label's amount of 4.50 at 1.50 each gives quantity 3.
        assertEquals("[鸡蛋 x3]", TillJobsTest.lineNames().toString());
        assertEquals(0, new BigDecimal("4.5").compareTo(AppState.sellingManager.getNetPayable()));
        // The sale is cleared so the next part of the test counts its lines from zero.
        AppState.sellingManager.clearSale();
        // a till without its row (as a new one) takes it from the next sign-in: the edit screen reads PLU 1301 and 条码秤
        app.db.ProductCommonAttributeDao.getInstance().deleteByProductUid(ProductDao.getInstance().findByBarcode("2001301").getUid());
        // on a till with a scale holding 1.2 kg, 苹果 weighed there, its own barcode sells one at its price
        java.io.File port = java.io.File.createTempFile("scale", ".txt");
        java.nio.file.Files.write(port.toPath(), "1.2".getBytes());
        app.hang.DeviceSettings.setScaleType(1);
        app.hang.DeviceSettings.setScalePort(port.getPath());
        till = TillJobsTest.signInToTill("fresh", "1001", "1234");
        TillJobsTest.tapProduct(till, "苹果");
        // The weighing waits until the scale state holds a reading of exactly 1.2.
        await(() -> AppState.sellingManager.sellingData.scaleState.scaleData != null
                && new BigDecimal("1.2").compareTo(AppState.sellingManager.sellingData.scaleState.scaleData.getWeight()) == 0);
        TillJobsTest.shown(till, WeightFragment.class).requireView().findViewById(R.id.ok_btn).performClick();
        // The plain barcode, with no label part, sells one of the counted product.
        TillJobsTest.scan(till, "2001301");
        await(() -> AppState.sellingManager.sellingData.products.size() == 2);
        assertEquals("[苹果 x1.2, 鸡蛋 x1]", TillJobsTest.lineNames().toString());
        ProductAddActivity edit = editScreen(till, "2001301");
        // After the new sign-in, the edit screen shows the scale code 1301 and a ticked scale box,
        // both from the synced attribute row.
        assertEquals("1301", ((TextView) edit.findViewById(R.id.code_et)).getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.barcode_scale_cb)).isChecked());
        // still counted: the sync's row keeps the mark
        assertTrue(ProductDao.getInstance().findByBarcode("2001301").isCounting());
    }
}
