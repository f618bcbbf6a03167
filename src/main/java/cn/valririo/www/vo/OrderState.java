package cn.valririo.www.vo;

import java.util.List;
import java.io.Serializable;

public class OrderState implements Serializable {
    private List<Integer> orderState;

    public List<Integer> getOrderState() {
        return orderState;
    }

    public void setOrderState(List<Integer> orderState) {
        this.orderState = orderState;
    }
}
