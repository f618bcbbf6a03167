/*
 * Builds the lines of a sales receipt by filling placeholder templates of the form #{name} with
 * order data and turning bracket style markers into the printer's control strings. toPrintStrings
 * chooses one of three sources: a raw receiptTemplate, used line by line; a per-window layout
 * built from superPrintContent; or a width-specific global template filled from printContent. The
 * template path runs in a fixed order: resolveWidths picks the template and column widths, the
 * header placeholders are filled, fillPrepaidCards expands the card block, and appendItemLine
 * renders each product row. The rows use the shared itemTemplate, nameWidth, priceWidth, qtyWidth
 * and indentWidth fields.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import api.ApiConfig;
import app.config.AppState;
import app.config.GlobalConfig;
import logging.AppLog;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.H5PrintContent;
import cn.valririo.www.vo.H5PrintProductItem;
import cn.valririo.www.vo.H5SuperPrintContent;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Keeps per-call layout state in instance fields, so toPrintStrings is synchronized to stop two
 * calls from mixing their widths and templates.
 */
public class TemplateReceiptPrinter extends BasePrinter {
    /**
     * A complete template that, when not empty, takes priority over both content objects and is
     * only split into lines and given style codes.
     */
    private String receiptTemplate;
    /**
     * The global template that resolveWidths picks for the printer's line length; it is never null
     * once resolveWidths has run.
     */
    private String templateStr;
    /**
     * Template text for one product row. toPrintStrings sets it, appendItemLine reads it, and it
     * is then the exact text that gets replaced by the rendered rows.
     */
    private String itemTemplate;
    private H5PrintContent printContent;
    private H5SuperPrintContent superPrintContent;
    /**
     * Index into superPrintContent's window list that picks which pickup window's lines are built.
     */
    private int windowIndex;
    private int nameWidth;//商品名称列长度
    private int priceWidth;//商品价格列长度
    private int qtyWidth;//商品数量列长度
    /**
     * Extra columns a long product name may spill into before it must wrap. appendItemLine
     * recomputes it for each item from the spaces after the name placeholder.
     */
    private int indentWidth;

