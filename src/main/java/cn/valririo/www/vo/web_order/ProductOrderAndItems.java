package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.Date;

/**
 * A web (takeout) order with its items, as the order platforms deliver it.
 */
public class ProductOrderAndItems implements Serializable {

    private String orderNo;
    private String orderSource;
    private String daySeq;
    private String comment;
    private Date datetime;
    private Date deliveryTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /** An order from Eleme (orderSource ELEME_WAIMAI). */
    public boolean isElemeWaimai() {
        return "ELEME_WAIMAI".equals(orderSource);
    }

    /** An order from Meituan (orderSource MEITUAN_WAIMAI). */
    public boolean isMeituanWaimai() {
        return "MEITUAN_WAIMAI".equals(orderSource);
    }
}
