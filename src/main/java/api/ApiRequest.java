package api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;

/**
 * One POST to the cloud API: params go as a JSON body; the reply envelope {status, messages,
 * errorCode, result} becomes an ApiRespondData whose result is parsed into the given class. The
 * reply goes to the success listener if one is set, else onto the bus with the request's tag (the
 * screens' onHttpRespond). A request that gets no reply goes to the error listener if set, else the
 * same way as a reply, carrying the VolleyError.
 */
public class ApiRequest<T> extends Request<ApiRespondData<T>> {
    private static final Gson GSON = new Gson();
    private static final AtomicInteger TAG_SEQ = new AtomicInteger();

    private final Class<T> resultClass;
    private final String tag;
    private final Map<String, Object> params;
    private final String body;
    final Map<String, String> headers = new HashMap<>();
    int requestType;
    private Response.Listener<ApiRespondData<T>> successListener;
    private Response.ErrorListener errorListener;

    public ApiRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag) {
        super(Method.POST, url, null);
        this.resultClass = resultClass;
        this.tag = tag;
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
        this.body = GSON.toJson(this.params);
        setTag(tag);
        setRetryPolicy(defaultRetryPolicy());
        setShouldCache(false);
    }

    public ApiRequest<T> setSuccessListener(Response.Listener<ApiRespondData<T>> listener) {
        this.successListener = listener;
        return this;
    }

    public ApiRequest<T> setListener(Response.Listener<ApiRespondData<T>> listener) {
        return setSuccessListener(listener);
    }

    public ApiRequest<T> successListener(Response.Listener<ApiRespondData<T>> listener) {
        return setSuccessListener(listener);
    }

    public ApiRequest<T> onSuccess(Response.Listener<ApiRespondData<T>> listener) {
        return setSuccessListener(listener);
    }

    public ApiRequest<T> onError(Response.ErrorListener listener) {
        return setErrorListener(listener);
    }

    public ApiRequest<T> setErrorListener(Response.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public ApiRequest<T> errorListener(Response.ErrorListener listener) {
        return setErrorListener(listener);
    }

    /** A header sent with this request (besides ApiConfig.HEADERS). */
    public void setHeader(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> all = new HashMap<>(ApiConfig.HEADERS);
        all.putAll(headers);
        return all;
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        return parse(response, resultClass, newData());
    }

    /** Reads the envelope {status, messages, errorCode, result} into data, result as resultClass. */
    static <R> Response<ApiRespondData<R>> parse(NetworkResponse response, Class<R> resultClass, ApiRespondData<R> data) {
        String raw = new String(response.data, StandardCharsets.UTF_8);
        data.setRaw(raw);
        try {
            JsonObject envelope = JsonParser.parseString(raw).getAsJsonObject();
            data.setStatus(envelope.has("status") ? envelope.get("status").getAsString() : null);
            if (envelope.has("messages") && envelope.get("messages").isJsonArray()) {
                data.setMessages(GSON.fromJson(envelope.get("messages"), String[].class));
            }
            JsonElement code = envelope.get("errorCode");
            if (code != null && !code.isJsonNull()) {
                data.setErrorCode(code.getAsInt());
            }
            JsonElement result = envelope.get("result");
            if (resultClass != null && result != null && !result.isJsonNull()) {
                data.setResult(resultClass == String.class && !result.isJsonPrimitive()
                        ? resultClass.cast(result.toString()) : GSON.fromJson(result, resultClass));
            }
        } catch (RuntimeException e) {
            return Response.error(new VolleyError("无法解析服务器返回: " + e.getMessage(), e));
        }
        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> data) {
        if (successListener != null) {
            successListener.onResponse(data);
        } else {
            BusProvider.getInstance().post(data);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
            return;
        }
        deliverResponse(errorData(error));
    }

    /** The reply of a request that got none: the error, its text as the one message. */
    ApiRespondData<T> errorData(VolleyError error) {
        ApiRespondData<T> data = newData();
        data.setVolleyError(error);
        data.setMessages(new String[]{ApiRespondData.getVolleyErrorString(error)});
        return data;
    }

    /** An empty reply carrying this request's tag, type and params. */
    ApiRespondData<T> newData() {
        ApiRespondData<T> data = new ApiRespondData<>();
        data.setTag(tag);
        data.setRequestType(requestType);
        data.setRequestMap(params);
        data.setRequestJsonStr(body);
        return data;
    }

    /** A tag no other request carries. */
    public static String getRequestTag() {
        return "api-request-" + TAG_SEQ.incrementAndGet();
    }

    public static RetryPolicy defaultRetryPolicy() {
        return new DefaultRetryPolicy(15000, 0, 1f);
    }

    public static RetryPolicy defaultOptions() {
        return defaultRetryPolicy();
    }

    public static RetryPolicy newRequest() {
        return defaultRetryPolicy();
    }

    public static RetryPolicy pagedOptions() {
        return new DefaultRetryPolicy(30000, 1, 1f);
    }

    public static RetryPolicy queryRetryPolicy() {
        return new DefaultRetryPolicy(10000, 2, 1f);
    }

    public static RetryPolicy customerRetryPolicy() {
        return queryRetryPolicy();
    }

    public static RetryPolicy longRetryPolicy() {
        return new DefaultRetryPolicy(60000, 0, 1f);
    }

    /** Payments and recharges are sent once: a retry could charge twice. */
    public static RetryPolicy payRetryPolicy() {
        return new DefaultRetryPolicy(30000, 0, 1f);
    }

    public static RetryPolicy rechargeRetryPolicy() {
        return payRetryPolicy();
    }

    public static RetryPolicy getRechargeRetryPolicy() {
        return payRetryPolicy();
    }

    public static RetryPolicy getValidateRetryPolicy() {
        return queryRetryPolicy();
    }

    public static RetryPolicy clientScanRetryPolicy() {
        return payRetryPolicy();
    }

    public static RetryPolicy qrCodeRetryPolicy() {
        return payRetryPolicy();
    }

    /** Waiting for the customer to pay: the server holds the call up to a minute. */
    public static RetryPolicy waitForUserPayingRetryPolicy() {
        return new DefaultRetryPolicy(65000, 0, 1f);
    }

    public static RetryPolicy cancelRetryPolicy() {
        return new DefaultRetryPolicy(15000, 2, 1f);
    }

    public static RetryPolicy cancelCallbackRetryPolicy() {
        return cancelRetryPolicy();
    }
}
