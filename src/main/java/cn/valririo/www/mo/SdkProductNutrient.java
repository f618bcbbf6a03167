/*
 * Describes one nutrient of a product: a source code, name, quantity with its unit, a standard
 * quantity and the nutrient's uid. Only quantity has a setter, so the other fields are filled only
 * by code that writes fields directly, such as Java deserialization.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductNutrient implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private int nutrientDataSource;
    private String nutrientName;
    private BigDecimal quantity;
    private String nutrientUnitName;
    private BigDecimal standardQuantity;
    private long nutrientUid;

    public int getNutrientDataSource() {
        return nutrientDataSource;
    }

    public String getNutrientName() {
        return nutrientName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getNutrientUnitName() {
        return nutrientUnitName;
    }

    public BigDecimal getStandardQuantity() {
        return standardQuantity;
    }

    public long getNutrientUid() {
        return nutrientUid;
    }

    public long getProductUid() {
        return productUid;
    }

    /**
     * Replaces quantity alone and leaves standardQuantity as it was.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
