/*
 * Builds a multi-line text block with the price of one product for each enabled customer category,
 * for use on printed tickets. Category names are padded to a common width, and prices are
 * right-aligned in a six-column field, with an optional line total per category. An empty string
 * comes back when the feature is off, the product or its SdkProduct is missing, the product is
 * flagged for customer discount, or no enabled category exists.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncCustomercategory;
import cn.leapad.valririo.sync.entity.SyncProductCustomerPrice;
import app.checkout.surcharge.SellingManager;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import cn.valririo.www.mo.Product;
import app.db.CustomerCategoryDao;
import app.db.ProductCustomerPriceDao;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 会员价格拼装工具类
 */
public final class CustomerPriceFormatter {
    public static String formatCustomerPrices(Product product, BigDecimal qty, String unitName, boolean printCustomerAmount) {
        StringBuilder customerPriceBuffer = new StringBuilder();
        // Both the global switch and a product with an SdkProduct are required; otherwise the
        // empty buffer is returned.
        if (GlobalConfig.customerPriceEnabled && product != null && product.getSdkProduct() != null) {
            SdkProduct sdkProduct = product.getSdkProduct();
            if (sdkProduct.getIsCustomerDiscount() == 1) {
                return "";
            }
            ArrayList<SyncCustomercategory> syncCustomercategorys = CustomerCategoryDao.getInstance().queryCustomerCategories("enable=1", null);
            if (!ListUtil.isNotEmpty(syncCustomercategorys)) {
                return "";
            }
            // A null unit becomes empty so no slash is written, and a null quantity becomes zero
            // so any line total is zero.
            unitName = unitName != null ? unitName : "";
            qty = qty == null ? BigDecimal.ZERO : qty;
            // The name column is at least 4 display units wide and grows to the widest non-empty
            // category name; for example, names of width 3 and 6 give 6, so the width-3 name gets
            // 3 spaces after its colon.
            final int minLength = 2 * 2;
            int longestDisplayWidth = minLength;
            for (SyncCustomercategory category : syncCustomercategorys) {
                if (TextUtils.isEmpty(category.getName())) {
                    continue;
                }
                int nameWidth = StringUtil.displayWidth(category.getName());
                if (nameWidth > longestDisplayWidth) {
                    longestDisplayWidth = nameWidth;
                }
            }
            for (SyncCustomercategory category : syncCustomercategorys) {
                // A category with an empty name still gets a row, just without the name part.
                if (!TextUtils.isEmpty(category.getName())) {
                    customerPriceBuffer.append(category.getName());
                    customerPriceBuffer.append(":");
                    int nameWidth = longestDisplayWidth - StringUtil.displayWidth(category.getName());
                    for (int i = 0; i < nameWidth; i++) {
                        customerPriceBuffer.append(" ");
                    }
                }
                // Prices shorter than 6 display units are padded on the left, so "12.50" (width 5)
                // gets one space; longer prices get no padding because the loop count is negative.
                int maxPriceWidth = 6;
                SyncProductCustomerPrice price = ProductCustomerPriceDao.getInstance().queryPrice(sdkProduct.getUid(), category.getUid(), 0L);
                // With no stored price for this product and category, the row is only a newline.
                if (price != null && price.getPrice() != null) {
                    String customerPrice = DecimalUtil.formatPrice(price.getPrice());
                    int nameWidth = maxPriceWidth - StringUtil.displayWidth(customerPrice);
                    for (int i = 0; i < nameWidth; i++) {
                        customerPriceBuffer.append(" ");
                    }
                    customerPriceBuffer.append(CurrencyConfig.symbol);
                    customerPriceBuffer.append(customerPrice);
                    if (!TextUtils.isEmpty(unitName)) {
                        customerPriceBuffer.append("/");
                        customerPriceBuffer.append(unitName);
                    }
                    if (printCustomerAmount) {
                        // The line total is unit price times quantity, rounded by the configured
                        // amount rule before formatting.
                        BigDecimal amount = price.getPrice().multiply(qty);
                        amount = SellingManager.roundAmount(GlobalConfig.amountRoundingRule, amount);
                        customerPrice = DecimalUtil.formatPrice(amount);
                        customerPriceBuffer.append(" ");
                        customerPriceBuffer.append(CurrencyConfig.symbol);
                        customerPriceBuffer.append(customerPrice);
                    }
                }
                customerPriceBuffer.append("\n");
            }
        }
        return customerPriceBuffer.toString();
    }

}
