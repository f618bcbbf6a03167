package cn.valririo.www.mo.sorting;

/**
 * A delivery of a stock-flow check: its name and delivery number.
 */
public class StockFlowCheckDelivery implements java.io.Serializable {

    private String showName;
    private String deliveryNo;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }
}
