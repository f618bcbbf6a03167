/*
 * Builds label print text from a configured label template, producing one label per sale-line
 * product or per web-order item, each closed by a "finish" entry. The first constructor takes the
 * ticket's products; the second takes web-order items and stores the order's formatted times, day
 * sequence, source, comment and send word. fromOrder records which path buildLabelStrings follows.
 * prepare loads the template from GlobalConfig.labelTemplate, and toPrintStrings fills ticket and
 * shop placeholders before buildLabelStrings copies the text per item, fills item and product
 * placeholders, repeats labels by quantity through printLines and numbers pages. toPrintStrings
 * overwrites the template field with the filled text, so any later call starts from that text.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import attribute.AttributeConverter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.ProductDao;
import logger.AppLogger;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import app.takeout.WebOrderHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReceiptLabelJobTemplate extends BaseLabelPrinter {
    private List<Product> products;
    private Ticket ticket;
    private List<Item> items;
    /**
     * Stored by both constructors and shown by toString.
     */
    private long index;

    /**
     * Set by prepare and replaced by toPrintStrings. buildLabelStrings reads it as each label's
     * starting text, and replaceQrCodes reads it to decide which QR placeholders to handle.
     */
    private String template;

    /**
     * 以下来自外卖等其他窗口
     */
    private String dateTime;
    private String daySeq;
    private String orderSource;
    private String allOrderSource;
    private String deliveryTime;
    private String comment;
    private String sendWord;

    private String reservationTime;

    /**
     * The values 1 and 8 add a return or reprint heading to sale-line labels when printType isn't
     * 1; any other value adds nothing.
     */
    private int kitchenPrintType = 0;//打印类型
    /**
     * True only for the web-order constructor; it selects the items branch in buildLabelStrings
     * over the products branch.
     */
    private boolean fromOrder;

    public ReceiptLabelJobTemplate(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.fromOrder = false;
        this.index = index;
        // A null send word becomes "", so the later replace of #{寄语} never receives null.
        this.sendWord = ticket.getSendWord() == null ? "" : ticket.getSendWord();
        initLabel();
    }

    public void setKitchenPrintType(int kitchenPrintType) {
        this.kitchenPrintType = kitchenPrintType;
    }

    public ReceiptLabelJobTemplate(Ticket ticket, List<Item> items, ProductOrderAndItems productOrderAndItems, long index) {
        this.ticket = ticket;
        this.items = items;
        this.fromOrder = true;
        String deliveryTime = "";
        String dateTime = "";
        String reservationTime = "";
        // Each absent time stays "", so its placeholder is filled blank rather than with null.
        if (productOrderAndItems.getDeliveryTime() != null) {
            deliveryTime = DateUtil.formatDateTime(productOrderAndItems.getDeliveryTime());
        }
        if (productOrderAndItems.getDatetime() != null) {
            dateTime = DateUtil.formatDateTime(productOrderAndItems.getDatetime());
        }
        if (productOrderAndItems.getReservationTime() != null) {
            reservationTime = DateUtil.formatDateTime(productOrderAndItems.getReservationTime());
        }

        String daySeq = productOrderAndItems.getDaySeq() == null ? "" : productOrderAndItems.getDaySeq();

        String comment = productOrderAndItems.getComment() == null ? "" : productOrderAndItems.getComment();
        this.dateTime = dateTime;
        this.daySeq = daySeq;
        // The displayed source is derived from the sub source, platform type and business type;
        // allOrderSource is kept separately as the QR prefix.
        this.orderSource = WebOrderHelper.getSourceLabelByType(productOrderAndItems.getSubOrderSource(),
                productOrderAndItems.getPlatType(), productOrderAndItems.getBusinessType());
        this.allOrderSource = productOrderAndItems.getAllOrderSource();
        this.deliveryTime = deliveryTime;
        this.comment = comment;
        this.reservationTime = reservationTime;
        this.sendWord = productOrderAndItems.getSendWord() != null ? productOrderAndItems.getSendWord() : "";
        this.index = index;
        initLabel();

        // Logged only for web orders, comparing the order's full item list with the items passed
        // in for printing.
        if (GlobalConfig.labelLogEnabled) {
            logQuantityChange(items, productOrderAndItems);
        }
    }

    @Override
    public void prepare() {
        // Spec type 10000 uses the template JSON. A non-empty one switches printType to 1, so
        // printLines keeps each label as a single entry instead of splitting it into lines; an
        // empty one leaves printType unchanged.
        if (GlobalConfig.labelTemplate.getSpecType() == 10000) {
            String templateJson = GlobalConfig.labelTemplate.getTemplateJson();
            template = templateJson;
            boolean isCpclEmpty = StringUtil.isEmpty(templateJson);
            if (!isCpclEmpty) {
                this.printType = 1;
            }
        } else {
            template = GlobalConfig.labelTemplate.getTemplate();
        }

        // Both template sources pass through formatTemplate before any placeholder is filled.
        template = TextUtil.formatTemplate(template);
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        // Ticket-level placeholders are filled once here, before the per-item copies, so every
        // label shares the same values.
        template = PrintHelper.fillTicketPlaceholders(this, ticket, template);
        template = replaceShopInfo(template);
        List<String> strings = buildLabelStrings();

        if (GlobalConfig.labelLogEnabled) {
            logLabelContent(strings);
        }

        return new ArrayList<>(strings);
    }

    protected String replaceShopInfo(String str) {
        // If there is no user or no address, the placeholder is replaced with an empty string; the
        // phone placeholder below follows the same rule.
        if (str.contains("#{店址}")) {
            str = str.replace("#{店址}", AppState.sdkUser != null && AppState.sdkUser.getAddress() != null ? AddressUtil.format(AppState.sdkUser.getAddress()) : "");
        }

        if (str.contains("#{商家联系电话}")) {
            str = str.replace("#{商家联系电话}", AppState.sdkUser != null && !TextUtils.isEmpty(AppState.sdkUser.getTel()) ? AppState.sdkUser.getTel() : "");
        }

        return str;
    }

    private List<String> buildLabelStrings() {
        ArrayList<String> labelAllStr = new ArrayList<>();
        int productSize = 0;
        boolean isWeighting = false;
        if (fromOrder) {
            // A null or empty item list produces no labels and a productSize of 0.
            if (ListUtil.isNotEmpty(items)) {
                int size = items.size();
                for (int itemIndex = 0; itemIndex < size; itemIndex++) {
                    String str = template;
                    List<String> singleStrings = new LinkedList<>();

                    Item item = items.get(itemIndex);
                    BigDecimal quantity = item.getProductQuantity();
                    String barcode = item.getProductBarcode();
                    String productName = item.getProductName();

                    str = PrintHelper.fillStoreInfo(str);

                    // Fill order related placeholders
                    str = PrintHelper.fillOrderPlaceholders(dateTime, daySeq, orderSource, reservationTime, comment, sendWord, str);
                    str = PrintHelper.fillTicketInfo(this, ticket, PrintHelper.getMarkNoText(ticket), str);
                    str = applyCommonFields(str);

                    str = PrintHelper.fillCustomerPrint(this, ticket.getSdkTicket().getSdkCustomer(), str);
                    str = PrintHelper.fillSimpleAddress(this, str);
                    String attributes = AppState.getTagPrintStr(AttributeConverter.toTags(item.getAttributes()), false).toString();
                    // The taste placeholder goes to removeTagBlock when both comment and
                    // attributes are empty. Otherwise the two are joined by a full-width comma,
                    // e.g. "less ice" and "large" give "less ice，large", and if only one is
                    // present it stands alone.
                    if (TextUtils.isEmpty(item.getComment()) && TextUtils.isEmpty(attributes)) {
                        str = PrintHelper.removeTagBlock(this, str, "#{口味}");
                    } else {
                        String comment = item.getComment();
                        String replacement = (TextUtils.isEmpty(comment) ? "" : comment + (attributes.isEmpty() ? "" : "，")) + attributes;
                        str = str.replace("#{口味}", replacement);
                    }

                    // A zero quantity is shown as "1" because printLines still emits one label for
                    // that item; this is skipped when singleLabelPerItem is set.
                    if (!GlobalConfig.singleLabelPerItem) {
                        boolean sZero = DecimalUtil.isZero(quantity);
                        if (sZero) {
                            str = str.replace("#{数量}", "" + "1");
                        }
                    }

                    str = PrintHelper.fillOrderItem(this, item, str);
                    // The tea-machine QR uses the item's barcode; with no barcode the placeholder
                    // is simply removed.
                    if (str.contains("#{制茶机二维码}")) {
                        String qrcContent = getItemTeaQrContent(item, ticket);
                        if (!qrcContent.isEmpty()) {
                            String repContent = "#QRC{" + qrcContent + "}";
                            str = str.replace("#{制茶机二维码}", repContent);
                        } else {
                            str = str.replace("#{制茶机二维码}", "");
                        }
                    }

                    // Web-order labels use the day sequence with its source prefix as the scan QR
                    // content.
                    str = replaceQrCodes(str, WebOrderHelper.withSourcePrefix(allOrderSource, daySeq));

                    // The product looked up by barcode decides the branch: a found product is
                    // printed only if flagged, and an unmatched item is printed only if
                    // configured.
                    SdkProduct sdkProduct = ProductDao.instance().querySingle("barcode=?", new String[]{barcode});

                    // printCount follows the number of labels printLines emits: quantity 3 gives
                    // 3, 0 gives 1, 2.9 gives 2 (intValue truncates), and singleLabelPerItem
                    // always gives 1.
                    int qty = quantity.intValue() == 0 ? 1 : quantity.intValue();
                    int printCount = GlobalConfig.singleLabelPerItem ? 1 : qty;
                    if (sdkProduct != null) {
                        String attribute1 = sdkProduct.getAttribute1();
                        // Only products whose attribute1 is "y" (any case) get labels; all others
                        // reach continue, so they are neither printed nor counted.
                        if (attribute1 != null && attribute1.equalsIgnoreCase("y")) {
                            // The cipher string is computed from the partly filled label text, the
                            // product and the item's attribute tags.
                            String productCipherString = PrintHelper.getCipherString(str, sdkProduct, AttributeConverter.toTags(item.getAttributes()));
                            str = str.replace("#{制作暗码}", productCipherString);

                            str = PrintHelper.fillProductPlaceholders(this, sdkProduct, str);

                            str = PrintHelper.replaceCustomerPrice(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, str);
                            str = fillByProductUid(str, sdkProduct.getUid(), quantity);

                            printLines(str, singleStrings, labelAllStr, quantity.intValue(), false);
                        } else {
                            continue;
                        }
                        productSize += printCount;
                    } else {
                        // An item with no matching product is printed only when
                        // printUnmatchedProductLabel is set. Its name and barcode come from the
                        // item, and the spec is left blank.
                        if (GlobalConfig.printUnmatchedProductLabel) {
                            String productNameStr = productName == null ? "" : productName;
                            String barcodeStr = barcode == null ? "" : barcode;
                            str = str.replace("#{商品名称}", productNameStr);
                            str = str.replace("#{条码}", barcodeStr);
                            str = str.replace("#{商品条码}", barcodeStr);
                            str = str.replace("#{商品规格}", "");
                            printLines(str, singleStrings, labelAllStr, quantity.intValue(), false);
                            productSize += printCount;
                        }
                    }
                }
            }

        } else {
            if (ListUtil.isNotEmpty(products)) {
                for (Product product : products) {
                    String str = template;
                    List<String> singleStrings = new LinkedList<>();
                    BigDecimal qty = product.getQty();
                    SdkProduct sdkProduct = product.getSdkProduct();
                    String attribute1 = sdkProduct.getAttribute1();

                    // Weighed products print a single label whatever their quantity, both in
                    // printLines and in the page count.
                    boolean ifWeighing = sdkProduct.isWeighting();
                    // Holds the value of the last product processed.
                    isWeighting = ifWeighing;

                    // The empty branch leaves only products whose attribute1 is "y" (any case) to
                    // continue; all others are skipped.
                    if (attribute1 != null && attribute1.equalsIgnoreCase("y")) {
                    } else {
                        continue;
                    }

                    str = PrintHelper.fillStoreInfo(str);
                    str = replaceRemark(str);

                    /**
                     * Fill ticket related placeholders
                     */
                    str = PrintHelper.fillTicketInfo(this, ticket, PrintHelper.getMarkNoText(ticket), str);
                    str = applyCommonFields(str);

                    // A zero-quantity product that isn't weighed shows "1" as its quantity,
                    // matching the single label it gets.
                    if (!ifWeighing && !GlobalConfig.singleLabelPerItem) {
                        boolean sZero = DecimalUtil.isZero(product.getQty());
                        if (sZero) {
                            str = str.replace("#{数量}", "" + "1");
                        }

                    }

                    str = PrintHelper.fillCustomerPrint(this, ticket.getSdkTicket().getSdkCustomer(), str);
                    str = PrintHelper.replaceProductPlaceholders(this, product, str);
                    str = PrintHelper.fillProductPlaceholders(this, sdkProduct, str);

                    str = PrintHelper.replaceCustomerPrice(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, str);
                    str = applyProductFields(str, product);

                    str = PrintHelper.fillSimpleAddress(this, str);
                    // The sale path fills the send word here; the order path passes it to
                    // fillOrderPlaceholders instead.
                    str = str.replace("#{寄语}", sendWord);

                    if (str.contains("#{制茶机二维码}")) {
                        String qrcContent = getProductTeaQrContent(product, ticket);
                        if (!qrcContent.isEmpty()) {
                            String replacement = "#QRC{" + qrcContent + "}";
                            str = str.replace("#{制茶机二维码}", replacement);
                        } else {
                            str = str.replace("#{制茶机二维码}", "");
                        }
                    }

                    // Sale-line labels use the ticket's mark number as the scan QR content.
                    str = replaceQrCodes(str, ticket.getMarkNO());

                    // Heading lines go into singleStrings ahead of the label text, so printLines
                    // repeats them with every copy.
                    if (printType != 1) {
                        if (kitchenPrintType == 1) {
                            singleStrings.add(getResourceString(R.string.kitchen_receipt_return));
                        } else if (kitchenPrintType == 8) {
                            singleStrings.add(getResourceString(R.string.kitchen_receipt_reprint));
                        }
                    }

                    printLines(str, singleStrings, labelAllStr, product.getQty().intValue(), ifWeighing);

                    // The page count uses the same rule as printLines: weighed or quantity 0 gives
                    // 1, 2.5 gives 2, and singleLabelPerItem gives 1.
                    int singleProductSize = ifWeighing || qty.intValue() == 0 ? 1 : qty.intValue();
                    singleProductSize = GlobalConfig.singleLabelPerItem ? 1 : singleProductSize;
                    productSize += singleProductSize;
                }
            }
        }

        // Each entry containing #{页码} gets the next number over productSize, in list order. For
        // example, products with quantities 2 and 1 give three labels numbered "1/3", "2/3" and
        // "3/3".
        if (template.contains("#{页码}")) {
            int pageSize = productSize;
            int count = 1;
            if (labelAllStr.size() > 0) {
                int labelStrSize = labelAllStr.size();
                for (int i = 0; i < labelStrSize; i++) {
                    String labelStr = labelAllStr.get(i);
                    if (labelStr != null && labelStr.contains("#{页码}")) {
                        labelStr = labelStr.replace("#{页码}", "" + count + "/" + pageSize);
                        count++;
                        labelAllStr.set(i, labelStr);
                    }
                }
            }
        }

        return labelAllStr;
    }

    /**
     * Turns one filled label into entries, closes it with "finish" and adds it num times to
     * labelAllStr, or once for weighed items or when singleLabelPerItem is set.
     */
    private synchronized void printLines(String str, List<String> singleStrings, ArrayList<String> labelAllStr, int num, boolean ifWeight) {
        str = formatLabel(str);

        int type = printType;


        // A label stays as one entry when printType is 1 or the text has no newline; otherwise it
        // is split on newlines and empty lines are dropped.
        if (type == 1 || !str.contains("\n")) {
            singleStrings.add(str);
        } else {
            boolean[] flag = {false, false};

            String[] split = str.split("\\n");
            for (String s : split) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }

                if (!flag[0] && s.startsWith(printer.reverseStart)) {
                    flag[0] = true;
                }
                if (!flag[1] && s.startsWith(printer.emphasisStart)) {
                    flag[1] = true;
                }

                s.endsWith(printer.styleEnd);

                singleStrings.add(s);
            }
        }

        // "finish" marks the end of one label in the flat list; the copy loop below stops at it.
        singleStrings.add("finish");

        labelAllStr.addAll(singleStrings);
        // Non-weighed items without singleLabelPerItem get num - 1 extra copies: num 3 gives the
        // original plus two copies, while num 0 or 1 gives the original only.
        if (!(ifWeight || GlobalConfig.singleLabelPerItem)) {
            for (int i = 0; i < num - 1; i++) {
                List<String> strings = new LinkedList<>();
                // Each copy takes the entries up to and including the first "finish", which here
                // covers the whole single label along with any heading lines.
                for (String s : singleStrings) {
                    strings.add(s);
                    if (s.equals("finish")) {
                        break;
                    }
                }

                labelAllStr.addAll(strings);
            }
        }
    }

    /**
     * 输入日志便于跟踪
     */
    private static void logLabelContent(List<String> strings) {
        // Entries are joined one per line so the logged label reads as printed.
        StringBuilder sb = new StringBuilder(512);
        for (String s : strings) {
            sb.append(s).append("\n");
        }
        AppLogger.getInstance().log("标签模板打印内容:" + sb);
    }

    /**
     * deleteCharAt removes the trailing comma, only after a non-empty list. When the
     * sizes differ, the log shows the order items, then "->", then the items being printed.
     */
    private static void logQuantityChange(List<Item> items, ProductOrderAndItems productOrderAndItems) {
        StringBuilder sb = new StringBuilder(256);
        // Only the item counts are compared, so the same count with changed quantities takes the
        // else branch and logs just the printed items.
        if (productOrderAndItems.getOrderItems().size() != items.size()) {
            for (Item orderItem : productOrderAndItems.getOrderItems()) {
                sb.append(orderItem.getProductName()).append('x')
                        .append(orderItem.getProductQuantity().toPlainString())
                        .append(",");
            }
            if (!productOrderAndItems.getOrderItems().isEmpty()) sb.deleteCharAt(sb.length() - 1);
            sb.append("->");
            for (Item item : items) {
                sb.append(item.getProductName()).append('x')
                        .append(item.getProductQuantity().toPlainString())
                        .append(",");
            }
            if (!items.isEmpty()) sb.deleteCharAt(sb.length() - 1);
            AppLogger.getInstance().log("标签模板商品数量改变:" + sb);
        } else {
            for (Item item : items) {
                sb.append(item.getProductName()).append('x')
                        .append(item.getProductQuantity().toPlainString())
                        .append(",");
            }
            if (!items.isEmpty()) sb.deleteCharAt(sb.length() - 1);
            AppLogger.getInstance().log("标签模板商品:" + sb);
        }
    }

    private String replaceRemark(String template) {
        // The remark is replaced only when it is non-empty; otherwise #{订单备注} is left untouched by
        // this method.
        String remark = ticket.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            // 1. 处理 #{订单备注}
            template = template.replace("#{订单备注}", remark);

            // 2. 处理 #{订单备注}\n
            template = template.replace("#{订单备注}\n", remark + "\n");
        }
        return template;
    }

    private String replaceQrCodes(String template, String qrcodeContent) {
        if (this.template != null && this.template.contains("#{扫码划菜二维码}")) {
            if (!TextUtils.isEmpty(qrcodeContent)) {
                String url = "kds://huacai?p=" + qrcodeContent;
                String replacement = "#QRC{" + url + "}";
                template = template.replace("#{扫码划菜二维码}", replacement);
            } else {
                template = template.replace("#{扫码划菜二维码}", "");
            }
        }

        if (this.template != null && this.template.contains("#{KDS识别码}")) {
            if (!TextUtils.isEmpty(qrcodeContent)) {
                String url = "kds://huacai?p=" + qrcodeContent;
                String replacement = "#QRC{" + url + "}";
                template = template.replace("#{KDS识别码}", replacement);
            } else {
                template = template.replace("#{KDS识别码}", "");
            }
        }

        return template;
    }

    /** A web-order item's batch field: an order item has no batch picked, so it is left blank. */
    private String fillByProductUid(String str, long productUid, BigDecimal quantity) {
        return str.replace("#{批次号}", "");
    }

    /** The tea machine's QR content for a sale line: the product's barcode ("" without one). */
    private String getProductTeaQrContent(Product product, Ticket ticket) {
        String barcode = product.getSdkProduct().getBarcode();
        return barcode == null ? "" : barcode;
    }

    /** The tea machine's QR content for a web-order item: its barcode ("" without one). */
    private String getItemTeaQrContent(Item item, Ticket ticket) {
        String barcode = item.getProductBarcode();
        return barcode == null ? "" : barcode;
    }

    @Override
    public @NonNull String toString() {
        // A null product list prints "null". The ticket and its SDK ticket must be non-null.
        return "ReceiptLabelJobTemplate{" +
                "products=" + (products == null ? null : products.size()) +
                ", ticket=" + ticket.getSdkTicket().getSn() +
                ", index=" + index +
                '}';
    }
}
