package cn.valririo.www.mo;

/**
 * A coupon moved to another customer when a member card is transferred.
 */
public class CustomerUidGetCoupon implements java.io.Serializable {

    private long customerUid;
    private String code;

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
