package tools;

import java.util.List;

import api.ApiCallback;
import app.db.TakeoutOrderDao;
import app.takeout.WebOrderHelper;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import logging.AppLog;

/**
 * Handles a kitchen (KDS) code scanned at the till: the "kds://huacai?p=" code a kitchen label
 * carries names the order by its day sequence with the source prefix; scanning it crosses the order
 * off as its meal is ready (orderService/mealComplete for the stored web order it names).
 */
public class KdsMessageHandler {
    private static final KdsMessageHandler instance = new KdsMessageHandler();

    public static KdsMessageHandler getInstance() {
        return instance;
    }

    public void process(String param) {
        // the scanner hands on the whole code, the KDS switch only its param
        if (param.toLowerCase().startsWith("kds://huacai?p=")) {
            param = param.substring("kds://huacai?p=".length());
        }
        final String code = param;
        List<ProductOrderAndItems> orders = TakeoutOrderDao.getInstance().queryOrdersSorted("daySeq IS NOT NULL", null, 200, false,
                "takeoutorder.id DESC ");
        for (ProductOrderAndItems order : orders) {
            if (code.equals(WebOrderHelper.withSourcePrefix(order.getOrderSource(), order.getDaySeq()))) {
                WebOrderHelper.completeMeal(order.getOrderNo(), new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respond) {
                        AppLog.info("kds meal complete " + order.getOrderNo());
                    }

                    @Override
                    public void error(ApiRespondData respond) {
                        AppLog.info("kds meal complete failed " + order.getOrderNo());
                    }
                });
                return;
            }
        }
        AppLog.info("kds code names no stored web order: " + code);
    }
}
