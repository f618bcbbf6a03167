package cn.leapad.valririo.checkout.vo;

import cn.valririo.www.vo.SdkPromotionCoupon;
import java.util.Date;
import java.io.Serializable;

/**
 * A coupon a customer holds: its code and the promotion coupon it was issued from.
 */
public class Coupon implements java.io.Serializable {

    private String code;
    private SdkPromotionCoupon promotionCoupon;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SdkPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(SdkPromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    private Date expiredDate;

    public Date getExpiredDate() {
        return expiredDate;
    }
}
