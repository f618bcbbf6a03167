/*
 * Builds the printable lines for a web or takeout order receipt from a text template full of
 * placeholder tags such as #{店名}. prepareLayout picks a custom synced template that matches the
 * template type and paper width, or else a default 32- or 48-column one. toPrintStrings then swaps
 * style markers for printer codes and fills each tag from the ticket, the store user and the web
 * order. Tags for missing or zero values are removed along with their block. The web order is
 * loaded once in the constructor, and template, the remark flags and the running totals are
 * instance state that the synchronized toPrintStrings changes on each call.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.ReceiptPrintContext;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.TakeoutOrderDao;
import logging.AppLog;
import app.print.productsale.KitchenPrinter;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import app.hang.DeviceSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WebOrderReceipt extends TicketPrintBuilder {
    /**
     * Template text chosen by prepareLayout; toPrintStrings rewrites it in place when it unwraps
     * styled remark markers.
     */
    private String template;
    /**
     * May be null when no takeout order matches the ticket's web order number; each use below
     * checks for null first.
     */
    private ProductOrderAndItems webOrder;
    /**
     * Set in toPrintStrings when the template contains #{条码}; the tag itself is then stripped from
     * the text.
     */
    private boolean hasBarcode = false;
    /**
     * 2 selects template type 3, print partition 3, the secondary print count and the useType
     * filter; 1 adds the add-print title and 3 adds the downgrade banner.
     */
    private int printType;
    /**
     * Column header line built by prepareTemplate in simple mode and printed between divider lines
     * above the item rows.
     */
    String productHeader = "";
    /**
     * Set when the template wraps #{备注} in [% %] or [[ ]]; each remark line then goes through the
     * matching styled formatter instead of plain splitting.
     */
    private boolean remarkInlineMode = false;
    private boolean remarkBlockMode = false;
    /**
     * Passed to replaceInvoicePlaceholder; changed only through setAllowCompact.
     */
    private boolean autoWrap = true;
    /**
     * Used only when printType is 2, where it picks the accepted template useTypes: 0 or 1 when
     * true, 0 or 2 when false.
     */
    private boolean altUseType = false;

    /**
     * Passes printType on to checkCashDrawer and looks up the web order by the SDK ticket's web
     * order number, so the result of that lookup is fixed for this object's lifetime.
     */
    public WebOrderReceipt(Ticket ticket, Object extra, int printType) {
        super(ticket, extra, 1, null);
        this.printType = printType;
        uid = ticket.getSdkTicket().getUid();
        hasLogo = true;
        webOrder = TakeoutOrderDao.getInstance().getByOrderNo(ticket.getSdkTicket().getWebOrderNo());
        checkCashDrawer(printType);
    }

    /**
     * Returns "" when there are no shopping card costs; otherwise returns a "* 购物卡信息:" header
     * followed by one line per distinct card.
     */
    private String buildShoppingCardText() {
        String result = "";
        List<ShoppingCardCost> list = ticket.getShoppingCardCostList();
        if (list != null && list.size() > 0) {
            // 同一张购物卡的多笔消费合并为一条
            List<ShoppingCardCost> mergedList = new ArrayList<>(list.size());
            List<BigDecimal> mergedAmounts = new ArrayList<>(list.size());
            for (ShoppingCardCost cost : list) {
                boolean found = false;
                for (int i = 0; i < mergedList.size(); i++) {
                    if (mergedList.get(i).getUid() == cost.getUid()) {
                        mergedAmounts.set(i, mergedAmounts.get(i).add(cost.getAmount()));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    mergedList.add(cost);
                    mergedAmounts.add(cost.getAmount());
                }
            }

            // Dates, name and balance come from the first cost recorded for each card. Later costs
            // for the same uid only add to the amount.
            for (int idx = 0; idx < mergedList.size(); idx++) {
                ShoppingCardCost cost = mergedList.get(idx);
                String startUseDateTime = cost.getStartUseDateTime();
                String expireDateTime = cost.getExpireDateTime();
                String validPeriod;
                // Uses the first 10 characters of each date string, so a non-empty date shorter
                // than 10 characters would throw. The four branches cover start and end, start
                // only, end only, and neither (permanent).
                if (!StringUtil.isEmpty(startUseDateTime)) {

                    if (!StringUtil.isEmpty(expireDateTime)) {
                        validPeriod = "此卡有效期:[" + startUseDateTime.substring(0, 10) + "至" + expireDateTime.substring(0, 10) + "]";
                    } else {
                        validPeriod = "此卡有效期:" + startUseDateTime.substring(0, 10) + "起";
                    }
                } else if (!StringUtil.isEmpty(expireDateTime)) {
                    validPeriod = "此卡有效期:至" + expireDateTime.substring(0, 10);
                } else {
                    validPeriod = "此卡有效期:永久有效";
                }
                BigDecimal usedAmount = mergedAmounts.get(idx);
                boolean reversed = ticket.getSdkTicket().getReversed() == 1;
                boolean refund = ticket.getSdkTicket().getRefund() == 1;
                // On a reversed or refund ticket the used amount prints as a negative, e.g. 15
                // becomes -15.
                if (reversed || refund) {//反结账单或退货单金额取反
                    usedAmount = usedAmount.negate();
                }
                String threadTicket = "本次使用：" + DecimalUtil.formatNumber(usedAmount) + ",";

                String shoppingCardName = "";
                if (cost.getName() != null) {
                    shoppingCardName = cost.getName();
                }
                BigDecimal thisCardBalance = cost.getBalance();//当前余额

                //非反结账、非退货且有余额时显示可用余额
                if (reversed || refund || thisCardBalance == null) {
                    threadTicket = threadTicket + validPeriod;
                    threadTicket = "[" + shoppingCardName + "]" + threadTicket + "\n";
                } else {
                    // Available balance is the current balance minus this use, e.g. 100 - 15
                    // prints 可用余额：85.
                    BigDecimal balance = thisCardBalance.subtract(usedAmount);
                    threadTicket = threadTicket + validPeriod;
                    threadTicket = "[" + shoppingCardName + "]" + "可用余额：" + DecimalUtil.formatNumber(balance) + "," + threadTicket + "\n";
                }
                result += threadTicket;
            }
        }

        if (!StringUtil.isEmpty(result)) {
            result = "* 购物卡信息:\n" + result;
        }
        AppLog.i("shoppingCardCost......str=" + result);
        return result;

    }

    /**
     * 按类型和尺寸查找自定义模板，找到时通过回调传出模板的元数据。
     */
    private String findTemplateJson(int templateType, Function1<String, Unit> metaCallback) {
        // Maps the paper width to a template size code: 32 gives 0, 64 gives 2, and any other
        // width, 48 included, gives 1.
        int sizeCode = 1;
        switch (maxLineLen) {
            case 32: sizeCode = 0; break;
            case 64: sizeCode = 2; break;
        }

        // Returns null when no templates are synced; callers then fall back to a default template.
        if (!ListUtil.isNotEmpty(GlobalConfig.printTemplates)) {
            return null;
        }

        // 取类型和尺寸都匹配的第一个模板
        SyncClientPrintTemplate found = null;
        for (SyncClientPrintTemplate pt : GlobalConfig.printTemplates) {
            if (pt.getTemplateType() == templateType && pt.getTemplateSize() == sizeCode) {

                // printType 为 2 时还要按 useType 筛选
                if (printType == 2) {
                    Integer currentUseType = pt.getUseType();
                    if (currentUseType == null) currentUseType = 0;

                    if (altUseType) {
                        // 只接受 useType 0 或 1
                        boolean isMatch = (currentUseType == 0 || currentUseType == 1);
                        if (isMatch) {
                            found = pt;
                            break;
                        }
                    } else {
                        // 只接受 useType 0 或 2
                        boolean isMatch = (currentUseType == 0 || currentUseType == 2);
                        if (isMatch) {
                            found = pt;
                            break;
                        }
                    }
                    continue;
                }

                // 其他情况类型和尺寸匹配即可
                found = pt;
                break;
            }
        }

        // The callback only runs on a match and receives the template's metadata, which callers
        // pass to loadTemplateMeta.
        if (found != null) {
            String json = found.getJsonData();
            if (metaCallback != null) {
                metaCallback.invoke(found.getMetaData());
            }
            return json;
        }
        return null;
    }

    /**
     * Fills #{外卖平台顾客脱敏手机号} with the takeout info's masked phone. With no web order, no takeaway
     * info or an empty phone, the whole line holding the tag is deleted instead.
     */
    private String replaceMaskedPhone(String template) {
        String maskedPhone = "";
        if (webOrder != null && webOrder.getTakeAwayInfo() != null) {
            maskedPhone = webOrder.getTakeAwayInfo().getMaskedPhone();
        }
        if (!TextUtils.isEmpty(maskedPhone)) {
            return template.replace("#{外卖平台顾客脱敏手机号}", maskedPhone);
        } else {
            // 没有脱敏手机号时删除该标签所在的整行
            String pattern = "(?m)^.*#\\{外卖平台顾客脱敏手机号\\}.*(\\r\\n|\\r|\\n)?";
            return template.replaceAll(pattern, "");
        }
    }

    @NonNull
    @Override
    public String describePayments(int printType) {
        if (webOrder != null) {
            List<OrderPayInfo> orderPayInfos = webOrder.getOrderPayinfos();
            if (ListUtil.isNotEmpty(orderPayInfos)) {
                StringBuilder sb = new StringBuilder(32);
                for (OrderPayInfo info : orderPayInfos) {
                    String customerPayMethodName = null;
                    int payCode = info.getPayMethodCode();
                    for (SdkCustomerPayMethod method : AppState.customerPayMethods) {
                        if (method.getCode() == payCode) {
                            customerPayMethodName = method.getDisplayName();
                            break;
                        }
                    }
                    String payTypeName = customerPayMethodName != null ? customerPayMethodName : info.getPayMethodName();
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(payTypeName);
                    sb.append(":");
                    sb.append(DecimalUtil.formatAmount(info.getPayAmount()));
                }
                appendPointMoney(sb);
                return sb.toString();
            }
        }
        return super.describePayments(printType);
    }

    @Override
    protected void prepareLayout() {
        AppLog.i("DDDDDD maxLineLen:" + maxLineLen);
        String customTemplate;
        if (printType == 2) {
            customTemplate = findTemplateJson(3, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String s) {
                    loadTemplateMeta(s);
                    return null;
                }
            });
        } else {
            customTemplate = findTemplateJson(1, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String s) {
                    loadTemplateMeta(s);
                    return null;
                }
            });
        }

        if (customTemplate != null && !customTemplate.isEmpty()) {
            template = customTemplate;
            isAdvancedMode = true;
        } else if (maxLineLen == 32) {
            template = GlobalConfig.defaultTemplate32;
        } else if (maxLineLen == 48) {
            template = GlobalConfig.defaultTemplate48;
        } else {
            template = GlobalConfig.defaultTemplate32;
        }
        template = TextUtil.formatTemplate(template);

        adjustColumnWidths();
    }


    @Override
    public int getPrintTimes() {
        if (printType == 2) {
            return DeviceSettings.getSecondaryPrintTimes();
        } else {
            return DeviceSettings.getPrimaryPrintTimes();
        }
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        AppLog.i("FFFFFF template = " + template);
        ArrayList<String> printStrings = new ArrayList<>();

        // 1. 初始化
        int partition = (printType == 2) ? 3 : 1;
        ReceiptPrintContext context = KitchenPrinter.createPrintContext(printer, ticket.getSdkRestaurantTables(), partition, KitchenPrinter.getPrintMode(ticket), this);
        if (context == null) return null;

        // The printer and PrintUtil are set before prepareLayout and the item builders run, and
        // the totals are reset to zero because the item-line builders add to them on each call.
        restoreItems();
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        prepareLayout();
        printUtil.setAdvancedMode(isAdvancedMode);

        subtotal = BigDecimal.ZERO;
        totalQuantity = BigDecimal.ZERO;
        totalAttributeAmount = BigDecimal.ZERO;

        // 2. 备注样式标记处理
        if (template.contains("[[#{备注}]]")) {
            remarkBlockMode = true;
            template = template.replace("[[#{备注}]]", "#{备注}");
        } else if (template.contains("[%#{备注}%]")) {
            remarkInlineMode = true;
            template = template.replace("[%#{备注}%]", "#{备注}");
        }

        // 3. 核心标记替换 (样式)
        String printStr = template
                .replace("[[", printer.blockStyleOn)
                .replace("]]", printer.blockStyleOff)
                .replace("[%", printer.inlineStyleOn)
                .replace("%]", printer.inlineStyleOff);

        AppLog.i("FFFFFF printStr = " + printStr);

        // 4. 预处理与排序设置
        printStr = printStr.replace("\r", "");
        prepareTemplate(printStr);
        applyContextSorting(context);

        // 5. 基础信息替换 (店名/地址/电话/订单号)
        String brandName = "";
        if (AppState.sdkUser != null) brandName = AppState.sdkUser.getCompany();

        if (!TextUtils.isEmpty(brandName)) printStr = printStr.replace("#{店名}", brandName);
        else printStr = printStr.replace("#{店名}", "");

        printStr = printStr.replace("#{店址}", AppState.sdkUser != null && AppState.sdkUser.getAddress() != null ? AddressUtil.format(AppState.sdkUser.getAddress()) : "");
        printStr = printStr.replace("#{联系电话}", AppState.sdkUser != null && !TextUtils.isEmpty(AppState.sdkUser.getTel()) ? AppState.sdkUser.getTel() : "");

        String currentSeq = PrintHelper.getTicketDaySeq(ticket);
        if (currentSeq == null) currentSeq = "";

        // 美团订单不打印金额
        boolean hideAmount = false;
        if (ticket.getOrderSource() != null) {
            hideAmount = ticket.getOrderSource().contains("美团");
        }

        printStr = printStr.replace("#{派单序号}", currentSeq);

        SdkTicket sdkTicket = ticket.getSdkTicket();
        printStr = printStr.replace("#{收银员}", sdkTicket.getSdkCashier() == null ? "" : sdkTicket.getSdkCashier().getName())
                .replace("#{流水号}", sdkTicket.getWebOrderNo())
                .replace("#{收货人}", ticket.getOrderName())
                .replace("#{外卖平台}", ticket.getOrderSource() == null ? "" : ticket.getOrderSource());

        String orderSn = ticket.getOrderSourceSn();
        if (TextUtils.isEmpty(orderSn)) {
            printStr = PrintHelper.removeTagBlock(this, printStr, "#{外卖单号}");
        } else {
            printStr = printStr.replace("#{外卖单号}", orderSn);
        }

        String endTime = "";
        if (!TextUtils.isEmpty(ticket.getReservationTime())) {
            endTime = ticket.getReservationTime();
        }

        Integer deliveryType = webOrder != null ? webOrder.getDeliveryType() : null;
        String deliveryTime = "";
        // With a delivery time set, it fills 送达时间 and 预约送达时间 and clears 预约自取时间. Without one, 送达时间
        // shows the reservation time or falls back to 立即自取 for deliveryType 2 and 立即配送 otherwise,
        // while 预约自取时间 gets the reservation time.
        if (sdkTicket.getDeliveryTime() != null) {
            deliveryTime = DateUtil.format(sdkTicket.getDeliveryTime());
            AppLog.i("deliveryTime---->" + deliveryTime);
            printStr = printStr.replace("#{送达时间}", deliveryTime);
        } else {
            String defaultSelfTime;
            if (deliveryType != null && deliveryType == 2)
                defaultSelfTime = "立即自取";
            else defaultSelfTime = "立即配送";
            printStr = printStr.replace("#{送达时间}", !StringUtil.isEmpty(endTime) ? endTime : defaultSelfTime);
        }

        if (StringUtil.isNotEmpty(deliveryTime)) {
            printStr = printStr.replace("#{预约送达时间}", deliveryTime).replace("#{预约自取时间}", "");
        } else {
            printStr = printStr.replace("#{预约自取时间}", endTime).replace("#{预约送达时间}", "");
        }

        printStr = printStr.replace("#{预约时间}", endTime)
                .replace("#{预约送达时间}", deliveryTime)
                .replace("#{预约自取时间}", endTime)
                .replace("#{打印时间}", DateUtil.getCurrentTime())
                .replace("#{付款方式}", describePayments(0))
                .replace("#{客户电话}", ticket.getOrderTel());

        if (printStr.contains("#{配送方式}")) {
            // A shipping template uid above 0 prints the express delivery label; any other case,
            // including no web order, prints the city delivery label.
            if (webOrder != null && webOrder.getShippingtemplateUid() > 0) {
                printStr = printStr.replace("#{配送方式}", getResourceString(R.string.delivery_type_express));
            } else {
                printStr = printStr.replace("#{配送方式}", getResourceString(R.string.delivery_type_city_delivery));
            }
        }

        String address = ticket.getOrderAddress();
        // Only when the printer cannot wrap and no custom template is used, the address is split
        // into lines of at most maxLineLen, joined with printer line ends and with no trailing
        // end. needBracket is set when the tag directly follows an inline style start.
        if (!printer.supportsAutoWrap() && !isAdvancedMode) {
            boolean needBracket = printStr.contains(printer.inlineStyleOn + "#{客户地址}");
            ArrayList<String> list = printUtil.splitLines(address, maxLineLen, needBracket);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    sb.append(list.get(i));
                } else {
                    sb.append(list.get(i));
                    sb.append(printer.lineEnd);
                }
            }
            address = sb.toString();
        }
        printStr = printStr.replace("#{客户地址}", address)
                .replace("#{分割线}\n", printUtil.dividerLine());

        // 6. 商品明细生成
        String detail = "";
        // With #{商品信息} the item rows come from categoryLabel and go between two divider lines
        // under productHeader. Templates without that tag get their item lines from buildItemLines
        // instead.
        if (printStr.contains("#{商品信息}")) {
            hasBarcode = printStr.contains("#{条码}");
            if (hasBarcode) {
                printStr = printStr.replace("#{条码}", "");
            }
            StringBuilder items = new StringBuilder(320);
            for (SdkTicketItem item : sdkTicketItems) {
                appendSdkTicketItem(items, item, true);
            }
            detail = printStr.replace("#{商品信息}",
                    printUtil.dividerLine() + productHeader + items.toString() + printUtil.dividerLine());
            printStr = detail;
        } else {
            printStr = buildItemLines(printStr);
        }

        // 7. 合计与费用替换
        DecimalUtil.formatAmount(subtotal);
        DecimalUtil.formatAmount(sdkTicket.getTotalAmount());

        String totalQt = DecimalUtil.formatNumber(totalQuantity);
        String takeMoney = DecimalUtil.formatMoney(ticket.getTakeMoney());

        // Defaults to zero so #{商品实收} prints 0 rather than failing when the ticket has no value.
        BigDecimal poiReceive = BigDecimal.ZERO;
        if (sdkTicket.getPoiReceive() != null) poiReceive = sdkTicket.getPoiReceive();

        printStr = printStr.replace("#{总数量}", totalQt)
                .replace("#{总数}", totalQt)
                .replace("#{商品实收}", hideAmount ? "" : DecimalUtil.formatMoney(poiReceive))
                .replace("#{顾客实付}", hideAmount ? "" : takeMoney)
                .replace("#{实付金额}", hideAmount ? "" : takeMoney)
                .replace("#{合计金额=总金额}", hideAmount ? "" : takeMoney);

        // Each fee prints only when it is non-null and non-zero; otherwise the block holding the
        // tag is removed. Simple templates get a text label before the amount, while custom
        // templates are expected to carry their own label.
        if (printStr.contains("#{配送费}")) {
            BigDecimal fee = webOrder != null ? webOrder.getShippingFee() : null;
            if (fee != null && fee.compareTo(BigDecimal.ZERO) != 0) {
                printStr = printStr.replace("#{配送费}", hideAmount ? "" : ((isAdvancedMode ? "" : "配送费：") + DecimalUtil.formatMoney(fee)));
            } else {
                printStr = PrintHelper.removeTagBlock(this, printStr, "#{配送费}");
            }
        }

        BigDecimal packageFee = sdkTicket.getPackageFee();
        if (packageFee != null && packageFee.compareTo(BigDecimal.ZERO) != 0) {
            printStr = printStr.replace("#{打包费}", hideAmount ? "" : ((isAdvancedMode ? "" : "打包费：") + DecimalUtil.formatMoney(packageFee)));
        } else {
            printStr = PrintHelper.removeTagBlock(this, printStr, "#{打包费}");
        }

        BigDecimal serviceFee = sdkTicket.getServiceFee();
        BigDecimal activityFeePlatF = sdkTicket.getActivityFeePlatF();
        BigDecimal activityFeeShopPart = sdkTicket.getActivityFeeShopPart();
        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
            printStr = printStr.replace("#{其他费用}", hideAmount ? "" : ((isAdvancedMode ? "" : "其他费用：") + DecimalUtil.formatMoney(serviceFee)));
        } else {
            printStr = PrintHelper.removeTagBlock(this, printStr, "#{其他费用}");
        }
        BigDecimal taxFee = sdkTicket.getTaxFee();

        printStr = printStr.replace("#{税费}", hideAmount ? "" : DecimalUtil.formatAmount(taxFee))
                .replace("#{服务费}", hideAmount ? "" : DecimalUtil.formatAmount(serviceFee));

        // Both platform discount tags share the same value and are removed together when it is
        // zero or missing.
        if (activityFeePlatF != null && activityFeePlatF.compareTo(BigDecimal.ZERO) != 0) {
            printStr = printStr.replace("#{平台优惠}", hideAmount ? "" : ((isAdvancedMode ? "" : "平台优惠：") + DecimalUtil.formatMoney(activityFeePlatF)))
                    .replace("#{外卖平台优惠}", hideAmount ? "" : DecimalUtil.formatMoney(activityFeePlatF));
        } else {
            printStr = PrintHelper.removeTagBlock(this, printStr, "#{平台优惠}");
            printStr = PrintHelper.removeTagBlock(this, printStr, "#{外卖平台优惠}");
        }

        if (activityFeeShopPart != null && activityFeeShopPart.compareTo(BigDecimal.ZERO) != 0) {
            printStr = printStr.replace("#{商家优惠}", hideAmount ? "" : ((isAdvancedMode ? "" : "商家优惠：") + DecimalUtil.formatMoney(activityFeeShopPart)));
        } else {
            printStr = PrintHelper.removeTagBlock(this, printStr, "#{商家优惠}");
        }

        // 8. 折扣与积分
        if (printStr.contains("#{订单优惠}")) {
            if (hideAmount) {
                printStr = printStr.replace("#{订单优惠}", "");
            } else {
                printStr = PrintHelper.fillDiscounts(this, printStr, ticket);
            }
        }

        String point = "";
        String pointToMoney = "";
        BigDecimal usedPoint = sdkTicket.getUsedPoint();
        if (usedPoint != null && usedPoint.compareTo(BigDecimal.ZERO) > 0) {
            point = DecimalUtil.formatNumber(usedPoint);
        }

        BigDecimal m = sdkTicket.getPointToMoney();
        if (m != null && m.compareTo(BigDecimal.ZERO) > 0) {
            pointToMoney = DecimalUtil.formatMoney(m);
        }

        // The deduction text prints only when both used points and their money value are above
        // zero, e.g. 100 points and 1.00 fill the resource string with both.
        if (!TextUtils.isEmpty(point) && !TextUtils.isEmpty(pointToMoney)) {
            printStr = printStr.replace("#{积分抵扣}", hideAmount ? "" : getResourceString(R.string.use_point_to_money, point, pointToMoney));
        } else {
            // If any non-space text sits right before the tag, only the tag is removed so that
            // text survives. Otherwise the tag is taken as sitting on its own line and is removed
            // with its newline.
            Pattern p = Pattern.compile("[\\S]+#\\{积分抵扣\\}");
            Matcher matcher = p.matcher(printStr);
            if (matcher.find()) {
                printStr = printStr.replace("#{积分抵扣}", "");//标签前还有其他内容的情况
            } else {
                String expectResult = "#{积分抵扣}" + "\n";//标签独占一行的情况
                printStr = printStr.replace(expectResult, "");//连同换行符一起删除
            }
        }

        AppLog.i("FFFFFF printStr = " + printStr);

        // 标题输出
        if (printType == 1 || isReprint()) {
            List<String> list = printUtil.titleLines(getResourceString(R.string.add_print_receipt));
            printStrings.addAll(list);
        }

        if (printType == 3) {
            List<String> downGradeList = printUtil.wrapBoldLines(getResourceString(R.string.downgrade_order_self_delivery));
            printStrings.addAll(downGradeList);
        }

        String reservation = "";
        // Custom templates only get a reservation banner. Simple ones get the reservation and
        // receive-order banners for printType 2, or else a centered brand title with the
        // reservation suffix, and that title is shown only when the brand name is non-empty.
        if (isAdvancedMode) {
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                List<String> reservationList = printUtil.wrapBoldLines(getResourceString(R.string.kitchen_receipt_reservations));
                printStrings.addAll(reservationList);
            }
        } else {
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                reservation = getResourceString(R.string.kitchen_receipt_reservations);
            }

            if (printType == 2) {
                if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                    List<String> resList = printUtil.wrapBoldLines(getResourceString(R.string.kitchen_receipt_reservations));
                    printStrings.addAll(resList);
                }

                List<String> receivedList = printUtil.wrapBoldLines(getResourceString(R.string.receive_order));
                printStrings.addAll(receivedList);
            } else {
                if (!TextUtils.isEmpty(brandName)) {
                    List<String> titleList = printUtil.centerText(brandName + getResourceString(R.string.delivery_receipt) + reservation);
                    printStrings.addAll(titleList);
                }
            }
        }

        // 反结账与退货标题
        int reversedInt = sdkTicket.getReversed();
        int refundInt = sdkTicket.getRefund();
        // Reversed with refund 0 prints the reversed-sale title, reversed with any other refund
        // value prints the reversed-return title, and refund 1 alone prints the return title; each
        // is followed by a blank line.
        if (reversedInt == 1) {
            if (refundInt == 0) {
                List<String> delSaleList = printUtil.splitHighlightLines(getResourceString(R.string.del_sale_receipt));
                printStrings.addAll(delSaleList);
                printStrings.add(printUtil.blankLine());
            } else {
                List<String> delReturnList = printUtil.splitHighlightLines(getResourceString(R.string.del_return_receipt));
                printStrings.addAll(delReturnList);
                printStrings.add(printUtil.blankLine());
            }
        } else if (refundInt == 1) {
            List<String> returnList = printUtil.splitHighlightLines(getResourceString(R.string.return_receipt));
            printStrings.addAll(returnList);
            printStrings.add(printUtil.blankLine());
        }

        // 9. 备注与购物卡信息
        String markTxt = ticket.getRemark();
        String shoppingCardStr = buildShoppingCardText();
        String mark = "";
        // The remark label is added only in simple mode, and the shopping card text always follows
        // the remark.
        if (!TextUtils.isEmpty(markTxt)) {
            mark = (isAdvancedMode ? "" : getResourceString(R.string.mark_str)) + markTxt + "\n" + shoppingCardStr;
        } else {
            mark = shoppingCardStr;
        }

        String[] markStrings = mark.split("\n");
        List<String> contentStrings = new ArrayList<>();
        for (int i = 0; i < markStrings.length; i++) {
            if (remarkInlineMode) {
                contentStrings.addAll(printUtil.inlineRemarkLines(markStrings[i]));
            } else if (remarkBlockMode) {
                contentStrings.addAll(printUtil.blockRemarkLines(markStrings[i]));
            } else {
                contentStrings.addAll(printUtil.splitLines(markStrings[i]));
            }
        }

        StringBuilder sb = new StringBuilder();
        for (String s : contentStrings) {
            // In advanced mode printer line ends are stripped from each remark line, so the
            // formatted lines are joined with no line breaks.
            if (isAdvancedMode) {
                String _line = s.replace(printer.lineEnd, "");
                sb.append(_line);
            } else {
                sb.append(s);
            }
        }

        printStr = printStr.replace("#{备注}", sb.toString());

        printStr = PrintHelper.fillTicketInfo(this, ticket, orderSn, printStr);
        printStr = PrintHelper.fillTemplate(this, ticket, itemQuantity, subtotal, totalQuantity, printStr);

        printStr = fillInvoiceInfo(replaceInvoicePlaceholder(PrintHelper.fillTicketPlaceholders(this, ticket, printStr), autoWrap));

        // 优惠券处理
        if (printStr.contains("#{优惠券使用明细}")) {
            if (hideAmount) {
                printStr = printStr.replace("#{优惠券使用明细}", "");
            } else {
                printStr = PrintHelper.replaceCouponDetails(this, printStr, ticket);
            }
        }

        printStr = fillMeituanCode(printStr);
        printStr = applyDeliveryBarcode(printStr);
        printStr = PrintHelper.fillTicketRemark(ticket, printStr);
        printStr = PrintHelper.replaceGreetings(ticket, printStr);
        printStr = replaceMaskedPhone(printStr);

        // String.split drops trailing empty strings, so this sentinel line keeps any trailing
        // blank lines of the template. For example, "A\n\n" alone would split to just ["A"]. The
        // sentinel's own entry is removed after the loop.
        printStr += "\nGSKDL";

        String[] strs = printStr.split("\\n");

        // 逐行输出，最后一行结束标记不输出
        for (String s : strs) {
            if (s == null) continue;
            printStrings.add(s + printer.lineEnd);
        }
        printStrings.remove(printStrings.size() - 1);

        return printStrings;
    }

    @Override
    protected void adjustColumnWidths() {
        //商品信息
        if (maxLineLen == 32) {
            nameWidth = 12;
            priceWidth = 4;
            qtyWidth = 4;
        } else if (maxLineLen == 48) {
            nameWidth = 14;
            priceWidth = 4;
            qtyWidth = 4;
        }
    }

    @Override
    protected void prepareTemplate(String template) {
        if (!isAdvancedMode && template.contains("#{商品信息}")) {
            if (categoryLabel == null) {
                if (maxLineLen <= 32) {
                    categoryLabel = "#{商品名称}    #{单价}  #{数量}  #{小计}\n";
                    productHeader = getResourceString(R.string.pin_print_product_name) + "        " +
                            getResourceString(R.string.price) + "  " +
                            getResourceString(R.string.qty) + "  " +
                            getResourceString(R.string.pin_print_total_amount) + "\n";
                } else {
                    categoryLabel = "#{商品名称}       #{单价}       #{数量}      #{小计}\n";
                    productHeader = getResourceString(R.string.pin_print_product_name) + "            " +
                            getResourceString(R.string.price) + "       " +
                            getResourceString(R.string.qty) + "      " +
                            getResourceString(R.string.pin_print_total_amount) + "\n";
                }

                itemTemplateStr = categoryLabel;
            }
        } else {
            super.prepareTemplate(template);
        }
    }

    @Override
    public int getType() {
        return printType;
    }

    @Override
    public void setAllowCompact(boolean allowCompact) {
        this.autoWrap = allowCompact;
    }

    /**
     * Must be set before toPrintStrings to affect the useType filter used for printType 2.
     */
    public void setAltUseType(boolean altUseType) {
        this.altUseType = altUseType;
    }
}
