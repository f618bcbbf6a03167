/*
 * Carries extra data for an order: its number, a preparation-notice value and that notice's data.
 * Only isPreparationNotice has a setter; orderNo and preparationNoticeData are read-only here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSocketOrderAdditionalInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int isPreparationNotice;
    private String orderNo;
    private String preparationNoticeData;

    public int getIsPreparationNotice() {
        return isPreparationNotice;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPreparationNoticeData() {
        return preparationNoticeData;
    }

    public void setIsPreparationNotice(int isPreparationNotice) {
        this.isPreparationNotice = isPreparationNotice;
    }
}
