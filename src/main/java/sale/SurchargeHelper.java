package sale;

import java.math.BigDecimal;
import java.util.List;

import androidx.fragment.app.Fragment;

import app.config.AppState;
import app.db.TablePromotionCoupon;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

/** Coupon and surcharge checks of the checkout. */
public class SurchargeHelper {

    /** The first of the sale's coupons that is a coupon income (its coupon pays money in, couponIncomeValue above zero), or null. */
    public static CustomerPromotionCoupon findCouponIncome(List<CustomerPromotionCoupon> coupons) {
        if (coupons == null) {
            return null;
        }
        for (CustomerPromotionCoupon coupon : coupons) {
            SdkPromotionCoupon promotionCoupon = TablePromotionCoupon.getInstance().getByUid(coupon.getPromotionCouponUid());
            if (promotionCoupon != null && promotionCoupon.getCouponIncomeValue() != null
                    && promotionCoupon.getCouponIncomeValue().compareTo(BigDecimal.ZERO) > 0) {
                return coupon;
            }
        }
        return null;
    }

    /** The card terminal's surcharge on the payment (Adyen) becomes the sale's surcharge. */
    public static void applySurcharge(Fragment fragment, BigDecimal surchargeAmount) {
        AppState.sellingManager.sellingData.surchargeAmount = surchargeAmount == null ? BigDecimal.ZERO : surchargeAmount;
    }
}
