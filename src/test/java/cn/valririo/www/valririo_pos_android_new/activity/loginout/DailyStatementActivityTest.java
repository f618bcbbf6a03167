/*
 * Drives the daily statement screen end to end against an in-process cloud server. The test seeds
 * one cashier summary and one product sale line, adds the matching local category, and signs a
 * user and a cashier in. It then opens the activity and reads the list rows once the cloud answer
 * has filled them. Clicking commit must both print a receipt carrying the summary's total and
 * record exactly one commit row on the server. The teardown stops the server and deletes the added
 * category, so later tests in the same process see the local tables without it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import static cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import api.ApiConfig;
import app.config.AppState;
import app.config.EventBusHolder;
import app.db.CategoryDao;
import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkUser;
import print.standin.ReceiptPrinterStandIn;

/** The daily statement: on opening, the current period's totals from the cloud, committed and printed. */
@RunWith(RobolectricTestRunner.class)
public class DailyStatementActivityTest {
    /**
     * Shared between the test, which starts it, and the teardown, which stops it after each run.
     */
    private CloudServer server;

    @After
    public void stopServer() {
        server.stop();
        // the category this test adds would show as an empty category on every till signed in later in the process
        app.db.DbHelper.getDatabase().delete("category", "uid=?", new String[]{"5"});
    }

    /**
     * Asks the adapter for a fresh row view with no recycled view, so a row's info text can be
     * read whether or not the list has been laid out; positions count from zero in adapter order.
     */
    private static String rowInfo(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.info_tv)).getText().toString();
    }

    @Test
    public void periodTotalsShownThenCommittedAndPrinted() throws Exception {
        // Port 0 lets the server take any free port, and the app learns it only through getUrl, so
        // setServer must come after start.
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        // The summary's total of 88.5 and quantity of 3 show in the list as 88.50 and 3.00, two
        // decimals each.
        server.table("dailyCashierSummaries").add(JsonUtil.getGson().fromJson("{\"startDate\":\"2026-01-01 08:00:00\","
                + "\"endDate\":\"2026-01-01 20:00:00\",\"totalAmount\":88.5,\"totalQuantity\":3}", JsonObject.class));
        // This sale line carries category uid 5, the same uid as the local category inserted next,
        // which gives the single category the list reports.
        server.table("productSaleSummaries").add(JsonUtil.getGson().fromJson("{\"productCategoryUid\":5,\"quantity\":2,"
                + "\"totalAmount\":7,\"datetime\":\"2026-01-01 10:00:00\"}", JsonObject.class));
        CategoryDao.getInstance().insert(JsonUtil.getGson().fromJson("{\"uid\":5,\"name\":\"饮料\"}", SdkCategory.class));
        SdkUser user = new SdkUser();
        user.setAccount("demo");
        user.setUserId(1L);
        AppState.sdkUser = user;
        // Cleared so refreshConfig builds a new print queue; the receipt printer is then added to
        // that new queue.
        EventBusHolder.printQueue = null;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setName("小王");
        AppState.cashierData.setLoginCashier(cashier);

        // on opening it shows the cloud's current period (no range asked: the last summary)
        DailyStatementActivity activity = Robolectric.setupActivity(DailyStatementActivity.class);
        ListView list = activity.findViewById(R.id.list_view);
        // The adapter is set only after the cloud answers, so the rows are read only once it
        // exists.
        await(() -> list.getAdapter() != null);

        assertEquals("2026-01-01 08:00", ((TextView) activity.findViewById(R.id.start_datetime_tv)).getText().toString());
        assertEquals("88.50", rowInfo(list, 0));
        assertEquals("3.00", rowInfo(list, 1));
        // Row 8 holds the category count: one, from the single sale line.
        assertEquals("共1个分类", rowInfo(list, 8));

        // Runs pending main-looper work so the commit click lands after the load has settled.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.commit_btn).performClick();
        // A substring match on 88.5, so it also holds when the receipt prints 88.50.
        await(() -> receipt.getText().contains("88.5"));
        assertEquals(1, server.table("dailyCashierSummaryCommits").size());
    }
}
