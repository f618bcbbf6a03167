package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

public class OrderDeliveryType implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Integer> deliveryTypes;
    private int orderNum;

    public OrderDeliveryType() {
    }

    public OrderDeliveryType(String arg0) {
    }

    public List<Integer> getDeliveryTypes() {
        return deliveryTypes;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setDeliveryTypes(List<Integer> deliveryTypes) {
        this.deliveryTypes = deliveryTypes;
    }

    public void buildDeliveryTypeList() { // TODO behaviour
    }

    public void buildPickupSelfTypeList() { // TODO behaviour
    }

    public static class T_cn_valririo_www_vo_web_order_OrderDeliveryType__E_buildDeliveryTypeList implements Serializable {
    }
}
