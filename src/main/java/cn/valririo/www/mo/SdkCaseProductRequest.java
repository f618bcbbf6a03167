/*
 * A mutable request bean: the unpack id, the case product item rule id, the case item product id,
 * the least stock the case item needs, the creation time and the operator type and id. It is
 * Serializable without a serialVersionUID, so its serial id follows the field list.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.io.Serializable;

public class SdkCaseProductRequest implements Serializable {
    private long unPackUid;
    private long caseProductItemRuleUId;
    private long caseItemProductUid;
    /**
     * Starts null and is never defaulted, so readers must handle a missing minimum.
     */
    private BigDecimal atLeastNeedCaseItemProductStock;
    /**
     * Both createTime and operateType are plain strings, with no format or allowed values checked
     * here.
     */
    private String createTime;
    private String operateType;
    private long operateUid;

    public long getUnPackUid() {
        return unPackUid;
    }

    public void setUnPackUid(long unPackUid) {
        this.unPackUid = unPackUid;
    }

    public long getCaseProductItemRuleUId() {
        return caseProductItemRuleUId;
    }

    public void setCaseProductItemRuleUId(long caseProductItemRuleUId) {
        this.caseProductItemRuleUId = caseProductItemRuleUId;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public BigDecimal getAtLeastNeedCaseItemProductStock() {
        return atLeastNeedCaseItemProductStock;
    }

    public void setAtLeastNeedCaseItemProductStock(BigDecimal atLeastNeedCaseItemProductStock) {
        this.atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public long getOperateUid() {
        return operateUid;
    }

    public void setOperateUid(long operateUid) {
        this.operateUid = operateUid;
    }
}
