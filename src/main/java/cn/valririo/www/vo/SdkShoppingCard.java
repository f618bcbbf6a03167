/*
 * Exposes a shopping card's rule uid, enable value, balance, and purchase, start-of-use and expiry
 * times, which are kept as strings. It has getters only and no constructor or setter, so no code
 * in this class assigns any field.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkShoppingCard implements Serializable {
    private static final long serialVersionUID = 1L;

    private long shoppingCardRuleUid;
    private String expireDateTime;
    private int enable;
    private BigDecimal balance;
    private String startUseDateTime;
    private String purchaseDateTime;

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public int getEnable() {
        return enable;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getStartUseDateTime() {
        return startUseDateTime;
    }

    public String getPurchaseDateTime() {
        return purchaseDateTime;
    }
}
