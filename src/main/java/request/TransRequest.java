package request;

import com.android.volley.Response;

import java.util.Map;

import api.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.JsonUtil;

/**
 * One transaction sent to the UnionPay box (POST of the params as JSON to its /trans address); the box's reply
 * text is the answer's raw. requestData: what was sent, for the payment record.
 */
public class TransRequest<T> extends ApiRequest<T> {

    private final String requestData;

    /** boxUrl: the box's address the request is sent to (url), named again for the record. */
    public TransRequest(String url, Map<String, ?> params, Class<T> resultClass, String tag, String boxUrl) {
        super(url, params, resultClass, tag);
        this.requestData = JsonUtil.toJson(params);
    }

    public String getRequestData() {
        return requestData;
    }

    public TransRequest<T> setResponseListener(Response.Listener<ApiRespondData<T>> listener) {
        setSuccessListener(listener);
        return this;
    }
}
