/*
 * Builds a product discard receipt: the shared ticket header, a centered title with cashier and
 * time, a three-column table of product, quantity and reason, then a summary of count, quantity
 * and value, the optional mark and a closing line. toPrintStrings sizes the columns from the line
 * length before any row is built. The body keeps running totals while it walks the products.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import app.config.AppState;
import app.config.EventBusHolder;
import app.checkout.surcharge.SellingManager;
import logging.AppLog;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductDiscardPrinter extends BasePrinter {
    private List<Product> products;
    // 当前收营员
    private SdkCashier cashier;
    private String mark;

    private int nameWidth = 20;
    private int reasonWidth = 12;
    /**
     * Read once when the object is created. It permits the buy price as the valuation when a
     * product's discard price type is not 1.
     */
    private boolean useBuyPrice = AppState.hasAuth(1376879633495704861L);
    private int detailWidth = 20;

    public ProductDiscardPrinter(List<Product> products, String mark) {
        this.mark = mark;

        // Stores the deepCopy result of each product, and of the login cashier, rather than the
        // caller's objects.
        this.products = new ArrayList<Product>(products.size());
        for (Product p : products) {
            this.products.add(p.deepCopy());
        }
        cashier = AppState.cashierData.getLoginCashier().deepCopy();
    }

    private ArrayList<String> buildProductLines(Product product) {
        ArrayList<String> lines = new ArrayList<String>();
        String name = SellingManager.buildDisplayName(product.getSdkProduct(), true);
        String itemQty = TextUtil.getQtyText(product);
        if (StringUtil.isNotEmpty(product.getProductUnitName())) {
            itemQty += TextUtil.nullToEmpty(product.getProductUnitName());
        }

        // A product without a discard reason shows the null_str resource text.
        String reason = getResourceString(R.string.null_str);
        SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
        if (syncDiscardReason != null) {
            reason = syncDiscardReason.getDetail();
        }

        lines.add(printUtil.threeColumnLine(name, itemQty, reason, nameWidth, reasonWidth));
        return lines;
    }

    public ArrayList<String> buildProductsBody() {
        ArrayList<String> result = new ArrayList<String>();
        result.add(buildColumnTitles());

        int changeCount = 0;
        BigDecimal changeQty = BigDecimal.ZERO;
        BigDecimal changeAmount = BigDecimal.ZERO;

        for (Product p : products) {
            AppLog.log("ProductDiscardJob product = " + p.getSdkProduct().getName());
            result.addAll(buildProductLines(p));
            ++changeCount;
            changeQty = changeQty.add(p.getQty());

            // changeAmount turns null the first time a product has no usable price and then stays
            // null. Later products therefore skip pricing, and the total prints as ***.
            if (changeAmount != null) {
                BigDecimal buyPrice = null;
                SdkProduct sdkProduct = p.getSdkProduct();
                // Discard price type 1 values the product at its sell price. Otherwise the buy
                // price is used only when the authority above is granted; without it the price
                // stays null.
                if (sdkProduct.getDiscardPriceType() == 1) {
                    buyPrice = sdkProduct.getSellPrice();
                } else if (useBuyPrice) {
                    buyPrice = sdkProduct.getBuyPrice();
                }

                if (buyPrice != null) {
                    // A non-null, non-zero unit uid means the quantity is in another unit, so the
                    // price is converted from the base unit to that unit.
                    if (p.getProductUnitUid() != null && p.getProductUnitUid() != 0) { // 有多单位，需要转换
                        long baseUnitUid = p.getSdkProduct().getBaseUnit().getSyncProductUnit().getUid();
                        long singleUnitUid = p.getProductUnitUid();
                        buyPrice = p.getSdkProduct().getConvertUnitBuyPrice(baseUnitUid, singleUnitUid, buyPrice);
                    }

                    // For example, qty 2 at price 3.5 adds 7.0 to the total.
                    changeAmount = changeAmount.add(p.getQty().multiply(buyPrice));
                } else {
                    changeAmount = null;
                }
            }
        }

        result.add(printUtil.dividerLine()); // 分割线

        String totalStr = "***";
        if (changeAmount != null) {
            totalStr = DecimalUtil.formatDecimal(changeAmount);
        }
        result.add(changeCount + getResourceString(R.string.discard_chang_str) + DecimalUtil.formatQty(changeQty) + getResourceString(R.string.discard_chang_2_str) + totalStr + printer.newLine);

        return result;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> headerLines = new ArrayList<String>();
        headerLines.addAll(printUtil.centerText(getResourceString(R.string.discard_receipt)));
        String showStr = cashier.getName() + "-" + cashier.getJobNumber();
        headerLines.add(getResourceString(R.string.cashier_str) + showStr + printer.newLine);
        headerLines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.newLine);
        headerLines.add(printUtil.dividerLine());// 分割线

        return headerLines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> result = new ArrayList<String>();

        // Each title's character count is doubled. With maxLineLen 48 and titles of 4, 2 and 4
        // characters: 48 - 20 = 28, nameWidth = 28*2/3 = 18 plus 12 = 30, and reasonWidth = 18.
        int discardNameLen = this.maxLineLen - (getResourceString(R.string.product_name).length() + getResourceString(R.string.qty).length() + getResourceString(R.string.discard_reason).length()) * 2;
        nameWidth = discardNameLen * 2 / 3 + (getResourceString(R.string.product_name).length() + getResourceString(R.string.qty).length()) * 2;
        reasonWidth = this.maxLineLen - nameWidth;

        // The width setup above must come before the body, since buildColumnTitles and
        // buildProductLines read nameWidth and reasonWidth.
        result.addAll(EventBusHolder.printQueue.getTicketHeader(printUtil));

        // 1.打印Header
        result.addAll(buildHeaderLines());

        // 2. 打印body
        result.addAll(buildProductsBody());

        // 3. 打印mark
        if (!StringUtil.isEmpty(mark)) {
            result.add(getResourceString(R.string.mark_str) + mark + printer.newLine);
        }

        // 4. 打印footer
        result.addAll(printUtil.centerText(getResourceString(R.string.discard_finish)));

        return result;
    }

    private final String buildColumnTitles() {
        return printUtil.threeColumnLine(getResourceString(R.string.product_name), getResourceString(R.string.qty), getResourceString(R.string.discard_reason), nameWidth, reasonWidth);
    }
}
