package api;

import app.db.OperateDtoDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.OperateDtoRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Hang-order edit operations sent to the cloud.
 */
public class HangOrderApi {

    /**
     * Sends one queued operation of a hung order. Once the cloud has taken it, it leaves the
     * queue; a failed attempt is counted on its row (OperateDtoDao sends rows with fewer than 5).
     */
    public static void uploadOperateDto(final OperateDtoRecord record) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/uploadOperateDto");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("operateInfo", record);
        ApiRequest request = new ApiRequest(url, params, (Class) null, "pos/v1/hangOrder/uploadOperateDto");
        request.setSuccessListener(response -> {
            if (((cn.valririo.www.http.vo.ApiRespondData) response).isSuccess()) {
                OperateDtoDao.getInstance().delete(record);
            } else {
                OperateDtoDao.getInstance().incrementUploadCount(record);
            }
        });
        ManagerApp.getRequestQueue().add(request);
    }
}
