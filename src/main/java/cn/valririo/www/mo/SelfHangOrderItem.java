/*
 * Describes one line of a hung order: its order's uid, sort position, package text, tags, current
 * and promotional price, product uid, quantity, barcode, remarks, group and batch uids, an
 * SdkProduct, a flag barring merge and split, and a manual discount. It has setters only and is
 * mapped to JSON by Gson, as its annotation shows.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.math.BigDecimal;

public class SelfHangOrderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long hangOrderUId;
    private int sort;
    /**
     * package is a Java keyword and cannot name a field, so the field is called packageValue and
     * Gson reads and writes it under the JSON key "package", with the setter named setPackage to
     * match.
     */
    @SerializedName("package")
    private String packageValue;
    private String tags;
    /**
     * currPrice, promotionalPrice, quantity and manualDiscount are independent BigDecimal values,
     * and nothing here multiplies price by quantity.
     */
    private BigDecimal currPrice;
    private BigDecimal promotionalPrice;
    private long productUId;
    private BigDecimal quantity;
    private String barcode;
    private String remarks;
    private long groupUId;
    /**
     * Holds the SdkProduct object as given, alongside the plain productUId, and nothing keeps the
     * two in step.
     */
    private SdkProduct belongProduct;
    private boolean disableMergeAndSplit;
    private long groupBatchUId;
    private BigDecimal manualDiscount;

    public void setHangOrderUId(long hangOrderUId) {
        this.hangOrderUId = hangOrderUId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setPackage(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setCurrPrice(BigDecimal currPrice) {
        this.currPrice = currPrice;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    public void setProductUId(long productUId) {
        this.productUId = productUId;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public void setBelongProduct(SdkProduct belongProduct) {
        this.belongProduct = belongProduct;
    }

    public void setDisableMergeAndSplit(boolean disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    private long UId;

    public void setUId(long UId) {
        this.UId = UId;
    }

    private String datetime;

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
