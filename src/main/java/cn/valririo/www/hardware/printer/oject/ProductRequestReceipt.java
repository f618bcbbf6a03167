/*
 * Prints a product request slip: a title, the cashier and request time, then a table of requested
 * items with quantities, an optional remarks block, a summary of line count, total quantity and
 * value, and a sent or unsent status title. toPrintStrings sets the printer and printUtil fields
 * and then runs buildLines, which calls the header builder and then the item builder; both read
 * those fields, so buildLines only works after they are set. The method is synchronized so that
 * two concurrent calls cannot swap printers between those steps.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppState;
import app.db.ProductDao;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductRequestReceipt extends BasePrinter{
    private SdkProductRequest request;
    private SdkCashier cashier;

    public ProductRequestReceipt(SdkProductRequest request) {
        this.request = request;
        // The cashier is captured when the receipt is constructed, not when it is printed, so the
        // slip names whoever was logged in at creation.
        this.cashier = AppState.cashierData.getLoginCashier().deepCopy();
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(printUtil.dividerLine());
        String nameColHeader = getResourceString(R.string.product_name);
        String qtyColHeader = getResourceString(R.string.qty);

        lines.addAll(printUtil.leftRightLines(nameColHeader, qtyColHeader));
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalPrice = BigDecimal.ZERO;
        List<SdkProductRequestItem> items = request.getSdkProductRequestItems();
        for (SdkProductRequestItem item : items) {
            String qty = DecimalUtil.formatNumber(item.getQuantity());
            String unitName = item.getProductUnitName();
            // A null unit name leaves only the number; otherwise the unit is appended directly
            // after it with no space.
            if (unitName != null) {
                qty = qty + TextUtil.nullToEmpty(unitName);
            }

            lines.addAll(printUtil.leftRightLines(TextUtil.nullToEmpty(item.getProductName()), qty));
            totalQty = totalQty.add(item.getQuantity());
            // The buy price is the default. For example, if the product has a base unit and the
            // unit price is 60, a quantity of 2 adds 120 to totalPrice instead of the buy price
            // times 2.
            BigDecimal price = item.getProductBuyPrice();
            // products with a base unit use the unit price when one is set
            if (ProductDao.getInstance().queryFirst("uid=?", new String[]{item.getProductUid() + ""}).getBaseUnit() != null && item.getProductUnitPrice() != null) {
                item.getProductUnitUid();
                price = item.getProductUnitPrice();
            }
            // Items without a price still count toward totalQty but add nothing to the value.
            if (price != null) {
                totalPrice = totalPrice.add(price.multiply(item.getQuantity()));
            }
        }

        lines.add(printUtil.dividerLine());
        String remarks = request.getRemarks();
        if (!StringUtil.isBlank(remarks)) {
            lines.add(getResourceString(R.string.mark_str) + remarks + printer.newLine);
            lines.add(printUtil.dividerLine());
        }

        // Without the permission, the value prints as two asterisks while the line count and
        // quantity still show.
        String amountStr = "**";
        if (cashier.hasAuth(1376879633495704861L)) {
            amountStr = DecimalUtil.formatMoney(totalPrice);
        }

        // The count is the number of request lines, not the summed quantity; totalQty is printed
        // as the raw BigDecimal text.
        lines.add(getResourceString(R.string.flow_request_all) + items.size() + getResourceString(R.string.flow_request_1_str) + totalQty + getResourceString(R.string.flow_request_2_str) + amountStr + printer.newLine);
        // Only isSent equal to 1 gives the done title; any other value gives the not-done title.
        int stringId = (request.getIsSent() == 1) ? R.string.flow_request_done : R.string.flow_request_undo;

        lines.addAll(printUtil.titleLines(getResourceString(stringId)));
        return lines;
    }

    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(printUtil.titleLines(getResourceString(R.string.flow_request)));

        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.newLine);
        lines.add(getResourceString(R.string.time_str) + ": " + request.getDatetime() + printer.newLine);

        return lines;
    }

    public ArrayList<String> buildLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(buildHeaderLines());
        lines.addAll(buildItemLines());

        // Three blank lines end the slip.
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        return buildLines();
    }
}
