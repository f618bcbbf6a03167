package cn.valririo.www.vo;

import java.io.Serializable;

/** One payment of a ticket; onlinePay marks payments made through an online channel. */
public class SdkTicketPayment implements Serializable {
    private long uid;
    private boolean onlinePay;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(boolean onlinePay) {
        this.onlinePay = onlinePay;
    }

}
