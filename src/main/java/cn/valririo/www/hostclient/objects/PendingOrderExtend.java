/*
 * Bundles a PendingOrder with its item lines, payments and refund items so they travel together,
 * for example inside ActionRequestCallbackData. Setters keep the passed objects and getters return
 * them as they are, so a caller's later change to a list shows here.
 */
package cn.valririo.www.hostclient.objects;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class PendingOrderExtend implements Serializable {
    private PendingOrder order;
    private ArrayList<PendingOrderItem> orderItems;
    private ArrayList<PendingOrderPayment> payments;
    /**
     * Typed as List, unlike the two ArrayList fields, so any List implementation can be set.
     */
    private List<PendingOrderRefundItem> refundItems;

    public PendingOrder getOrder() {
        return order;
    }

    public void setOrder(PendingOrder order) {
        this.order = order;
    }

    public ArrayList<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<PendingOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public ArrayList<PendingOrderPayment> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<PendingOrderPayment> payments) {
        this.payments = payments;
    }

    public List<PendingOrderRefundItem> getRefundItems() {
        return refundItems;
    }

    public void setRefundItems(List<PendingOrderRefundItem> refundItems) {
        this.refundItems = refundItems;
    }
}
