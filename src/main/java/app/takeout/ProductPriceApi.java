package app.takeout;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;

import app.config.GlobalConfig;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ProductFlowOutPrice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The prices a stock flow (flow out to another store, flow in) takes from the cloud instead of the product's own. */
public class ProductPriceApi {

    /** Whether flow prices come from the cloud (the store's setting). */
    public static boolean isOnlinePriceEnabled() {
        return GlobalConfig.onlineFlowPriceEnabled;
    }

    /** The flow-out prices of the products for the receiving store user; result ProductFlowOutPrice[]. */
    public static void fetchFlowOutPrice(Long[] productUids, long userId, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUids", Arrays.asList(productUids));
        params.put("toUserId", userId);
        ApiClient.post(ApiConfig.buildUrl("pos/v1/product/queryFlowOutPrice"), ManagerApp.getInstance(), params,
                ProductFlowOutPrice[].class, 0, callback);
    }

    /** The flow-in prices of the products; result ProductFlowOutPrice[]. */
    public static void fetchFlowPrice(Long[] productUids, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUids", Arrays.asList(productUids));
        ApiClient.post(ApiConfig.buildUrl("pos/v1/product/queryFlowPrice"), ManagerApp.getInstance(), params,
                ProductFlowOutPrice[].class, 0, callback);
    }
}
