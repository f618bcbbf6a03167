/*
 * Sends a JSON text as the body of a Volley POST, reads the reply with Gson into the JsonResponse
 * envelope and passes it to the callback. onSuccess runs only when the status is "success".
 * onError gets the joined messages, the raw reply, a parse error or Volley's error text.
 */
package http;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;

/** Posts a JSON object to the cloud API and hands the reply to a JsonResponseCallback. */
public class JsonHttpRequest {
    private static final Gson GSON = new Gson();

    public static void post(String url, JSONObject json, final JsonResponseCallback callback) {
        // A null object is sent as an empty JSON object.
        final String body = json == null ? "{}" : json.toString();
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, reply -> {
            JsonResponse response;
            try {
                response = GSON.fromJson(reply, JsonResponse.class);
            } catch (RuntimeException e) {
                // A reply that Gson cannot read as the envelope ends here, with the exception's
                // message appended.
                callback.onError("无法解析服务器返回: " + e.getMessage());
                return;
            }
            if (response != null && response.isSuccess()) {
                callback.onSuccess(response);
            } else {
                // Gson gives null for an empty reply, so the raw text itself goes to onError. The
                // default onError shows nothing for an empty message.
                callback.onError(response == null ? reply : response.getAllErrorMessage());
            }
        }, error -> callback.onError(ApiRespondData.getVolleyErrorString(error))) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        // Replies are never taken from Volley's cache.
        request.setShouldCache(false);
        ManagerApp.getRequestQueue().add(request);
    }
}
