/*
 * Names one deposited product and keeps its quantity as a BigDecimal, so a fractional amount such
 * as 1.5 stays exact.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * One product in deposit.
 */
public class SdkProductDepositItem implements java.io.Serializable {

    private String productName;
    /**
     * Stays null until set, so any arithmetic on it has to handle that case.
     */
    private BigDecimal depositQuantity;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }
}
