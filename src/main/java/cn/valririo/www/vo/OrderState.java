/*
 * Groups a list of order state codes under a shown name and keeps a count of the orders in those
 * states. The count is set after construction through setOrderNum.
 */
package cn.valririo.www.vo;

import java.util.List;
import java.io.Serializable;

public class OrderState implements Serializable {
    /**
     * Several state codes can share one entry; the constructors and the setter keep the given list
     * by reference and do not copy it.
     */
    private List<Integer> orderState;

    public List<Integer> getOrderState() {
        return orderState;
    }

    public void setOrderState(List<Integer> orderState) {
        this.orderState = orderState;
    }

    /**
     * Reads 0 until setOrderNum is called.
     */
    private int orderNum;

    public OrderState() {
    }

    public OrderState(List<Integer> orderState) {
        this.orderState = orderState;
    }

    private String name;

    public OrderState(List<Integer> orderState, String name) {
        this.orderState = orderState;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    /**
     * Has a setter here but no getter.
     */
    private String batchName;

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
