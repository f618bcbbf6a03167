/*
 * A plain bean for the result of a scale barcode lookup: amount, quantity and unit price as
 * BigDecimal, plus a type and a code as text.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ScaleBarcodeSearchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Nothing here ties amount, quantity and price together. For example, quantity 0.5 at price 20
     * does not set the amount to 10, so whoever fills the object must set all three consistently.
     */
    private BigDecimal scaleBarcodeAmount;
    private BigDecimal scaleBarcodeQty;
    /**
     * This is free text with no fixed set of values checked here.
     */
    private String scaleBarcodeType;
    private BigDecimal scaleBarcodePrice;
    private String code;

    public BigDecimal getScaleBarcodeAmount() {
        return scaleBarcodeAmount;
    }

    public BigDecimal getScaleBarcodeQty() {
        return scaleBarcodeQty;
    }

    public String getScaleBarcodeType() {
        return scaleBarcodeType;
    }

    public BigDecimal getScaleBarcodePrice() {
        return scaleBarcodePrice;
    }

    public String getCode() {
        return code;
    }

    public void setScaleBarcodeAmount(BigDecimal scaleBarcodeAmount) {
        this.scaleBarcodeAmount = scaleBarcodeAmount;
    }

    public void setScaleBarcodeQty(BigDecimal scaleBarcodeQty) {
        this.scaleBarcodeQty = scaleBarcodeQty;
    }

    public void setScaleBarcodeType(String scaleBarcodeType) {
        this.scaleBarcodeType = scaleBarcodeType;
    }

    public void setScaleBarcodePrice(BigDecimal scaleBarcodePrice) {
        this.scaleBarcodePrice = scaleBarcodePrice;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
