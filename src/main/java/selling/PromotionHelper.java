package selling;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import app.config.AppState;
import app.coupon.SelectedCoupons;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The promotion (discount result) side of a checkout: coupons and the pay methods it was worked out for. */
public class PromotionHelper {

    /** The store's coupon pay method when the result's coupons settled the sale, else null. */
    public static SdkCustomerPayMethod findPayMethod(DiscountResult result) {
        if (result == null || result.getUsedCouponDiscountMoney() == null || result.getUsedCouponDiscountMoney().signum() <= 0) {
            return null;
        }
        for (SdkCustomerPayMethod method : AppState.customerPayMethods) {
            if (method.isCouponPay()) {
                return method;
            }
        }
        return null;
    }

    /** Once the sale's payments are made, the coupons picked for it are used up. */
    public static void updateCouponPayments(List<?> usedCoupons, List<?> payments) {
        if (payments != null && !payments.isEmpty()) {
            SelectedCoupons.items.clear();
        }
    }

    /** Coupons picked for the sale besides those the promotion used. */
    public static int getExtraCouponCount() {
        return SelectedCoupons.items.size();
    }

    /** Uses coupon codes at the cloud; done gets null, or the message why they were refused. */
    public static void useCouponCodes(List<String> codes, Function1<String, Unit> done) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("codes", codes);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/promotionCoupon/useCouponCodes"), ManagerApp.getInstance(),
                params, null, 0, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        done.invoke(data.isSuccess() ? null : data.getAllErrorMessage());
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        done.invoke(data.getVolleyErrorMessage());
                    }
                });
    }

    /** The result is tied to the pay methods of these payments (their codes and amounts). */
    public static void applyPayments(DiscountResult result, List<SdkTicketPayment> payments) {
        if (result == null || result.getDiscountContext() == null || payments == null) {
            return;
        }
        List<cn.leapad.valririo.checkout.vo.Paymethod> paymethods = new java.util.ArrayList<>();
        for (SdkTicketPayment payment : payments) {
            cn.leapad.valririo.checkout.vo.Paymethod paymethod = new cn.leapad.valririo.checkout.vo.Paymethod();
            paymethod.setCode(payment.getPayMethodCode());
            paymethod.setAmount(payment.getAmount());
            paymethods.add(paymethod);
        }
        result.getDiscountContext().setPaymethods(paymethods);
    }
}
