package business;

import java.math.BigDecimal;

import app.config.AppState;
import app.db.ProductDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The warning shown before a flow-out is committed: the products sent out beyond their stock. */
public class FlowOutChecker {

    /** One line per product on the flow-out list whose quantity exceeds its stock here; null when none does. */
    public static String getWarning() {
        StringBuilder sb = new StringBuilder();
        for (Product product : AppState.sellingManager.funProducts) {
            BigDecimal stock = ProductDao.getInstance().getStock(product.getSdkProduct().getUid());
            stock = stock == null ? BigDecimal.ZERO : stock;
            if (product.getQty() != null && product.getQty().compareTo(stock) > 0) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(ManagerApp.getContext().getString(R.string.check_out_stock_not_enough_with_current_stock,
                        product.getSdkProduct().getName(), DecimalUtil.format(stock)));
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
