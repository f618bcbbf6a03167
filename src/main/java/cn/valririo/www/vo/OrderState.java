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

    private int orderNum;

    public OrderState() {
    }

    public OrderState(List<Integer> orderState) {
        this.orderState = orderState;
    }

    public OrderState(List<Integer> orderState, String arg1) {
        this.orderState = orderState;
    }

    private String batchName;

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
