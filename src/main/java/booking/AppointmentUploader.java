package booking;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * Sends the cloud the appointments a paid sale carries, against the sale's ticket: an appointment
 * sold with a prepay (its JSON, with the amount paid and the payments), or each appointment the sale
 * picked up.
 */
public class AppointmentUploader {

    public static void uploadAppointmentInfo(Context context, String appointmentInfo, long ticketUid, ApiCallback callback,
                                             BigDecimal realAmount, List<SdkTicketPayment> payments) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("appointment", appointmentInfo);
        params.put("ticketUid", ticketUid);
        params.put("prepayAmount", realAmount);
        params.put("payments", JsonUtil.getGson().toJson(payments));
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/appointment/uploadPrepayAppointment"), context, params,
                Appointment.class, 0, callback);
    }

    public static void uploadAppointment(Context context, Appointment appointment, long ticketUid, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("appointmentUid", appointment.getUid());
        params.put("ticketUid", ticketUid);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/appointment/bindTicket"), context, params,
                Appointment.class, 0, callback);
    }
}
