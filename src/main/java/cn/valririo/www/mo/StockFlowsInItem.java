package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class StockFlowsInItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal updateStock;
    private long productUid;
    private long productUnitUid;
    private String productUnitName;
    private BigDecimal giftUnitQuantity;
    private List sns;

    public StockFlowsInItem() {
    }

    public StockFlowsInItem(long productUid, String productUnitName, long productUnitUid, BigDecimal updateStock, BigDecimal giftUnitQuantity, long arg5, Object arg6, String arg7, BigDecimal arg8) {
        this.productUid = productUid;
        this.productUnitName = productUnitName;
        this.productUnitUid = productUnitUid;
        this.updateStock = updateStock;
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public void setSns(List sns) {
        this.sns = sns;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }
}
