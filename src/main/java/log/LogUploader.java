/*
 * Sends the rows that query(null, null) returns from the operation log DAO as one JSON parameter
 * in a single API request. The calling thread then blocks on a Volley RequestFuture until a reply,
 * an error or 30 seconds have passed.
 */
package log;

import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.ApiConfig;
import api.ApiRequest;
import app.db.ClientOperateDetailLogDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.JsonUtil;

/** Uploads the till's operation log (ClientOperateDetailLogDao) to the cloud, waiting for the answer (off the main thread). */
public class LogUploader {

    /**
     * A single shared instance, with no fields.
     */
    private static final LogUploader INSTANCE = new LogUploader();

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    /** True when the cloud took the log. */
    public boolean upload() {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("logs", JsonUtil.toJson(ClientOperateDetailLogDao.getInstance().query(null, null)));
        RequestFuture<ApiRespondData<Object>> future = RequestFuture.newFuture();
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/log/upload"), params,
                Object.class, ApiRequest.getRequestTag());
        // The future serves as both listeners, so get returns the parsed envelope or throws the
        // Volley error.
        request.setSuccessListener(future).setErrorListener(future);
        ManagerApp.getRequestQueue().add(request);
        try {
            // The result is the envelope's success flag.
            return future.get(30, TimeUnit.SECONDS).isSuccess();
        } catch (Exception e) {
            // A timeout, an error reply or an interrupted wait all end here as false.
            return false;
        }
    }
}
