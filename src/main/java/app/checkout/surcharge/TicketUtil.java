package app.checkout.surcharge;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkTicketItem;

/** A ticket being paid at the till, and helpers for stored tickets. */
public class TicketUtil {

    /** The stored items of a ticket as sold products (product, quantity, amount, discount details), as the till's cart holds them. */
    public static List<Product> convertTicketItems(List<SdkTicketItem> ticketItems) {
        List<Product> products = new ArrayList<>(ticketItems.size());
        for (SdkTicketItem item : ticketItems) {
            Product product = new Product(item.getSdkProduct(), item.getQuantity());
            product.setAmount(item.getTotalAmount());
            product.setDiscountDetails(item.getDiscountDetails());
            products.add(product);
        }
        return products;
    }

    /**
     * A hung order's stored payments (the JSON list of HangPaymentInfo) as ticket payments: each
     * with its method code and name, amount, local and external order numbers; a payment with no
     * amount counts for the order's amount. Null when the text is not such a list.
     */
    public static List<cn.valririo.www.vo.SdkTicketPayment> parsePayments(String paymentInfo, java.math.BigDecimal amount) {
        cn.valririo.www.vo.HangPaymentInfo[] infos;
        try {
            infos = cn.valririo.www.util.JsonUtil.getGson().fromJson(paymentInfo, cn.valririo.www.vo.HangPaymentInfo[].class);
        } catch (RuntimeException e) {
            return null;
        }
        if (infos == null) {
            return null;
        }
        List<cn.valririo.www.vo.SdkTicketPayment> payments = new ArrayList<>(infos.length);
        for (cn.valririo.www.vo.HangPaymentInfo info : infos) {
            cn.valririo.www.vo.SdkTicketPayment payment = new cn.valririo.www.vo.SdkTicketPayment();
            payment.setPayMethodCode(info.getPayMethodCode());
            payment.setPayMethod(info.getPayMethod());
            payment.setName(info.getPayMethod());
            payment.setAmount(info.getPayAmount() != null ? info.getPayAmount() : amount);
            payment.setLocalOrderNo(info.getLocalOrderNo());
            payment.setExternalOrderNo(info.getExternalOrderNo());
            payments.add(payment);
        }
        return payments;
    }

    /**
     * Records a stored sale (a web order's ticket, with the member and payments when the caller
     * holds them apart from the ticket) in the operation log, and queues the ticket to be sent to
     * the cloud (sentState 0, no tries yet).
     */
    public static void recordSale(long ticketUid, cn.valririo.www.mo.Ticket ticket, cn.valririo.www.vo.web_order.ProductOrderAndItems order,
                                  cn.valririo.www.vo.SdkCustomer customer, List<cn.valririo.www.vo.SdkTicketPayment> payments, boolean refund) {
        logger.AppLogger.getInstance().info(refund ? "退货单据已保存" : "销售单据已保存", " uid=", ticketUid, " sn=", ticket.getSdkTicket().getSn(),
                " 网单号=", order == null ? null : order.getOrderNo(), " 金额=", ticket.getSdkTicket().getTotalAmount(),
                customer == null ? "" : " 会员=" + customer.getNumber(), payments == null ? "" : " 支付=" + payments.size());
        app.db.TicketDao.getInstance().updateSentState(ticketUid, 0, 0);
    }
}
