/*
 * Describes one material that can stand in for another, by product and unit uids, name, barcode,
 * unit name and category, all read-only.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class ReplaceableMaterialsDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive long uids read as 0 when no value was supplied, and the String fields stay null.
     */
    private long productUid;
    private long productUnitUid;
    private String productName;
    private String productBarcode;
    private String productUnitName;
    private String productCategory;

    public long getProductUid() {
        return productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public String getProductCategory() {
        return productCategory;
    }
}
