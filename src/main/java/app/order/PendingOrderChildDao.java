/*
 * Copies a sale's ticket payments onto every pending order the sale checks out. Each order gets
 * one new row per payment, and these rows replace whatever payments that order held before.
 */
package app.order;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkTicketPayment;

/** The child rows a sale keeps on the pending (table) orders it checks out: their payments become the sale's. */
public class PendingOrderChildDao {

    public static void savePayments(List<PendingOrder> pendingOrders, List<SdkTicketPayment> payments) {
        // If either list is null, nothing is written. An empty payments list still clears each
        // order's stored payments.
        if (pendingOrders == null || payments == null) {
            return;
        }
        for (PendingOrder pendingOrder : pendingOrders) {
            List<PendingOrderPayment> rows = new ArrayList<>(payments.size());
            for (SdkTicketPayment payment : payments) {
                PendingOrderPayment row = new PendingOrderPayment();
                row.setUid(DecimalUtil.newUid());
                row.setUserId(pendingOrder.getUserId());
                row.setPendingOrderUid(pendingOrder.getUid());
                // A missing pay method code is stored as 0.
                row.setPayMethodCode(payment.getPayMethodCode() == null ? 0 : payment.getPayMethodCode());
                row.setPayMethodName(payment.getPayMethod());
                row.setAmount(payment.getAmount());
                row.setDatetime(DateUtil.getDateTimeStr());
                rows.add(row);
            }
            // Two orders and three payments give six rows, three per order. Each row gets its own
            // new uid, so the table's UNIQUE(uid) accepts all of them.
            PendingOrderPaymentDao.getInstance().replaceByPendingOrderUid(pendingOrder.getUid(), rows);
        }
    }
}
