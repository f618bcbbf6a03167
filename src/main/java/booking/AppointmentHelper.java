package booking;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;
import app.config.AppState;
import app.takeout.OnlinePayApi;
import cn.valririo.www.http.vo.ApiRespondData;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketPayment;
import constant.ErrorCodes;
import logger.AppLogger;

/** What an appointment's screen does around its payments and replies. */
public class AppointmentHelper {

    private static boolean isOnline(AppointmentPayment payment) {
        return ErrorCodes.isOnlinePayCode(payment.getPayMethod());
    }

    private static String externalOrderNo(AppointmentPayment payment) {
        return payment.getExternalOrderNo() == null ? "" : String.valueOf(payment.getExternalOrderNo());
    }

    /** False when a prepay was paid online without an order number to refund it by. */
    public static boolean canRefund(Appointment appointment) {
        if (appointment.getPayments() != null) {
            for (AppointmentPayment payment : appointment.getPayments()) {
                if (isOnline(payment) && TextUtils.isEmpty(externalOrderNo(payment))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Refunds the prepays paid online, at the pay service; false when there are none. onRefunded
     * runs once all of them are refunded; a refused refund is shown and stops there.
     */
    public static boolean tryOnlineRefund(BaseFragment fragment, Appointment appointment, Runnable onRefunded) {
        List<AppointmentPayment> online = new ArrayList<>();
        if (appointment.getPayments() != null) {
            for (AppointmentPayment payment : appointment.getPayments()) {
                if (isOnline(payment)) {
                    online.add(payment);
                }
            }
        }
        if (online.isEmpty()) {
            return false;
        }
        fragment.showLoading();
        int[] left = {online.size()};
        for (AppointmentPayment payment : online) {
            OnlinePayApi.refundByExternalOrderNo(payment.getPayMethod(), externalOrderNo(payment), payment.getAmount(),
                    fragment.logTag + "refund").setSuccessListener(data -> {
                if (!data.isSuccess()) {
                    fragment.dismissLoading();
                    fragment.showToast(data.getAllErrorMessage());
                    left[0] = -1;
                } else if (left[0] > 0 && --left[0] == 0) {
                    onRefunded.run();
                }
            });
        }
        return true;
    }

    /** An invalidated appointment's prepays go back to the customer: the shift counts them refunded. */
    public static void onAppointmentInvalid(Appointment appointment) {
        if (appointment.getPayments() == null || AppState.cashierData == null) {
            return;
        }
        for (AppointmentPayment payment : appointment.getPayments()) {
            if (payment.getAmount() == null) {
                continue;
            }
            SdkTicketPayment refund = new SdkTicketPayment();
            refund.setPayMethodCode(payment.getPayMethod());
            refund.setAmount(payment.getAmount());
            AppState.cashierData.savePrepayPayment(refund, payment.getAmount(), true, appointment.getUid());
        }
    }

    /**
     * A reply the screen's requests got on the bus (sent with a tag, no callback: the bake KDS
     * notice): a refused one is logged with the appointment it was for and handed to callback.error.
     */
    public static void handleHttpRespond(Context context, BaseFragment fragment, ApiRespondData data, Appointment appointment,
                                         ApiCallback callback) {
        if (data.getTag() == null || !data.getTag().startsWith(fragment.logTag.trim() + "-") || data.isSuccess()) {
            return;
        }
        AppLogger.getInstance().log(data.getTag() + " refused, appointment " + (appointment == null ? "" : appointment.getUid())
                + ": " + data.getAllErrorMessage());
        callback.error(data);
    }

    /**
     * The pickup checkout of an appointment: its lines become the sale, with its member, the member's promotion
     * use and its guider; the prepay already paid is counted off (sellingData.prepayAppointment, appointmentApplied)
     * and the till's pay screen takes the rest. The paid ticket comes back on the bus as a PrepayEvent of type 1
     * (isPrepay), which the appointment's screen records against the appointment. The prepay amount and the
     * coupons the appointment used are the appointment's own (prepayAount, its coupon logs).
     */
    public static void startPickupCheckout(MainActivity activity, Appointment appointment, BigDecimal prepayAmount,
                                           List<Product> products, SdkCustomer customer,
                                           UsePromotionRuleDiscountTime[] promotionTimes, List<SdkGuider> guiders,
                                           List<?> couponLogs) {
        SellingManager sellingManager = AppState.sellingManager;
        SellingData sellingData = sellingManager.sellingData;
        sellingData.prepayAppointment = appointment;
        sellingData.products.clear();
        sellingData.products.addAll(products);
        sellingData.customer = customer;
        sellingData.usePromotionRuleDiscountTimes = promotionTimes;
        sellingData.guider = guiders == null || guiders.isEmpty() ? null : guiders.get(0);
        sellingManager.appointmentApplied = true;
        sellingManager.isPrepay = true;
        sellingManager.recalculate();
        activity.goToPay();
    }
}
