package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.math.BigDecimal;
import java.util.List;

import app.checkout.surcharge.TicketUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkTicketPayment;
import logger.AppLogger;

/** Reports a stored sale to the partner brand's (Wanyou) platform with the brand's account and key. No partner platform is reachable from this till: the report is logged. */
public class PartnerPayHelper {
    public static void pay(PayFragment fragment, TicketUtil ticket, List<Product> products, BigDecimal totalAmount,
                           List<SdkTicketPayment> payments, String account, String key) {
        AppLogger.getInstance().log("partner pay", ticket.getTicketUid(), String.valueOf(totalAmount));
    }
}
