package cn.valririo.www.mo;

import cn.valririo.www.vo.AppointmentPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Appointment implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AppointmentPayment> payments;
    private String storeName;
    private String appointmentNo;
    private int beReservedorUid;
    private int pickupType;
    private String createdDatetime;
    private String beginDateTime;
    private String endDateTime;
    private String pickupStoreName;
    private String customerAddress;
    private BigDecimal prepayAount;
    private BigDecimal restAmount;
    private int status;
    private String customerName;
    private String customerTel;
    private String remarks;
    private BigDecimal appointAmount;
    private String sysAppointmentNo;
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

    public int getBeReservedorUid() {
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

    private List<AppointmentTable> appointmentTables;

    private int numberOfPeople;

    private Long pickupStoreId;

    private Integer produceStoreId;

    private String produceStoreName;

    private String products;

    private String promotionCouponCodeUseByAppointmentLogs;

    private Integer userId;

    private int produceStatus;

    private BigDecimal appointDiscount;

    private long customerUid;

    private String appointmentExt;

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

    public String getProducts() {
        return products;
    }

    public String getPromotionCouponCodeUseByAppointmentLogs() {
        return promotionCouponCodeUseByAppointmentLogs;
    }

    public Integer getUserId() {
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

    public String getAppointmentExt() {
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
}
