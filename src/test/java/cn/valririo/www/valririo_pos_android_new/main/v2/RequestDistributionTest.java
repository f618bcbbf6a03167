package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.main.v2.MakeActivityTest.text;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        AppState.sdkUser = new SdkUser();
        AppState.sdkUser.setUserId(1001);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aReceivedRequestArrivingTodayIsDistributedWithTheRequestedQuantities() throws Exception {
        // the received request of the seed arrives today
        JsonObject received = server.table("productRequests").get(1).getAsJsonObject();
        received.addProperty("specifiedArriveTime", DateUtils.getCurrentDate() + " 10:00:00");
        RequestDistributionListActivity list = Robolectric.buildActivity(RequestDistributionListActivity.class).setup().get();
        RecyclerView requests = list.findViewById(R.id.request_distribution_rv);
        waitFor(() -> requests.getChildCount() == 1);
        assertEquals("YH202612160002", text(requests.getChildAt(0), R.id.order_number_tv));
        assertEquals("越秀店", text(requests.getChildAt(0), R.id.company_tv));
        assertEquals("已接单", text(requests.getChildAt(0), R.id.production_status_tv));

        list.findViewById(R.id.distribute_btn).performClick();
        assertEquals("请选择单据", ShadowToast.getTextOfLatestToast());
        requests.getChildAt(0).performClick();
        list.findViewById(R.id.distribute_btn).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        RequestDistributionActivity detail = Robolectric.buildActivity(RequestDistributionActivity.class, opened).setup().get();
        RecyclerView products = detail.findViewById(R.id.product_rv);
        waitFor(() -> products.getChildCount() == 1);
        assertEquals("法棍", text(products.getChildAt(0), R.id.product_name_tv));
        assertEquals("8 根", text(products.getChildAt(0), R.id.unit_tv));

        detail.findViewById(R.id.fill_up_tv).performClick();
        waitFor(() -> "8".equals(text(products.getChildAt(0), R.id.plan_qty_tv)));
        detail.findViewById(R.id.ok_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        waitFor(detail::isFinishing);
        assertEquals("成功提交", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        JsonArray sent = server.table("storeDistributions").get(0).getAsJsonObject().getAsJsonArray("items");
        assertEquals(8, sent.get(0).getAsJsonObject().get("transferQuantity").getAsInt());
        assertEquals(8003, sent.get(0).getAsJsonObject().get("productUid").getAsLong());
        assertEquals(4, received.get("productionStatus").getAsInt());
    }
}
