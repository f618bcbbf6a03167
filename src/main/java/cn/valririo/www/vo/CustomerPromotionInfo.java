package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CustomerPromotionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The member points the sale pays with, whether points exchange is on, the pass-product choice and the member's chosen passes and coupons, kept on a hung order. */
    private BigDecimal payPoint;
    private boolean usePointEx;
    private boolean usePassProductOption;
    private List<Long> expectedCustomerPassProductUids;
    private List<CustomerPromotionCoupon> promotionCoupons;

    public void setPayPoint(BigDecimal payPoint) {
        this.payPoint = payPoint;
    }

    public void setUsePointEx(boolean usePointEx) {
        this.usePointEx = usePointEx;
    }

    public void setUsePassProductOption(boolean usePassProductOption) {
        this.usePassProductOption = usePassProductOption;
    }

    public void setExpectedCustomerPassProductUids(List<Long> expectedCustomerPassProductUids) {
        this.expectedCustomerPassProductUids = expectedCustomerPassProductUids;
    }

    public void setPromotionCoupons(List<CustomerPromotionCoupon> promotionCoupons) {
        this.promotionCoupons = promotionCoupons;
    }
}
