package app.checkout.surcharge;

import java.util.List;

import app.coupon.SelectedCoupons;
import app.db.TablePromotionCoupon;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkPromotionCoupon;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Looks up a batch of coupon codes (a restored pending order's coupons) in the local coupon table and
 * puts the coupons found into SelectedCoupons; done gets null, or a message when none of the codes is known.
 */
public class CouponBatchHelper {

    public static void queryCoupons(List<String> codes, Function1<String, Unit> done) {
        List<SdkPromotionCoupon> coupons = TablePromotionCoupon.getInstance().getCouponsByCodes(codes.toArray(new String[0]));
        SelectedCoupons.items.clear();
        SelectedCoupons.items.addAll(coupons);
        done.invoke(ListUtil.isEmpty(coupons) && !codes.isEmpty() ? "优惠券不存在或已停用" : null);
    }
}
