/*
 * Describes a promotion combo group: its rule, name, default image path, uid and two prices, each
 * with a getter and setter. SdkPromotionCombo entries point to a group through their own
 * sdkPromotionComboGroup field, so one group instance can be shared by many entries.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionComboGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkPromotionRule sdkPromotionRule;
    private String defaultImagePath;
    private String comboName;
    /**
     * comboPrice and comboPriceMax are independent BigDecimals. Nothing here checks that the first
     * does not exceed the second, and either may be null.
     */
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

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
    }

    public void setComboPriceMax(BigDecimal comboPriceMax) {
        this.comboPriceMax = comboPriceMax;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
