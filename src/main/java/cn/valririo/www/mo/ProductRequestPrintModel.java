/*
 * Holds a stock request in the shape it is printed: header fields plus an array of nested item
 * models. All of them are plain serializable beans whose setters store values as given. Nothing
 * here derives totals, formats values or checks input.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A stock request (要货单) as printed: its items, total quantity and amount, remark and time.
 */
public class ProductRequestPrintModel implements Serializable {

    /**
     * The time is kept as a ready-made string and printed as stored. Nothing here parses or
     * formats it.
     */
    private String datetime;
    private String remark;
    /**
     * Total quantity and amount are stored separately from the items and nothing here sums them.
     * Whoever fills the model must keep them in step with the items.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;
    /**
     * setItems stores the caller's array itself, so later changes to that array show in the model.
     * The array may be null.
     */
    private ProductRequestProductItemPrintModel[] items;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ProductRequestProductItemPrintModel[] getItems() {
        return items;
    }

    public void setItems(ProductRequestProductItemPrintModel[] items) {
        this.items = items;
    }

    /** One requested product. */
    public static class ProductRequestProductItemPrintModel implements Serializable {

        private String productName;
        private String productUnitName;
        /**
         * Specification, color and size are free text per item, and any of them may be null.
         */
        private String specification;
        private String color;
        private String size;
        private BigDecimal quantity;
        private BigDecimal price;
        private BigDecimal sellPrice;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductUnitName() {
            return productUnitName;
        }

        public void setProductUnitName(String productUnitName) {
            this.productUnitName = productUnitName;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }
    }
}
