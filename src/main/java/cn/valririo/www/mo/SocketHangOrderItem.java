/*
 * Holds one line item of a hung order: product uid and name, quantity, several prices and
 * discounts, remarks with their attribute lists, guide uids and grouping ids. The twenty-argument
 * constructor fills the values sent with the item and turns the int merge flag into a boolean.
 * Grouping uids, specified price, flag, tax fee, promotional price and gift parent uid are not
 * constructor arguments and keep their defaults until their setters are called. The class is
 * Serializable, and a Gson name lets the package field travel under a key that cannot be a Java
 * field name.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductAttribute4Hang;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SocketHangOrderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Gson reads and writes this field under the JSON key "package", which is a Java keyword and
     * so cannot name the field; setPackage and getPackage expose it under that name.
     */
    @SerializedName("package")
    private String packageValue;
    /**
     * Not a constructor argument: this and groupBatchUId stay 0 until setGroupUId or
     * setGroupBatchUId is called.
     */
    private long groupUId;
    private String productName;
    private long productUid;
    /**
     * Null until setSpecifiedPrice is called, since the constructor does not take it.
     */
    private BigDecimal specifiedPrice;
    private BigDecimal quantity;
    private long uid;
    private String remark;
    private List<SdkProductAttribute4Hang> existingRemarks;
    private BigDecimal discount;
    private BigDecimal netAmount;
    /**
     * Boxed so that an unset flag reads as null rather than 0; only setFlag assigns it.
     */
    private Integer flag;
    private String servingtime;
    /**
     * Uid of the order this item belongs to, assigned only by the constructor.
     */
    private long orderUid;
    private List<Long> guiderUids;
    /**
     * Kept as a boolean although the constructor receives it as an int.
     */
    private boolean disableMergeAndSplit;
    private long groupBatchUId;
    /**
     * Boxed, so null, true and false are three separate states; unboxing a null value to boolean
     * throws NullPointerException.
     */
    private Boolean manualGift;
    private long giftParentProductUid;
    private BigDecimal productSellingPrice;
    private BigDecimal productBuyingPrice;
    private BigDecimal taxFee;
    private BigDecimal promotionalPrice;
    private BigDecimal customerDiscount;
    private int isCustomerDiscount;
    private BigDecimal customerPrice;
    private long promotionUid;

    /**
     * Leaves every field at its Java default (0, false or null), so the item is filled only
     * through setters or by a deserializer.
     */
    public SocketHangOrderItem() {
    }

    /**
     * An item of a hung order as the till sends it: the manual discount (negative for an amount off),
     * the member discount rate, the line amount, the order it belongs to, the product's prices,
     * name and uid, its promotion, quantity, item uid, remarks and attributes, and its guides.
     */
    public SocketHangOrderItem(BigDecimal discount, BigDecimal customerDiscount, BigDecimal netAmount, String packageValue,
                               long orderUid, BigDecimal productBuyingPrice, int isCustomerDiscount, BigDecimal customerPrice,
                               String productName, BigDecimal productSellingPrice, long productUid, long promotionUid,
                               BigDecimal quantity, long uid, String remark, List<SdkProductAttribute4Hang> existingRemarks,
                               int disableMergeAndSplit, String servingtime, List<Long> guiderUids, Boolean manualGift) {
        this.discount = discount;
        this.customerDiscount = customerDiscount;
        this.netAmount = netAmount;
        this.packageValue = packageValue;
        this.orderUid = orderUid;
        this.productBuyingPrice = productBuyingPrice;
        this.isCustomerDiscount = isCustomerDiscount;
        this.customerPrice = customerPrice;
        this.productName = productName;
        this.productSellingPrice = productSellingPrice;
        this.productUid = productUid;
        this.promotionUid = promotionUid;
        this.quantity = quantity;
        this.uid = uid;
        this.remark = remark;
        this.existingRemarks = existingRemarks;
        // Only exactly 1 disables merge and split: passing 1 makes isDisableMergeAndSplit() true,
        // while 0, 2 or -1 all give false.
        this.disableMergeAndSplit = disableMergeAndSplit == 1;
        this.servingtime = servingtime;
        this.guiderUids = guiderUids;
        this.manualGift = manualGift;
    }

    public void setPackage(String packageValue) {
        this.packageValue = packageValue;
    }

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

    public long getGiftParentProductUid() {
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

    /**
     * Replaces the item uid that the constructor set.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    public void setGiftParentProductUid(long giftParentProductUid) {
        this.giftParentProductUid = giftParentProductUid;
    }

    public void setSpecifiedPrice(BigDecimal specifiedPrice) {
        this.specifiedPrice = specifiedPrice;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    /**
     * Overwrites the serving time that was given to the constructor.
     */
    public void setServingtime(String servingtime) {
        this.servingtime = servingtime;
    }
}
