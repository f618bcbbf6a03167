/*
 * Starts a cloud stub from a seed file and points the API at it for each test, and stopServer
 * stops it afterwards. The first test copies the cloud's products into the local store, giving uid
 * 2003 zero stock, and then checks a cake and two breads. The check reports the cake's shortage
 * through the callback's error, stores the cloud stock locally and writes it onto the cake's own
 * product. The second test fills the table of uids missing locally with 600 entries and pulls them
 * from the cloud batch by batch.
 */
package app.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;

import api.ApiConfig;
import app.db.DbHelper;
import app.db.ProductDao;
import app.db.StockDbHelper;
import callback.OperationCallback;
import cloud.CloudServer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProduct;

/** The stock check before an order is placed: the cloud's stock is fetched, stored here, and a sold-out product stops it. */
@RunWith(RobolectricTestRunner.class)
public class StockTakingHelperTest {
    /**
     * Started fresh in each test and stopped after it.
     */
    private CloudServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void soldOutProductStopsTheOrderAndStockIsStoredHere() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        ApiConfig.setAccount("demo");
        // Every seeded product is saved locally, and 2003 is given stock 0 on the way.
        for (com.google.gson.JsonElement e : server.table("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("uid").getAsLong() == 2003) {
                p.addProperty("stock", 0);
            }
            ProductDao.getInstance().saveProduct(JsonUtil.getGson().fromJson(p, SdkProduct.class));
        }
        Product cake = new Product(ProductDao.getInstance().queryByUid(2003), BigDecimal.ONE);
        // The cake's in-memory stock is raised to 5, so the final assertion shows the check
        // overwrote it with 0.
        cake.getSdkProduct().setStock(new BigDecimal("5"));
        Product bread = new Product(ProductDao.getInstance().queryByUid(2001), BigDecimal.ONE);
        String[] result = new String[1];
        // Bread is listed twice, one unit each, after the cake.
        StockTakingHelper.checkStockEnough(RuntimeEnvironment.getApplication(), Arrays.asList(cake, bread, bread), new OperationCallback() {
            @Override
            public void success() {
                result[0] = "ok";
            }

            @Override
            public void error(String errMsg) {
                result[0] = errMsg;
            }
        });
        // Waits up to 1500 × 10 ms for the callback, idling the main looper each round so work
        // posted to it can run.
        for (int i = 0; i < 1500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("草莓蛋糕 库存不足：当前库存 0", result[0]);
        assertEquals(0, BigDecimal.ZERO.compareTo(ProductDao.getInstance().getStock(2003)));
        // 30 is the seeded stock of 2001, now stored here.
        assertEquals(0, new BigDecimal("30").compareTo(ProductDao.getInstance().getStock(2001)));
        assertTrue(cake.getSdkProduct().getStock().signum() == 0);
    }

    @Test
    public void missingProductsAreFetchedFromTheCloudBatchAfterBatch() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        ApiConfig.setAccount("demo");
        // 600 uids that stock sync found missing here: a batch of 500, then one of 100, then none
        StockDbHelper.getInstance().queryUids().close();
        for (long uid = 1; uid <= 600; uid++) {
            // Uids 1 to 600 go into the table of products that stock sync could not find here.
            DbHelper.getDatabase().execSQL("INSERT INTO notExistProductUids (uid) VALUES (?)", new Object[]{uid});
        }
        // Each true means a batch was taken; the third call finds nothing left.
        assertTrue(StockTakingHelper.syncNextProductBatch("test"));
        assertTrue(StockTakingHelper.syncNextProductBatch("test"));
        assertFalse(StockTakingHelper.syncNextProductBatch("test"));
    }
}
