package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.DeliveryPlatform;
import java.io.Serializable;
import java.math.BigDecimal;

public class Productorder implements Serializable {
    private static final long serialVersionUID = 1L;

    public static String LogisticsPlatform;
    public static String SourceTypeEnum;
    private String orderSource;
    private int deliveryType;
    private String reservationTime;
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private String daySeq;
    private int allOrderSource;
    private Integer state;
    private String orderNo;
    private String mannerStyle;
    private DeliveryPlatform deliveryPlatform;
    private long id;
    private String datetime;
    private int cargoType;

    public String getOrderSource() {
        return orderSource;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public int getAllOrderSource() {
        return allOrderSource;
    }

    public Integer getState() {
        return state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMannerStyle() {
        return mannerStyle;
    }

    public DeliveryPlatform getDeliveryPlatform() {
        return deliveryPlatform;
    }

    public long getId() {
        return id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setCargoType(int cargoType) {
        this.cargoType = cargoType;
    }
}