    /**
     * Renders one product into itemStrbuilder. It fills every column placeholder except the name,
     * then places the name in one of three ways: padded to nameWidth, spilled into the trailing
     * spaces, or wrapped over several lines. It relies on toPrintStrings having set itemTemplate,
     * printer and printUtil first.
     */
    private void appendItemLine(H5PrintProductItem item, StringBuilder itemStrbuilder) {
        // The remark placeholder is removed together with its newline, so a template line holding
        // only a remark leaves no blank line. The subtotal of original prices gets one column more
        // than the other price fields.
        String currItemStr = itemTemplate.replace("#{备注}\n", "")
                .replace("#{备注}", "")
                .replace("#{条码}", item.getBarcode())
                .replace("#{商品规格}", item.getSpecification())
                .replace("#{单价}", StringUtil.padLeft(' ', priceWidth, item.getPrice(), printer))
                .replace("#{数量}", StringUtil.padLeft(' ', qtyWidth, item.getNum(), printer))
                .replace("#{小计}", StringUtil.padLeft(' ', priceWidth, item.getTotalAmount(), printer))
                .replace("#{折后价}", StringUtil.padLeft(' ', priceWidth, item.getDstPrice(), printer))
                .replace("#{折扣}", StringUtil.padLeft(' ', qtyWidth, item.getDiscount(), printer))
                .replace("#{颜色尺码}", StringUtil.padLeft(' ', priceWidth, item.getColorSizes(), printer))
                .replace("#{导购员}", item.getGuider())
                .replace("#{单位}", item.getProductUnit())
                .replace("#{税费}", StringUtil.padLeft(' ', priceWidth, item.getTaxFee(), printer))
                .replace("#{税后单价}", StringUtil.padLeft(' ', priceWidth, item.getPriceWithoutTax(), printer))
                .replace("#{商品原价小计}", StringUtil.padLeft(' ', priceWidth + 1, item.getOriginalItemAmount(), printer));

        String mName = item.getProductName();

        // 缩进按模板中商品名称后的空格数计算
        indentWidth = 0;
        int len2 = itemTemplate.length();
        // Counts the spaces that directly follow the seven-character name placeholder. For
        // example, nine spaces give 9, and then 9 - 4 = 5 columns of allowed spill.
        for (int itemP = itemTemplate.indexOf("#{商品名称}") + 7; itemP < len2 && itemTemplate.charAt(itemP) == ' '; itemP++) {
            indentWidth++;
        }
        // Four of the trailing spaces are kept as a gap before the next column, so fewer than four
        // means no spill room at all.
        if (indentWidth < 4) {
            indentWidth = 0;
        } else {
            indentWidth -= 4;
        }
        String goodMsg = mName;
        // Uses print width rather than character count, so wide characters take up more than one
        // column.
        int nameLen = StringUtil.getPrintWidth(goodMsg, printer);
        // When the name is followed by a line break in the template, nothing else shares its line,
        // so padding to nameWidth is enough even for a long name.
        boolean needNewLine = currItemStr.contains("#{商品名称}\n");
        AppLog.debug("ksd", "needNewLine===" + needNewLine);
        if (!needNewLine) {
            if (nameLen > nameWidth) {

                // The name is too wide even with the spill room, so it is wrapped. The row
                // template is rebuilt line by line, and template newlines become printer.lineEnd.
                if (nameLen > (nameWidth + indentWidth)) {
                    //有缩进的情况下
                    String[] tempArr = currItemStr.split("\n");
                    for (String goodsStr : tempArr) {
                        if (goodsStr.contains("#{商品名称}")) {
                            StringBuilder indentStrBuilder = new StringBuilder();
                            // The text before the name placeholder, with style codes removed,
                            // gives the column where continuation lines must start so that they
                            // line up under the first chunk.
                            String indentStr = goodsStr.substring(0, goodsStr.indexOf("#{商品名称}"));
                            if (indentStr.contains(printer.emphasisStart))
                                indentStr = indentStr.replace(printer.emphasisStart, "");
                            if (indentStr.contains(printer.largeStart))
                                indentStr = indentStr.replace(printer.largeStart, "");
                            if (indentStr.contains(printer.emphasisEnd))
                                indentStr = indentStr.replace(printer.emphasisEnd, "");
                            if (indentStr.contains(printer.largeEnd))
                                indentStr = indentStr.replace(printer.largeEnd, "");
                            int indentStrLen = StringUtil.getPrintWidth(indentStr, printer);
                            for (int k = 0; k < indentStrLen; k++) {
                                indentStrBuilder.append(' ');
                            }
                            // Each chunk may be as wide as the name column plus the spill room.
                            // The first chunk therefore takes the placeholder together with its
                            // indentWidth trailing spaces.
                            List<String> goodMsgList = printUtil.splitByWidth(goodMsg, nameWidth + indentWidth);
                            for (int k = 0; k < goodMsgList.size(); k++) {
                                if (k == 0) {
                                    if (indentWidth > 0) {
                                        StringBuilder tempSb = new StringBuilder();
                                        tempSb.append("#{商品名称}");
                                        for (int u = 0; u < indentWidth; u++) {
                                            tempSb.append(' ');
                                        }
                                        AppLog.debug("ksd", "====" + tempSb + "====");
                                        goodsStr = goodsStr.replace(tempSb.toString(), StringUtil.alignLeft(nameWidth, goodMsgList.get(k), printer));
                                    } else {
                                        goodsStr = goodsStr.replace("#{商品名称}", StringUtil.alignLeft(nameWidth, goodMsgList.get(k), printer));
                                    }
                                    itemStrbuilder.append(goodsStr + printer.lineEnd);
                                    // Clearing this means the final append after the branches adds
                                    // nothing, because this row was already written piece by
                                    // piece. It is cleared only inside the line that holds the
                                    // name.
                                    currItemStr = "";
                                } else {
                                    // Continuation chunks keep the emphasis or large style of the
                                    // name's line by wrapping each chunk in the same start and end
                                    // codes.
                                    if (StringUtil.isNotEmpty(printer.emphasisStart) && goodsStr.contains(printer.emphasisStart)) {
                                        String fuliSign = printer.emphasisStart + goodMsgList.get(k) + printer.emphasisEnd;
                                        itemStrbuilder.append(indentStrBuilder.toString() + StringUtil.alignLeft(maxLineLen - 2, fuliSign, printer) + printer.lineEnd);
                                    } else if (StringUtil.isNotEmpty(printer.largeStart) && goodsStr.contains(printer.largeStart)) {
                                        String fuliSign = printer.largeStart + goodMsgList.get(k) + printer.largeEnd;
                                        itemStrbuilder.append(indentStrBuilder.toString() + StringUtil.alignLeft(maxLineLen - 2, fuliSign, printer) + printer.lineEnd);
                                    } else
                                        itemStrbuilder.append(indentStrBuilder.toString() + StringUtil.alignLeft(maxLineLen - 2, goodMsgList.get(k), printer) + printer.lineEnd);
                                }
                            }
                        } else {
                            // Template lines without the name, such as a second line holding the
                            // barcode, are copied unchanged.
                            itemStrbuilder.append(goodsStr + printer.lineEnd);
                        }
                    }
                } else {
                    // The name fits only by using part of the trailing spaces. For example, with
                    // nameWidth 12 and a name 15 columns wide, the placeholder plus 3 spaces is
                    // replaced by the bare name, so the later columns do not move.
                    int count = nameLen - nameWidth;
                    StringBuffer spaceBuf = new StringBuffer(16);
                    for (int n = 0; n < count; n++) {
                        spaceBuf.append(' ');
                    }
                    AppLog.info("PPPPPP spaceBuf = " + spaceBuf);
                    String goodsStr = "#{商品名称}" + spaceBuf;

                    currItemStr = currItemStr.replace(goodsStr, mName);
                }
            } else {
                // The name fits, so it is padded on the right to nameWidth.
                String m = StringUtil.alignLeft(nameWidth, mName, printer);
                currItemStr = currItemStr.replace("#{商品名称}", m);
            }
        } else {
            String m = StringUtil.alignLeft(nameWidth, mName, printer);
            currItemStr = currItemStr.replace("#{商品名称}", m);
        }
        itemStrbuilder.append(currItemStr);
        // A non-empty attribute is printed in parentheses on its own line under the row.
        if (!StringUtil.isEmpty(item.getAttributeName())) {
            itemStrbuilder.append("(" + item.getAttributeName() + ")" + printer.lineEnd);
        }
    }


