/*
 * Stores a product reminder: a cycle length in days, separate sms and wx notice switches with
 * their texts, a timestamp and an enable flag, all with plain getters and setters. It implements
 * Serializable without a declared serialVersionUID. Changing the fields therefore alters the
 * computed ID and breaks reading earlier serialized forms.
 */
package cn.leapad.valririo.sync.entity;

import java.util.Date;
import java.io.Serializable;

public class SyncProductReminder implements Serializable {
    /**
     * id is a boxed Integer and reads as null until assigned, unlike uid and userId, which default
     * to 0.
     */
    private Integer id;
    private int userId;
    private long uid;
    private long productUid;
    private int cycleDays;
    private int smsNotice;
    private String smsContent;
    private int wxNotice;
    private String wxContent;
    /**
     * getDatetime returns, and setDatetime stores, the same mutable Date object. A caller changing
     * that Date afterwards changes this reminder too.
     */
    private Date datetime;
    private int enable;
    /**
     * doubleCycleWithQuantity is nullable, and unboxing it to an int while null throws
     * NullPointerException.
     */
    private Integer doubleCycleWithQuantity;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public int getSmsNotice() {
        return smsNotice;
    }

    public void setSmsNotice(int smsNotice) {
        this.smsNotice = smsNotice;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public int getWxNotice() {
        return wxNotice;
    }

    public void setWxNotice(int wxNotice) {
        this.wxNotice = wxNotice;
    }

    public String getWxContent() {
        return wxContent;
    }

    public void setWxContent(String wxContent) {
        this.wxContent = wxContent;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Integer getDoubleCycleWithQuantity() {
        return doubleCycleWithQuantity;
    }

    public void setDoubleCycleWithQuantity(Integer doubleCycleWithQuantity) {
        this.doubleCycleWithQuantity = doubleCycleWithQuantity;
    }
}
