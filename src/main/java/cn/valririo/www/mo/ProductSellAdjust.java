/*
 * Holds one product's quantity adjustment in a given unit: product and unit ids, two BigDecimal
 * quantities, a sub flag, an auto flag and an update time kept as text. It is a mutable bean with
 * a no-argument constructor, under which the BigDecimal and String fields start null and the flags
 * false, and a full constructor that sets all eight fields at once.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

import java.io.Serializable;

public class ProductSellAdjust implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    /**
     * The class keeps no relation between subQty and adjustQty and never derives one from the
     * other, so callers must set each one.
     */
    private BigDecimal subQty;

    public BigDecimal getSubQty() {
        return subQty;
    }

    public void setSubQty(BigDecimal subQty) {
        this.subQty = subQty;
    }

    private BigDecimal adjustQty;

    public BigDecimal getAdjustQty() {
        return adjustQty;
    }

    public void setAdjustQty(BigDecimal adjustQty) {
        this.adjustQty = adjustQty;
    }

    private boolean sub;

    public boolean isSub() {
        return sub;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    private long productUnitUid;

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    private String productUnitName;

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    /**
     * This is plain text, so no date format is checked here.
     */
    private String updateDatetime;

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    private boolean auto;

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public ProductSellAdjust() {
    }

    /**
     * subQty and adjustQty are adjacent BigDecimal parameters and the two ids are both long, so
     * swapped arguments still compile. Check the order here against each call site.
     */
    public ProductSellAdjust(long productUid, BigDecimal subQty, BigDecimal adjustQty, boolean sub, long productUnitUid, String productUnitName, String updateDatetime, boolean auto) {
        this.productUid = productUid;
        this.subQty = subQty;
        this.adjustQty = adjustQty;
        this.sub = sub;
        this.productUnitUid = productUnitUid;
        this.productUnitName = productUnitName;
        this.updateDatetime = updateDatetime;
        this.auto = auto;
    }
}
