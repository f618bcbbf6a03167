/*
 * Holds the cost of one stock batch of a product. The batch is named by both a batch uid and a
 * batch number. productUid has a setter but no getter here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductBatchCost implements Serializable {
    private static final long serialVersionUID = 1L;

    private long batchUid;
    /**
     * A BigDecimal keeps the cost exact; it is null until setCost is called.
     */
    private BigDecimal cost;
    private String batchNo;
    private long productUid;

    public long getBatchUid() {
        return batchUid;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }
}
