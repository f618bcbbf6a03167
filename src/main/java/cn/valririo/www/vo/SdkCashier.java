package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** A cashier of the store, as the cloud's sign-in returns it. */
public class SdkCashier implements Serializable {
    private long uid;
    private long userId;
    private String jobNumber;
    private String name;
    /** The lowest whole-order discount (percent) this cashier may give. */
    private Integer lowestDiscount;
    /** The lowest price this cashier may sell at. */
    private BigDecimal lowestPrice;
    private List<SdkCashierAuth> sdkCashierAuths;

    public long getUid() {
        return uid;
    }

    public long getUserId() {
        return userId;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getName() {
        return name;
    }

    public Integer getLowestDiscount() {
        return lowestDiscount;
    }

    public BigDecimal getLowestPrice() {
        return lowestPrice;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SdkCashierAuth> getSdkCashierAuths() {
        return sdkCashierAuths;
    }

    public void setSdkCashierAuths(List<SdkCashierAuth> sdkCashierAuths) {
        this.sdkCashierAuths = sdkCashierAuths;
    }

    /** Whether this cashier holds the permission with this auth id. */
    public boolean hasAuth(long authId) {
        if (sdkCashierAuths != null) {
            for (SdkCashierAuth auth : sdkCashierAuths) {
                if (auth.getAuthId() == authId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A copy that keeps its own permission list. */
    public SdkCashier deepCopy() {
        SdkCashier copy = new SdkCashier();
        copy.uid = uid;
        copy.userId = userId;
        copy.jobNumber = jobNumber;
        copy.name = name;
        copy.lowestDiscount = lowestDiscount;
        copy.lowestPrice = lowestPrice;
        copy.sdkCashierAuths = sdkCashierAuths == null ? null : new ArrayList<>(sdkCashierAuths);
        copy.password = password;
        copy.authBackend = authBackend;
        copy.refundModeAuth = refundModeAuth;
        copy.type = type;
        return copy;
    }
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLowestDiscount(Integer lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public void setLowestPrice(BigDecimal lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public SdkCashier() {
    }

    public SdkCashier(long uid) {
        this.uid = uid;
    }

    private int authBackend;

    /** The permission (auth id) that lets a cashier switch the till to return mode. */
    private long refundModeAuth;

    public int getAuthBackend() {
        return authBackend;
    }

    public long getRefundModeAuth() {
        return refundModeAuth;
    }

    /** Whether the cashier holds the return-mode permission. */
    public boolean hasRefundModeAuth() {
        return hasAuth(refundModeAuth);
    }

    private int type;

    public int getType() {
        return type;
    }
}
