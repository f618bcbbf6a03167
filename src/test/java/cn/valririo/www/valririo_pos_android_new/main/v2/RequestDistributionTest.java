/*
 * Drives the kitchen's request-distribution screens end to end under Robolectric, against a
 * CloudServer seeded from JSON and started again for each test. Each test first moves the seed's
 * second productRequests row onto today so the list shows exactly one request. It then picks that
 * request, builds the detail activity from the intent the list started, sets quantities and
 * commits through the confirmation dialog. The assertions read both the views and the server's
 * storeDistributions and productRequests tables, whose rows are JsonObjects that the tests change
 * in place and read back. The waitFor and text helpers come from sibling test classes and poll the
 * main looper.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.main.v2.MakeActivityTest.text;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiConfig;
import app.config.AppState;
import cloud.CloudServer;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.v2.requestDistribution.RequestDistributionActivity;
import cn.valririo.www.valririo_pos_android_new.main.v2.requestDistribution.RequestDistributionListActivity;
import cn.valririo.www.vo.SdkUser;

/** Distributing goods to the stores whose requests the kitchen received (要货分货), against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RequestDistributionTest {
    /**
     * A fresh server for each test, started in startServer and stopped in stopServer, so changes
     * the tests make to the seeded tables never reach another test.
     */
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        // start(0) takes any free port, so ApiConfig must be pointed at the URL the running server
        // reports rather than at a fixed address.
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        // No sign-in screen is driven here, so the signed-in user the activities read from the
        // global AppState is set directly, with user id 1001.
        AppState.sdkUser = new SdkUser();
        AppState.sdkUser.setUserId(1001);
    }

    @After
    public void stopServer() {
        // Releases the port; AppState.sdkUser stays set and is replaced by the next startServer.
        server.stop();
    }

    @Test
    public void aReceivedRequestArrivingTodayIsDistributedWithTheRequestedQuantities() throws Exception {
        // the received request of the seed arrives today
        JsonObject received = server.table("productRequests").get(1).getAsJsonObject();
        // Changing the row in place changes what the server answers, as the later check of
        // productionStatus on this same object shows. The date plus " 10:00:00" forms a full
        // date-time on today, so the list of today's requests includes it.
        received.addProperty("specifiedArriveTime", DateUtils.getCurrentDate() + " 10:00:00");
        RequestDistributionListActivity list = Robolectric.buildActivity(RequestDistributionListActivity.class).setup().get();
        RecyclerView requests = list.findViewById(R.id.request_distribution_rv);
        // The rows are not bound yet when setup returns, so the test polls until the single
        // request appears.
        waitFor(() -> requests.getChildCount() == 1);
        assertEquals("YH202612160002", text(requests.getChildAt(0), R.id.order_number_tv));
        assertEquals("越秀店", text(requests.getChildAt(0), R.id.company_tv));
        assertEquals("已接单", text(requests.getChildAt(0), R.id.production_status_tv));

        // Distribute with nothing chosen must only toast and start nothing; the row click that
        // follows is what selects the request.
        list.findViewById(R.id.distribute_btn).performClick();
        assertEquals("请选择单据", ShadowToast.getTextOfLatestToast());
        requests.getChildAt(0).performClick();
        list.findViewById(R.id.distribute_btn).performClick();
        // getNextStartedActivity takes the intent off the queue, and the detail activity is built
        // from exactly what the list put in it for the chosen request.
        Intent opened = shadowOf(list).getNextStartedActivity();
        RequestDistributionActivity detail = Robolectric.buildActivity(RequestDistributionActivity.class, opened).setup().get();
        RecyclerView products = detail.findViewById(R.id.product_rv);
        waitFor(() -> products.getChildCount() == 1);
        assertEquals("法棍", text(products.getChildAt(0), R.id.product_name_tv));
        assertEquals("8 根", text(products.getChildAt(0), R.id.unit_tv));

        // Fill-up copies each requested quantity into the plan: the seed asks for 8 of this
        // product, as unit_tv shows, so plan_qty_tv becomes "8".
        detail.findViewById(R.id.fill_up_tv).performClick();
        waitFor(() -> "8".equals(text(products.getChildAt(0), R.id.plan_qty_tv)));
        detail.findViewById(R.id.ok_btn).performClick();
        // ok_btn only opens the confirmation dialog; its commit button sends the distribution,
        // after which the detail finishes with RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        waitFor(detail::isFinishing);
        assertEquals("成功提交", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The first storeDistributions row is the one just posted, and its items follow the
        // on-screen order, so item 0 is the requested product with uid 8003.
        JsonArray sent = server.table("storeDistributions").get(0).getAsJsonObject().getAsJsonArray("items");
        assertEquals(8, sent.get(0).getAsJsonObject().get("transferQuantity").getAsInt());
        assertEquals(8003, sent.get(0).getAsJsonObject().get("productUid").getAsLong());
        // Submitting also moved the same request row on the server to productionStatus 4.
        assertEquals(4, received.get("productionStatus").getAsInt());
    }

    /** Lists today's requests (the seed's received one arrives today), picks it and opens it for distribution. */
    private RequestDistributionActivity openReceivedRequest(RequestDistributionListActivity list) throws Exception {
        RecyclerView requests = list.findViewById(R.id.request_distribution_rv);
        waitFor(() -> requests.getChildCount() == 1);
        requests.getChildAt(0).performClick();
        list.findViewById(R.id.distribute_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so a caller can still take it with
        // getNextStartedActivity, as the resubmission test does to hand the result back.
        RequestDistributionActivity detail = Robolectric.buildActivity(RequestDistributionActivity.class,
                shadowOf(list).peekNextStartedActivity()).setup().get();
        RecyclerView products = detail.findViewById(R.id.product_rv);
        // Returns only once the requested product's row is bound, so callers can index row 0 at
        // once.
        waitFor(() -> products.getChildCount() == 1);
        return detail;
    }

    @Test
    public void aProductAddedByHandKeepsItsEnteredQuantityWhenTheRestAreFilledUp() throws Exception {
        server.table("productRequests").get(1).getAsJsonObject().addProperty("specifiedArriveTime", DateUtils.getCurrentDate() + " 10:00:00");
        RequestDistributionListActivity list = Robolectric.buildActivity(RequestDistributionListActivity.class).setup().get();
        RequestDistributionActivity detail = openReceivedRequest(list);
        RecyclerView products = detail.findViewById(R.id.product_rv);

        // The add button opens a picker dialog whose catalogue fills in later, so the test waits
        // for rows before it picks.
        detail.findViewById(R.id.add_product_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView catalogue = picker.findViewById(R.id.product_lv);
        waitFor(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() > 0);
        // performItemClick with a null view marks row 0 as picked; confirm_tv then appends it
        // after the requested product as row 1.
        catalogue.performItemClick(null, 0, 0);
        picker.findViewById(R.id.confirm_tv).performClick();
        waitFor(() -> products.getChildCount() == 2);
        // Tapping a plan quantity opens a numeric pad pop-up; key_3 then key_ok enters 3 for that
        // row.
        products.getChildAt(1).findViewById(R.id.plan_qty_tv).performClick();
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pad.getContentView().findViewById(R.id.key_3).performClick();
        pad.getContentView().findViewById(R.id.key_ok).performClick();
        waitFor(() -> "3".equals(text(products.getChildAt(1), R.id.plan_qty_tv)));

        // Fill-up must touch only rows that came from the request: row 0 goes to its requested 8,
        // while the hand-added row keeps the 3 from the pad.
        detail.findViewById(R.id.fill_up_tv).performClick();
        waitFor(() -> "8".equals(text(products.getChildAt(0), R.id.plan_qty_tv)));
        assertEquals("3", text(products.getChildAt(1), R.id.plan_qty_tv));
        detail.findViewById(R.id.ok_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        waitFor(detail::isFinishing);
        JsonArray sent = server.table("storeDistributions").get(0).getAsJsonObject().getAsJsonArray("items");
        // Item 1 is the hand-added product, and its entered 3 reaches the server unchanged.
        assertEquals(3, sent.get(1).getAsJsonObject().get("transferQuantity").getAsInt());
    }

    @Test
    public void afterADistributionIsSubmittedTheListAsksForAFreshChoice() throws Exception {
        server.table("productRequests").get(1).getAsJsonObject().addProperty("specifiedArriveTime", DateUtils.getCurrentDate() + " 10:00:00");
        RequestDistributionListActivity list = Robolectric.buildActivity(RequestDistributionListActivity.class).setup().get();
        RequestDistributionActivity detail = openReceivedRequest(list);
        // Takes the intent openReceivedRequest only peeked at, so the detail's result can be
        // delivered against it later.
        Intent opened = shadowOf(list).getNextStartedActivity();
        detail.findViewById(R.id.fill_up_tv).performClick();
        detail.findViewById(R.id.ok_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        waitFor(detail::isFinishing);
        // One distribution row shows that the commit went through exactly once before the list
        // hears of it.
        assertEquals(1, server.table("storeDistributions").size());

        // receiveResult hands the detail's result code and data to the list as onActivityResult
        // would, which makes the list load again.
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // the distributed request is no longer listed, and the rows of the previous load go with it
        RecyclerView requests = list.findViewById(R.id.request_distribution_rv);
        // Waits for both the empty-result toast, matched by its ending, and the cleared rows,
        // since the distributed request no longer qualifies.
        waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith("未查询到订货单") && requests.getChildCount() == 0);
        assertEquals(0, requests.getChildCount());
        // With no rows left, the earlier choice must be gone too: distribute only toasts, and
        // assertNull confirms that no activity was started.
        list.findViewById(R.id.distribute_btn).performClick();
        assertEquals("请选择单据", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** Searches the shown product picker for the keyword and waits for its rows. */
    private static ListView search(Dialog picker, String keyword, int rows) throws Exception {
        ListView products = picker.findViewById(R.id.product_lv);
        ((EditText) picker.findViewById(R.id.search_et)).setText(keyword);
        // The wait demands the expected count and a keyword match in row 0's toString, so rows
        // still showing from an earlier search cannot satisfy it.
        picker.findViewById(R.id.search_tv).performClick();
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == rows
                && products.getAdapter().getItem(0).toString().contains(keyword));
        return products;
    }

    @Test
    public void productsPickedInEarlierSearchesAreAddedWithTheLastOnes() throws Exception {
        server.table("productRequests").get(1).getAsJsonObject()
                .addProperty("specifiedArriveTime", DateUtils.getCurrentDate() + " 10:00:00");
        RequestDistributionListActivity list = Robolectric.buildActivity(RequestDistributionListActivity.class).setup().get();
        RequestDistributionActivity detail = openReceivedRequest(list);
        RecyclerView products = detail.findViewById(R.id.product_rv);

        detail.findViewById(R.id.add_product_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Two products match the first keyword and row 0 is picked; the second search replaces the
        // list, and its row 1 is picked.
        ListView found = search(picker, "吐司", 2);
        found.performItemClick(null, 0, 0);
        found = search(picker, "蛋糕", 2);
        found.performItemClick(null, 1, 1);
        // Confirm must add the picks from both searches, giving three rows: the requested product
        // first, then the picks in the order they were made.
        picker.findViewById(R.id.confirm_tv).performClick();
        waitFor(() -> products.getChildCount() == 3);
        assertEquals("全麦吐司", text(products.getChildAt(1), R.id.product_name_tv));
        assertEquals("芝士蛋糕", text(products.getChildAt(2), R.id.product_name_tv));
    }
}
