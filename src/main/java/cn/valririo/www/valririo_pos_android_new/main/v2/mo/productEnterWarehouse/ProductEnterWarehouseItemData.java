/*
 * Serializable row of a product warehouse-entry record: the product, warehouse, quantities,
 * prices, shelf life, reference order and batch, all held as text. Each product field has both a
 * getter and a setter. amount_tv, bill_time_tv and list_rv have only getters, so nothing in this
 * class sets them, and they stay null, or 0 for list_rv, unless filled from outside the setters.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.productEnterWarehouse;

import java.io.Serializable;

public class ProductEnterWarehouseItemData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Named like view ids, but held as plain data values with no setter.
     */
    private String amount_tv;
    private String bill_time_tv;
    private String productName;
    private String warehouseName;
    /**
     * Quantities, amounts and prices are strings, so any arithmetic must parse them first. A field
     * that was never set reads null.
     */
    private String quantity;
    private String sellAmount;
    private String barcode;
    private String unitName;
    private String spec;
    /**
     * The assist unit's name and the quantity expressed in that unit, kept beside the main
     * unitName and quantity.
     */
    private String assistUnitName;
    private String assistUnitQuantity;
    private String sellPrice;
    /**
     * Also text, like the quantity; it reads null when never set.
     */
    private String defectiveQuantity;
    private String shelfLife;
    private String referenceOrderNo;
    private String batchNo;
    /**
     * An int, so it reads 0 when never filled, while the String fields read null.
     */
    private int list_rv;

    public String getAmount_tv() {
        return amount_tv;
    }

    public String getBill_time_tv() {
        return bill_time_tv;
    }

    public String getProductName() {
        return productName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSellAmount() {
        return sellAmount;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getSpec() {
        return spec;
    }

    public String getAssistUnitName() {
        return assistUnitName;
    }

    public String getAssistUnitQuantity() {
        return assistUnitQuantity;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getDefectiveQuantity() {
        return defectiveQuantity;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public String getReferenceOrderNo() {
        return referenceOrderNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public int getList_rv() {
        return list_rv;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSellAmount(String sellAmount) {
        this.sellAmount = sellAmount;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setAssistUnitName(String assistUnitName) {
        this.assistUnitName = assistUnitName;
    }

    public void setAssistUnitQuantity(String assistUnitQuantity) {
        this.assistUnitQuantity = assistUnitQuantity;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setDefectiveQuantity(String defectiveQuantity) {
        this.defectiveQuantity = defectiveQuantity;
    }

    public void setShelfLife(String shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setReferenceOrderNo(String referenceOrderNo) {
        this.referenceOrderNo = referenceOrderNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }
}
