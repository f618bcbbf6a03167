/*
 * Holds one product's line in a stock-taking: the product uid, the taking stock with its unit uid
 * and unit name, the new stock, a remark, a zero-check value and per-batch items. Only productUid
 * and batchItems have getters; the other fields are set here but not read back.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkStockTakingItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so it can be null, and unboxing it into a long then throws
     * NullPointerException.
     */
    private Long productUid;
    /**
     * setBatchItems stores the list reference as given, so the caller and this item hold the same
     * list and a change made through either shows in the other.
     */
    private List<SyncStockTakingPlanProductBatchStockItem> batchItems;
    private BigDecimal newStock;
    private String remark;
    private BigDecimal takingStock;
    private Long takingStockUnitUid;
    private String productUnitName;
    private int isZeroCheck;

    public Long getProductUid() {
        return productUid;
    }

    public List<SyncStockTakingPlanProductBatchStockItem> getBatchItems() {
        return batchItems;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setIsZeroCheck(int isZeroCheck) {
        this.isZeroCheck = isZeroCheck;
    }

    public void setBatchItems(List<SyncStockTakingPlanProductBatchStockItem> batchItems) {
        this.batchItems = batchItems;
    }
}
