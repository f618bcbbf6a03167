/*
 * A serializable set of four numeric fields with plain accessors; being primitives, an unset field
 * reads as 0 rather than null, so callers cannot tell zero apart from never assigned, and nothing
 * here checks the values.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;

public class GeneratorPrintRequest implements Serializable {

    private int billType;

    private long orderId;

    private long uid;

    private long userId;

    public int getBillType() {
        return billType;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getUid() {
        return uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
