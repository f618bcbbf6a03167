package app.dialog;

import android.app.Activity;

import java.math.BigDecimal;

import app.db.TakeoutOrderDao;
import app.takeout.WebOrderHelper;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import logger.AppLogger;

/** Prints a web order's ticket from a screen: the order given, or the stored one a hung web order names. */
public class OrderPrinter {

    public OrderPrinter(Activity activity) {
    }

    public void print(ProductOrderAndItems order) {
        WebOrderHelper.printOrderTicket(order);
    }

    /** The hung web order's ticket; the hang's remark, delivery and times are logged with it. */
    public void hangOrder(String orderNo, String remark, SdkTicketDeliveryType delivery, String reservationTime,
                          BigDecimal amount, String inStoreTime, String daySeq) {
        ProductOrderAndItems order = orderNo == null ? null : TakeoutOrderDao.getInstance().getByOrderNo(orderNo);
        AppLogger.getInstance().log("挂单网单打印 ", orderNo, remark, reservationTime, inStoreTime, daySeq, amount, order != null);
        if (order != null) {
            print(order);
        }
    }
}
