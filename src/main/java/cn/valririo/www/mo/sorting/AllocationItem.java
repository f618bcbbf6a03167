/*
 * Holds an allocation's quantity and auxiliary quantity as read-only BigDecimal values, either of
 * which may be null.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;

public class AllocationItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal allocationQuantity;
    private BigDecimal allocationAuxiliaryQuantity;

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public BigDecimal getAllocationAuxiliaryQuantity() {
        return allocationAuxiliaryQuantity;
    }
}
