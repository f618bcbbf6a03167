/*
 * Holds clothing details for one product uid: material, original place, STC and perform standard
 * as text, and a tag price as BigDecimal. The class exposes getters only, so every field reads
 * null, or 0 for productUid, until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductAttributeForClothing implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private String material;
    private String originalPlace;
    private String STC;
    private String performStandard;
    private BigDecimal tagPrice;

    public long getProductUid() {
        return productUid;
    }

    public String getMaterial() {
        return material;
    }

    public String getOriginalPlace() {
        return originalPlace;
    }

    public String getSTC() {
        return STC;
    }

    public String getPerformStandard() {
        return performStandard;
    }

    public BigDecimal getTagPrice() {
        return tagPrice;
    }
}
