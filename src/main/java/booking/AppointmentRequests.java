package booking;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import app.config.AppState;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.AppointmentProduct;
import cn.valririo.www.mo.PickupInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.appointment.KdsBakePrintInfo;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.ProductionReceiveStoreConfigDTO;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * The cloud requests of the bake appointment screen. Each reply comes back to the callback with the
 * request type the screen tells them apart by: 1 add, 3 update, 4 cancel (AppointmentCanceller),
 * 5 payment of a pickup, 7 customer search, 10 bake KDS list, 14 dispatch; 0 for the rest.
 */
public class AppointmentRequests {

    private static void post(Context context, String path, Map<String, Object> params, Class<?> resultClass, int requestType,
                             ApiCallback callback) {
        Map<String, Object> all = new HashMap<>(ApiConfig.commonParams);
        all.putAll(params);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.posHost, path), context, all, resultClass, requestType, callback);
    }

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** A notice to the store's message center (an appointment made or invalidated); no reply is awaited. */
    public static void sendNoticeMessage(Context context, String message) {
        post(context, "pos/v1/appointment/sendNoticeMessage", params("content", message), null, 0, null);
    }

    /** The store's bake KDS devices (KdsBakeResult[]); type 10. */
    public static void queryBakeKds(Context context, ApiCallback callback) {
        post(context, "pos/v1/appointment/queryBakeKds", params(), KdsBakeResult[].class, 10, callback);
    }

    /** Appointment orders for bake KDS devices, each to its device; type 0. */
    public static void sendBakeKdsPrint(Context context, List<KdsBakePrintInfo> printInfos, ApiCallback callback) {
        post(context, "pos/v1/appointment/sendBakeKdsPrint", params("printInfos", printInfos), null, 0, callback);
    }

    /** The stores this store's production may be received at (ProductionReceiveStoreConfigDTO). */
    public static void queryProductionReceiveStore(Context context, long userId, ApiCallback callback) {
        post(context, "pos/v1/appointment/queryProductionReceiveStore", params("userId", userId),
                ProductionReceiveStoreConfigDTO.class, 0, callback);
    }

    /** The members with this phone number (SdkCustomerSearch); type 7. */
    public static void searchCustomer(Context context, String tel, ApiCallback callback) {
        Map<String, Object> all = new HashMap<>(ApiConfig.commonParams);
        all.put("number", tel);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPage"), context, all,
                SdkCustomerSearch.class, 7, callback);
    }

    /** Another store's appointment handed out here. */
    public static void pickup(Context context, PickupInfo info, ApiCallback callback) {
        post(context, "pos/v1/appointment/pickup", params("pickupInfo", info), null, 0, callback);
    }

    /** Saves the changes of an appointment; type 3. */
    public static void updateAppointment(Context context, Appointment appointment, ApiCallback callback) {
        post(context, "pos/v1/appointment/update", params("appointment", appointment), Appointment.class, 3, callback);
    }

    /** A new appointment number from the cloud (String). */
    public static void generateAppointmentNo(Context context, ApiCallback callback) {
        post(context, "pos/v1/appointment/generateAppointmentNo", params(), String.class, 0, callback);
    }

    /** A new appointment (number, customer, pickup, stores, amounts, prepay payments and lines); type 1. */
    public static void addAppointment(Context context, long uid, String sysAppointmentNo, String appointmentNo, long customerUid,
                                      String customerName, String customerTel, String customerAddress, int pickupType,
                                      String pickupDatetime, Long pickupStoreId, Long produceStoreId, String remarks,
                                      SdkGuider guider, BigDecimal appointAmount, BigDecimal appointDiscount,
                                      BigDecimal prepayAmount, List<AppointmentPayment> payments, List<Product> products,
                                      String discountDetails, List<PrepaidCardCost> prepaidCardCosts, ApiCallback callback) {
        List<AppointmentProduct> lines = new ArrayList<>();
        for (Product product : products) {
            lines.add(new AppointmentProduct(product));
        }
        Map<String, Object> appointment = params("uid", uid, "sysAppointmentNo", sysAppointmentNo, "appointmentNo", appointmentNo,
                "userId", AppState.sdkUser.getUserId(), "customerUid", customerUid, "customerName", customerName,
                "customerTel", customerTel, "customerAddress", customerAddress, "pickupType", pickupType,
                "beginDateTime", pickupDatetime, "endDateTime", pickupDatetime, "pickupStoreId", pickupStoreId,
                "produceStoreId", produceStoreId, "remarks", remarks, "beReservedorUid", guider == null ? 0L : guider.getUid(),
                "appointAmount", appointAmount, "appointDiscount", appointDiscount, "prepayAount", prepayAmount,
                "restAmount", appointAmount.subtract(prepayAmount), "status", 0, "createdDatetime", DateUtil.getDateTimeStr(),
                "payments", payments, "products", lines, "discountDetails", discountDetails, "prepaidCardCosts", prepaidCardCosts);
        post(context, "pos/v1/appointment/add", params("appointment", appointment), Appointment.class, 1, callback);
    }

    /** Pays what an appointment still owes with a saved ticket (its pickup checkout); type 5. */
    public static void addPrepayment(Context context, Appointment appointment, long ticketUid, ApiCallback callback,
                                     BigDecimal realAmount, List<SdkTicketPayment> payments) {
        post(context, "pos/v1/appointment/addPrepayment", params("appointmentUid", appointment.getUid(), "ticketUid", ticketUid,
                "amount", realAmount, "payments", payments), Appointment.class, 5, callback);
    }

    /** Hands an appointment to delivery scheduling; type 14. */
    public static void dispatchSchedule(Context context, long appointmentUid, ApiCallback callback) {
        post(context, "pos/v1/appointment/dispatchSchedule", params("appointmentUid", appointmentUid), null, 14, callback);
    }

    /** Invalidates an appointment; type 4. */
    public static void cancel(Context context, long appointmentUid, ApiCallback callback) {
        post(context, "pos/v1/appointment/cancel", params("appointmentUid", appointmentUid), null, 4, callback);
    }
}
