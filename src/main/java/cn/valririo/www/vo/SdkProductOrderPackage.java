/*
 * Carries one line of a product order: product, quantity, buy, sell and e-shop prices, totals,
 * discounts, customer pricing, points, package fields, state, refund data and a comment. Each
 * field is declared next to its own getter and setter. The only logic turns the line into a
 * SdkTicketAddItem. It copies the product and pricing fields one for one, sets the package uid as
 * a string only when it is positive, and parses discountTypes into a list of SdkDiscountDetail
 * through the shared Gson from JsonUtil. Order ids, user ids, e-shop price, points, package option
 * name, state, refund fields and comment are not copied to the item.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;
import java.util.List;

public class SdkProductOrderPackage implements Serializable {
    /**
     * The total amount is copied unchanged into the ticket item; nothing here derives it from
     * quantity times price.
     */
    private BigDecimal productTotalAmount;

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
    private int productOrderId;

    public int getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(int productOrderId) {
        this.productOrderId = productOrderId;
    }
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    /**
     * A BigDecimal quantity allows fractional values such as 1.5, and it goes to the ticket item
     * as is.
     */
    private BigDecimal productQuantity;

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }
    /**
     * The e-shop price is kept only on this line; the ticket conversion does not carry it over.
     */
    private BigDecimal eShopSellPrice;

    public BigDecimal getEShopSellPrice() {
        return eShopSellPrice;
    }

    public void setEShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }
    private BigDecimal productBuyPrice;

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }
    private BigDecimal productSellPrice;

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }
    /**
     * Profit is stored, not computed; the conversion hands the stored value to the ticket item
     * unchanged.
     */
    private BigDecimal productTotalProfit;

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }
    private BigDecimal productDiscount;

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }
    /**
     * This int flag is passed straight to the ticket item together with customerDiscount and
     * customerPrice.
     */
    private int isCustomerDiscount;

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }
    private BigDecimal customerDiscount;

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }
    private BigDecimal customerPrice;

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }
    /**
     * A boolean read through isCustomerPoint, unlike the int flags elsewhere. Neither it nor
     * usedPoint reaches the ticket item.
     */
    private boolean customerPoint;

    public boolean isCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(boolean customerPoint) {
        this.customerPoint = customerPoint;
    }
    private BigDecimal usedPoint;

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }
    /**
     * Null or empty leaves the item's discount details unset. Any other text must parse as a JSON
     * array of discount details, or Gson throws during the conversion.
     */
    private String discountTypes;

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }
    private int packageUserId;

    public int getPackageUserId() {
        return packageUserId;
    }

    public void setPackageUserId(int packageUserId) {
        this.packageUserId = packageUserId;
    }
    /**
     * A value of zero or less means the ticket item gets no package uid from this line, because
     * the conversion sets it only when it is positive.
     */
    private long packageUid;

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }
    private String packageOptionName;

    public String getPackageOptionName() {
        return packageOptionName;
    }

    public void setPackageOptionName(String packageOptionName) {
        this.packageOptionName = packageOptionName;
    }
    /**
     * State, refund quantity and refund state stay on this object only; the ticket item gets none
     * of them.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    private BigDecimal refundQuantity;

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }
    private int refundState;

    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }
    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** The packaging line as an added ticket item: product, quantity, prices, amounts, discounts and package uid. */
    public SdkTicketAddItem SdkProductOrderPackage2SdkTicketAddItem() {
        // A new item is built on each call, so the caller owns what is returned.
        SdkTicketAddItem item = new SdkTicketAddItem();
        item.setProductUid(productUid);
        item.setName(productName);
        item.setQuantity(productQuantity);
        item.setSellPrice(productSellPrice);
        item.setBuyPrice(productBuyPrice);
        item.setTotalAmount(productTotalAmount);
        item.setTotalProfit(productTotalProfit);
        item.setDiscount(productDiscount);
        item.setIsCustomerDiscount(isCustomerDiscount);
        item.setCustomerDiscount(customerDiscount);
        item.setCustomerPrice(customerPrice);
        // Only positive uids are set, turned into decimal text: 1024 becomes "1024". A value of 0
        // leaves the item's package uid at whatever it holds by default.
        if (packageUid > 0) {
            item.setPackageUid(String.valueOf(packageUid));
        }
        // The null and empty check keeps blank text away from Gson. The anonymous TypeToken
        // subclass preserves the generic List<SdkDiscountDetail> type at run time, which a plain
        // List.class would lose, so the list comes back with the right element type.
        if (discountTypes != null && !discountTypes.isEmpty()) {
            // discountTypes holds the line's discount details as JSON, as on web-order items
            item.setDiscountDetails(cn.valririo.www.util.JsonUtil.getGson().fromJson(discountTypes,
                    new com.google.gson.reflect.TypeToken<List<cn.valririo.www.mo.SdkDiscountDetail>>() {
                    }.getType()));
        }
        return item;
    }
}
