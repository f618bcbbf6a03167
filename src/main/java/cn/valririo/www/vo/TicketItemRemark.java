/*
 * Holds the remark text for one ticket item: a free remark, a give reason, a cashier uid and a
 * discount operation time kept as a string. The cashier uid is a boxed Long, so it stays null
 * until set, unlike primitive ids that default to 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketItemRemark implements Serializable {
    private static final long serialVersionUID = 1L;

    private String remark;
    private String giveReason;
    private Long cashierUid;
    private String operateDiscountDatetime;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setOperateDiscountDatetime(String operateDiscountDatetime) {
        this.operateDiscountDatetime = operateDiscountDatetime;
    }

    public String getRemark() {
        return remark;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public String getOperateDiscountDatetime() {
        return operateDiscountDatetime;
    }
}
