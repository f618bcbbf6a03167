/*
 * Serializable bean with seven getter-only fields describing a discard: product name, barcode,
 * reason, a BigDecimal quantity, unit name, date-time text and url. It also holds two List<Object>
 * logs that have setters but no getters, so this class can write those lists but not read them
 * back.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DiscardInventoryResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productName;
    private String barcode;
    private String discardReason;
    /**
     * BigDecimal quantity; its unit lives in the separate productUnitName string, not in the
     * number.
     */
    private BigDecimal discardInventoryQuantity;
    private String productUnitName;
    private String discardInventoryDateTime;
    private String url;
    /**
     * Typed List<Object>, so any element type is accepted when set, and nothing about the entries
     * is checked here.
     */
    private List<Object> materialDiscardLogList;
    private List<Object> productionDiscardLogList;

    public String getProductName() {
        return productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getDiscardReason() {
        return discardReason;
    }

    public BigDecimal getDiscardInventoryQuantity() {
        return discardInventoryQuantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public String getDiscardInventoryDateTime() {
        return discardInventoryDateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setMaterialDiscardLogList(List<Object> materialDiscardLogList) {
        this.materialDiscardLogList = materialDiscardLogList;
    }

    public void setProductionDiscardLogList(List<Object> productionDiscardLogList) {
        this.productionDiscardLogList = productionDiscardLogList;
    }
}
