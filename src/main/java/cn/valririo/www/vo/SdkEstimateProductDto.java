/*
 * Bundles a stock-taking submission: remark, datetime, operation type, cashier uid and a list of
 * SdkEstimateProductItem lines, all given through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkEstimateProductDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String remark;
    private String dateTime;
    /**
     * operateType is a plain int code; nothing here checks its value.
     */
    private int operateType;
    private List<SdkEstimateProductItem> estimateProducts;
    private long cashierUid;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public void setEstimateProducts(List<SdkEstimateProductItem> estimateProducts) {
        this.estimateProducts = estimateProducts;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
