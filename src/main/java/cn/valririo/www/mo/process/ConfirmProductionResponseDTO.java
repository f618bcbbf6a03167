/*
 * Getter-only serializable bean holding a product id, a completed quantity, a percentage kept as
 * text, a list of v1 ProductBatch entries, an isProduction flag and a list of quantities. Without
 * setters, its values arrive only from outside the class.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ConfirmProductionResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private BigDecimal completeQuantity;
    private String percentage;
    private List<cn.valririo.www.mo.process.v1.ProductBatch> productBatchList;
    /**
     * Boxed Integer, so getIsProduction can return null, and unboxing it to int would throw
     * NullPointerException.
     */
    private Integer isProduction;
    private List<BigDecimal> quantityList;

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getCompleteQuantity() {
        return completeQuantity;
    }

    public String getPercentage() {
        return percentage;
    }

    public List<cn.valririo.www.mo.process.v1.ProductBatch> getProductBatchList() {
        return productBatchList;
    }

    public Integer getIsProduction() {
        return isProduction;
    }

    public List<BigDecimal> getQuantityList() {
        return quantityList;
    }
}
