/*
 * Holds a list of web-order delivery type codes and an order count. It also builds fresh code
 * lists for the delivery and self-pickup groups without changing its own fields.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

    /** Web-order delivery types shown under delivery: 0 and 4 (takeout delivery). */
    public List<Integer> buildDeliveryTypeList() {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList; each call
        // returns a new list the caller may add to or clear.
        return new ArrayList<>(Arrays.asList(0, 4));
    }

    /** Web-order delivery types shown under self pickup: 1. */
    public List<Integer> buildPickupSelfTypeList() {
        // singletonList cannot be changed, so it is copied too, and the result holds one element
        // that can grow.
        return new ArrayList<>(Collections.singletonList(1));
    }
}
