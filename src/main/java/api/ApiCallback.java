package api;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Reply of one ApiClient call, on the main thread. success gets every reply the server sent (check
 * isSuccess(); a refusal carries the server's messages); error gets a request that got no reply.
 */
public interface ApiCallback {
    default void success(ApiRespondData apiRespondData) {
    }

    default void error(ApiRespondData apiRespondData) {
    }
}
