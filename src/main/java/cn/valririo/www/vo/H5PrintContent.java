/*
 * Holds one receipt's header, payment and customer values, each already a String, plus two lists:
 * product lines as H5PrintProductItem and prepaid-card deductions as the nested PrepaidCard type.
 * Every member is a private field with a getter, and there are no setters or constructors, so
 * values come from assignment outside these methods and any field left unset stays null. A caller
 * that does arithmetic on an amount or count must parse the String first, except for the
 * BigDecimal fields of PrepaidCard.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class H5PrintContent implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null when never set, so a caller must check for null before iterating.
     */
    private List<H5PrintContent.PrepaidCard> prepaidCardCosts;
    private String markNo;
    private String orderNum;
    /**
     * datetime, printTime and checkoutTime are separate strings with no format imposed here, and
     * none is filled from another.
     */
    private String datetime;
    /**
     * The count is text, so it must be parsed before any sum or comparison.
     */
    private String allCnt;
    private String originalAmount;
    /**
     * discountAmount and discount are stored independently; neither is derived from the other
     * here.
     */
    private String discountAmount;
    private String takeMoney;
    private String discount;
    private String payment;
    private String address;
    private String deliveryType;
    private String storeTel;
    private String serialNumber;
    private String cashierName;
    private String cashierNumber;
    private String warehouseName;
    private String dangkou;
    private String reservationTime;
    private String printTime;
    private String checkoutTime;
    private String peopleNum;
    private String sn;
    private String fuzzyPhoneNumber;
    /**
     * changeMoney, hasPayMoney and finalPayment are kept as given, and nothing here checks that
     * they agree with takeMoney or payment.
     */
    private String changeMoney;
    private String hasPayMoney;
    private String finalPayment;
    private String changeSave;
    private String customerName;
    private String customerNum;
    /**
     * A second customer-name field kept apart from customerName; the class never copies one into
     * the other.
     */
    private String customerName2;
    private String customerTel;
    private String arrearAmount;
    private String customerRewardPoint;
    private String customerBalance;
    private String customerMoney;
    /**
     * The name is spelled reamindPoint both here and in its getter, so edit the two together.
     */
    private String reamindPoint;
    private String customerAddress;
    private String articleNumber;
    private String guider;
    /**
     * taxFee, serviceFee, surchargeAmount, saveAmount and rounding are separate strings, and this
     * class adds none of them into payment.
     */
    private String taxFee;
    private String serviceFee;
    private String surchargeAmount;
    private String saveAmount;
    private String rounding;
    private String productNutrient;
    private String couponCode;
    /**
     * May be null or empty, since nothing here creates the list.
     */
    private List<H5PrintProductItem> printLists;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it are seen by every
     * later reader of this object.
     */
    public List<H5PrintContent.PrepaidCard> getPrepaidCardCosts() {
        return prepaidCardCosts;
    }

    public String getMarkNo() {
        return markNo;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAllCnt() {
        return allCnt;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getTakeMoney() {
        return takeMoney;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPayment() {
        return payment;
    }

    public String getAddress() {
        return address;
    }

    public String getDeliveryType() {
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

    public String getPeopleNum() {
        return peopleNum;
    }

    public String getSn() {
        return sn;
    }

    public String getFuzzyPhoneNumber() {
        return fuzzyPhoneNumber;
    }

    public String getChangeMoney() {
        return changeMoney;
    }

    public String getHasPayMoney() {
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

    public String getCustomerNum() {
        return customerNum;
    }

    public String getCustomerName2() {
        return customerName2;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getArrearAmount() {
        return arrearAmount;
    }

    public String getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public String getCustomerBalance() {
        return customerBalance;
    }

    public String getCustomerMoney() {
        return customerMoney;
    }

    public String getReamindPoint() {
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

    public String getTaxFee() {
        return taxFee;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public String getSurchargeAmount() {
        return surchargeAmount;
    }

    public String getSaveAmount() {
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

    /** A prepaid card used in the payment: its number, balance left and the amount taken from it. */
    public static class PrepaidCard implements Serializable {
        /**
         * Unlike the String amounts of the outer class, balance and amount below are BigDecimal
         * and can be summed without parsing.
         */
        private String cardNumber;
        private BigDecimal balance;
        private BigDecimal amount;

        public String getCardNumber() {
            return cardNumber;
        }

        public BigDecimal getBalance() {
            return balance;
        }

        public BigDecimal getAmount() {
            return amount;
        }
    }
}
