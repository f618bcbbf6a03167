/*
 * Tests the allocation-batch dialog and the allocation plan screen against a local CloudServer
 * seeded from a JSON file, with the seed's batch and requests moved to today. Each test opens the
 * batch dialog on a plain BaseActivity host. When a test needs the plan screen, it builds
 * AllocationPlanActivity from the intent the dialog started. The UI is driven by clicks, waitFor
 * polls until the asynchronous loads have filled the lists, and the results are checked both on
 * screen and in the server's tables. The @After method stops the server and resets the shared
 * AppState user, which one test replaces.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.main.v2.MakeActivityTest.text;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan.AllocationPlanActivity;
import cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan.DialogRequestTemplateGroup;

/** Allocation batches (分货批次) of the day and the allocation plan of one, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AllocationPlanTest {
    private CloudServer server;
    private BaseActivity host;

    @Before
    public void startServer() throws Exception {
        // ApiConfig is pointed at the URL of the server only after it has started, so the two
        // lines must stay in this order.
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        // the seed's batch and requests are for today
        String today = DateUtils.getCurrentDate();
        // Only the first batch row gets today's date, which is why openBatches expects exactly one
        // batch.
        server.table("requestTemplateGroups").get(0).getAsJsonObject().addProperty("arriveDate", today);
        for (JsonElement e : server.table("productRequests")) {
            JsonObject row = e.getAsJsonObject();
            // substring(10) drops the first ten characters, the date part, and keeps the rest, so
            // each request keeps its time of day but falls on today. A value shorter than ten
            // characters would throw.
            row.addProperty("specifiedArriveTime", today + row.get("specifiedArriveTime").getAsString().substring(10));
        }
        // The host serves as the context for the dialogs, and shadowOf(host) reports the
        // activities they start.
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        // One test replaces the static sdkUser with user 1001, so a fresh SdkUser keeps that user
        // out of later tests.
        AppState.sdkUser = new SdkUser();
    }

    /**
     * Shows the batch dialog and waits until its list holds the single seeded batch. It returns
     * the dialog still open, so callers can keep clicking in it.
     */
    private Dialog openBatches() throws Exception {
        DialogRequestTemplateGroup batches = DialogRequestTemplateGroup.Companion.create(host);
        batches.show();
        RecyclerView rows = batches.findViewById(R.id.group_rv);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("早班分货", text(rows.getChildAt(0), R.id.name_tv));
        return batches;
    }

    /** Adds the store picker's third store (海珠店) to the plan's one store. */
    private static void addThirdStore(AllocationPlanActivity plan, RecyclerView stores) throws Exception {
        // The store picker lists the plan's store users. Callers first wait for getStoreUsers to
        // be non-empty, so the picker has its three choices.
        plan.findViewById(R.id.add_store_btn).performClick();
        Dialog storesPicker = ShadowDialog.getLatestDialog();
        RecyclerView choices = storesPicker.findViewById(R.id.selector_rv);
        waitFor(() -> choices.getChildCount() == 3);
        // Index 2 is the third choice. Committing adds it as the plan's second store row, which
        // the final wait checks.
        choices.getChildAt(2).performClick();
        storesPicker.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> stores.getChildCount() == 2);
    }

    @Test
    public void aBatchIsAddedFromTheOrderTemplatesAndDeletedAgain() throws Exception {
        Dialog batches = openBatches();
        RecyclerView rows = batches.findViewById(R.id.group_rv);
        batches.findViewById(R.id.add_btn).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        RecyclerView templates = add.findViewById(R.id.group_item_rv);
        // The add dialog lists two order templates, and the second one, at index 1, is picked as
        // the source of the new batch.
        waitFor(() -> templates.getChildCount() == 2);
        assertEquals("蛋糕订货模版", text(templates.getChildAt(1), R.id.name_tv));
        templates.getChildAt(1).performClick();
        ((EditText) add.findViewById(R.id.group_name_tv)).setText("午班分货");
        add.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> rows.getChildCount() == 2);
        assertFalse(add.isShowing());
        // The new batch is the table's second row, at index 1, after the seeded one. It gets
        // today's arrive date and records the picked template by its uid.
        JsonObject added = server.table("requestTemplateGroups").get(1).getAsJsonObject();
        assertEquals("午班分货", added.get("name").getAsString());
        assertEquals(DateUtils.getCurrentDate(), added.get("arriveDate").getAsString());
        assertEquals(62, added.getAsJsonArray("templateUids").get(0).getAsInt());

        // Deleting needs a confirmation that names the batch. Only after the commit do the list
        // and the server table shrink back to one.
        rows.getChildAt(1).findViewById(R.id.del_iv).performClick();
        assertEquals("确定删除分货批次“午班分货”吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.info_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals(1, server.table("requestTemplateGroups").size());
    }

    @Test
    public void thePlanOfABatchSumsItsRequestsAndIsSavedWithAnAddedStore() throws Exception {
        Dialog batches = openBatches();
        RecyclerView rows = batches.findViewById(R.id.group_rv);
        // With no batch selected, commit only shows a toast and starts nothing.
        batches.findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择分货批次", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(0).performClick();
        batches.findViewById(R.id.commit_btn).performClick();
        // getNextStartedActivity consumes the recorded intent, and the intent carries the batch's
        // date as the "date" extra.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DateUtils.getCurrentDate(), opened.getStringExtra("date"));

        // Robolectric does not launch started activities by itself, so the plan activity is built
        // from the captured intent.
        AllocationPlanActivity plan = Robolectric.buildActivity(AllocationPlanActivity.class, opened).setup().get();
        View root = plan.getWindow().getDecorView();
        RecyclerView products = plan.findViewById(R.id.product_process_rv);
        RecyclerView stores = plan.findViewById(R.id.allocation_store_rv);
        // the bread template's requests: toast and croissants from 天河店, baguettes from 越秀店; the first is chosen
        waitFor(() -> products.getChildCount() == 3 && stores.getChildCount() == 1);
        assertEquals("分货计划　" + DateUtils.getCurrentDate() + "　早班分货", text(root, R.id.plan_ti_desc_tv));
        assertEquals("全麦吐司", text(root, R.id.main_name_tv));
        assertEquals("12.00袋", text(root, R.id.amount_tv));
        assertEquals("天河店", text(stores.getChildAt(0), R.id.user_name_tv));
        // The first product's requested amount and the header's allocated total are both 12.00, so
        // the difference is 0.00.
        assertEquals("0.00袋", text(root, R.id.diff_qty_tv));
        // the header's total (a product row has a view of the same id)
        assertEquals("12.00袋", text((View) root.findViewById(R.id.diff_qty_tv).getParent(), R.id.allocation_qty_tv));

        // The store users load asynchronously, and addThirdStore depends on them being loaded.
        waitFor(() -> !plan.getStoreUsers().isEmpty());
        addThirdStore(plan, stores);
        assertEquals("海珠店", text(stores.getChildAt(1), R.id.user_name_tv));

        // Saving asks for confirmation first. The success toast is awaited because the save
        // request is asynchronous.
        plan.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = server.table("allocationPlans").get(0).getAsJsonObject();
        // The saved arrive date is the day with a midnight time suffix appended.
        assertEquals(DateUtils.getCurrentDate() + " 00:00:00", saved.get("arriveDate").getAsString());
        JsonArray planned = saved.getAsJsonArray("allocationPlanListResponseDTOList");
        // There is one planned entry per product row (three), and the first entry holds one item
        // per store. The added store, user 2003, comes second.
        assertEquals(3, planned.size());
        JsonArray toast = planned.get(0).getAsJsonObject().getAsJsonArray("erpAllocationPlanItemList");
        assertEquals(2, toast.size());
        assertEquals(2003, toast.get(1).getAsJsonObject().get("userId").getAsInt());
    }

    @Test
    public void aBatchPickedAndThenDeletedIsNoLongerCommitted() throws Exception {
        Dialog batches = openBatches();
        RecyclerView rows = batches.findViewById(R.id.group_rv);
        // The batch is selected first, so that the delete also has to clear the selection.
        rows.getChildAt(0).performClick();
        rows.getChildAt(0).findViewById(R.id.del_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        waitFor(() -> rows.getChildCount() == 0);

        // Once the selected batch is gone, commit behaves as if nothing were chosen: it shows the
        // toast and starts no activity.
        batches.findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择分货批次", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aDeletedStoreOrProductNoLongerCountsInThePlan() throws Exception {
        Dialog batches = openBatches();
        ((RecyclerView) batches.findViewById(R.id.group_rv)).getChildAt(0).performClick();
        batches.findViewById(R.id.commit_btn).performClick();
        AllocationPlanActivity plan = Robolectric.buildActivity(AllocationPlanActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View root = plan.getWindow().getDecorView();
        // The parent of the first diff_qty_tv found is the header. Lookups from it reach the
        // header's total and not a product row's.
        View header = (View) root.findViewById(R.id.diff_qty_tv).getParent();
        RecyclerView products = plan.findViewById(R.id.product_process_rv);
        RecyclerView stores = plan.findViewById(R.id.allocation_store_rv);
        // All three loads must finish first: products, the first store, and the store users the
        // picker needs.
        waitFor(() -> products.getChildCount() == 3 && stores.getChildCount() == 1 && !plan.getStoreUsers().isEmpty());

        // a store added with 5 counts in the totals until it is deleted again
        addThirdStore(plan, stores);
        // Tapping the added store's quantity opens a number pad popup, which is read from the
        // application's shadow.
        stores.getChildAt(1).findViewById(R.id.allocation_quantity_tv).performClick();
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Pressing key 5 and then OK enters 5 for the new store. The first product's total becomes
        // 12 + 5 = 17.00, both in its row and in the header.
        pad.getContentView().findViewById(R.id.key_5).performClick();
        pad.getContentView().findViewById(R.id.key_ok).performClick();
        waitFor(() -> "17.00袋".equals(text(products.getChildAt(0), R.id.allocation_qty_tv)));
        assertEquals("17.00袋", text(header, R.id.allocation_qty_tv));
        // Removing the store takes its 5 out again: the total returns to 12.00 and the difference
        // to 0.00.
        stores.getChildAt(1).findViewById(R.id.del_iv).performClick();
        waitFor(() -> stores.getChildCount() == 1);
        assertEquals("12.00袋", text(header, R.id.allocation_qty_tv));
        assertEquals("0.00袋", text(root, R.id.diff_qty_tv));
        assertEquals("12.00袋", text(products.getChildAt(0), R.id.allocation_qty_tv));

        // a product of the store (1001) added, chosen and deleted again: the details go back to the first product
        AppState.sdkUser = JsonUtil.getGson().fromJson("{\"account\":\"demo\",\"userId\":1001}", SdkUser.class);
        plan.findViewById(R.id.add_product_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.search_et)).setText("草莓");
        picker.findViewById(R.id.search_tv).performClick();
        ListView found = picker.findViewById(R.id.product_lv);
        // The search fills the ListView asynchronously, so the wait checks for an adapter before
        // it checks the count of one result.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        picker.findViewById(R.id.confirm_tv).performClick();
        waitFor(() -> products.getChildCount() == 4);
        // The added product is the fourth row, at index 3. Clicking it makes it the product whose
        // details are shown.
        products.getChildAt(3).performClick();
        waitFor(() -> "草莓蛋糕".equals(text(root, R.id.main_name_tv)));
        products.getChildAt(3).findViewById(R.id.del_iv).performClick();
        waitFor(() -> products.getChildCount() == 3);
        // After the shown product is deleted, the details fall back to the first row with its
        // amount of 12.00.
        assertEquals("全麦吐司", text(root, R.id.main_name_tv));
        assertEquals("12.00袋", text(root, R.id.amount_tv));
    }
}
