/*
 * Serializable holder of a product's original sell price and its original tax, with-tax and
 * without-tax totals. Only getters are declared, so a new instance reports all four as null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductExtPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal originalSellPrice;
    private BigDecimal totalOriginalTaxPrice;
    private BigDecimal totalOriginalPriceWithTax;
    private BigDecimal totalOriginalPriceWithoutTax;

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public BigDecimal getTotalOriginalTaxPrice() {
        return totalOriginalTaxPrice;
    }

    public BigDecimal getTotalOriginalPriceWithTax() {
        return totalOriginalPriceWithTax;
    }

    public BigDecimal getTotalOriginalPriceWithoutTax() {
        return totalOriginalPriceWithoutTax;
    }
}
