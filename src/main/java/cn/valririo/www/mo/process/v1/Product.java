/*
 * Holds a product's barcode, name, uid, unit name and unit uid, attribute6, current stock and a
 * user id, all read-only through getters.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

public class Product implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    private String productName;
    /**
     * productUid and productUnitUid are primitive longs and userId is an int, so a missing value
     * reads as 0. nowStock is a BigDecimal that can be null.
     */
    private long productUid;
    private String productUnitName;
    private long productUnitUid;
    private String attribute6;
    private BigDecimal nowStock;
    private int userId;

    public String getBarcode() {
        return barcode;
    }

    public String getProductName() {
        return productName;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public BigDecimal getNowStock() {
        return nowStock;
    }

    public int getUserId() {
        return userId;
    }
}
