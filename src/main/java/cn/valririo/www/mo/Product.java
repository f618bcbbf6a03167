package cn.valririo.www.mo;

import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A product line (cart, stock document, label): the product, quantity and unit, amounts, remarks and stock-taking data.
 */
public class Product implements java.io.Serializable {

    private SdkProduct sdkProduct;
    private BigDecimal qty;
    private long productUnitUid;
    private String productUnitName;
    private BigDecimal amount;
    private BigDecimal outboundPrice;
    private String remarks;
    private SyncDiscardReason syncDiscardReason;
    private Integer adjustType;
    private Integer flag;
    private BigDecimal oldStock;
    private ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public void setOutboundPrice(BigDecimal outboundPrice) {
        this.outboundPrice = outboundPrice;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public SyncDiscardReason getSyncDiscardReason() {
        return syncDiscardReason;
    }

    public void setSyncDiscardReason(SyncDiscardReason syncDiscardReason) {
        this.syncDiscardReason = syncDiscardReason;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public void setBatchStockItems(ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems) {
        this.batchStockItems = batchStockItems;
    }

    /** A copy of this line that later changes to the cart do not touch. */
    public Product deepCopy() {
        Product copy = new Product();
        copy.sdkProduct = sdkProduct;
        copy.qty = qty;
        copy.productUnitUid = productUnitUid;
        copy.productUnitName = productUnitName;
        copy.amount = amount;
        copy.outboundPrice = outboundPrice;
        copy.remarks = remarks;
        copy.syncDiscardReason = syncDiscardReason;
        copy.adjustType = adjustType;
        copy.flag = flag;
        copy.oldStock = oldStock;
        copy.batchStockItems = batchStockItems == null ? null : new ArrayList<>(batchStockItems);
        return copy;
    }
}
