package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductAttribute4Hang;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SocketHangOrderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("package")
    private String packageValue;
    private long groupUId;
    private String productName;
    private long productUid;
    private BigDecimal specifiedPrice;
    private BigDecimal quantity;
    private long uid;
    private String remark;
    private List<SdkProductAttribute4Hang> existingRemarks;
    private BigDecimal discount;
    private BigDecimal netAmount;
    private Integer flag;
    private String servingtime;
    private long orderUid;
    private List<Long> guiderUids;
    private boolean disableMergeAndSplit;
    private long groupBatchUId;
    private Boolean manualGift;
    private int giftParentProductUid;
    private BigDecimal productSellingPrice;
    private BigDecimal productBuyingPrice;
    private BigDecimal taxFee;
    private BigDecimal promotionalPrice;

    public String getPackage() {
        return packageValue;
    }

    public long getGroupUId() {
        return groupUId;
    }

    public String getProductName() {
        return productName;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getSpecifiedPrice() {
        return specifiedPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public long getUid() {
        return uid;
    }

    public String getRemark() {
        return remark;
    }

    public List<SdkProductAttribute4Hang> getExistingRemarks() {
        return existingRemarks;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public Integer getFlag() {
        return flag;
    }

    public String getServingtime() {
        return servingtime;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public List<Long> getGuiderUids() {
        return guiderUids;
    }

    public boolean isDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public Boolean getManualGift() {
        return manualGift;
    }

    public int getGiftParentProductUid() {
        return giftParentProductUid;
    }

    public BigDecimal getProductSellingPrice() {
        return productSellingPrice;
    }

    public BigDecimal getProductBuyingPrice() {
        return productBuyingPrice;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    // TODO conversion java.lang.String -> long
    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    // TODO conversion java.lang.String -> int
    public void setGiftParentProductUid(int giftParentProductUid) {
        this.giftParentProductUid = giftParentProductUid;
    }

    public void setSpecifiedPrice(BigDecimal specifiedPrice) {
        this.specifiedPrice = specifiedPrice;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setServingtime(String servingtime) {
        this.servingtime = servingtime;
    }
}
