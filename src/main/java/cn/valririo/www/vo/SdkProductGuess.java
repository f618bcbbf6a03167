/*
 * Holds a barcode, a product name and a sell price, exposed through getters only, with no
 * constructor that takes values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductGuess implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    private String productName;
    private BigDecimal sellPrice;

    public String getBarcode() {
        return barcode;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }
}
