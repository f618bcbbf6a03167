/*
 * Tests the kitchen's product enter-warehouse bills end to end on a tablet-sized screen, with an
 * in-process cloud server answering the screens' requests. Before each test, the seeded bills are
 * re-dated to today so that the list's 90-day query returns them. The first test drives the list
 * screen: ordering, row labels, the status filter, and the intent a row tap starts. The second
 * opens bill 9001 directly in the detail screen and walks it through audit, the materials tab and
 * the reverse audit, checking both the screen and the server's stored row.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.main.v2.MakeActivityTest.text;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import api.ApiConfig;
import cloud.CloudServer;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.v2.productEnterWarehouse.ProductEnterWarehouseDetailActivity;
import cn.valririo.www.valririo_pos_android_new.main.v2.productEnterWarehouse.ProductEnterWarehouseListActivity;

/** The kitchen's product enter-warehouse bills (成品入库单): list, detail, audit, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductEnterWarehouseTest {
    /**
     * Built from the seed for each test and stopped after it, so rows edited here or written by
     * the screens do not carry into the next test.
     */
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        // The URL is read back from the running server rather than fixed, so the port passed here
        // never needs to be known.
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        // the seed's bills were made today (the list asks for the last 90 days)
        for (JsonElement e : server.table("enterWarehouseBills")) {
            JsonObject bill = e.getAsJsonObject();
            // Keeps everything from index 10 on, the time part after a ten-character date, and
            // puts today's date in front of it, so each bill keeps its seeded time of day.
            bill.addProperty("createTime", DateUtils.getCurrentDate() + bill.get("createTime").getAsString().substring(10));
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void billsAreListedNewestFirstAndFilteredByState() throws Exception {
        ProductEnterWarehouseListActivity list = Robolectric.buildActivity(ProductEnterWarehouseListActivity.class).setup().get();
        RecyclerView bills = list.findViewById(R.id.list_rv);
        // Rows bind only after the asynchronous load replies, so the test polls until all three
        // seeded bills are laid out.
        waitFor(() -> bills.getChildCount() == 3);
        assertEquals("CPRK202612150001", text(bills.getChildAt(0), R.id.number_tv));
        assertEquals("已审核", text(bills.getChildAt(0), R.id.status_tv));
        assertEquals("调整入库", text(bills.getChildAt(1), R.id.bill_type_tv));
        // Row 2 is the one bill still waiting for audit, so it has no audit time yet.
        View first = bills.getChildAt(2);
        assertEquals("加工单-JG20261216004", text(first, R.id.source_tv));
        assertEquals("创建人：店长", text(first, R.id.creator_tv));
        // An unaudited bill shows a dash in place of its audit time.
        assertEquals("审核时间：-", text(first, R.id.audit_time_tv));

        // The status filter reloads the list, which leaves only the waiting bill.
        list.findViewById(R.id.status_wait_audit_tv).performClick();
        waitFor(() -> bills.getChildCount() == 1);
        assertEquals("CPRK202612160001", text(bills.getChildAt(0), R.id.number_tv));
        assertEquals("待审核", text(bills.getChildAt(0), R.id.status_tv));
        bills.getChildAt(0).performClick();
        // Robolectric records started activities without launching them, so the test checks the
        // detail intent's "orderId" extra, which is the bill id the second test opens.
        assertEquals(9001L, shadowOf(list).getNextStartedActivity().getLongExtra("orderId", 0));
    }

    @Test
    public void auditingABillShowsTheMaterialsUsedAndItCanBeTakenBack() throws Exception {
        // Opens the same waiting bill, 9001, that the list's filter shows.
        ProductEnterWarehouseDetailActivity detail = Robolectric.buildActivity(ProductEnterWarehouseDetailActivity.class,
                new android.content.Intent().putExtra("orderId", 9001L)).setup().get();
        View root = detail.getWindow().getDecorView();
        RecyclerView lines = detail.findViewById(R.id.list_rv);
        waitFor(() -> lines.getChildCount() == 1);
        assertEquals("待审核", text(root, R.id.state_tv));
        assertEquals("全麦吐司", text(lines.getChildAt(0), R.id.product_name_tv));
        assertEquals("参考单号：-　批次：B20261216", text(lines.getChildAt(0), R.id.reference_tv));
        // The materials tab stays hidden until the bill is audited.
        assertEquals(View.GONE, root.findViewById(R.id.material_tab_tv).getVisibility());

        detail.findViewById(R.id.audit_btn).performClick();
        waitFor(() -> "已审核".equals(text(root, R.id.state_tv)));
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        // The screen sets RESULT_OK once the audit succeeds, and the audit button gives way to the
        // reverse-audit button.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(View.VISIBLE, root.findViewById(R.id.anti_check_btn).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.audit_btn).getVisibility());

        detail.findViewById(R.id.material_tab_tv).performClick();
        // Switching tabs both relabels the detail header and reloads the list, so the test waits
        // for both changes before reading the single material row.
        waitFor(() -> "用料明细".equals(text(root, R.id.detail_type_tv)) && lines.getChildCount() == 1);
        assertEquals("面粉", text(lines.getChildAt(0), R.id.product_name_tv));
        assertEquals("20", text(lines.getChildAt(0), R.id.cost_amount_tv));

        detail.findViewById(R.id.anti_check_btn).performClick();
        // The reverse audit takes the bill back to waiting and the screen falls back to the
        // entry-details tab, because the materials tab only applies to audited bills.
        waitFor(() -> "待审核".equals(text(root, R.id.state_tv)));
        assertEquals("反审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals("入库明细", text(root, R.id.detail_type_tv));
        // The audited bill is the first seeded row, and its stored state is back to 0 after the
        // reverse audit.
        assertEquals(0, server.table("enterWarehouseBills").get(0).getAsJsonObject().get("state").getAsInt());
    }
}
