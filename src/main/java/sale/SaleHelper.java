package sale;

import cn.valririo.www.util.DecimalUtil;

/** Sale-wide helpers: the tag that ties an external payment (started outside the till) to this sale. */
public class SaleHelper {

    /** A new tag, unique on this till; a refund's tag says so, an order number and pay code are added when known. */
    public static String createTag(boolean refund, String orderNo, String payCode) {
        StringBuilder tag = new StringBuilder(refund ? "refund-" : "sale-").append(DecimalUtil.newUid());
        if (orderNo != null) {
            tag.append('-').append(orderNo);
        }
        if (payCode != null) {
            tag.append('-').append(payCode);
        }
        return tag.toString();
    }

    /** The coupon discount the sale's discount result uses; null when it uses none. */
    public static java.math.BigDecimal getCouponStatus(cn.leapad.valririo.checkout.discount.DiscountResult result) {
        if (result == null) {
            return null;
        }
        java.math.BigDecimal couponMoney = result.getUsedCouponDiscountMoney();
        return couponMoney != null && couponMoney.signum() > 0 ? couponMoney : null;
    }

    /** The stored ticket with this uid, or null when none is stored. */
    public static cn.valririo.www.mo.Ticket findTicket(long ticketUid) {
        java.util.List<cn.valririo.www.mo.Ticket> tickets = app.db.TicketDao.getInstance().queryTickets("uid=?", new String[]{String.valueOf(ticketUid)});
        return tickets.isEmpty() ? null : tickets.get(0);
    }
}
