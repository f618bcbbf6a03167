/*
 * Records a product uid, a quantity and an update time kept as text. The three-argument
 * constructor fills all of them at once. The no-argument one leaves productUid at 0 and the other
 * two null, to be filled through the setters. Nothing here checks the quantity or parses the time.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class SdkProductAutoSellOff implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    private BigDecimal quantity;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    private String updateDateTime;

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public SdkProductAutoSellOff() {
    }

    public SdkProductAutoSellOff(long productUid, BigDecimal quantity, String updateDateTime) {
        this.productUid = productUid;
        this.quantity = quantity;
        this.updateDateTime = updateDateTime;
    }
}
