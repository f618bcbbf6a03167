/*
 * Handles the result of an asynchronous stock sync for one product. It first removes the product
 * from the activity's negativeStockUids and logs any error message. It then applies the first
 * returned entry that matches the product uid and has a non-null stock: it persists the stock
 * through ProductDao, updates every matching product in AppState.displayProducts, and schedules a
 * SellFragmentRefreshRunnable on the UI thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.text.TextUtils;

import app.config.AppState;
import app.db.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.util.ListUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import logger.AppLogger;

class StockSyncCallback implements Function2<ArrayList<ProductStock>, String, Unit> {
    final MainActivity activity;
    final long productUid;
    final Product product;

    StockSyncCallback(MainActivity activity, long productUid, Product product) {
        this.activity = activity;
        this.productUid = productUid;
        this.product = product;
    }

    @Override
    public Unit invoke(ArrayList<ProductStock> productStocks, String msg) {
        // Removed first, so the uid leaves negativeStockUids on every outcome, including errors
        // and empty results.
        activity.negativeStockUids.remove(productUid);
        // An error message is only logged; any stocks returned alongside it are still applied.
        if (!TextUtils.isEmpty(msg)) {
            AppLogger.getInstance().log(activity.logTag + " asyncSyncNegativeProductStock fail, productUid=" + productUid + ", msg=" + msg);
        }
        if (ListUtil.isEmpty(productStocks)) {
            AppLogger.getInstance().log(activity.logTag + " asyncSyncNegativeProductStock empty result, productUid=" + productUid);
            return null;
        }
        BigDecimal latestStock = null;
        boolean matched = false;
        // Entries for other products or with a null stock are skipped. The loop stops at the first
        // usable entry, so any later entries are ignored.
        for (ProductStock productStock : productStocks) {
            if (productStock.getProductUid() != productUid) {
                continue;
            }
            if (productStock.getStock() == null) {
                continue;
            }
            latestStock = productStock.getStock();
            // The old value is read before the update only for the log line.
            BigDecimal oldStock = product.getSdkProduct().getStock();
            ProductDao.getInstance().updateStock(productUid, latestStock);
            // Every display copy of the product is updated, skipping null products and null SDK
            // products.
            for (Product p : AppState.displayProducts) {
                if (p != null && p.getSdkProduct() != null && p.getSdkProduct().getUid() == productUid) {
                    p.getSdkProduct().setStock(latestStock);
                }
            }
            AppLogger.getInstance().log(activity.logTag + " asyncSyncNegativeProductStock success, productUid=" + productUid + ", oldStock=" + oldStock + ", latestStock=" + latestStock);
            matched = true;
            break;
        }
        if (!matched) {
            AppLogger.getInstance().log(activity.logTag + " asyncSyncNegativeProductStock no matched stock, productUid=" + productUid);
        }
        // The UI refresh happens only after a match, so latestStock is non-null here.
        if (matched) {
            activity.runOnUiThread(new SellFragmentRefreshRunnable(this, latestStock));
        }
        return null;
    }
}
