/*
 * Holds one per-store row of transfer figures: several BigDecimal quantities, the store's stock,
 * the store's name and user id, a unit name and a date. The class only stores values; it computes
 * none of the quantities from the others and enforces no relation between them.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TransferRequiredItemResponseDTO implements Serializable {

    private BigDecimal baseQuantity;
    private BigDecimal requiredQuantity;
    private String storeName;
    /**
     * storeStock and the quantities are BigDecimal, so values such as 1.50 keep their scale;
     * BigDecimal.equals treats 1.5 and 1.50 as different, while compareTo does not.
     */
    private BigDecimal storeStock;
    private Integer storeUserId;
    /**
     * transferDate is a plain string, not parsed or checked, so its format is whatever the sender
     * supplied.
     */
    private String transferDate;
    private BigDecimal transferQuantity;
    private String unitName;

    public BigDecimal getBaseQuantity() {
        return baseQuantity;
    }

    public BigDecimal getRequiredQuantity() {
        return requiredQuantity;
    }

    public String getStoreName() {
        return storeName;
    }

    public BigDecimal getStoreStock() {
        return storeStock;
    }

    public Integer getStoreUserId() {
        return storeUserId;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public BigDecimal getTransferQuantity() {
        return transferQuantity;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setBaseQuantity(BigDecimal baseQuantity) {
        this.baseQuantity = baseQuantity;
    }

    public void setRequiredQuantity(BigDecimal requiredQuantity) {
        this.requiredQuantity = requiredQuantity;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreStock(BigDecimal storeStock) {
        this.storeStock = storeStock;
    }

    public void setStoreUserId(Integer storeUserId) {
        this.storeUserId = storeUserId;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public void setTransferQuantity(BigDecimal transferQuantity) {
        this.transferQuantity = transferQuantity;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
