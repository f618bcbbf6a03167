/*
 * Holds one synced gratuity rule item: a BigDecimal rate and nine text fields, whose names are
 * used as they stand. No field has a setter, so values arrive only through deserialization or
 * reflection and stay null otherwise.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncTicketGratuityRuleItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * rate is null when absent, so calling multiply or compareTo on it without a null check throws
     * NullPointerException.
     */
    private BigDecimal rate;
    private String root;
    private String gratuityRuleDao;
    private String closeBtn;
    private String tipAmtTv;
    private String popCheckoutTipInputBinding;
    private String valririoDialogTitleBarBinding;
    private String discountRv;
    private String keyboardContainer;
    /**
     * Only this field has an underscore in its name, and bean-style mapping reads its getter as
     * the property discount_tv.
     */
    private String discount_tv;

    public BigDecimal getRate() {
        return rate;
    }

    public String getRoot() {
        return root;
    }

    public String getGratuityRuleDao() {
        return gratuityRuleDao;
    }

    public String getCloseBtn() {
        return closeBtn;
    }

    public String getTipAmtTv() {
        return tipAmtTv;
    }

    public String getPopCheckoutTipInputBinding() {
        return popCheckoutTipInputBinding;
    }

    public String getValririoDialogTitleBarBinding() {
        return valririoDialogTitleBarBinding;
    }

    public String getDiscountRv() {
        return discountRv;
    }

    public String getKeyboardContainer() {
        return keyboardContainer;
    }

    public String getDiscount_tv() {
        return discount_tv;
    }
}
