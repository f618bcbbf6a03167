package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SelfHangOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private long UId;
    private SelfHangRestaurantArea restaurantArea;
    private List<SelfHangRestaurantTable> restaurantTable;
    private List<SdkSaleGuider> saleGuiderList;
    private boolean allowCustomerBalance;
    private String areaUId;
    private String tableUId;
    private String markNo;
    private BigDecimal totalAmount;
    private String peopleQty;
    private String remark;
    private String appointmentUid;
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

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPeopleQty(String peopleQty) {
        this.peopleQty = peopleQty;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAppointmentUid(String appointmentUid) {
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
}
