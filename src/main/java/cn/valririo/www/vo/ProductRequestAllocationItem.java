/*
 * One line of a product request allocation: the uid of the product unit the quantity is counted
 * in, and the allocated quantity. With no serialVersionUID declared, Java derives one from the
 * class's shape.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

public class ProductRequestAllocationItem implements Serializable {
    private long allocationProductUnitUid;
    private BigDecimal allocationQuantity;

    public long getAllocationProductUnitUid() {
        return allocationProductUnitUid;
    }

    public void setAllocationProductUnitUid(long allocationProductUnitUid) {
        this.allocationProductUnitUid = allocationProductUnitUid;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }
}
