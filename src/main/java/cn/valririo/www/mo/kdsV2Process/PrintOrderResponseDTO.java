/*
 * Plain holder for a printable order item: ten fields, each with a getter and a setter that store
 * and return values as given, with no checks or conversion. Dates stay strings in whatever format
 * they arrive in, the quantity is a BigDecimal and printCount is a boxed Integer.
 */
package cn.valririo.www.mo.kdsV2Process;

import java.math.BigDecimal;

/**
 * One production order item as the production server returns it for printing its label.
 */
public class PrintOrderResponseDTO implements java.io.Serializable {

    private String productName;
    /**
     * A BigDecimal, so fractional quantities survive; it is null until set.
     */
    private BigDecimal quantity;
    private String billNO;
    /**
     * billDate and arrivalDate are kept as text; nothing here parses or compares them.
     */
    private String billDate;
    private String arrivalDate;
    private String attribute;
    private String cakeFilling;
    private String blessing;
    private String remark;
    /**
     * Boxed, so it can be null, which callers must handle before unboxing it to an int.
     */
    private Integer printCount;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getBillNO() {
        return billNO;
    }

    public void setBillNO(String billNO) {
        this.billNO = billNO;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getCakeFilling() {
        return cakeFilling;
    }

    public void setCakeFilling(String cakeFilling) {
        this.cakeFilling = cakeFilling;
    }

    public String getBlessing() {
        return blessing;
    }

    public void setBlessing(String blessing) {
        this.blessing = blessing;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getPrintCount() {
        return printCount;
    }

    public void setPrintCount(Integer printCount) {
        this.printCount = printCount;
    }
}
