package f1;

import java.util.List;

import app.order.PendingOrderCouponCostTable;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;

/** The coupons a pending (table) order has already used, from its coupon-cost rows. */
public class OrderCouponCostHelper {

    public List<PendingOrderCouponCost> queryCouponCosts(PendingOrder pendingOrder) {
        return PendingOrderCouponCostTable.INSTANCE.queryCosts("pendingOrderUid=?", new String[]{String.valueOf(pendingOrder.getUid())});
    }
}
