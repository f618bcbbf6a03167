/*
 * Models a store's product request: read-only header fields, a list of requested items, and a
 * production status. The status is the only field a caller can change through a setter. Each Item
 * carries only a product name, a unit name and a quantity, with no ids, so items cannot be matched
 * to products by uid from this class alone.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** A store's product request (要货单) to the production kitchen; productionStatus 0 waiting, 2 accepted, 3 rejected. */
public class ErpProductRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String orderNumber;
    private String userName;
    /**
     * Kept as a String rather than a date type, so any parsing or formatting happens outside this
     * class.
     */
    private String specifiedArriveTime;
    /**
     * Boxed Integer, so it is null when no status was given; setProductionStatus replaces it, e.g.
     * setting 3 marks the request rejected.
     */
    private Integer productionStatus;
    private List<Item> items;

    /** One requested product. */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        private String productName;
        private String productUnitName;
        /**
         * BigDecimal keeps decimal quantities such as 0.5 exact, unlike double.
         */
        private BigDecimal quantity;

        public String getProductName() {
            return productName;
        }

        public String getProductUnitName() {
            return productUnitName;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }
    }

    public Long getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public Integer getProductionStatus() {
        return productionStatus;
    }

    public void setProductionStatus(Integer productionStatus) {
        this.productionStatus = productionStatus;
    }

    public List<Item> getItems() {
        return items;
    }
}
