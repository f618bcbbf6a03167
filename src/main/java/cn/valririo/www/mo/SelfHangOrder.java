/*
 * Carries one hung order: its uid; its area and tables as objects, as uid strings and as JSON
 * text; guides; whether the customer balance may be used; mark number; total; people count;
 * remark; appointment uid; by-name; customer number and name; cashier uid; time; and discount. It
 * has setters only, and none of them derives one field from another.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SelfHangOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private long UId;
    /**
     * The area and tables appear three ways: as objects here, as uid strings in areaUId and
     * tableUId, and as text in areaJson and tableJson. Each is set on its own, and nothing here
     * keeps them in step.
     */
    private SelfHangRestaurantArea restaurantArea;
    /**
     * A list, so one order can cover several tables, and the setter stores it as passed.
     */
    private List<SelfHangRestaurantTable> restaurantTable;
    private List<SdkSaleGuider> saleGuiderList;
    private boolean allowCustomerBalance;
    private String areaUId;
    private String tableUId;
    private long markNo;
    /**
     * totalAmount and discount are BigDecimal values set independently, and this class computes
     * neither of them.
     */
    private BigDecimal totalAmount;
    private int peopleQty;
    private String remark;
    private long appointmentUid;
    private String byName;
    private String customerNumber;
    private String customer;
    private long cashierUId;

    public void setUId(long UId) {
        this.UId = UId;
    }

    public void setRestaurantArea(SelfHangRestaurantArea restaurantArea) {
        this.restaurantArea = restaurantArea;
    }

    public void setRestaurantTable(List<SelfHangRestaurantTable> restaurantTable) {
        this.restaurantTable = restaurantTable;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public void setAllowCustomerBalance(boolean allowCustomerBalance) {
        this.allowCustomerBalance = allowCustomerBalance;
    }

    public void setAreaUId(String areaUId) {
        this.areaUId = areaUId;
    }

    public void setTableUId(String tableUId) {
        this.tableUId = tableUId;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPeopleQty(int peopleQty) {
        this.peopleQty = peopleQty;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public void setByName(String byName) {
        this.byName = byName;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCashierUId(long cashierUId) {
        this.cashierUId = cashierUId;
    }

    /**
     * The fields below sit between setters but are ordinary private fields like those above.
     */
    private String datetime;

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    private String areaJson;

    public void setAreaJson(String areaJson) {
        this.areaJson = areaJson;
    }

    private String tableJson;

    public void setTableJson(String tableJson) {
        this.tableJson = tableJson;
    }

    private BigDecimal discount;

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }
}
