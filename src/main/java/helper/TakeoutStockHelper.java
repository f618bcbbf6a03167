package helper;

import java.math.BigDecimal;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.SoundUtils;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/** Whether a product's stock covers a quantity before it is put on the sale; says so when it does not. */
public class TakeoutStockHelper {

    public static boolean checkStock(BigDecimal qty, SdkProduct product) {
        BigDecimal stock = product.getStock() == null ? BigDecimal.ZERO : product.getStock();
        if (product.getOccupiedQuantity() != null) {
            stock = stock.subtract(product.getOccupiedQuantity());
        }
        if (stock.compareTo(qty) >= 0) {
            return true;
        }
        SoundUtils.showToast(ManagerApp.getContext(), ManagerApp.getContext().getString(
                R.string.check_out_stock_not_enough_with_current_stock, product.getName(), DecimalUtil.format(stock)));
        return false;
    }
}
