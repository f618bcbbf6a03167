/*
 * Carries one flow-in line: product and supplier uids, buy price, quantity, item uid, unit uid and
 * name, and input history text. The eight-argument constructor fixes all of them, and afterwards
 * they are only read through getters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductFlow implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private long supplierUid;
    /**
     * Price and quantity are BigDecimal, so 2.5 units at 3.20 keep their exact scale, and nothing
     * here multiplies them.
     */
    private BigDecimal buyPrice;
    private BigDecimal qty;
    private long flowItemUid;
    private long productUnitUid;
    private String productUnitName;
    /**
     * Kept as one string, and this class never parses it.
     */
    private String inputHistories;

    /**
     * The no-argument form leaves every uid 0 and every object field null.
     */
    public SdkProductFlow() {
    }

    /** One flow-in line as the till keeps it between sessions (table product_flow). */
    public SdkProductFlow(long productUid, long supplierUid, BigDecimal buyPrice, BigDecimal qty, long flowItemUid,
                          long productUnitUid, String productUnitName, String inputHistories) {
        this.productUid = productUid;
        this.supplierUid = supplierUid;
        this.buyPrice = buyPrice;
        this.qty = qty;
        this.flowItemUid = flowItemUid;
        this.productUnitUid = productUnitUid;
        this.productUnitName = productUnitName;
        this.inputHistories = inputHistories;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public long getFlowItemUid() {
        return flowItemUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public String getInputHistories() {
        return inputHistories;
    }
}
