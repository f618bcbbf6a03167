/*
 * Defines the shapes that a paged self-service order query returns. The order type adds item and
 * payment lists to the synced order entity. The item type adds an attribute list to the synced
 * item entity. The outer class has no fields and only holds the two nested types.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;

import java.util.List;

import java.io.Serializable;

public class QuerySelfServiceOrderPagesResult implements Serializable {
    private static final long serialVersionUID = 1L;


    /** A self-service order as the server lists it: the order with its items and payments. */
    public static class SelfServiceOrder extends SyncSelfServiceOrder {
        /**
         * Typed as the nested item class, not the synced item entity, so each item can carry its
         * own attribute list.
         */
        private List<SelfServiceOrderItem> orderItems;
        /**
         * Payments stay as plain synced entities with no child list.
         */
        private List<SyncSelfServiceOrderPayInfo> orderPayInfos;

        public List<SelfServiceOrderItem> getOrderItems() {
            return orderItems;
        }

        public void setOrderItems(List<SelfServiceOrderItem> orderItems) {
            this.orderItems = orderItems;
        }

        public List<SyncSelfServiceOrderPayInfo> getOrderPayInfos() {
            return orderPayInfos;
        }

        public void setOrderPayInfos(List<SyncSelfServiceOrderPayInfo> orderPayInfos) {
            this.orderPayInfos = orderPayInfos;
        }
    }

    /** An item of a listed self-service order, with its attributes. */
    public static class SelfServiceOrderItem extends SyncSelfServiceOrderItem {
        /**
         * Stored as given by the setter, and null until set.
         */
        private List<SyncSelfServiceOrderItemAttribute> orderItemAttributes;

        public List<SyncSelfServiceOrderItemAttribute> getOrderItemAttributes() {
            return orderItemAttributes;
        }

        public void setOrderItemAttributes(List<SyncSelfServiceOrderItemAttribute> orderItemAttributes) {
            this.orderItemAttributes = orderItemAttributes;
        }
    }
}
