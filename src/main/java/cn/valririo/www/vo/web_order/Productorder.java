/*
 * Holds a web order's own header data as a mutable serializable bean, along with two enums that
 * give names to stored codes: retail source platforms and delivery platforms. Only the delivery
 * enum offers a reverse lookup from a number to a constant; the source enum just exposes its code.
 * Accessors store and return values unchanged, with no checks.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.DeliveryPlatform;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A web (takeout) order's own fields, as the order server sends them; ProductOrderAndItems adds the items. */
public class Productorder implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Platform source types of retail orders (column takeoutorder.sourceType). */
    public enum SourceTypeEnum {
        /**
         * Codes skip 4, so DOUYIN_HOUR carries 5. With no lookup method here, turning a stored int
         * into a constant means scanning values() and comparing getSourceType().
         */
        MEITUAN_SHANGOU(1), ELE_LINGSHOU(2), JINGDONG(3), DOUYIN_HOUR(5);

        private final int sourceType;

        SourceTypeEnum(int sourceType) {
            this.sourceType = sourceType;
        }

        public int getSourceType() {
            return sourceType;
        }
    }

    /** Delivery platforms by the names the server stores in logisticsPlatform; the type id is the deliverer type (0 = the store itself). */
    public enum LogisticsPlatform {
        /**
         * Each id appears once, covering 0 to 11 with no gaps, which keeps ofType unambiguous.
         */
        SELF(0), DaDa(1), FengNiao(2), KuaiFuWu(3), ShunFeng(4), FengNiaoPaoTui(5), Platform(6), MeiTuan(7),
        ShanSong(8), UuPaoTui(9), MaiYaTian(10), FengNiaoKa(11);

        private final int typeId;

        LogisticsPlatform(int typeId) {
            this.typeId = typeId;
        }

        /** The platform of a deliverer type id; null for an unknown or missing id. */
        public static LogisticsPlatform ofType(Integer typeId) {
            // Checked first because comparing the loop's int ids against a null Integer would
            // unbox it and throw NullPointerException.
            if (typeId != null) {
                for (LogisticsPlatform platform : values()) {
                    // Unboxes typeId and compares by value, scanning in declaration order; for
                    // example, 4 returns ShunFeng.
                    if (platform.typeId == typeId) {
                        return platform;
                    }
                }
            }
            // Reached for null or for any id outside 0 to 11, such as 12.
            return null;
        }
    }

    private String orderSource;
    /**
     * Primitive, so an unset delivery type reads 0, unlike the boxed state and id, which read
     * null.
     */
    private int deliveryType;
    private Date reservationTime;
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private String daySeq;
    private String allOrderSource;
    private Integer state;
    private String orderNo;
    private String mannerStyle;
    private DeliveryPlatform deliveryPlatform;
    private Long id;
    private Date datetime;
    private int cargoType;

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public Date getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(Date reservationTime) {
        this.reservationTime = reservationTime;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public String getAllOrderSource() {
        return allOrderSource;
    }

    public void setAllOrderSource(String allOrderSource) {
        this.allOrderSource = allOrderSource;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMannerStyle() {
        return mannerStyle;
    }

    public void setMannerStyle(String mannerStyle) {
        this.mannerStyle = mannerStyle;
    }

    public DeliveryPlatform getDeliveryPlatform() {
        return deliveryPlatform;
    }

    public void setDeliveryPlatform(DeliveryPlatform deliveryPlatform) {
        this.deliveryPlatform = deliveryPlatform;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public int getCargoType() {
        return cargoType;
    }

    /**
     * Takes an Integer but stores into the int field, so a null argument throws
     * NullPointerException on unboxing; getCargoType returns the plain int.
     */
    public void setCargoType(Integer cargoType) {
        this.cargoType = cargoType;
    }
}
