/*
 * Runs the discard history against a seeded cloud server. signIn() points the API at it, logs in
 * the seed's first user and cashier, and stores the seed's first product, uid 2001, plus a
 * category locally. discard() posts loss reports the way the till does and waits for each answer.
 * The tests open DiscardHistoryActivity, wait for it to load, and check rows, the summary line and
 * product stock, on the server and locally, after a revoke or a modified quantity. stopServer()
 * deletes the two local rows again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard;

import static cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import api.ApiConfig;
import api.ApiRequest;
import app.config.AppState;
import app.db.CategoryDao;
import app.db.DbHelper;
import app.db.ProductDao;
import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

/** Discards (loss reports) sent to the cloud are listed in the discard history with their lines; a revoke puts the stock back. */
@RunWith(RobolectricTestRunner.class)
public class DiscardHistoryActivityTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        ApiConfig.setAccount("demo");
        // User, cashier and product come from the server's own seed rows, so both sides agree on
        // the ids.
        AppState.sdkUser = JsonUtil.getGson().fromJson(server.table("users").get(0), SdkUser.class);
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        AppState.cashierData.setLoginCashier(JsonUtil.getGson().fromJson(server.table("cashiers").get(0), SdkCashier.class));
        CategoryDao.getInstance().insert(JsonUtil.getGson().fromJson("{\"uid\":101,\"name\":\"面包\"}", SdkCategory.class));
        ProductDao.getInstance().saveProduct(JsonUtil.getGson().fromJson(server.table("products").get(0), SdkProduct.class));
    }

    @After
    public void stopServer() {
        server.stop();
        DbHelper.getDatabase().delete("product", "uid=2001", null);
        DbHelper.getDatabase().delete("category", "uid=101", null);
    }

    /** Sends a discard as the till's uploadDiscardInventory does. */
    private void discard(String remark, String time, String qty) throws Exception {
        Map<String, Object> item = new HashMap<>();
        item.put("productUid", 2001L);
        item.put("quantity", new BigDecimal(qty));
        item.put("buyPrice", new BigDecimal("5"));
        // The common parameters are copied, so the keys added below never reach the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", 1001L);
        params.put("remarks", remark);
        params.put("createdDateTime", time);
        // One line for product 2001 at buy price 5; its quantity drives both the stock change and
        // the summary.
        params.put("items", List.of(item));
        AtomicInteger answered = new AtomicInteger();
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/add"), params, Object.class, "discard")
                .setSuccessListener(data -> answered.incrementAndGet()));
        // Each discard is awaited before the next is sent, so the later time is also the later
        // record.
        await(() -> answered.get() == 1);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void discardsAreListedNewestFirstAndARevokeRestoresTheStock() throws Exception {
        String today = DateUtil.getDateStr();
        discard("过期", today + " 08:00:00", "2");
        discard("摔坏", today + " 09:00:00", "3");
        JsonObject product = server.table("products").get(0).getAsJsonObject();
        // 25 is the stock of 30 less 2 and 3 on the server.
        assertEquals(0, new BigDecimal("25").compareTo(product.get("stock").getAsBigDecimal()));

        DiscardHistoryActivity activity = Robolectric.buildActivity(DiscardHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_history);
        // The newest record, at 09:00, is shown first in the detail views; polling waits for the
        // load.
        await(() -> "摔坏".equals(text(activity, R.id.remark_tv)));
        assertEquals(3, list.getAdapter().getItemCount()); // two records and the last row
        // Summary of the shown record: one product, 3 units, and 3 × buy price 5 = ¥15.00.
        assertEquals("共报损 1 款 3.00 件，总价 ¥15.00", text(activity, R.id.summary_tv));
        RecyclerView lines = activity.findViewById(R.id.recyclerView);
        assertEquals(1, lines.getAdapter().getItemCount());

        activity.findViewById(R.id.revoke_btn).performClick();
        // A one-element array lets the lambda hand the found dialog back.
        WarningDialogFragment[] dialog = {null};
        // The revoke confirmation is a child fragment of a fragment on the activity, so both
        // levels are searched until a showing one turns up.
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof WarningDialogFragment && ((WarningDialogFragment) child).isShowing()) {
                        dialog[0] = (WarningDialogFragment) child;
                    }
                }
            }
            return dialog[0] != null;
        });
        dialog[0].getDialog().findViewById(R.id.positive_btn).performClick();
        // After the revoke the remaining 08:00 record is shown, and the list falls to one record
        // plus the last row.
        await(() -> "过期".equals(text(activity, R.id.remark_tv)));
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(activity, R.id.summary_tv).startsWith("共报损 1 款 2.00 件"));
        // The server gets the revoked 3 back: 25 + 3 = 28.
        assertEquals(0, new BigDecimal("28").compareTo(product.get("stock").getAsBigDecimal()));
        // the till's own stock gets the 3 back too (its 30: these discards were sent past the till)
        assertEquals(0, new BigDecimal("33").compareTo(ProductDao.getInstance().getStock(2001L)));
    }

    @Test
    public void aModifiedQuantityIsSavedAndShown() throws Exception {
        discard("过期", DateUtil.getDateStr() + " 08:00:00", "2");
        DiscardHistoryActivity activity = Robolectric.buildActivity(DiscardHistoryActivity.class).setup().get();
        await(() -> "过期".equals(text(activity, R.id.remark_tv)));

        activity.findViewById(R.id.modify_btn).performClick();
        // The intent the modify button started is captured, so the modify screen is built with the
        // same request.
        android.content.Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        DiscardHistoryModifyActivity modify = Robolectric.buildActivity(DiscardHistoryModifyActivity.class, request).setup().get();
        android.widget.LinearLayout lines = modify.findViewById(R.id.lines_ll);
        ((android.widget.EditText) lines.getChildAt(0).findViewById(R.id.qty_et)).setText("5");
        modify.findViewById(R.id.save_btn).performClick();
        await(modify::isFinishing);

        // The result is handed back by hand as the system would do, so the history reloads with
        // the new quantity.
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        await(() -> text(activity, R.id.summary_tv).startsWith("共报损 1 款 5.00 件"));
        JsonObject product = server.table("products").get(0).getAsJsonObject();
        // 25 is 30 − 2 at the discard, then 3 more when the quantity goes from 2 to 5.
        assertEquals(0, new BigDecimal("25").compareTo(product.get("stock").getAsBigDecimal()));
    }
}
