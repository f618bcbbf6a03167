/*
 * Runs the flow-in history screen against a local CloudServer seeded from stubs/cloud/seed.json.
 * Stock flows are submitted through the same auth/pad/stockflows/in/ request the till sends, and
 * the screen must list only goods received, never a flow that names a store it goes to. signIn
 * points ApiConfig at the server, signs in the first seeded user and cashier, and rebuilds the
 * print queue. stopServer ends the server after each test. The second test edits the server's
 * stockFlows table directly, to bury the received flow behind 500 newer flow-outs.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import static cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import api.ApiConfig;
import api.ApiRequest;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import print.standin.ReceiptPrinterStandIn;

/** Goods received (flow-in) show in the flow-in history with their lines, and print again as a stock-in slip. */
@RunWith(RobolectricTestRunner.class)
public class FlowInHistoryActivityTest {
    /**
     * One server per test, started on port 0 in signIn so any free port is used, and stopped in
     * stopServer.
     */
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        ApiConfig.setAccount("demo");
        AppState.sdkUser = JsonUtil.getGson().fromJson(server.table("users").get(0), SdkUser.class);
        // The queue is cleared before refreshConfig, and the first test adds a printer to
        // EventBusHolder.printQueue, so the test relies on refreshConfig setting a queue again.
        EventBusHolder.printQueue = null;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        // The login cashier is the first row of the server's cashiers table.
        AppState.cashierData.setLoginCashier(JsonUtil.getGson().fromJson(server.table("cashiers").get(0), SdkCashier.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends a stock flow as the till's submitStockFlow does (a flow-out names the store it goes to). */
    private void submitFlow(String remark, Map<String, Object> toStore, StockFlowsInItem... lines) throws Exception {
        // The varargs lines are copied into a List, which goes into the request under
        // stockFlowsInItems.
        List<StockFlowsInItem> items = new ArrayList<>();
        for (StockFlowsInItem line : lines) {
            items.add(line);
        }
        // Copies ApiConfig.defaultParams into a new map, so the puts below leave the shared
        // defaults unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("confirmationRequired", false);
        params.put("stockFlowsInItems", items);
        // A null toStore marks goods received. A map with userId and company makes the flow a
        // flow-out to that store.
        params.put("toSdkUser", toStore);
        params.put("remark", remark);
        // The success listener counts answers. await blocks until the first one, so each flow is
        // on the server before the next is sent, and it fails the test after about 15 s without
        // one.
        AtomicInteger answered = new AtomicInteger();
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.getUrl("auth/pad/stockflows/in/"), params, Object.class, "flow")
                .setSuccessListener(data -> answered.incrementAndGet()));
        await(() -> answered.get() == 1);
    }

    @Test
    public void receivedGoodsAreListedWithTheirLinesAndPrintAgain() throws Exception {
        // 5 × 5.0 plus 3 × 2.5 gives 25 + 7.5 = 32.50 over 8 units of 2 products, which are the
        // figures the summary line below must show.
        submitFlow("早班进货", null,
                new StockFlowsInItem(2001L, "全麦吐司", 101L, new BigDecimal("5"), new BigDecimal("5.0"), 0L, null, "690000000001", new BigDecimal("12")),
                new StockFlowsInItem(2002L, "牛角包", 101L, new BigDecimal("3"), new BigDecimal("2.5"), 0L, null, "690000000002", new BigDecimal("6")));
        submitFlow("调给天河店", Map.of("userId", 2001, "company", "天河店"),
                new StockFlowsInItem(2001L, "全麦吐司", 101L, new BigDecimal("2"), new BigDecimal("5.0"), 0L, null, "690000000001", new BigDecimal("12")));
        // The server's stock is checked before the screen opens, so a wrong list below points at
        // the screen rather than at the submission.
        assertEquals(0, new BigDecimal("33").compareTo(
                server.table("products").get(0).getAsJsonObject().get("stock").getAsBigDecimal()));
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);

        FlowInHistoryActivity activity = Robolectric.buildActivity(FlowInHistoryActivity.class).setup().get();
        ListView logs = activity.findViewById(R.id.log_lv);
        // The adapter is set only when the history has loaded, so the test waits for it before
        // reading counts.
        await(() -> logs.getAdapter() != null);

        // the flow-out is not goods received: one row, shown at once with its two lines
        assertEquals(1, logs.getAdapter().getCount());
        // The remark and product lines belong to the only row, shown without any click.
        assertEquals("早班进货", ((TextView) activity.findViewById(R.id.remark_tv)).getText().toString());
        // "共2种商品，数量8.00，金额" with the currency symbol from CurrencyConfig and 32.50, the totals
        // worked out for the first flow.
        assertEquals("共2种商品，数量8.00，金额" + CurrencyConfig.symbol + "32.50", ((TextView) activity.findViewById(R.id.total_info_tv)).getText().toString());
        ListView lines = activity.findViewById(R.id.product_lv);
        assertEquals(2, lines.getAdapter().getCount());

        activity.findViewById(R.id.print_btn).performClick();
        // Waits until the printed text holds "牛角包", then checks that the other product of the same
        // flow is there too.
        await(() -> receipt.getText().contains("牛角包"));
        assertTrue(receipt.getText().contains("全麦吐司"));
    }

    @Test
    public void receivedGoodsBehindAFullPageOfOtherFlowsAreListed() throws Exception {
        submitFlow("早班进货", null,
                new StockFlowsInItem(2001L, "全麦吐司", 101L, new BigDecimal("5"), new BigDecimal("5.0"), 0L, null, "690000000001", new BigDecimal("12")));
        submitFlow("调给天河店", Map.of("userId", 2001, "company", "天河店"),
                new StockFlowsInItem(2001L, "全麦吐司", 101L, new BigDecimal("2"), new BigDecimal("5.0"), 0L, null, "690000000001", new BigDecimal("12")));
        // the goods received made first thing today, then 500 newer flow-outs: a full first page
        JsonArray flows = server.table("stockFlows");
        // The received flow is second to last because the flow-out was submitted after it.
        JsonObject received = flows.get(flows.size() - 2).getAsJsonObject();
        // Keeps the date part, the first 10 characters of createdDateTime, and sets the time to
        // midnight, so the received flow is older than every flow-out.
        received.addProperty("createdDateTime", received.get("createdDateTime").getAsString().substring(0, 10) + " 00:00:00");
        JsonObject flowOut = flows.get(flows.size() - 1).getAsJsonObject();
        // Runs for i = 1 to 499 and adds 499 copies, which with the original makes 500 flow-outs,
        // all newer than the received flow.
        for (int i = 1; i < 500; i++) {
            flows.add(flowOut.deepCopy());
        }

        FlowInHistoryActivity activity = Robolectric.buildActivity(FlowInHistoryActivity.class).setup().get();
        ListView logs = activity.findViewById(R.id.log_lv);
        await(() -> logs.getAdapter() != null);
        // Still exactly one row: the screen must reach past all 500 flow-outs to find the goods
        // received.
        assertEquals(1, logs.getAdapter().getCount());
        assertEquals("早班进货", ((TextView) activity.findViewById(R.id.remark_tv)).getText().toString());
    }
}
