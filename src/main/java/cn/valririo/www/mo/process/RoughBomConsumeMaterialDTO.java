/*
 * Holds one material of a rough bill of materials as read-only values: name, barcode, unit,
 * quantity and a material type code.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class RoughBomConsumeMaterialDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productName;

    private String barcode;

    private String productUnitName;

    private BigDecimal quantity;

    /** 0: the main material. */
    private int materialType;

    public String getProductName() {
        return productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    /**
     * Returns a primitive int, so a type never filled reads 0, the same code as the main material.
     */
    public int getMaterialType() {
        return materialType;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }
}
