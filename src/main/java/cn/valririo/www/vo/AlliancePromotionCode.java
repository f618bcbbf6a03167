/*
 * Serializable carrier of a list of coupon code strings. The list is stored and returned as given,
 * with no copy, and stays null until set.
 */
package cn.valririo.www.vo;

import java.util.List;

/**
 * Coupon codes issued by an alliance promotion.
 */
public class AlliancePromotionCode implements java.io.Serializable {

    private List<String> promotionCouponCodeList;

    public List<String> getPromotionCouponCodeList() {
        return promotionCouponCodeList;
    }

    public void setPromotionCouponCodeList(List<String> promotionCouponCodeList) {
        this.promotionCouponCodeList = promotionCouponCodeList;
    }
}
