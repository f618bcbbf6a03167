package app.coupon;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkPromotionCoupon;

/** The coupons picked for the sale being paid (a restored pending order's coupons land here). */
public class SelectedCoupons {
    public static final List<SdkPromotionCoupon> items = new ArrayList<>();
}
