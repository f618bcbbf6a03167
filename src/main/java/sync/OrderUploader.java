package sync;

import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.ApiConfig;
import api.ApiRequest;
import app.hang.TicketHelper;
import app.db.TicketDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketAdd;
import logger.AppLogger;

/**
 * Sends the sales stored on the till to the cloud, on the calling thread (never the main one).
 * upload: one request with the tickets, their sale lines filled in (TicketHelper.prepareTickets); on
 * success they are marked sent (sentState 2), on failure they leave this round's retries (uploadCount
 * 10, cleared again by TicketDao.resetUploadCount).
 * deleteReversed: tickets reversed before they were sent need no upload and are removed.
 */
public class OrderUploader {

    public static void upload(List<SdkTicketAdd> adds) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketAdds", TicketHelper.prepareTickets(adds));
        RequestFuture<ApiRespondData<Object>> future = RequestFuture.newFuture();
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/uploadTickets"),
                params, Object.class, "upload-tickets");
        request.setSuccessListener(future);
        request.setErrorListener(future);
        ManagerApp.getRequestQueue().add(request);
        boolean sent;
        try {
            sent = future.get(30, TimeUnit.SECONDS).isSuccess();
        } catch (Exception e) {
            AppLogger.getInstance().log("单据上传失败 ", e.getMessage());
            sent = false;
        }
        for (SdkTicketAdd add : adds) {
            if (sent) {
                TicketDao.getInstance().updateSentStateBySn(add, 2, 0);
            } else {
                TicketDao.getInstance().updateUploadCount(add.getUid(), 10);
            }
        }
    }

    public static void deleteReversed(List<Ticket> tickets) {
        for (Ticket ticket : tickets) {
            TicketDao.getInstance().deleteTicket(ticket);
        }
    }
}
