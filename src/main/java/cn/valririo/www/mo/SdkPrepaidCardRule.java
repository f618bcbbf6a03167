/*
 * A mutable prepaid card rule: owner user id, rule uid, name, the card, deposit and sale amounts,
 * a validity window as strings, an enable code, a timestamp and whether customer discounts also
 * apply.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.io.Serializable;

public class SdkPrepaidCardRule implements Serializable {
    private int userId;
    /**
     * The uid here is an int, not the long that other beans in this package use for uids.
     */
    private int uid;
    private String name;
    /**
     * Nothing here links cardAmount, depositAmount and sellPrice. Each is set and read
     * independently and may be null.
     */
    private BigDecimal cardAmount;
    private BigDecimal depositAmount;
    private BigDecimal sellPrice;
    private String beginDateTime;
    private String endDateTime;
    /**
     * This is an int code rather than a boolean, and no values are defined here.
     */
    private int enable;
    private String datetime;
    private boolean enjoyCustomerDiscount;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public BigDecimal getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(BigDecimal depositAmount) {
        this.depositAmount = depositAmount;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * A boolean getter with the get prefix still forms a JavaBeans property named
     * enjoyCustomerDiscount.
     */
    public boolean getEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setEnjoyCustomerDiscount(boolean enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }
}