    /**
     * Picks the global template by line length: 32 gives the small template, 64 the large one, and
     * any other value the normal one. It then sets the column widths. Line lengths other than 32,
     * 42, 48 and 64 leave the widths as they were.
     */
    private void resolveWidths() {
        AppLog.info("DDDDDD maxLineLen:" + maxLineLen);
        switch (this.maxLineLen) {
            case 48:
                templateStr = GlobalConfig.receiptTemplateNormal;
                break;
            case 32:
                templateStr = GlobalConfig.receiptTemplateSmall;
                break;
            case 64:
                templateStr = GlobalConfig.receiptTemplateLarge;
                break;
            default:
                templateStr = GlobalConfig.receiptTemplateNormal;
        }

        // Turns an unset global template into an empty string, so the later contains and replace
        // calls work on it.
        templateStr = TextUtil.nullToEmpty(templateStr);
        indentWidth = 0;
        // Templates with an #item block get slightly wider columns at 64 than templates without
        // one.
        if (templateStr.contains("#item")) {
            if (maxLineLen == 32) {
                nameWidth = 12;
                priceWidth = 5;
                qtyWidth = 3;
            } else if (maxLineLen == 42) {
                nameWidth = 12;
                priceWidth = 5;
                qtyWidth = 3;
            } else if (maxLineLen == 48) {
                nameWidth = 12;
                priceWidth = 5;
                qtyWidth = 3;
            } else if (maxLineLen == 64) {
                nameWidth = 14;
                priceWidth = 6;
                qtyWidth = 4;
            }
        } else {
            if (maxLineLen == 32) {
                nameWidth = 12;
                priceWidth = 5;
                qtyWidth = 3;
                indentWidth=2;
            } else if (maxLineLen == 42) {
                nameWidth = 12;
                priceWidth = 5;
                qtyWidth = 3;
                indentWidth=5;
            } else if (maxLineLen == 48) {
                nameWidth = 12;
                priceWidth = 5;
                qtyWidth = 3;
                indentWidth=7;
            } else if (maxLineLen == 64) {
                nameWidth = 13;
                priceWidth = 6;
                qtyWidth = 4;
                indentWidth=7;
            }
        }

        // Wide-font devices override only nameWidth; the price and quantity widths set above are
        // kept.
        if (DeviceUtil.isWideFont()) {
            if (maxLineLen == 32) {
                nameWidth = 16;
            } else if (maxLineLen == 48) {
                nameWidth = 20;
            } else if (maxLineLen == 64) {
                nameWidth = 36;
            } else
                nameWidth = 30;
        }


    }

