/*
 * Carries one takeaway sub-item of a web order: its links to the order and order item, the
 * product's identity, price and amount figures, discount data and attributes. Each field sits
 * beside its own getter and setter, which store and return values unchanged, with no validation
 * and no derived totals. The eShop sell price has two getters that read the same field.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ItemAttribute;
import java.util.List;
import java.math.BigDecimal;
import java.io.Serializable;

public class ProductOrderItemTakeawaySubItem implements Serializable {
    /**
     * Holds ItemAttribute elements, so instances of its subclass ProductOrderItemAttribute fit as
     * well; the setter keeps the caller's list reference rather than a copy.
     */
    private List<ItemAttribute> attributes;

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ItemAttribute> attributes) {
        this.attributes = attributes;
    }
    /**
     * The id fields in this class are primitive longs, so an unset one reads 0 rather than null
     * and looks the same as a real id of 0.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    private long productOrderId;

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }
    private long productOrderItemId;

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }
    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
    private String productBarcode;

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }
    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
    /**
     * Separate from productEShopSellPrice below; setting one leaves the other untouched.
     */
    private BigDecimal eShopSellPrice;

    public BigDecimal getEShopSellPrice() {
        return eShopSellPrice;
    }

    public void setEShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }
    private BigDecimal productEShopSellPrice;

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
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
     * Stored as given, not derived from productSellPrice times productQuantity or from
     * manualDiscount.
     */
    private BigDecimal productTotalAmount;

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }
    private BigDecimal productTotalProfit;

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }
    /**
     * A BigDecimal, so fractional quantities fit; it reads null until set.
     */
    private BigDecimal productQuantity;

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }
    private BigDecimal manualDiscount;

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }
    /**
     * Kept as one raw string; nothing here splits, parses or checks it.
     */
    private String discountTypes;

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    /**
     * Returns the same field as getEShopSellPrice. Under JavaBeans naming, getEShopSellPrice maps
     * to the property EShopSellPrice and this getter maps to eShopSellPrice, so bean-based readers
     * see two names for one value, and only EShopSellPrice has a matching setter.
     */
    public BigDecimal geteShopSellPrice() {
        return eShopSellPrice;
    }
}
