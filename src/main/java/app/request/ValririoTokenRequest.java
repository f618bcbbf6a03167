package app.request;

import com.android.volley.toolbox.RequestFuture;

import java.util.Map;

import api.ApiRequest;

/**
 * An ApiRequest to a token-guarded cloud service: carries the store account's access token
 * (Authorization: Bearer) and completes the future with the reply, or with the error when no reply
 * came.
 */
public class ValririoTokenRequest<T> extends ApiRequest<T> {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ValririoTokenRequest(String url, Map<String, ?> params, Class<T> resultClass, RequestFuture future, String accessToken) {
        super(url, params, resultClass, null);
        setHeader("Authorization", "Bearer " + accessToken);
        setSuccessListener(future);
        setErrorListener(future);
        future.setRequest(this);
    }
}
