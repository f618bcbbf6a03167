/*
 * Holds one reminder cycle with the same cycleDays, smsNotice, wxNotice, smsContent and wxContent
 * fields as SyncProductReminder, plus productReminderUid and productReminderUserId. Every instance
 * field has a getter, and all but id have setters.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductReminderCycle implements Serializable {
    private static final long serialVersionUID = 1L;

    private int cycleDays;
    /**
     * id is a Long without a setter, so it is null on new instances and gets a value only through
     * reflection or deserialization.
     */
    private Long id;
    private long productReminderUid;
    /**
     * productReminderUserId is an Integer and may be null, while productReminderUid is a primitive
     * long that defaults to 0.
     */
    private Integer productReminderUserId;
    private int smsNotice;
    private int wxNotice;
    private String smsContent;
    private String wxContent;

    public int getCycleDays() {
        return cycleDays;
    }

    public Long getId() {
        return id;
    }

    public long getProductReminderUid() {
        return productReminderUid;
    }

    public Integer getProductReminderUserId() {
        return productReminderUserId;
    }

    public int getSmsNotice() {
        return smsNotice;
    }

    public int getWxNotice() {
        return wxNotice;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public String getWxContent() {
        return wxContent;
    }

    public void setProductReminderUid(long productReminderUid) {
        this.productReminderUid = productReminderUid;
    }

    public void setProductReminderUserId(Integer productReminderUserId) {
        this.productReminderUserId = productReminderUserId;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public void setSmsNotice(int smsNotice) {
        this.smsNotice = smsNotice;
    }

    public void setWxNotice(int wxNotice) {
        this.wxNotice = wxNotice;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public void setWxContent(String wxContent) {
        this.wxContent = wxContent;
    }
}
