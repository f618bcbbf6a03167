/*
 * Records one product line inside a client operation log. clientOperateLogUid ties it to its
 * parent log, and uids tie it to a customer, a product and a unit. It also carries the quantity, a
 * color and size, a flavor name with its amount, a line total and a guide's name. It declares no
 * serialVersionUID, so Java serialization computes one from the class's shape.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

public class ClientOperateDetailLog implements Serializable {
    /**
     * The row's own id. As a primitive long it reads 0, not null, before setUid, as do the other
     * uid fields.
     */
    private long uid;
    private long clientOperateLogUid;
    private long customerUid;
    private long productUid;
    private BigDecimal quantity;
    /**
     * Color and size are plain strings that stay null when not set.
     */
    private String color;
    private String size;
    private long unitUid;
    private String flavorName;
    /**
     * Kept apart from totalAmount. No setter here adds flavorAmount into totalAmount, so whether
     * the total includes the flavor charge depends on whoever fills both values.
     */
    private BigDecimal flavorAmount;
    /**
     * Stored as given, with no check against quantity times any price.
     */
    private BigDecimal totalAmount;
    private String guiderName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getClientOperateLogUid() {
        return clientOperateLogUid;
    }

    public void setClientOperateLogUid(long clientOperateLogUid) {
        this.clientOperateLogUid = clientOperateLogUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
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

    public long getUnitUid() {
        return unitUid;
    }

    public void setUnitUid(long unitUid) {
        this.unitUid = unitUid;
    }

    public String getFlavorName() {
        return flavorName;
    }

    public void setFlavorName(String flavorName) {
        this.flavorName = flavorName;
    }

    public BigDecimal getFlavorAmount() {
        return flavorAmount;
    }

    public void setFlavorAmount(BigDecimal flavorAmount) {
        this.flavorAmount = flavorAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }
}
