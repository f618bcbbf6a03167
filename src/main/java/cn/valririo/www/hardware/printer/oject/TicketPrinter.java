/*
 * Fills a sales ticket template with store, cashier, time, table, ticket, item, customer and code
 * data, then splits it into printer lines. toPrintStrings derives compactMode and includeAllItems
 * from the discount mode and device settings, then applies the remark and tag replacements. It
 * then calls buildTicketStrings and adds footer and end lines. Inside buildTicketStrings,
 * appendProductLines writes the item text that replaces the items placeholder. An empty result
 * from buildTicketStrings makes toPrintStrings return with nothing added.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import logging.AppLog;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketPrinter extends BaseTicketPrinter {

    /**
     * Starts true and changes only in toPrintStrings, for hang type 6 with discount modes 0, 9, 10
     * or 14. Because the field persists, a value set there carries over to later calls.
     */
    private boolean includeAllItems = true;
    /**
     * Recomputed at the start of every toPrintStrings call, so only discount modes 11 and 14 make
     * it true.
     */
    private boolean compactMode = false;

    public TicketPrinter(Ticket ticket, List<Product> products, long deviceBoxNumber) {
        super(ticket, products, deviceBoxNumber);
        // printType 5 identifies this ticket layout to the inherited template code.
        printType = 5;
    }

    //构造方法：ticket数据和sdkTicketItems数据
    public TicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItemies, long deviceBoxNumber, boolean canUseIO) {
        super(ticket, sdkTicketItemies, deviceBoxNumber, canUseIO);
        printType = 5;
    }

    public ArrayList<String> buildTicketStrings(String printStr) {
        ArrayList<String> prints;
        // Fixed substitution order: store info, then cashier names, times, table fields and ticket
        // fields, with items filled in afterwards.
        printStr = PrintHelper.fillStoreInfo(printStr);
        printStr = PrintHelper.replaceCashierNames(ticket, printStr);
        printStr = replaceTimePlaceholders(printStr);
        printStr = replaceTableNames(printStr,
                PrintHelper.tableNoOrDefault(ticket.getSdkRestaurantTables(), ""),
                PrintHelper.tableRemarkOrDefault(ticket.getSdkRestaurantTables(), ""),
                PrintHelper.tableNameOrDefault(ticket.getSdkRestaurantTables(), ""));

        // An empty web order number falls back to a serial-number suffix built from this ticket.
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        printStr = PrintHelper.fillTicketInfo(this, ticket,
                StringUtil.isNullOrEmpty(webOrderNo) ? PrintHelper.snSuffix(this, ticket) : webOrderNo,
                printStr);

        StringBuilder productStrBuilder = new StringBuilder(320);
        appendProductLines(productStrBuilder);
        // While includeAllItems is true, this branch always runs. The empty-list branch is reached
        // only when the mode is not compact, includeAllItems is false and no item text was
        // produced.
        if (compactMode || includeAllItems || productStrBuilder.length() != 0) {
            printStr = replaceItemsPlaceholder(productStrBuilder.toString(), printStr);
            AppLog.i("FFFFFF printStr = " + printStr);
            // Customer details are filled after the items, and the final flag passed is the
            // inverse of isAdvancedMode.
            printStr = PrintHelper.fillCustomerInfo(this, ticket.getSdkTicket().getSdkCustomer(), printStr, !isAdvancedMode);

            // Tag brackets are replaced again here so that text introduced by the item and
            // customer substitutions is also converted.
            printStr = replaceTagBrackets(printStr);
            printStr = replacePendingOrderNo(printStr, ticket.getPendingOrderNo());

            printStr = PrintHelper.fillTicketPlaceholders(this, ticket, printStr);

            // The make-code replacement runs only when the template contains that placeholder.
            if (printStr.contains("#{制作暗码}")) {
                printStr = replaceMakeCode(printStr);
            }
            // sentinel line keeps trailing empty lines through split; removed again below
            printStr = printStr + "\nGSKDL";
            prints = new ArrayList<>();
            String[] strings = printStr.split("\\n");
            for (String s : strings) {
                if (s != null) {
                    prints.add(s + printer.lineEnd);
                }
            }
            // Drops the line produced by the sentinel, leaving every real line, including trailing
            // empty ones, each ending in printer.lineEnd.
            prints.remove(prints.size() - 1);
        } else {
            prints = new ArrayList<>();
        }
        return prints;
    }

    /**
     * Writes item text into the given builder and always returns a new empty list. Products take
     * precedence, and sdkTicketItems are rendered only when products is null or empty. With
     * neither present, the builder is left unchanged.
     */
    public ArrayList<String> appendProductLines(StringBuilder productStrBuilder) {

        if (products != null && products.size() > 0) {
            AppLog.i("DDDDDDD products != null && products.size() > 0");
            Map<String, List<Product>> productGroup = groupProductsByCartId(products);
            for (String bcode : productGroup.keySet()) {
                List<Product> groupedProducts = productGroup.get(bcode);

                // 车牌号分割显示
                if (StringUtil.isNotNullOrEmpty(bcode) && productGroup.size() > 1) {
                    productStrBuilder.append(getResourceString(R.string.car_id, bcode));
                    productStrBuilder.append(printer.lineEnd);
                }

                for (Product product : groupedProducts) {
                    // The conditional binds as compactMode ? !hasDiscountAuth : (!includeAllItems
                    // && flag == 5). In compact mode, every product is skipped when there is no
                    // discount authority. Otherwise only flag-5 products are skipped, and only
                    // when includeAllItems is false.
                    if (compactMode ? !hasDiscountAuth : !includeAllItems && product.getFlag().intValue() == 5) {
                        continue;
                    }
                    appendProduct(productStrBuilder, product);

                    // 如果是改单的话，需要在小票上显示原数量
                    if (useDiscount == 12 && product.getOldQty() != null) {
                        productStrBuilder.append(printer.lineEnd);
                        productStrBuilder.append("改单前数量:");
                        productStrBuilder.append(DecimalUtil.format(product.getOldQty()));
                        productStrBuilder.append(printer.lineEnd);


                    }
                }
            }
        } else {
            if (sdkTicketItems != null && sdkTicketItems.size() > 0) {
                AppLog.i("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
                Map<String, List<SdkTicketItem>> productGroup = groupTicketItemsByCartId(sdkTicketItems);
                for (String bcode : productGroup.keySet()) {

                    List<SdkTicketItem> groupedProducts = productGroup.get(bcode);

                    // 车牌号分割显示
                    if (StringUtil.isNotNullOrEmpty(bcode) && productGroup.size() > 1) {
                        productStrBuilder.append(getResourceString(R.string.car_id, bcode));
                        productStrBuilder.append(printer.lineEnd);
                    }

                    for (SdkTicketItem product : groupedProducts) {
                        appendSdkTicketItem(productStrBuilder, product);
                    }
                }
            }
        }
        return new ArrayList<>();
    }


    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        AppLog.i("XXXXXXX maxLineLen = " + maxLineLen);

        compactMode = useDiscount == 11 ||
                useDiscount == 14;

        ArrayList<String> allPrints = new ArrayList<>();

        boolean rightToLeft = GlobalConfig.rightToLeft;
        if (rightToLeft) {
            // The right-to-left command is added first, but it is discarded along with everything
            // else if the early return below happens.
            allPrints.add(printer.rtlCommand);
        }

        if (GlobalConfig.hangType == 6 && (useDiscount == 0 ||
                useDiscount == 9 ||
                useDiscount == 10 ||
                useDiscount == 14)) {
            includeAllItems = DeviceSettings.shouldPrintAllItems();
        }


        ArrayList<String> prints;
        String printStr = getTicketTemplate();

        // Advanced mode is set on the new PrintUtil before any template filling that may depend on
        // it.
        printUtil.setAdvancedMode(isAdvancedMode);

        printStr = PrintHelper.fillTicketRemark(ticket, printStr);
        printStr = replaceTagBrackets(printStr);

        prints = buildTicketStrings(printStr);
        // An empty body means nothing is printed: no footer, no end lines and no right-to-left
        // command.
        if (prints.size() == 0) {
            return prints;
        }

        allPrints.addAll(prints);
        appendFooterLines(allPrints);
        appendEndLines(allPrints);

        // A device model of JR2, compared case-insensitively, gets one extra blank line at the
        // end.
        if (GlobalConfig.deviceModel.equalsIgnoreCase("JR2")) {
            allPrints.add(printer.lineEnd);
        }

        return allPrints;
    }

}
