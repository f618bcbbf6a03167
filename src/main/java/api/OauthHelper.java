package api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import cn.valririo.www.app.ManagerApp;

/**
 * Opens the cloud's web pages signed in: requestOauthToken asks the cloud for the store account's
 * sign-in address (result: a URL carrying a one-time token); the build methods add the page to go
 * to after signing in.
 */
public class OauthHelper {
    /** Queued at once; the caller attaches onSuccess / onError. */
    public static ApiRequest<String> requestOauthToken(String tag) {
        ApiRequest<String> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/oauth/token"),
                new HashMap<>(ApiConfig.commonParams), String.class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static String buildRedirectUrl(String commUrl, String path) {
        try {
            return buildEncodedRedirectUrl(commUrl, URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String buildEncodedRedirectUrl(String commUrl, String encodedPath) {
        return commUrl + (commUrl.contains("?") ? "&" : "?") + "redirectUrl=" + encodedPath;
    }
}
