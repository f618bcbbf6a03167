/*
 * Collects one discarded product line field by field through setters: buy and sell prices, images,
 * the batches it draws from, the product uid, barcode, name and category. It also holds the
 * quantity in a product unit, the discard reason as text and uid, and a set of discardCase values.
 * No getter is declared here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DiscardInventoryItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both prices are BigDecimal and stay null until set.
     */
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private List<DiscardProductImage> images;
    /**
     * Each batch carries its own quantity and unit. Nothing here checks that the batch quantities
     * add up to quantity.
     */
    private List<DiscardInventoryProductBatch> discardProductBatchs;
    private long productUid;
    private String barcode;
    private String name;
    private String category;
    private BigDecimal quantity;
    /**
     * A primitive long here, whereas DiscardInventoryProductBatch holds its unit uid as a nullable
     * Long. So a batch can leave its unit unset, but this field reads 0 instead.
     */
    private long productUnitUid;
    private String reason;
    /**
     * The reason is kept both as text and as a uid, and nothing here checks that the two agree.
     */
    private long reasonUid;
    /**
     * The discardCase values are set independently of productUid and quantity. The long ones
     * default to 0 and the BigDecimal ones to null when never set.
     */
    private long discardCaseProductUid;
    private long discardCaseProductUnitUid;
    private BigDecimal discardCaseProductQuantity;
    private long discardCaseItemProductUnitUid;
    private BigDecimal discardCaseItemProductQuantity;

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setImages(List<DiscardProductImage> images) {
        this.images = images;
    }

    public void setDiscardProductBatchs(List<DiscardInventoryProductBatch> discardProductBatchs) {
        this.discardProductBatchs = discardProductBatchs;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReasonUid(long reasonUid) {
        this.reasonUid = reasonUid;
    }

    public void setDiscardCaseProductUid(long discardCaseProductUid) {
        this.discardCaseProductUid = discardCaseProductUid;
    }

    public void setDiscardCaseProductUnitUid(long discardCaseProductUnitUid) {
        this.discardCaseProductUnitUid = discardCaseProductUnitUid;
    }

    public void setDiscardCaseProductQuantity(BigDecimal discardCaseProductQuantity) {
        this.discardCaseProductQuantity = discardCaseProductQuantity;
    }

    public void setDiscardCaseItemProductUnitUid(long discardCaseItemProductUnitUid) {
        this.discardCaseItemProductUnitUid = discardCaseItemProductUnitUid;
    }

    public void setDiscardCaseItemProductQuantity(BigDecimal discardCaseItemProductQuantity) {
        this.discardCaseItemProductQuantity = discardCaseItemProductQuantity;
    }
}
