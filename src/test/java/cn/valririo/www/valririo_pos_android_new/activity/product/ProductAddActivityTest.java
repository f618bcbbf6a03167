/*
 * Checks adding a product on the till against a seeded CloudServer. A barcode found in the
 * server's productLibrary fills the name and price, a blank name blocks the save with a field
 * error and nothing reaches the server, and a real name saves the product both to the server's
 * products table and to the local ProductDao with the category from the intent. signIn sets a
 * user, refreshes config and logs in the first seeded cashier. The await helper here is also used
 * by other tests.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import api.ApiConfig;
import app.config.AppState;
import app.db.CategoryDao;
import app.db.ProductDao;
import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkUser;

/** Adding a product on the till: the barcode guess fills it, the cloud and the local table get it; no name, no save. */
@RunWith(RobolectricTestRunner.class)
public class ProductAddActivityTest {
    /**
     * One server per test, started in signIn and stopped in stopServer.
     */
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        ApiConfig.setAccount("demo");
        SdkUser user = new SdkUser();
        user.setAccount("demo");
        user.setUserId(1001L);
        AppState.sdkUser = user;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        AppState.cashierData.setLoginCashier(JsonUtil.getGson().fromJson(server.table("cashiers").get(0), SdkCashier.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper and then sleeps 10 ms, up to 1500 times (about 15 s), so results
     * posted back from background work run. It asserts the condition at the end, so a timeout
     * fails the calling test.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void type(ProductAddActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void guessedProductIsSavedToCloudAndHereButNotWithoutName() throws Exception {
        // A library row keyed by the barcode the screen opens with; it supplies the guessed name
        // and the 2.5 sell price.
        server.table("productLibrary").add(JsonUtil.getGson().fromJson(
                "{\"barcode\":\"6901234567892\",\"productName\":\"矿泉水\",\"sellPrice\":2.5}", JsonObject.class));
        // Category 101 must exist locally before getCategoryOption(101L) is called for the intent.
        CategoryDao.getInstance().insert(JsonUtil.getGson().fromJson("{\"uid\":101,\"name\":\"饮料\"}", SdkCategory.class));
        ProductAddActivity activity = Robolectric.buildActivity(ProductAddActivity.class, new Intent()
                .putExtra("defaut_barcode", "6901234567892")
                .putExtra("category_option", CategoryDao.getInstance().getCategoryOption(101L))).setup().get();
        EditText name = activity.findViewById(R.id.name_et);
        // Waits for the guessed name to arrive, so the edits below are not overwritten by a late
        // guess.
        await(() -> "矿泉水".equals(name.getText().toString()));

        // A name of a single space must be refused, with an error set on the name field.
        type(activity, R.id.name_et, " ");
        type(activity, R.id.buy_price_et, "1.2");
        type(activity, R.id.stock_et, "10");
        type(activity, R.id.goods_no_et, "G1");
        activity.findViewById(R.id.save_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(name.getError());
        // 300 ms gives a save request time to reach the server, so the count of 0 shows none was
        // sent.
        Thread.sleep(300);
        assertEquals(0, server.table("products").asList().stream()
                .filter(p -> "6901234567892".equals(CloudServer.text(p.getAsJsonObject(), "barcode"))).count());

        type(activity, R.id.name_et, "矿泉水 550ml");
        // the guess's own barcode sends no guess again (1 s on) that would write its name back
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        activity.findViewById(R.id.save_ll).performClick();
        // The local row shows up only after the save finishes, so the test waits for it before
        // reading the server.
        await(() -> ProductDao.getInstance().findByBarcode("6901234567892") != null);
        JsonObject saved = server.table("products").asList().stream().map(e -> e.getAsJsonObject())
                .filter(p -> "6901234567892".equals(CloudServer.text(p, "barcode"))).findFirst().get();
        assertEquals("矿泉水 550ml", CloudServer.text(saved, "name"));
        // The sell price was never typed; 2.5 comes from the library guess.
        assertEquals(0, new java.math.BigDecimal("2.5").compareTo(saved.get("sellPrice").getAsBigDecimal()));
        assertEquals("矿泉水 550ml", ProductDao.getInstance().findByBarcode("6901234567892").getName());
        // 101 is the category passed in through the intent's category_option.
        assertEquals(101L, ProductDao.getInstance().findByBarcode("6901234567892").getCategoryUid());
    }
}
