/*
 * Holds one customer appointment. It carries customer and store details, pickup type and times,
 * amounts and status, plus the reserved tables, product lines, coupon-use logs, payments and
 * discount details. It is a serializable bean with no logic. Several fields, such as status,
 * products, appointmentTables, storeName and customerUid, have getters but no setters, so they are
 * filled only by code that writes fields directly. Money is BigDecimal and may be null. Discounts
 * are kept twice, as a JSON string and as a parsed list, and this class does not keep the two in
 * step.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.AppointmentPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Appointment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These are the payments recorded against the appointment; the list is null until it is set or
     * filled.
     */
    private List<AppointmentPayment> payments;
    private String storeName;
    private String appointmentNo;
    /**
     * beReservedorUid is a primitive long, so an unset value reads as 0 rather than null.
     */
    private long beReservedorUid;
    /**
     * pickupType and status are plain int codes that this class never interprets; an unset value
     * reads as 0.
     */
    private int pickupType;
    /**
     * The created, begin and end times are kept as strings, not parsed. Any format check, ordering
     * or comparison happens in the code that reads them.
     */
    private String createdDatetime;
    private String beginDateTime;
    private String endDateTime;
    private String pickupStoreName;
    private String customerAddress;
    /**
     * prepayAount and restAmount are independent fields; nothing here keeps them summing to
     * appointAmount.
     */
    private BigDecimal prepayAount;
    private BigDecimal restAmount;
    private int status;
    private String customerName;
    private String customerTel;
    private String remarks;
    /**
     * appointAmount is the appointment's amount and appointDiscount is its discount; both are
     * stored as given and are not recomputed from the product lines.
     */
    private BigDecimal appointAmount;
    private String sysAppointmentNo;
    /**
     * The uid is a long separate from appointmentNo and sysAppointmentNo, and it is 0 until set.
     */
    private long uid;

    public List<AppointmentPayment> getPayments() {
        return payments;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public long getBeReservedorUid() {
        return beReservedorUid;
    }

    public int getPickupType() {
        return pickupType;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public BigDecimal getRestAmount() {
        return restAmount;
    }

    public int getStatus() {
        return status;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getRemarks() {
        return remarks;
    }

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public long getUid() {
        return uid;
    }

    /**
     * The reserved tables have no setter, so the list stays as it was when the object was filled
     * and may be null.
     */
    private List<AppointmentTable> appointmentTables;

    /**
     * numberOfPeople is a primitive int with no setter, so it reads 0 unless it was written
     * directly.
     */
    private int numberOfPeople;

    /**
     * The pickup store id is boxed, so a missing store stays null instead of becoming 0.
     */
    private Long pickupStoreId;

    /**
     * produceStoreId is an Integer while pickupStoreId is a Long; the two ids are separate, and
     * either may be null.
     */
    private Integer produceStoreId;

    private String produceStoreName;

    /**
     * Product lines are AppointmentProduct objects and can be read here but not replaced.
     */
    private List<AppointmentProduct> products;

    /**
     * The coupon-code use logs have a getter only and may be null.
     */
    private List<PromotionCouponCodeUseByAppointmentLog> promotionCouponCodeUseByAppointmentLogs;

    /**
     * userId is boxed, so it stays null when absent, unlike customerUid, which reads 0 when unset.
     */
    private Long userId;

    private int produceStatus;

    private BigDecimal appointDiscount;

    private long customerUid;

    /**
     * Extra appointment state; it is null until set through setAppointmentExt.
     */
    private AppointmentExt appointmentExt;

    public List<AppointmentTable> getAppointmentTables() {
        return appointmentTables;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public Long getPickupStoreId() {
        return pickupStoreId;
    }

    public Integer getProduceStoreId() {
        return produceStoreId;
    }

    public String getProduceStoreName() {
        return produceStoreName;
    }

    public List<AppointmentProduct> getProducts() {
        return products;
    }

    public List<PromotionCouponCodeUseByAppointmentLog> getPromotionCouponCodeUseByAppointmentLogs() {
        return promotionCouponCodeUseByAppointmentLogs;
    }

    public Long getUserId() {
        return userId;
    }

    public int getProduceStatus() {
        return produceStatus;
    }

    public BigDecimal getAppointDiscount() {
        return appointDiscount;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public AppointmentExt getAppointmentExt() {
        return appointmentExt;
    }

    public void setPickupStoreId(Long pickupStoreId) {
        this.pickupStoreId = pickupStoreId;
    }

    public void setProduceStoreId(Integer produceStoreId) {
        this.produceStoreId = produceStoreId;
    }

    public void setProduceStoreName(String produceStoreName) {
        this.produceStoreName = produceStoreName;
    }

    public void setAppointDiscount(BigDecimal appointDiscount) {
        this.appointDiscount = appointDiscount;
    }

    // Setters the bake appointment detail screen (BakeAppointmentDetailFragment) uses.
    public void setPayments(List<AppointmentPayment> payments) {
        this.payments = payments;
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }

    public void setBeReservedorUid(long beReservedorUid) {
        this.beReservedorUid = beReservedorUid;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setPrepayAount(BigDecimal prepayAount) {
        this.prepayAount = prepayAount;
    }

    public void setRestAmount(BigDecimal restAmount) {
        this.restAmount = restAmount;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setAppointAmount(BigDecimal appointAmount) {
        this.appointAmount = appointAmount;
    }

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setAppointmentExt(AppointmentExt appointmentExt) {
        this.appointmentExt = appointmentExt;
    }

    // The discounts of the appointment (checkout of its pickup, PaymentSurchargeCalculator).
    /** The appointment's discount details as JSON (a list of TicketDiscountDetailDto). */
    private String discountDetails;
    /** The discount details the pickup's ticket carries. */
    private List<TicketDiscountDetailDto> discountDetailDTOs;

    /**
     * Returns the JSON exactly as stored, without parsing it. It can disagree with
     * getDiscountDetailDTOs, because the two fields are set separately.
     */
    public String getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(String discountDetails) {
        this.discountDetails = discountDetails;
    }

    public List<TicketDiscountDetailDto> getDiscountDetailDTOs() {
        return discountDetailDTOs;
    }

    /**
     * Replaces only the list reference; the JSON string in discountDetails is left unchanged.
     */
    public void setDiscountDetailDTOs(List<TicketDiscountDetailDto> discountDetailDTOs) {
        this.discountDetailDTOs = discountDetailDTOs;
    }
}
