/*
 * Turns each cloud API call into an ApiRequest and queues it on the app's shared Volley queue.
 * Every post and request overload only chooses which of tag, extra headers and retry policy to
 * pass to send, so the two names behave alike. send sets the request's type, headers, policy and
 * listeners before queuing and returns at once; the callback answers later.
 */
package api;

import android.content.Context;

import com.android.volley.RetryPolicy;

import java.util.Map;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Sends one cloud API request and answers the callback on the main thread: success with every
 * reply the server sent (isSuccess() tells a refusal, whose messages are the server's), error when
 * no reply came. requestType is handed back in ApiRespondData.getRequestType().
 */
public class ApiClient {

    public static void post(String url, Context context, Map<String, ?> params, Class<?> resultClass,
                            Integer requestType, ApiCallback callback) {
        // With no tag, headers or policy, send gives the request a new unique tag and keeps
        // ApiRequest's default policy of 15 seconds without retry.
        send(url, params, resultClass, requestType, null, null, null, callback);
    }

    public static void post(String url, Context context, Map<String, ?> params, Class<?> resultClass,
                            Integer requestType, ApiCallback callback, RetryPolicy policy) {
        send(url, params, resultClass, requestType, null, null, policy, callback);
    }

    public static void post(String url, Map<String, String> headers, Context context, Map<String, ?> params,
                            Class<?> resultClass, Integer requestType, String tag, ApiCallback callback) {
        // The given tag also comes back in the reply; these headers are added to ApiConfig.HEADERS
        // and win over any of the same name.
        send(url, params, resultClass, requestType, tag, headers, null, callback);
    }

    public static void request(String url, Context context, Map<String, ?> params, Class<?> resultClass,
                               Integer requestType, ApiCallback callback) {
        send(url, params, resultClass, requestType, null, null, null, callback);
    }

    public static void request(String url, Context context, Map<String, ?> params, Class<?> resultClass,
                               Integer requestType, ApiCallback callback, RetryPolicy policy) {
        send(url, params, resultClass, requestType, null, null, policy, callback);
    }

    /** httpKey: the signature of the params (DigestUtil.sign), sent as a header. */
    public static void request(String url, Context context, Map<String, ?> params, Class<?> resultClass,
                               Integer requestType, String httpKey, ApiCallback callback) {
        // A null key sends no extra header; otherwise the signature goes as data-signature.
        send(url, params, resultClass, requestType, null,
                httpKey == null ? null : java.util.Collections.singletonMap("data-signature", httpKey), null, callback);
    }

    public static void request(String url, Map<String, String> headers, Context context, Map<String, ?> params,
                               Class<?> resultClass, Integer requestType, RetryPolicy policy, ApiCallback callback) {
        send(url, params, resultClass, requestType, null, headers, policy, callback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(String url, Map<String, ?> params, Class<?> resultClass, Integer requestType,
                             String tag, Map<String, String> headers, RetryPolicy policy, final ApiCallback callback) {
        final ApiRequest request = new ApiRequest(url, params, resultClass, tag == null ? ApiRequest.getRequestTag() : tag);
        // This must be set before the request is queued, because the reply object is built at
        // parse time and copies this type; a null type comes back as 0.
        request.requestType = requestType == null ? 0 : requestType;
        if (headers != null) {
            request.headers.putAll(headers);
        }
        if (policy != null) {
            request.setRetryPolicy(policy);
        }
        // Because a success listener is always set, replies never go onto the bus; with a null
        // callback a reply is simply dropped.
        request.setSuccessListener(data -> {
            if (callback != null) {
                callback.success((ApiRespondData) data);
            }
        });
        request.setErrorListener(error -> {
            if (callback != null) {
                // errorData carries the VolleyError, its text as the one message, and the
                // request's tag, type and params.
                callback.error(request.errorData(error));
            }
        });
        ManagerApp.getRequestQueue().add(request);
    }
}