    /**
     * Appends one pickup window's ticket to result and returns that same list. If the window entry
     * is null, the list comes back unchanged.
     */
    private ArrayList<String> buildSuperWindowLines(ArrayList<String> result) {
        // Throws IndexOutOfBoundsException if windowIndex is outside the print list.
        H5SuperPrintContent.WindowItem item = superPrintContent.getPrintLists().get(windowIndex);
        if (item != null) {
            result.addAll(printUtil.titleLines(superPrintContent.getCompany() + printer.lineEnd));
            result.add("取餐口:" + item.getWindowName() + printer.lineEnd);
            result.add("牌号:" + superPrintContent.getMarkNo() + printer.lineEnd);
            result.add("点送方式:" + superPrintContent.getDeliveryType() + printer.lineEnd);
            result.add("单据号:" + superPrintContent.getOrderNum() + printer.lineEnd);
            result.add("下单时间:" + superPrintContent.getDatetime() + printer.lineEnd);
            result.add(printUtil.dividerLine() + printer.lineEnd);

            result.add("商品名称            单价    数量      小计" + printer.lineEnd);
            List<H5SuperPrintContent.WindowItem.ProductItem> productItems = item.getProduct();
            HashSet<String> comboItemUidSet = new HashSet<String>();
            for (int i = 0; i < productItems.size(); i++) {
                H5SuperPrintContent.WindowItem.ProductItem productItem = productItems.get(i);
                // HashSet.add returns false for a uid it already holds, so a combo's info line is
                // printed once, before its first item.
                if (!TextUtils.isEmpty(productItem.comboUid) && !TextUtils.isEmpty(productItem.getComboInfo()) && comboItemUidSet.add(productItem.comboUid)) {
                    result.add(productItem.getComboInfo() + printer.lineEnd);
                }
                String itemStrTemplate = "#{商品名称}       #{单价}    #{数量}    #{小计}" + printer.lineEnd;
                // Uses character count, not print width, to space out this fixed column layout.
                int nameLen = productItem.getProductName().length();
                int priceLen = 6;
                String fuhaoStr = "";

                // Names shorter than 7 characters are padded to 7. Names of 7 to 14 characters
                // shrink the price padding instead; a 10-character name gives 6 - 3 = 3. Longer
                // names end their line, and the price row follows with a padding of 17.
                if (nameLen < 7) {
                    int len = 7 - nameLen;
                    for (int e = 0; e < len; e++) {
                        fuhaoStr = fuhaoStr + " ";
                    }
                } else if (nameLen >= 7 && nameLen <= 14) {
                    priceLen -= nameLen - 7;
                } else {
                    fuhaoStr = fuhaoStr + printer.lineEnd;
                    priceLen = 17;
                }

                String goodsStr = itemStrTemplate.replace("#{商品名称}", productItem.getProductName() + fuhaoStr)
                        .replace("#{商品规格}", productItem.getSpecification())
                        .replace("#{单价}", StringUtil.padLeft(' ', priceLen, productItem.getPrice(), printer))
                        .replace("#{数量}", productItem.getNum())
                        .replace("#{小计}", productItem.getTotalAmount());
                result.add(goodsStr);
                if (!StringUtil.isEmpty(productItem.getAttributeName())) {
                    result.add("(" + productItem.getAttributeName() + ")" + printer.lineEnd);
                }
            }

            result.add(printUtil.dividerLine());
            // The totals block uses plain newlines rather than printer.lineEnd, and it is added to
            // the list as a single entry.
            String str = "原价：#{总计}      总数：#{总数}\n现价：#{应收}      支付：#{支付方式}\n实收：#{实收}\n";
            String endStr = str.replace("#{总计}", superPrintContent.getOriginalAmount())
                    .replace("#{总数}", superPrintContent.getAllCnt())
                    .replace("#{应收}", superPrintContent.getDiscountAmount())
                    .replace("#{支付方式}", superPrintContent.getPayment())
                    .replace("#{实收}", superPrintContent.getTakeMoney());
            result.add(endStr);
            result.add(printUtil.dividerLine());
            result.add("              欢迎光临！" + printer.lineEnd + printer.lineEnd);

        }

        return result;
    }

