/*
 * Collects the ids of a bill for online payment: order type, customer uid, sn, ticket uid and
 * order uid. They are set through setters only; the class has no getters, and unset fields stay 0
 * or null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class OnlinePayBillInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int orderType;
    private long customerUid;
    private String sn;
    private long ticketUid;
    private long orderUid;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }
}
