package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class H5PrintContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<H5PrintContent.PrepaidCard> prepaidCardCosts;
    private String markNo;
    private int orderNum;
    private String datetime;
    private String allCnt;
    private BigDecimal originalAmount;
    private BigDecimal discountAmount;
    private BigDecimal takeMoney;
    private BigDecimal discount;
    private String payment;
    private String address;
    private int deliveryType;
    private String storeTel;
    private String serialNumber;
    private String cashierName;
    private String cashierNumber;
    private String warehouseName;
    private String dangkou;
    private String reservationTime;
    private String printTime;
    private String checkoutTime;
    private int peopleNum;
    private String sn;
    private String fuzzyPhoneNumber;
    private BigDecimal changeMoney;
    private BigDecimal hasPayMoney;
    private String finalPayment;
    private String changeSave;
    private String customerName;
    private int customerNum;
    private String customerName2;
    private String customerTel;
    private BigDecimal arrearAmount;
    private BigDecimal customerRewardPoint;
    private BigDecimal customerBalance;
    private BigDecimal customerMoney;
    private BigDecimal reamindPoint;
    private String customerAddress;
    private String articleNumber;
    private String guider;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal surchargeAmount;
    private BigDecimal saveAmount;
    private String rounding;
    private String productNutrient;
    private String couponCode;
    private List<H5PrintProductItem> printLists;

    public List<H5PrintContent.PrepaidCard> getPrepaidCardCosts() {
        return prepaidCardCosts;
    }

    public String getMarkNo() {
        return markNo;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAllCnt() {
        return allCnt;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public String getPayment() {
        return payment;
    }

    public String getAddress() {
        return address;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getCashierNumber() {
        return cashierNumber;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getDangkou() {
        return dangkou;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getPrintTime() {
        return printTime;
    }

    public String getCheckoutTime() {
        return checkoutTime;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public String getSn() {
        return sn;
    }

    public String getFuzzyPhoneNumber() {
        return fuzzyPhoneNumber;
    }

    public BigDecimal getChangeMoney() {
        return changeMoney;
    }

    public BigDecimal getHasPayMoney() {
        return hasPayMoney;
    }

    public String getFinalPayment() {
        return finalPayment;
    }

    public String getChangeSave() {
        return changeSave;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getCustomerNum() {
        return customerNum;
    }

    public String getCustomerName2() {
        return customerName2;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public BigDecimal getArrearAmount() {
        return arrearAmount;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public BigDecimal getCustomerBalance() {
        return customerBalance;
    }

    public BigDecimal getCustomerMoney() {
        return customerMoney;
    }

    public BigDecimal getReamindPoint() {
        return reamindPoint;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public String getGuider() {
        return guider;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public BigDecimal getSaveAmount() {
        return saveAmount;
    }

    public String getRounding() {
        return rounding;
    }

    public String getProductNutrient() {
        return productNutrient;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public List<H5PrintProductItem> getPrintLists() {
        return printLists;
    }

    public static class PrepaidCard implements Serializable {
    }
}