    /**
     * 填充预付卡
     */
    private String fillPrepaidCards(String printStr) {
        // Fills the prepaid card data. A #item-预付卡 block is repeated once per card, like product
        // rows. Without that block, only a single balance placeholder is filled.
        List<H5PrintContent.PrepaidCard> prepaidCardCosts = printContent.getPrepaidCardCosts();
        if (printStr.contains("#item-预付卡")) {//同商品一样的列表样式
            String itemPrepaidTemplateStr;
            int itemPrepaidStartIndex = printStr.indexOf("#item-预付卡");
            String endStr = printStr.substring(itemPrepaidStartIndex, printStr.length());
            // The search starts at offset 1 so that the block's own opening marker, which also
            // begins with #item, is skipped. The next #item found is the closing marker.
            int itemPrepaidEndIndex = itemPrepaidStartIndex + endStr.indexOf("#item", 1);
            // With no closing marker, indexOf gives -1, the end index falls below the start, and
            // the block is left as it is.
            if (itemPrepaidEndIndex > itemPrepaidStartIndex) {
                // Adding 5 takes the closing #item into the block, so replacing the block also
                // removes both markers.
                itemPrepaidTemplateStr = printStr.substring(itemPrepaidStartIndex, itemPrepaidEndIndex + 5);//#item有5个字符
                AppLog.info("pnv---->itemPrepaidTemplateStr=" + itemPrepaidTemplateStr);//#item-预付卡    #{预付卡卡号}      #{预付卡余额}  #{预付卡消费}#item

                String itemPrepaidStr = "";
                if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                    for (H5PrintContent.PrepaidCard card : prepaidCardCosts) {
                        // Each copy drops the markers and their newlines and fills in that card's
                        // number, formatted balance and amount.
                        String cardStr = itemPrepaidTemplateStr
                                .replace("#item-预付卡\n", "")
                                .replace("#item-预付卡", "")
                                .replace("#{预付卡卡号}", card.getCardNumber() + "")
                                .replace("#{预付卡余额}", DecimalUtil.formatAmount(card.getBalance()) + "")
                                .replace("#{预付卡消费}", card.getAmount() + "")
                                .replace("#item\n", "")
                                .replace("#item", "");
                        itemPrepaidStr += cardStr;
                    }
                }
                // With no cards, the whole block is replaced by an empty string.
                printStr = printStr.replace(itemPrepaidTemplateStr, itemPrepaidStr);
            }
        } else {
            if (ListUtil.isNotEmpty(prepaidCardCosts)) { // 取第一个大于0的预付卡余额
                BigDecimal balance = BigDecimal.ZERO;

                for (H5PrintContent.PrepaidCard card :  // 遍历
                        prepaidCardCosts) {
                    // Takes the first card with a positive balance. If every balance is zero or
                    // negative, the formatted zero is printed.
                    if (BigDecimal.ZERO.compareTo(card.getBalance()) < 0) { // 大于0
                        balance = card.getBalance();
                        break;
                    }
                }
                printStr = printStr.replace("#{预付卡余额}", DecimalUtil.formatAmount(balance) + "");
            } else {
                // 没预付卡
                printStr = printStr.replace("#{预付卡余额}", getResourceString(R.string.null_str));
            }
        }
        return printStr;
    }

    /**
     * Returns one string per printed line, each ending in printer.lineEnd. It returns null when no
     * template or content is set.
     */
    @Override
    public synchronized List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        // The printer and its helper are reset on every call, so the width and style codes always
        // belong to the target printer.
        this.printUtil = new PrintUtil(this.printer);
        ArrayList<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(receiptTemplate)) {
            // Maps the bracket markers to the printer's style codes: [[ and ]] for large text, [%
            // and %] for emphasis.
            String template = receiptTemplate.replace("[[", printer.largeStart)
                    .replace("]]", printer.largeEnd)
                    .replace("[%", printer.emphasisStart)
                    .replace("%]", printer.emphasisEnd);

            AppLog.info("FFFFFF printStr = " + template);

            // Split drops trailing empty strings, so blank lines at the end of this template are
            // not printed.
            String[] lines = template.replace("\r", "").split("\\n");

            for (String temp : lines) {

                if (temp != null) {
                    // A line holding the invoice tag together with an order number between ##订单号
                    // and 订单号## is replaced whole by an invoice link. It uses the same host path
                    // as the template branch below.
                    if (temp.contains("#{电子发票}") && temp.contains("##订单号") && temp.contains("订单号##")) {
                        AppLog.info("电子发票string。。。。。" + temp);
                        int x = temp.indexOf("##订单号");
                        int y = temp.indexOf("订单号##");
                        // Adding 5 skips the five-character opening marker. For example,
                        // #{电子发票}##订单号A123订单号## gives A123. An empty order number leaves the line
                        // as it is.
                        if ((x + 5) < y) {
                            String s = temp.substring(x + 5, y);
                            AppLog.info("orderNo......" + s);
                            String apiUri = ApiConfig.hostUrl + "invoice/Home/MyInvoice?account=" + AppState.sdkUser.getAccount() + "&webOrderNo=" + s;
                            AppLog.info("invoiceApiUri = " + apiUri);
                            temp = "#INVOICE{" + apiUri + "}";
                            AppLog.info("电子发票last。。。。。" + temp);
                        }
                    }
                    result.add(temp + printer.lineEnd);
                }
            }

            return result;

        } else if (superPrintContent != null) {
            return buildSuperWindowLines(result);
        } else if (printContent != null) {

            // Must run before the template is read, because it sets templateStr and the column
            // widths used by appendItemLine.
            resolveWidths();
            String printStr = templateStr
                    .replace("[[", printer.largeStart)
                    .replace("]]", printer.largeEnd)
                    .replace("[%", printer.emphasisStart)
                    .replace("%]", printer.emphasisEnd);

            AppLog.info("FFFFFF printStr = " + printStr);


            printStr = printStr.replace("\r", "");

            // A missing user or an empty company name leaves the store name blank.
            String cName = "";
            SdkUser sdkUser = AppState.sdkUser;
            if (sdkUser != null) {
                cName = sdkUser.getCompany();
            }

            if (cName != null && !cName.equals("")) {
                printStr = printStr.replace("#{店名}", cName);
            } else {
                printStr = printStr.replace("#{店名}", "");
            }

            // This runs before the item block is cut out, so placeholders that item rows share,
            // such as #{导购员} and #{税费}, already hold order-level values when appendItemLine sees
            // them.
            printStr = printStr.replace("#{牌号}", printer.emphasisStart + printContent.getMarkNo() + printer.emphasisEnd)
                    .replace("#{单据号}", printContent.getOrderNum())
                    .replace("#{下单时间}", printContent.getDatetime())
                    .replace("#{总数}", printContent.getAllCnt())
                    .replace("#{总计}", printContent.getOriginalAmount())
                    .replace("#{应收}", printContent.getDiscountAmount())
                    .replace("#{实收}", printContent.getTakeMoney())
                    .replace("#{整单折扣}", printContent.getDiscount())
                    .replace("#{支付方式}", printContent.getPayment())
                    .replace("#{店址}", printContent.getAddress())
                    .replace("#{点送方式}", printContent.getDeliveryType())
                    .replace("#{联系电话}", printContent.getStoreTel())
                    .replace("#{流水号}", printContent.getSerialNumber())
                    .replace("#{收银员姓名}", printContent.getCashierName())
                    .replace("#{收银员工号}", printContent.getCashierNumber())
                    .replace("#{仓库}", printContent.getWarehouseName())
                    .replace("#{档口}", printContent.getDangkou())
                    .replace("#{预约时间}", printContent.getReservationTime())
                    .replace("#{打印时间}", printContent.getPrintTime())
                    .replace("#{结账时间}", printContent.getCheckoutTime())
                    .replace("#{就餐人数}", printContent.getPeopleNum())
                    .replace("#{单号}", printContent.getSn())
                    .replace("#{模糊手机号}", printContent.getFuzzyPhoneNumber())
                    .replace("#{找零}", printContent.getChangeMoney())
                    .replace("#{已付}", printContent.getHasPayMoney())
                    .replace("#{尾款}", printContent.getFinalPayment())
                    .replace("#{存零}", printContent.getChangeSave())
                    .replace("#{会员姓名}", printContent.getCustomerName())
                    .replace("#{会员号}", printContent.getCustomerNum())
                    .replace("#{客户姓名}", printContent.getCustomerName2())
                    .replace("#{会员电话}", printContent.getCustomerTel())
                    .replace("#{欠款金额}", printContent.getArrearAmount())
                    .replace("#{本次积分}", printContent.getCustomerRewardPoint())//赠送积分
                    .replace("#{余额}", printContent.getCustomerBalance())
                    .replace("#{预付款余额}", printContent.getCustomerMoney())
                    .replace("#{积分}", printContent.getReamindPoint())
                    .replace("#{地址}", printContent.getCustomerAddress())

                    .replace("#{货号}", printContent.getArticleNumber())
                    .replace("#{导购员}", printContent.getGuider())
                    .replace("#{税费}", printContent.getTaxFee())
                    .replace("#{服务费}", printContent.getServiceFee())
                    .replace("#{附加费}", printContent.getSurchargeAmount())
                    .replace("#{节省金额}", printContent.getSaveAmount())
                    .replace("#{整单抹零}",printContent.getRounding())
                    .replace("#{营养成分}",printContent.getProductNutrient())
                    .replace("#{优惠券条码}", printContent.getCouponCode())
            ;

            // Runs before the product block is found, so that a complete prepaid block and its
            // #item markers are gone before the first and last #item are searched.
            printStr = fillPrepaidCards(printStr);

            String itemStr = "";

            if (printStr.contains("#item")) {
                int startIndex = printStr.indexOf("#item");
                int endIndex = printStr.lastIndexOf("#item");

                // Two markers enclose a custom row template. Adding 6 skips the five-character
                // #item and the line break after it.
                if (startIndex < endIndex) {
                    itemTemplate = printStr.substring(startIndex + 6, endIndex);
                } else {
                    // A single marker gets a built-in row layout for the line length instead.
                    if (maxLineLen <= 32) {
                        itemTemplate = "#{商品名称}  #{单价}#{数量}#{小计}" + printer.lineEnd;
                    } else if (maxLineLen <= 48) {
                        itemTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}" + printer.lineEnd;
                    } else if (maxLineLen <= 64) {
                        itemTemplate = "#{商品名称}         #{单价}         #{数量}        #{小计}" + printer.lineEnd;
                    }
                    // The built-in layout is placed before the marker so the item lines replace it.
                    printStr = printStr.substring(0, startIndex) + itemTemplate + printStr.substring(startIndex);
                }

                StringBuilder itemStrbuilder = new StringBuilder(320);
                List<H5PrintProductItem> printProducts = printContent.getPrintLists();
                HashSet<String> comboItemUidSet = new HashSet<>();
                for (H5PrintProductItem item : printProducts) {
                    if (!TextUtils.isEmpty(item.comboUid) && !TextUtils.isEmpty(item.getComboInfo()) && comboItemUidSet.add(item.comboUid)) {
                        itemStrbuilder.append(item.getComboInfo() + printer.lineEnd);
                    }
                    appendItemLine(item, itemStrbuilder);
                }
                itemStr = itemStrbuilder.toString();

                // Replaces the template text, the enclosed one or the inserted default, with the
                // rendered rows, then strips the leftover markers.
                printStr = printStr.replace(itemTemplate, itemStr)
                        .replace("#item\n", "")
                        .replace("#item", "");
            } else {
                // With no #item marker, rows use the built-in layout and go where #{商品信息} stands
                // on its own line.
                if (maxLineLen <= 32) {
                    itemTemplate = "#{商品名称}  #{单价}#{数量}#{小计}" + printer.lineEnd;
                } else if (maxLineLen <= 48) {
                    itemTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}" + printer.lineEnd;
                } else if (maxLineLen <= 64) {
                    itemTemplate = "#{商品名称}         #{单价}         #{数量}        #{小计}" + printer.lineEnd;
                }

                StringBuilder itemStrbuilder = new StringBuilder(320);
                List<H5PrintProductItem> printProducts = printContent.getPrintLists();
                HashSet<String> comboItemUidSet = new HashSet<>();
                for (H5PrintProductItem item : printProducts) {
                    if (!TextUtils.isEmpty(item.comboUid) && !TextUtils.isEmpty(item.getComboInfo()) && comboItemUidSet.add(item.comboUid)) {
                        itemStrbuilder.append(item.getComboInfo() + printer.lineEnd);
                    }
                    appendItemLine(item, itemStrbuilder);
                }
                itemStr = itemStrbuilder.toString();
                printStr = printStr.replace("#{商品信息}\n", itemStr);

            }


            if (printStr.contains("#{品类}")) {
                // The category tag is handed to PrintHelper.removeTagBlock along with this
                // printer.
                printStr = PrintHelper.removeTagBlock(this, printStr, "#{品类}");
            }

            if (printStr.contains("#{电子发票}")) {
                // Throws NumberFormatException if the amount received is not a plain number.
                BigDecimal takeMoney = new BigDecimal(printContent.getTakeMoney());
                // A zero or negative amount received removes the invoice block. Otherwise the tag
                // becomes an #INVOICE link for the account and order number.
                if (BigDecimal.ZERO.compareTo(takeMoney) >= 0) {
                    printStr = PrintHelper.removeTagBlock(this, printStr, "#{电子发票}");
                } else {
                    String apiUri = ApiConfig.hostUrl + "invoice/Home/MyInvoice?account=" + AppState.sdkUser.getAccount() + "&webOrderNo=" + printContent.getOrderNum();
                    AppLog.info("invoiceApiUri = " + apiUri);
                    printStr = printStr.replace("#{电子发票}", "#INVOICE{" + apiUri + "}");
                }

            }

            // Split drops trailing empty strings, so a sentinel line is added to keep the
            // template's final blank lines. For example, "A\n\n" alone splits to one line, but
            // "A\n\n\nGSKDL" splits to four.
            printStr = printStr + "\n" + "GSKDL";
            String[] strs = printStr.split("\\n");
            for (String str : strs) {
                if (str != null) {
                    result.add(str + printer.lineEnd);
                }
            }
            // Removes the sentinel line added above.
            result.remove(result.size() - 1);

            //加优惠券
            if (!StringUtil.isEmpty(printContent.getCouponCode())) {
                // The coupon section is added only when a coupon code exists, after all template
                // lines.
                result.add(printUtil.dividerLine());
                result.addAll(printUtil.titleLines(getResourceString(R.string.coupon)));
                String couponCode = printContent.getCouponCode();
                String tempStr = "--------------------------------\r\n" +
                        "请妥善保管、及时使用，遗失不补\r\n" +
                        "#{优惠券条码}\r\n" +
                        "优惠券码：#{优惠券码}\r\n" +
                        "如有任何问题请联系门店服务台\r\n" +
                        "优惠券使用规则：\r\n" +
                        "该券只能在有效期内购买商品时使用\r\n" +
                        "该券不可分次使用";

                // The same sentinel trick keeps trailing lines. The barcode line wraps the code in
                // the ####ABCD and DCBA#### pair, and the visible code line shows it as plain
                // text.
                tempStr = (tempStr.replace("\r", "") + printer.lineEnd + "GSKDL").replace("#{优惠券条码}", "####ABCD" + couponCode + "DCBA####")
                        .replace("#{优惠券码}", couponCode);
                String[] tempArray = tempStr.split("\n");

                for (String str : tempArray) {
                    result.add(str + printer.lineEnd);
                }
                result.remove(result.size() - 1);
            }
            return result;

        } else {
            // No template and no content leaves nothing to print.
            return null;
        }

    }

    @Override
    public int getPrintTimes() {
        // The number of copies comes from global settings rather than from this receipt's content.
        return GlobalConfig.receiptPrintTimes;
    }
}
