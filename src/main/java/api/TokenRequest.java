package api;

import java.util.HashMap;

import cn.valririo.www.app.ManagerApp;

/**
 * Asks the cloud for the signed-in store account's web sign-in address (a one-time token in it),
 * for opening the cloud's web pages; the reply (result: that text) is posted on the bus under the
 * given tag.
 */
public class TokenRequest {
    public static void request(String tag) {
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/oauth/token"),
                new HashMap<>(ApiConfig.commonParams), String.class, tag));
    }
}
