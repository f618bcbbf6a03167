package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class H5SuperPrintContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<H5SuperPrintContent.WindowItem> printLists;
    private String company;
    private String markNo;
    private int deliveryType;
    private int orderNum;
    private String datetime;
    private BigDecimal originalAmount;
    private String allCnt;
    private BigDecimal discountAmount;
    private String payment;
    private BigDecimal takeMoney;

    public List<H5SuperPrintContent.WindowItem> getPrintLists() {
        return printLists;
    }

    public String getCompany() {
        return company;
    }

    public String getMarkNo() {
        return markNo;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getDatetime() {
        return datetime;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public String getAllCnt() {
        return allCnt;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public String getPayment() {
        return payment;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public static class WindowItem implements Serializable {
    }
}
