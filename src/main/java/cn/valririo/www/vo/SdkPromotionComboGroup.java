package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionComboGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkPromotionRule sdkPromotionRule;
    private String defaultImagePath;
    private String comboName;
    private BigDecimal comboPrice;
    private BigDecimal comboPriceMax;
    private long uid;

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public String getComboName() {
        return comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public BigDecimal getComboPriceMax() {
        return comboPriceMax;
    }

    public long getUid() {
        return uid;
    }
}
