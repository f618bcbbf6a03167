/*
 * Records a breakage entry: a quantity, a reason uid with its reason text, and the item and unit
 * it applies to. All fields have setters.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

public class BreakageVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal qty;
    /**
     * Set separately from reason, and nothing here keeps the uid and the text in step.
     */
    private Long badReasonUid;
    private String reason;
    /**
     * Typed as Object, so any id type is accepted, and callers must cast when reading.
     */
    private Object itemId;
    private Object unitId;

    public BigDecimal getQty() {
        return qty;
    }

    public Long getBadReasonUid() {
        return badReasonUid;
    }

    public String getReason() {
        return reason;
    }

    public Object getItemId() {
        return itemId;
    }

    public Object getUnitId() {
        return unitId;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setItemId(Object itemId) {
        this.itemId = itemId;
    }

    public void setUnitId(Object unitId) {
        this.unitId = unitId;
    }

    public void setBadReasonUid(Long badReasonUid) {
        this.badReasonUid = badReasonUid;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
