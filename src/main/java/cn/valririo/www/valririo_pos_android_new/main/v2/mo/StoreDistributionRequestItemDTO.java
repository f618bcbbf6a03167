/*
 * Holds one line made of two Long uids for a product and its unit, an Integer productUserId and a
 * BigDecimal transferQuantity. All four fields are boxed and nullable, nothing checks their
 * values, and the quantity keeps exact decimals, so fractional amounts pass through unchanged.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class StoreDistributionRequestItemDTO implements Serializable {

    private Long productUid;
    private Long productUnitUid;
    private Integer productUserId;
    private BigDecimal transferQuantity;

    public Long getProductUid() {
        return productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public Integer getProductUserId() {
        return productUserId;
    }

    public BigDecimal getTransferQuantity() {
        return transferQuantity;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setProductUserId(Integer productUserId) {
        this.productUserId = productUserId;
    }

    public void setTransferQuantity(BigDecimal transferQuantity) {
        this.transferQuantity = transferQuantity;
    }
}
