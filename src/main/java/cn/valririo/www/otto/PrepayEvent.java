/*
 * Gathers one ticket's data in a single Serializable object. It holds the ticket uid and type, the
 * real and appointed amounts, the payments, products and used coupons, and the ticket extras. It
 * also holds the customer uid, external and local order numbers, discount details and amount, and
 * prepaid card costs. Money is held as BigDecimal, so amounts keep their exact scale. Every
 * reference field starts null and the long uids start at 0.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkTicketPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PrepayEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    /**
     * This is a primitive long, so an unset ticket uid reads 0, not null, and 0 cannot be told
     * apart from a real uid of 0.
     */
    private long ticketUid;
    /**
     * Null until setRealAmount is called. BigDecimal keeps scale, so 10.0 and 10.00 differ under
     * equals, while compareTo finds them equal.
     */
    private BigDecimal realAmount;
    private List<SdkTicketPayment> sdkTicketPayments;
    /**
     * Declared as ArrayList rather than List, so setProducts accepts only an ArrayList or one of
     * its subclasses.
     */
    private ArrayList<cn.valririo.www.mo.Product> products;
    private BigDecimal appointAmount;
    /**
     * Also typed as ArrayList. setTicketUsedCoupons stores the given reference, so later changes
     * to that list show through the event.
     */
    private ArrayList<TicketUsedCoupon> ticketUsedCoupons;
    private TicketExt ticketExt;
    private long customerUid;
    private String externalOrderNo;
    private String localOrderNo;
    private String discountDetails;
    private BigDecimal discountAmount;
    private List<PrepaidCardCost> prepaidCardCosts;

    public int getType() {
        return type;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public BigDecimal getRealAmount() {
        return realAmount;
    }

    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }

    public ArrayList<cn.valririo.www.mo.Product> getProducts() {
        return products;
    }

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public ArrayList<TicketUsedCoupon> getTicketUsedCoupons() {
        return ticketUsedCoupons;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSdkTicketPayments(List<SdkTicketPayment> sdkTicketPayments) {
        this.sdkTicketPayments = sdkTicketPayments;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setProducts(ArrayList<cn.valririo.www.mo.Product> products) {
        this.products = products;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    /**
     * Stores the list reference as given, and getPrepaidCardCosts returns that same list.
     */
    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    public void setRealAmount(BigDecimal realAmount) {
        this.realAmount = realAmount;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public List<PrepaidCardCost> getPrepaidCardCosts() {
        return prepaidCardCosts;
    }

    public void setTicketUsedCoupons(ArrayList<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }
}
