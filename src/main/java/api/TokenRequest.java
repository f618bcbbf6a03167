package api;

import java.util.HashMap;

import cn.valririo.www.app.ManagerApp;

/**
 * Asks the cloud for a one-time token of the signed-in store account, for opening the cloud's web
 * pages; the reply (result: the token text) is posted on the bus under the given tag.
 */
public class TokenRequest {
    public static void request(String tag) {
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/oauth/token"),
                new HashMap<>(ApiConfig.commonParams), String.class, tag));
    }
}
