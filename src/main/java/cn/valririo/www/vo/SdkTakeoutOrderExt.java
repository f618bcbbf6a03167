/*
 * Carries a takeout order's number and its SdkWaimaiTimes through getters only; no code here
 * assigns either field.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTakeoutOrderExt implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkWaimaiTimes waimaiTimes;

    public SdkWaimaiTimes getWaimaiTimes() {
        return waimaiTimes;
    }

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
