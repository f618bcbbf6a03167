/*
 * Holds a delivery status code, a content text, an update-time string and a courier name and
 * phone, with getters only; values come from outside these methods.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class LogisticsOrderDistributionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so an unset status reads 0 rather than null.
     */
    private int currentStatus;
    private String content;
    private String updateTime;
    private String deliverName;
    private String deliverTel;

    public int getCurrentStatus() {
        return currentStatus;
    }

    public String getContent() {
        return content;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public String getDeliverTel() {
        return deliverTel;
    }
}
