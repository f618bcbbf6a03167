/*
 * Describes one product line: name, unit price, discounted sell price, quantity and subtotal. It
 * also holds weighted and counted flags, a unit name, a discount flag, a map of original tags and
 * a flavor string.
 */
package cn.valririo.www.otto.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

public class CDProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private BigDecimal price;
    private BigDecimal discountedSellPrice;
    private BigDecimal quantity;
    private BigDecimal subtotal;
    /**
     * weighting and counting are independent booleans, both false by default, and nothing here
     * stops both from being true.
     */
    private boolean weighting;
    private boolean counting;
    private String unitName;
    /**
     * The field is named isDiscount, so its accessors are getIsDiscount and setIsDiscount rather
     * than the usual isX form for a boolean.
     */
    private boolean isDiscount;
    /**
     * Maps String keys to BigDecimal values, and setOriginalTags stores the map by reference.
     */
    private Map<String,BigDecimal> originalTags;
    /**
     * flavor has a getter but no setter here, so it reads null unless a deserialized stream
     * supplies a value.
     */
    private String flavor;

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public boolean isWeighting() {
        return weighting;
    }

    public boolean isCounting() {
        return counting;
    }

    public String getUnitName() {
        return unitName;
    }

    public boolean getIsDiscount() {
        return isDiscount;
    }

    public Map<String,BigDecimal> getOriginalTags() {
        return originalTags;
    }

    public String getFlavor() {
        return flavor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setWeighting(boolean weighting) {
        this.weighting = weighting;
    }

    public void setCounting(boolean counting) {
        this.counting = counting;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public void setIsDiscount(boolean isDiscount) {
        this.isDiscount = isDiscount;
    }

    public void setOriginalTags(Map<String,BigDecimal> originalTags) {
        this.originalTags = originalTags;
    }
}
