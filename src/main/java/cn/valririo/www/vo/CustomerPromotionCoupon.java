package cn.valririo.www.vo;

import java.io.Serializable;

public class CustomerPromotionCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private long promotionCouponUid;
    private String promotionCoupon;

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public String getPromotionCoupon() {
        return promotionCoupon;
    }

    public static class Builder implements Serializable {
    }
}
