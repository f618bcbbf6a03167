/*
 * Holds five boolean flags, a dish deletion reason, selling data, a list of order items and two
 * PendingOrderExtend values, all readable through getters only. With no setters or constructor
 * arguments, a new instance keeps false and null everywhere, and values arrive only through
 * deserialization or reflection.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import java.io.Serializable;
import java.util.List;

public class ActionRequestCallbackData implements Serializable {
    /**
     * Changing this number makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private boolean refundDishes;
    private String dishDelReason;
    private boolean giftDishes;
    private boolean updateServiceFeeInfo;
    private boolean itemModify;
    private app.checkout.surcharge.SellingData sellingData;
    private List<PendingOrderItem> orderItems;
    private PendingOrderExtend pendingOrderExtend;
    /**
     * A second value of the same type; nothing here says how it differs from pendingOrderExtend.
     */
    private PendingOrderExtend pendingOrderExtend2;

    public boolean isRefundDishes() {
        return refundDishes;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public boolean isGiftDishes() {
        return giftDishes;
    }

    public boolean isUpdateServiceFeeInfo() {
        return updateServiceFeeInfo;
    }

    public boolean isItemModify() {
        return itemModify;
    }

    public app.checkout.surcharge.SellingData getSellingData() {
        return sellingData;
    }

    public List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    public PendingOrderExtend getPendingOrderExtend() {
        return pendingOrderExtend;
    }

    public PendingOrderExtend getPendingOrderExtend2() {
        return pendingOrderExtend2;
    }
}
