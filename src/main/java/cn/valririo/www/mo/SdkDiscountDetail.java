package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkDiscountDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String discountType;
    private BigDecimal discountTotalAmount;
    private BigDecimal discountAmount;
    private BigDecimal discountRate;

    public String getDiscountType() {
        return discountType;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }
}
