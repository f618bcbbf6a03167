/*
 * Builds a checkout receipt as a list of printer lines by filling a text template with ticket,
 * item, payment, customer and coupon data. The constructors load payment-method item discounts
 * before initItems applies them to the items: product lists for types 0 and 7, ticket items for
 * types 1, 2, 3, 6 and 8. They then decide whether the cash drawer opens. toPrintStrings is the
 * entry point. It restores the items from backups, picks a template and runs a chain of fill
 * methods that each replace placeholders in one string. It then splits the string into lines and
 * appends trailing sections such as delivery info, pass-product usage, coupons, fiscal and invoice
 * blocks. Item lists, backups, column widths and allowCompact live in fields that toPrintStrings
 * rewrites, and that method is synchronized.
 */
package cn.valririo.www.hardware.printer.oject;

import android.net.Uri;
import android.text.TextUtils;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.checkout.util.NumberUtil;
import cn.leapad.valririo.checkout.vo.Coupon;
import cn.leapad.valririo.sync.entity.SyncTicketGratuityRuleItem;
import cn.leapad.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.leapad.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.fjInvoice.FjInvoiceConfig;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.mo.TravelerPointTransferRuleParam;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import settings.StoragePaths;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.EBISUPaymentResponse;
import cn.valririo.www.vo.ReceiptPrintContext;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import convert.ProductConverter;
import convert.ServiceFeeCalculator;
import app.db.CustomerAttributeDao;
import app.db.DbHelper;
import app.db.GratuityRuleDao;
import app.db.PromotionRuleDao;
import app.db.ThirdPartyPaymentDao;
import app.db.TicketItemTable;
import app.db.TipSettingDao;
import app.db.TravelRuleDao;
import errorcode.ErrorCodes;
import logger.AppLogger;
import logging.AppLog;
import app.order.PendingOrderRefundItemTable;
import print.CategorySorter;
import app.print.productsale.KitchenPrinter;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import print.SpacedPrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import app.hang.DeviceSettings;
import app.checkout.surcharge.PaymentSurchargeCalculator;

/**
 * <p>
 * 描述：结账单.<br>
 * </p>
 */
public class TicketPrintBuilder extends BaseItemPrinter {
    /**
     * When true, getPrintTimes returns the reprint copy count instead of the normal copy count.
     */
    private boolean reprint;
    /**
     * Selects the item model. Types 0 and 7 use Product lists and types 1, 2, 3, 6 and 8 use
     * SdkTicketItem lists. Type 2 also appends delivery info, 3 skips the drawer check and 7
     * replaces the store name; any other value loads no items.
     */
    protected int ticketType = 0;
    /**
     * Shallow copy of the ticket items taken in initItems. restoreItems copies it back, so each
     * print's sorting and grouping starts from the original order.
     */
    private List<SdkTicketItem> itemBackup;
    /**
     * Deep copies of the prepared products. restoreItems deep-copies them again, so grouping
     * during a print cannot change this backup.
     */
    private List<Product> originalProducts;
    /**
     * Printed in bold in place of the stall placeholder. It stays empty unless the five-argument
     * constructor is used.
     */
    protected String stallName = "";

    int defaultLeftWidth = 20;
    int defaultRightWidth = 12;
    // 商品总数量（称重商品按 1 计）
    protected BigDecimal itemQuantity = BigDecimal.ZERO;
    /**
     * Number of entries passed in, counted before any package or cart grouping; it fills the
     * line-count placeholder.
     */
    protected int itemCount = 0;
    /**
     * Passed to replaceInvoicePlaceholder. toPrintStrings sets it false when an e-invoice
     * placeholder meets a no-tax payment, and it stays false for later prints by this builder.
     */
    private boolean allowCompact = true;
    // 商品 uid -> 支付方式优惠金额
    private HashMap<Long, BigDecimal> productDiscountMap = new HashMap<>();
    // 优惠券明细的列宽
    private int leftColumnWidth = 20;
    /**
     * calcCouponColumnWidths recomputes both widths before any coupon row is built, so these start
     * values only apply if rows were built first.
     */
    private int rightColumnWidth = 12;
    /**
     * When non-null, a coupon section with its code, barcode marker and optional wallet QR is
     * appended after the receipt body.
     */
    protected Coupon coupon;
    // 品类打印顺序（品类 uid），未列出的品类按名称排在后面
    protected List<Long> categoryOrder = new ArrayList<>();

    /**
     * Same as the four-argument form with no coupon to print.
     */
    public TicketPrintBuilder(Ticket ticket, Object items, int ticketType) {
        this(ticket, items, ticketType, null);
    }

    /**
     * Order matters: uid must be set before loadItemDiscounts, which queries items by it, and the
     * discount map must be filled before initItems applies it. The ticket and its SdkTicket must
     * be non-null because getUid is called on them directly.
     */
    public TicketPrintBuilder(Ticket ticket, Object items, int ticketType, Coupon coupon) {
        this.ticketType = ticketType;
        this.ticket = ticket;
        this.coupon = coupon;
        uid = this.ticket.getSdkTicket().getUid();

        loadItemDiscounts();
        initItems(items);

        hasLogo = true;

        checkCashDrawer(ticketType);
    }

    /**
     * Identical steps to the four-argument constructor, plus the stall name used for the stall
     * placeholder.
     */
    public TicketPrintBuilder(Ticket ticket, Object items, int ticketType, Coupon coupon, String stallName) {
        this.ticketType = ticketType;
        this.ticket = ticket;
        this.coupon = coupon;
        uid = this.ticket.getSdkTicket().getUid();
        this.stallName = stallName;

        loadItemDiscounts();
        initItems(items);

        hasLogo = true;

        checkCashDrawer(ticketType);
    }

    @Override
    public int getType() {
        return ticketType;
    }

    /**
     * True only when the template contains the e-invoice placeholder and at least one payment
     * method name carries the no-tax mark. An empty payment list gives false.
     */
    private boolean hasEInvoicePayment(String printStr, List<SdkTicketPayment> payments) {
        if (printStr.contains("#{E-Invoice}")) {
            for (SdkTicketPayment payment : payments) {
                if (containsNoTaxMark(payMethodName(payment))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Accepts the mark in full-width or ASCII parentheses, so both "现金（N）" and "Cash(N)" match;
     * null gives false.
     */
    public boolean containsNoTaxMark(String noTaxStr) {
        return noTaxStr != null && (noTaxStr.contains("（N）") || noTaxStr.contains("(N)"));
    }

    private String fillCustomerAttributes(String printStr) {
        // The customer of the current selling session wins; the ticket's own customer is the
        // fallback. Uid 0 counts as no customer, leaving the template untouched.
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;
        if (customer == null) {
            customer = ticket.getSdkTicket().getSdkCustomer();
        }

        if (customer != null && customer.getUid() != 0) {
            HashMap<String, String> customerArchives = customer.getCustomerArchives();
            ArrayList<SyncUserCustomerAttribute> customerAttributeList = CustomerAttributeDao.getInstance().query(null, null);
            // Attributes whose key lacks the text "attribute" are gathered here and removed below,
            // so only keys containing it are used for filling.
            List<SyncUserCustomerAttribute> syncUserCustomerAttributes = new ArrayList<>(6);
            for (SyncUserCustomerAttribute customerAttribute : customerAttributeList) {
                if (!customerAttribute.getAttributeKey().contains("attribute")) {
                    syncUserCustomerAttributes.add(customerAttribute);
                }
            }
            customerAttributeList.removeAll(syncUserCustomerAttributes);

            // Each attribute's value names a template tag and its key picks the archive entry. For
            // example, value "Level", key "attribute1" and archive {attribute1: "Gold"} turn
            // "#{Level}" into "Gold". Blank archive values leave the tag as it is.
            for (SyncUserCustomerAttribute customerAttribute : customerAttributeList) {
                String attributeKey = customerAttribute.getAttributeKey();
                String attributeValue = customerAttribute.getAttributeValue();
                if (customerArchives != null && customerArchives.size() > 0) {
                    String value = customerArchives.get(attributeKey);
                    if (StringUtil.isNotBlank(value)) {
                        attributeValue = "#{" + attributeValue + "}";
                        if (printStr.contains(attributeValue)) {
                            printStr = printStr.replace(attributeValue, value);
                        }
                    }
                }
            }
        }
        return printStr;
    }

    /**
     * Deep copies each product so later edits to the copies never reach the source list.
     */
    private List<Product> copyProducts(List<Product> sourceList) {
        List<Product> productList = new LinkedList<>();
        for (Product p : sourceList) {
            Product copyOne = p.deepCopy();
            productList.add(copyOne);
        }
        return productList;
    }

    /**
     * Merges card usages by card uid, then emits one line per named card with the amount used, the
     * balance after use and the validity range. The header line is added only when at least one
     * line was produced.
     */
    private String buildShoppingCardText() {
        String shoppingCardStr = "";
        List<ShoppingCardCost> shoppingCardCostList = ticket.getShoppingCardCostList();
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            List<ShoppingCardCost> shoppingCardCostMergeList = new ArrayList<>(shoppingCardCostList.size());
            for (ShoppingCardCost scc : shoppingCardCostList) {
                boolean hasThisUid = false;
                // Merged amounts are added into the first record with the same uid. These are the
                // same objects as in the ticket's list, so that record's amount changes in place.
                // Uses of 10.00 and 5.00 on one card become one 15.00 record.
                for (ShoppingCardCost sccTemp : shoppingCardCostMergeList) {
                    if (sccTemp.getUid() == scc.getUid()) {
                        sccTemp.setAmount(sccTemp.getAmount().add(scc.getAmount()));
                        hasThisUid = true;
                        break;
                    }
                }

                if (!hasThisUid) {
                    shoppingCardCostMergeList.add(scc);
                }
            }

            for (ShoppingCardCost scc : shoppingCardCostMergeList) {
                // 跳过没有名称的记录
                if (scc.getName() == null) {
                    continue;
                }

                String shoppingCardValidityStr;
                String startUseDateTime = scc.getStartUseDateTime();
                String expireDateTime = scc.getExpireDateTime();
                // Each date keeps its first 10 characters. Both dates give "[start至end]", only a
                // start gives "start起", only an end gives "至end", and neither gives the permanent
                // text.
                if (!StringUtil.isBlank(startUseDateTime)) {
                    if (!StringUtil.isBlank(expireDateTime)) {
                        shoppingCardValidityStr = "此卡有效期:" +
                                "[" + startUseDateTime.substring(0, 10) + "至" + expireDateTime.substring(0, 10) +
                                "]";
                    } else {
                        shoppingCardValidityStr = "此卡有效期:" +
                                (startUseDateTime.substring(0, 10) + "起");
                    }
                } else {
                    if (!StringUtil.isBlank(expireDateTime)) {
                        shoppingCardValidityStr = "此卡有效期:" +
                                ("至" + expireDateTime.substring(0, 10));
                    } else {
                        shoppingCardValidityStr = "此卡有效期:永久有效";
                    }
                }

                BigDecimal amount = scc.getAmount();
                // Reversed or refunded tickets print the amount negated and leave the balance out;
                // a null balance also drops the balance part.
                boolean reversed = ticket.getSdkTicket().getReversed() == 1;
                boolean refund = ticket.getSdkTicket().getRefund() == 1;
                if (reversed || refund) {
                    amount = amount.negate();
                }

                String str = "本次使用：" + DecimalUtil.formatMoney(amount) + ",";
                String cardName = scc.getName() == null ? "" : scc.getName();
                BigDecimal balance = scc.getBalance();
                if (reversed || refund || balance == null) {
                    shoppingCardStr += "[" + cardName + "]" +
                            str +
                            shoppingCardValidityStr +
                            "\n";
                } else {
                    // The printed balance is the stored balance minus this use, so a balance of
                    // 100.00 and a use of 15.00 prints 85.00.
                    shoppingCardStr += "[" + cardName + "]" +
                            "可用余额：" + DecimalUtil.formatMoney(balance.subtract(amount)) + "," +
                            str +
                            shoppingCardValidityStr +
                            "\n";
                }


            }
        }

        if (!StringUtil.isBlank(shoppingCardStr)) {
            shoppingCardStr = "* 购物卡信息:\n" + shoppingCardStr;
        }
        AppLog.info("shoppingCardCost......str=" + shoppingCardStr);
        return shoppingCardStr;
    }

    /**
     * Spare width is the line length minus the width of the three header labels. The left column
     * gets 70% of the spare (integer division) plus the width of the quantity and discount labels,
     * and the right column gets the rest. With 32 columns, all headers 16 wide and the last two 10
     * wide: spare 16, left 11 + 10 = 21, right 11.
     */
    private void calcCouponColumnWidths() {
        String titleStr = getResourceString(R.string.coupon_name)
                + getResourceString(R.string.qty)
                + getResourceString(R.string.discount_money);
        int samplePixelWidth = StringUtil.getPrintWidth(titleStr, printer);
        int pixelWidth = StringUtil.getPrintWidth(getResourceString(R.string.qty)
                + getResourceString(R.string.discount_money), printer);
        int totalSpace = maxLineLen - samplePixelWidth;
        int leftSpace = totalSpace * 7 / 10;
        leftColumnWidth = leftSpace + pixelWidth;
        rightColumnWidth = maxLineLen - leftColumnWidth;
    }

    private ArrayList<TicketUsedCoupon> collectUsedCoupons() {
        ArrayList<TicketUsedCoupon> ticketUsedCoupons = new ArrayList<>();
        List<TicketDiscountDetailDto> ticketDiscountDetailList = ticket.getSdkTicket().getDiscountDetails();
        // 优惠券的种类和数量
        if (ListUtil.isNotEmpty(ticketDiscountDetailList)) {
            // Runs one rule query per discount detail. Details whose rule is missing or whose use
            // type is not 1 are skipped. The total is rounded to two decimals, half-up.
            for (TicketDiscountDetailDto ticketDiscountDetailDto : ticketDiscountDetailList) {
                String selection2 = "uid=?";
                String[] selectionArgs2 = new String[]{"" + ticketDiscountDetailDto.getPromotionRuleUid()};
                ArrayList<SdkPromotionRule> promotionRules = PromotionRuleDao.getInstance().queryRules(selection2, selectionArgs2);
                // 消耗型优惠券
                if (promotionRules.size() > 0 && promotionRules.get(0).getUseType() == 1) {
                    TicketUsedCoupon ticketUsedCoupon0 = new TicketUsedCoupon();
                    ticketUsedCoupon0.setName(ticketDiscountDetailDto.getActivityName());
                    ticketUsedCoupon0.setCount(ticketDiscountDetailDto.getDiscountTimes());
                    ticketUsedCoupon0.setTotalDiscountPrice(ticketDiscountDetailDto.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP));

                    ticketUsedCoupons.add(ticketUsedCoupon0);
                }
            }
        }
        return ticketUsedCoupons;
    }

    private String fillSaleGuider(String printStr) {
        List<SdkSaleGuider> guiderList = ticket.getSaleGuiderList();
        // 导购员名字和编号
        String guiderName = null;
        String guiderJobNumber = null;
        if (ListUtil.isNotEmpty(guiderList)) {
            StringBuilder sbGuiderName = new StringBuilder(32);
            StringBuilder sbGuiderJobNumber = new StringBuilder(32);

            // Only guiders with a nonzero uid are listed, joined by commas. Guiders A/101 and
            // B/102 give "A,B" and "101,102".
            for (SdkSaleGuider guider : guiderList) {
                if (guider.getGuiderUid() != 0) {
                    sbGuiderName.append(guider.getGuiderName());
                    sbGuiderName.append(",");
                    sbGuiderJobNumber.append(guider.getGuiderJobNumber());
                    sbGuiderJobNumber.append(",");
                }
            }

            // Both builders get one comma per listed guider, so they are non-empty together and
            // each loses its trailing comma. With no listed guider, both tags get the guider_null
            // text.
            if (sbGuiderName.length() > 0) {
                sbGuiderName.deleteCharAt(sbGuiderName.length() - 1);
                sbGuiderJobNumber.deleteCharAt(sbGuiderJobNumber.length() - 1);
                guiderName = sbGuiderName.toString();
                guiderJobNumber = sbGuiderJobNumber.toString();
            }
        }

        if (guiderName != null) {
            printStr = printStr.replace("#{导购员}", guiderName);
        } else {
            printStr = printStr.replace("#{导购员}", getResourceString(R.string.guider_null));
        }

        if (guiderJobNumber != null) {
            printStr = printStr.replace("#{导购员编号}", guiderJobNumber);
        } else {
            printStr = printStr.replace("#{导购员编号}", getResourceString(R.string.guider_null));
        }

        return printStr;
    }

    private void addExtraPayments(ArrayList<String> itemStringArray) {
        // Only the first third-party payment for this ticket whose reserve1 starts with "{" is
        // used. It is parsed with Gson, and each of its print strings becomes one line; no such
        // record adds nothing.
        if (ErrorCodes.isEnabled()) {
            SdkTicket sdkTicket = ticket.getSdkTicket();
            String sn = sdkTicket.getSn();
            List<SdkThirdPartyPayment> sdkThirdPartyPayments = ThirdPartyPaymentDao.getInstance().query("sn=?", new String[]{sn});
            if (ListUtil.isNotEmpty(sdkThirdPartyPayments)) {
                String reserve1 = null;
                for (SdkThirdPartyPayment sdkThirdPartyPayment : sdkThirdPartyPayments) {
                    String value = sdkThirdPartyPayment.getReserve1();
                    if (!TextUtils.isEmpty(value) && value.startsWith("{")) {
                        reserve1 = value;
                        break;
                    }
                }
                if (reserve1 == null) {
                    return;
                }

                EBISUPaymentResponse ebisuPaymentResponse = JsonUtil.getGson().fromJson(reserve1, EBISUPaymentResponse.class);
                if (ebisuPaymentResponse != null && ListUtil.isNotEmpty(ebisuPaymentResponse.getPrints())) {
                    for (String str : ebisuPaymentResponse.getPrints()) {
                        itemStringArray.add(str + printer.newLine);
                    }
                }
            }
        }
    }

    /**
     * Searches the Sig folder under the storage root for a PNG signature, and the first file that
     * exists is the only one added. Candidates come first from the remark, then from each
     * third-party payment uid.
     */
    private void addSignatureImage(ArrayList<String> itemStringArray) {
        if (ErrorCodes.isEnabled()) {
            String sigDir = StoragePaths.rootPath + File.separator + "Sig";
            String remark = ticket.getRemark();
            String prefStr = ManagerApp.getInstance().getString(R.string.pos_platform_payment_no);
            // When the remark starts with the payment-number prefix, the file name is the text
            // between the prefix and the first comma. Prefix "P:" and remark "P:123,x" give
            // Sig/123.png.
            if (!TextUtils.isEmpty(remark) && remark.startsWith(prefStr)) {
                int commaIndex = remark.indexOf(",");
                if (commaIndex > 0) {
                    String destFile = sigDir + File.separator + remark.substring(prefStr.length(), commaIndex) + ".png";
                    if (StoragePaths.exists(destFile)) {
                        addImageLine(itemStringArray, destFile);
                        return;
                    }
                }

                // If no file matched with the comma, the same is tried with the first hyphen as
                // the end of the name.
                commaIndex = remark.indexOf("-");
                if (commaIndex > 0) {
                    String destFile = sigDir + File.separator + remark.substring(prefStr.length(), commaIndex) + ".png";
                    if (StoragePaths.exists(destFile)) {
                        addImageLine(itemStringArray, destFile);
                        return;
                    }
                }
            }

            // Fallback: a file named after each third-party payment's payUid, in query order.
            SdkTicket sdkTicket = ticket.getSdkTicket();
            String sn = sdkTicket.getSn();
            List<SdkThirdPartyPayment> sdkThirdPartyPayments = ThirdPartyPaymentDao.getInstance().query("sn=?", new String[]{sn});
            if (ListUtil.isNotEmpty(sdkThirdPartyPayments)) {
                for (SdkThirdPartyPayment sdkThirdPartyPayment : sdkThirdPartyPayments) {
                    String destFile = sigDir + File.separator + sdkThirdPartyPayment.getPayUid() + ".png";
                    if (StoragePaths.exists(destFile)) {
                        addImageLine(itemStringArray, destFile);
                        return;
                    }
                }
            }
        }
    }

    private void addImageLine(ArrayList<String> itemStringArray, String destFile) {
        // Marker line naming the image file; it carries no newline.
        itemStringArray.add("#img-bmp{" + destFile + "}");
    }

    private void addExtPrintInfo(ArrayList<String> itemStringArray) {
        // Only for normal sales, not refunds or reversals, and only the first third-party
        // payment's ext info is used. Its text A, QR marker and text B are added in that order,
        // each only when non-empty.
        if (ticket.getSdkTicket().getRefund() != 1 && ticket.getSdkTicket().getReversed() != 1) {
            List<SdkThirdPartyPayment> payments = ThirdPartyPaymentDao.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
            if (payments.size() > 0) {
                SdkThirdPartyPayment.ExtPrintInfo extPrintInfo = payments.get(0).getExtPrintInfo();
                if (extPrintInfo != null) {
                    if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoA())) {
                        addTextLines(itemStringArray, extPrintInfo.getPrintInfoA());
                    }

                    if (!TextUtils.isEmpty(extPrintInfo.getQrInfo())) {
                        itemStringArray.add("#QRC{" + extPrintInfo.getQrInfo() + "}");
                    }

                    if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoB())) {
                        addTextLines(itemStringArray, extPrintInfo.getPrintInfoB());
                    }
                }
            }
        }
    }

    private void addTextLines(ArrayList<String> itemStringArray, String text) {
        // Splitting on newlines first lets each source line wrap on its own through splitLines.
        if (text.contains("\n")) {
            for (String line : text.split("\n")) {
                itemStringArray.addAll(printUtil.splitLines(line));
            }
        } else {
            itemStringArray.addAll(printUtil.splitLines(text));
        }
    }

    /**
     * 读取支付方式带来的商品优惠
     */
    private void loadItemDiscounts() {
        // Runs only when a payment carries a surcharge. Refunds read the items of the root ticket,
        // and a refund without a root uid leaves the map empty. The discount details of the first
        // item are passed for every product.
        if (PaymentSurchargeCalculator.SurchargeHelper.hasSurchargeTicketPayment(ticket.getSdkTicketpayments())) {
            long ticketUid = this.uid;
            if (ticket.getSdkTicket().getRefund() == 1) {
                if (ticket.getRootTickUid() == null) {
                    return;
                }
                ticketUid = ticket.getRootTickUid();
            }
            List<SdkTicketItem> ticketItems = TicketItemTable.getInstance().searchItems("ticketUid=?", new String[]{String.valueOf(ticketUid)});
            if (ListUtil.isNotEmpty(ticketItems)) {
                List<Long> productUids = new ArrayList<>();
                for (SdkTicketItem item : ticketItems) {
                    // The map is keyed by product uid, so two items of the same product share one
                    // discount entry.
                    productUids.add(Long.valueOf(item.getSdkProduct().getUid()));
                }
                HashMap<Long, BigDecimal> discounts = PaymentSurchargeCalculator.SurchargeHelper.buildDiscountMap(productUids,
                        ticket.getSdkTicketpayments(), ticketItems.get(0).getDiscountDetails());
                if (!discounts.isEmpty()) {
                    productDiscountMap.putAll(discounts);
                }
            }
        }
    }

    /**
     * The caller must pass a List<SdkTicketItem> for types 1, 2, 3, 6 and 8 and a List<Product>
     * for types 0 and 7; other types load no items. Both branches count quantity and apply the
     * per-product payment discount.
     */
    @SuppressWarnings("unchecked")
    private void initItems(Object items) {
        BigDecimal discountAmount = BigDecimal.ZERO;
        if (ticketType != 0 && ticketType != 7) {
            if (ticketType == 1 || ticketType == 3 || ticketType == 2 || ticketType == 6 || ticketType == 8) {
                sdkTicketItems = new ArrayList<>((List<SdkTicketItem>) items);
                itemBackup = new ArrayList<>(sdkTicketItems);
                itemCount = sdkTicketItems.size();
                for (SdkTicketItem item : sdkTicketItems) {
                    BigDecimal itemDiscount = productDiscountMap.get(item.getSdkProduct().getUid());
                    if (itemDiscount != null) {
                        // The print amount is the per-unit discount times quantity: a 0.50
                        // discount on quantity 3 prints 1.50.
                        BigDecimal printAmount = itemDiscount.multiply(item.getQuantity());
                        discountAmount = discountAmount.add(itemDiscount);
                        item.setPrintAmount(printAmount);
                    }
                    // Items with this fixed product uid are left out of itemQuantity, and weighed
                    // items add 1 whatever their weight.
                    if (item.getSdkProduct().getUid() != 999912388869479999L) {
                        BigDecimal qty = item.getSdkProduct().isWeighting() ? BigDecimal.ONE : item.getQuantity();
                        itemQuantity = itemQuantity.add(qty);
                    }
                }
            }
        } else {
            List<Product> productList = new LinkedList<>();
            List<Product> sourceList = (List<Product>) items;
            itemCount = sourceList.size();
            for (Product product : sourceList) {
                // Items are copied before setPrintAmount and setFlag, so the caller's products
                // keep their values.
                Product copyOne = product.deepCopy();
                BigDecimal itemDiscount = productDiscountMap.get(copyOne.getSdkProduct().getUid());
                if (itemDiscount != null) {
                    BigDecimal printAmount = itemDiscount.multiply(copyOne.getQty());
                    discountAmount = discountAmount.add(itemDiscount);
                    copyOne.setPrintAmount(printAmount);
                }
                copyOne.setFlag(0);
                productList.add(copyOne);
                if (product.getSdkProduct().getUid() != 999912388869479999L) {
                    BigDecimal qty = product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty();
                    itemQuantity = itemQuantity.add(qty);
                }
            }
            products = productList;
            // A second deep copy serves as the backup for restoreItems, independent of the list
            // that printing will regroup.
            originalProducts = copyProducts(productList);
        }
        // Always written, even as zero, so a discount from an earlier builder on the same ticket
        // does not linger.
        ticket.setPaymentDiscountAmount(discountAmount);
    }

    private void addTipSection(ArrayList<String> itemStringArray) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        boolean reversed = sdkTicket.getReversed() == 1;
        boolean refund = sdkTicket.getRefund() == 1;

        // Suggested tips are printed only for a plain sale with no tip yet: reversed, refunded and
        // web orders are skipped, as are tickets whose gratuity is nonzero.
        if (reversed || refund || !TextUtils.isEmpty(sdkTicket.getWebOrderNo()) || (sdkTicket.getGratuity() != null && sdkTicket.getGratuity().signum() != 0)) {
            return;
        }

        if (!TipSettingDao.instance.isTipEnabled()) {
            return;
        }

        ArrayList<SyncTicketGratuityRuleItem> gratuityRules = GratuityRuleDao.instance.query(null, null);
        if (!ListUtil.isNotEmpty(gratuityRules)) {
            return;
        }

        itemStringArray.add("Add Tip" + printer.newLine);
        itemStringArray.add(printUtil.dividerLine());

        // The tip base is the sum of the item amounts, not the ticket total; the total printed
        // next to each tip is the ticket total.
        BigDecimal amount = BigDecimal.ZERO;
        if (ticketType == 0 || ticketType == 7) {
            for (Product product : products) {
                amount = amount.add(product.getAmount());
            }
        } else {
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                amount = amount.add(sdkTicketItem.getTotalAmount());
            }
        }

        for (int i = 0; i < gratuityRules.size(); i++) {
            BigDecimal rate = gratuityRules.get(i).getRate();
            // Tip is base times rate over 100, rounded half-up, then money-rounded. A 50.00 base
            // at rate 15 gives 7.50, and a ticket total of 55.00 prints 62.50.
            BigDecimal tipAmount = NumberUtil.getMoneyAfterRound(amount.multiply(rate).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
            BigDecimal totalAmount = sdkTicket.getTotalAmount().add(tipAmount);

            String dtStr = DecimalUtil.toRoundedString(rate) + "%";
            String tipStr = CurrencyConfig.symbol + DecimalUtil.addGrouping(DecimalUtil.toRoundedString(tipAmount));
            String amountStr = CurrencyConfig.symbol + DecimalUtil.addGrouping(DecimalUtil.toRoundedString(totalAmount));
            String recommendStr = getResourceString(R.string.print_gratuity_recommend, dtStr, tipStr, amountStr);
            itemStringArray.add(recommendStr + printer.newLine);
        }
        itemStringArray.add(printer.newLine);
        itemStringArray.add(printer.newLine);
        // Blank lines and two rules give space to write the tip and total by hand.
        itemStringArray.add("----------------   ----------------" + printer.newLine);
        itemStringArray.add("     Tip                Total      " + printer.newLine);
        itemStringArray.add(printUtil.dividerLine());
    }

    private void addReverseRemark(ArrayList<String> itemStringArray) {
        String reverseRemark = ticket.getReverRemark();
        if (!TextUtils.isEmpty(reverseRemark)) {
            String reverseRemarkStr = getResourceString(R.string.remark_of_reverse_receipt) + reverseRemark;
            // The label and remark are wrapped with line breaks kept; an empty remark adds
            // nothing.
            ArrayList<String> lines = printUtil.wrapLinesWithBreak(reverseRemarkStr);
            itemStringArray.addAll(lines);
        }
    }

    private String fillTravelInvite(String printStr) {
        // Works only when the template has an invite tag, and uses the first enabled rule's invite
        // text. Counts include this sale: 4 earlier visits and 200.00 spent plus a 50.00 ticket
        // print 5 and 250.00.
        if (printStr.contains("#{邀请散客转会员文案}") || printStr.contains("#{邀请散客转会员二维码}")) {
            if (ticket.getTravelCustomer() != null) {
                String where = "enabled=?";
                String[] whereArgs = new String[]{"1"};
                List<SyncTravelToCustomerRule> rules = TravelRuleDao.instance.query(where, whereArgs);
                if (ListUtil.isNotEmpty(rules)) {
                    SyncTravelToCustomerRule rule = rules.get(0);
                    if (StringUtil.isNotBlank(rule.getTicketInviteInfo())) {
                        int totalquantity = ticket.getTravelCustomer().getTotalQuantity() + 1;
                        BigDecimal totalAmount = ticket.getTravelCustomer().getTotalAmount().add(ticket.getSdkTicket().getTotalAmount());
                        String travelCreateDatetime = ticket.getTravelCustomer().getTravelCreateDatetime();
                        if (StringUtil.isBlank(travelCreateDatetime)) {
                            travelCreateDatetime = "";
                        }
                        String newPrintStr = rule.getTicketInviteInfo()
                                .replace("{首次消费时间}", travelCreateDatetime)
                                .replace("{消费次数}", "" + totalquantity)
                                .replace("{累计消费金额}", DecimalUtil.formatMoney(totalAmount));
                        // Points are the rule's point-per-amount ratio, rounded to two decimals,
                        // times the total. One point per 10.00 gives 0.10 × 250.00 = 25.
                        if (rule.getPointTransferRule() == 1) {
                            TravelerPointTransferRuleParam param = JsonUtil.getGson().fromJson(rule.getPointTransferRuleParam(), TravelerPointTransferRuleParam.class);
                            BigDecimal duiHuan = param.getPoint().divide(param.getAmount(), 2, RoundingMode.HALF_UP).multiply(totalAmount);
                            newPrintStr = newPrintStr.replace("{累计积分}", DecimalUtil.toRoundedString(duiHuan));
                        }

                        // The text is wrapped to the line length, then the pieces are joined back
                        // into the tag's place.
                        printStr = printStr.replace("#{邀请散客转会员文案}", String.join("", printUtil.splitLines(newPrintStr, maxLineLen)));
                        String host = DeviceSettings.getHost();
                        if (StringUtil.isNotBlank(host)) {
                            // The QR content is built from the device host, the buyer id and the
                            // current timestamp. Advanced templates get the raw text; basic ones
                            // get it wrapped in a QRC marker.
                            String url = "https://" + host + "/m/vi/" + ticket.getTravelCustomer().getBuyerId() + "/" + DateUtil.getNowTimestamp();
                            AppLog.debug("jdoe   会员邀请注册url:", url);
                            if (isAdvancedMode) {
                                printStr = printStr.replace("#{邀请散客转会员二维码}", url);
                            } else {
                                printStr = printStr.replace("#{邀请散客转会员二维码}", "#QRC{" + url + "}");
                            }

                        }
                    }
                }
            }
            // Clears any tag left unfilled, such as with no walk-in customer, no enabled rule,
            // blank invite text or no host.
            printStr = printStr.replace("#{邀请散客转会员文案}", "").replace("#{邀请散客转会员二维码}", "");
        }
        return printStr;
    }

    private String fillCouponDetails(String printStr) {
        ArrayList<TicketUsedCoupon> ticketUsedCoupons = ticket.getTicketUsedCoupons();

        // With coupons, column widths are recomputed, then a header row, one row per coupon and a
        // divider are emitted. Without coupons, the whole block around the tag is removed.
        if (ListUtil.isNotEmpty(ticketUsedCoupons)) {
            calcCouponColumnWidths();
            StringBuilder sb = new StringBuilder(256);
            String name = getResourceString(R.string.coupon_name);
            String countStr = getResourceString(R.string.qty);
            String moneyStr = getResourceString(R.string.discount_money);
            sb.append(buildCouponRow(name, countStr, moneyStr));
            countStr = null;
            moneyStr = null;

            for (TicketUsedCoupon usedCoupon : ticketUsedCoupons) {
                name = usedCoupon.getName();
                countStr = "" + usedCoupon.getCount();
                moneyStr = DecimalUtil.formatMoney(usedCoupon.getTotalDiscountPrice());
                sb.append(buildCouponRow(name, countStr, moneyStr));
            }

            sb.append(printUtil.dividerLine());

            String couponDetails = sb.toString();
            printStr = printStr.replace("#{优惠券使用明细}", couponDetails);

        } else {
            // 否则移除对应的符号标记紧邻文字之间的内容
            String tag = "#{优惠券使用明细}";
            printStr = PrintHelper.removeTagBlock(this, printStr, tag);
        }
        return printStr;
    }

    private String buildCouponRow(String name, String count, String price) {
        return printUtil.formatCouponRow(name, count, price, leftColumnWidth, rightColumnWidth);
    }


    private void addDeliveryInfo(Printer printer, ArrayList<String> itemStringArray) {
        // Printed for type 2 only. The pick-up number, source, source order number, name, phone
        // and address each appear only when non-empty.
        itemStringArray.add(printUtil.dividerLine());

        // 取餐号
        if (!TextUtils.isEmpty(ticket.getDaySeq())) {
            StringBuilder dayseqsb = new StringBuilder();
            dayseqsb.append(getResourceString(R.string.table_receipt_dayseq)).append(printer.boldStart).append(ticket.getDaySeq()).append(printer.boldEnd).append(printer.newLine);
            itemStringArray.add(dayseqsb.toString());
        }

        if (!TextUtils.isEmpty(ticket.getOrderSource())) {
            StringBuilder orderSourceStr = new StringBuilder();
            orderSourceStr.append(getResourceString(R.string.takeout_source_name)).append(printer.boldStart).append(ticket.getOrderSource()).append(printer.boldEnd).append(printer.newLine);
            itemStringArray.add(orderSourceStr.toString());
        }

        if (!TextUtils.isEmpty(ticket.getOrderSourceSn())) {
            StringBuilder orderSourceSnStr = new StringBuilder();
            orderSourceSnStr.append(getResourceString(R.string.takeout_order_no)).append(ticket.getOrderSourceSn()).append(printer.newLine);
            itemStringArray.add(orderSourceSnStr.toString());
        }

        // 姓名
        if (!TextUtils.isEmpty(ticket.getOrderName())) {
            StringBuilder namesb = new StringBuilder();
            namesb.append(getResourceString(R.string.name_str)).append(printer.boldStart).append(ticket.getOrderName()).append(printer.boldEnd).append(printer.newLine);
            itemStringArray.add(namesb.toString());
        }

        // 电话
        if (!TextUtils.isEmpty(ticket.getOrderTel())) {
            StringBuilder telsb = new StringBuilder();
            telsb.append(getResourceString(R.string.tel_str)).append(printer.boldStart).append(ticket.getOrderTel()).append(printer.boldEnd).append(printer.newLine);
            itemStringArray.add(telsb.toString());
        }

        // 地址
        if (!TextUtils.isEmpty(ticket.getOrderAddress())) {
            String addrTxt = getResourceString(R.string.addr_str);
            String orderAddress = ticket.getOrderAddress();
            // When label plus address are wider than a line, the label goes on its own line and
            // the address wraps with an indent between separate bold start and end entries.
            if (StringUtil.getPrintWidth(addrTxt, printer) + StringUtil.getPrintWidth(orderAddress, printer) > maxLineLen) {
                itemStringArray.add(getResourceString(R.string.addr_str) + printer.newLine);
                itemStringArray.add(printer.boldStart);
                itemStringArray.addAll(printUtil.wrapWithIndent(orderAddress, true));
                itemStringArray.add(printer.boldEnd);
            } else {
                StringBuilder addsb = new StringBuilder();
                addsb.append(addrTxt).append(printer.boldStart).append(orderAddress).append(printer.boldEnd).append(printer.newLine);
                itemStringArray.add(addsb.toString());
            }
        }
    }

    /**
     * 是否是重印单据
     *
     * @return {@code true} - 是重印
     * {@code false} - 不是重印
     */
    public boolean isReprint() {
        return reprint;
    }

    public void setReprint(boolean reprint) {
        this.reprint = reprint;
    }

    /**
     * Replaces the remark tag with the masked remark followed by the shopping-card text. The tag
     * is replaced even when both are empty.
     */
    private String fillRemark(Printer printer, String printStr) {
        String remark = ticket.getRemark();
        String shoppingCardStr = buildShoppingCardText();
        boolean containsBoldRemark = false;
        boolean containsRemark = false;

        if (!TextUtils.isEmpty(remark)) {
            String pattern = "\\[(.*?)]";
            Pattern regexP = Pattern.compile(pattern);
            Matcher matcher = regexP.matcher(remark);

            String outCustomerInfo = null;
            // Only the last bracketed group is kept: in "x [12345678901] [abc]" the masked text
            // would be "abc".
            while(matcher.find()) {
                outCustomerInfo = matcher.group(1);
            }
            String replaceStr = null;

            if (StringUtil.isNotBlank(outCustomerInfo)) {
                // Mode 1 hides the middle four digits of 11-digit runs, so "12345678901" becomes
                // "123****8901". Mode 2 handles 17-digit runs, so "12345678901234567" becomes
                // "123-*******4567". Any other mode leaves it unmasked.
                if(GlobalConfig.phoneMaskMode ==1){
                    replaceStr = outCustomerInfo.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                }else if(GlobalConfig.phoneMaskMode ==2){
                    replaceStr = outCustomerInfo.replaceAll("(\\d{3})\\d{10}(\\d{4})", "$1---*******$2").replace("---","-");
                }else{
                    replaceStr = outCustomerInfo;
                }
                AppLog.debug("outCustomerInfo:", outCustomerInfo);
                AppLog.debug("replaceStr:", replaceStr);
                // Replaces every occurrence of the bracket text in the remark, not just the
                // bracketed one.
                remark = remark.replace(outCustomerInfo, replaceStr);
            }

            // Basic templates get a label in front; advanced templates are expected to supply
            // their own.
            if (!isAdvancedMode) {
                remark = getResourceString(R.string.mark_str) + remark;
            }
        } else {
            remark = "";
        }

        String boldTag = "#{备注}";
        StringBuilder sb2 = new StringBuilder();
        // A template may wrap the tag in printer tag markers or bold markers. Both are reduced to
        // the plain tag, and the wrapping choice is remembered; when both appear, bold wrapping
        // wins.
        String tagStart = printer.tagStart + boldTag + printer.tagEnd;
        if (printStr.contains(tagStart)) {
            printStr = printStr.replace(tagStart, "#{备注}");
            containsRemark = true;
        }

        String boldStart = printer.boldStart + boldTag + printer.boldEnd;
        if (printStr.contains(boldStart)) {
            printStr = printStr.replace(boldStart, "#{备注}");
            containsBoldRemark = true;
        }

        ArrayList<String> smallBufferArray;
        if (!TextUtils.isEmpty(remark)) {
            if (containsBoldRemark) {
                smallBufferArray = printUtil.wrapBoldLines(remark);
            } else if (containsRemark) {
                smallBufferArray = printUtil.wrapLinesWithBreak(remark);
            } else {
                smallBufferArray = printUtil.splitLines(remark);
            }

            for (String str : smallBufferArray) {
                // In advanced mode, newline markers are stripped so the remark flows inside the
                // template's own line.
                if (isAdvancedMode) {
                    str = str.replace(printer.newLine, "");
                    sb2.append(str);
                } else {
                    sb2.append(str);
                }
            }
        }

        sb2.append(shoppingCardStr);

        printStr = printStr.replace(boldTag, sb2.toString());

        return printStr;
    }

    protected void detectTemplateFlags() {
        // These flags are read from itemTemplateStr, so they are valid only after the item
        // template has been parsed.
        hasCategoryTag = itemTemplateStr.contains("#{品类}");
        hasCategoryTrTag = itemTemplateStr.contains("#{品类-TR}");
        hasFlag = itemTemplateStr.contains("-args<ShowOriginAmount>");
    }

    /**
     * 按打印上下文对商品排序
     */
    protected void applyContextSorting(ReceiptPrintContext context) {
        // A null context leaves the order unchanged. A non-client printer only moves special items
        // to the end. Otherwise items are sorted by category, with ticket items taking precedence
        // over products.
        if (context == null) {
            return;
        }
        if (context.isNonClientPrinter()) {
            moveSpecialItemsToEnd(ticketType);
            return;
        }
        detectTemplateFlags();
        if (context.shouldSortByCategory()) {
            if (ListUtil.isNotEmpty(sdkTicketItems)) {
                sdkTicketItems = CategorySorter.sortTicketItems(sdkTicketItems, categoryOrder, true);
            } else if (ListUtil.isNotEmpty(products)) {
                products = CategorySorter.sortProducts(products, categoryOrder, true);
            }
        } else if (DeviceUtil.isReversePrintDevice() && GlobalConfig.passCostEnabled && ListUtil.isNotEmpty(products)) {
            Collections.reverse(products);
        }
    }

    protected void checkCashDrawer(int ticketType) {
        // Type 3 never opens the drawer. Otherwise the drawer opens when the payment description
        // contains any of the face, cash or spaced cash labels. The flag is only ever set true
        // here.
        if (ticketType == 3) {
            return;
        }

        String paymentType = describePayments(ticketType);

        AppLogger.getInstance().info("checkOpenDrawer type:" + ticketType + ", paymethords:" + paymentType);

        if (paymentType.contains(ManagerApp.getInstance().getString(R.string.pay_face))
                || paymentType.contains(ManagerApp.getInstance().getString(R.string.pay_type_cash))
                || paymentType.contains(ManagerApp.getInstance().getString(R.string.pay_type_cash_space))) {
            needOpenDrawer = true;
        }
    }

    protected void prepareLayout() {
        // Loads printTitle, mirrors it into template, then runs adjustColumnWidths with the chosen
        // template in place.
        AppLog.info("DDDDDD maxLineLen:" + maxLineLen);
        loadTemplate();
        template = printTitle;
        adjustColumnWidths();
    }

    protected void loadTemplate() {
        // A custom template switches on advanced mode. Otherwise a built-in template is picked by
        // line width, 32 or 64, with the default for any other width. The callback receives
        // template metadata as it is found.
        String template = PrintHelper.findPrintTemplate(this, 0, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                loadTemplateMeta(s);
                return null;
            }
        });

        if (template != null && !template.isEmpty()) {
            printTitle = template;
            isAdvancedMode = true;
        } else {
            switch (maxLineLen) {
                case 32:
                    printTitle = GlobalConfig.template32;
                    break;
                case 64:
                    printTitle = GlobalConfig.template64;
                    break;
                default:
                    printTitle = GlobalConfig.defaultTemplate;
            }
        }

        // Every template, custom or built-in, passes through the same formatting step.
        printTitle = TextUtil.formatTemplate(printTitle);
    }

    public boolean isAllowCompact() {
        return allowCompact;
    }

    /**
     * 是否允许紧凑排版
     */
    public void setAllowCompact(boolean allowCompact) {
        this.allowCompact = allowCompact;
    }

    public String fillMeituanCode(String printStr) {
        // Only orders from the platform named by the resource string, or with the fixed source
        // code, keep these tags. The first tag becomes a barcode wrapped in the ####ABCD/DCBA####
        // markers, and the second becomes the raw code "_WAIMAI_M…". Others, or orders with no
        // source number, get both tags removed.
        if (printStr.contains("#{美团订单一维码}") || printStr.contains("#{美团外卖一维码}")) {
            if (!ManagerApp.getInstance().getString(R.string.order_source_meituan).equals(ticket.getOrderSource())
                    && !"MEITUAN_WAIMAI".equals(ticket.getOrderSource())) { // 不是美团外卖单
                printStr = printStr.replace("#{美团订单一维码}", "").replace("#{美团外卖一维码}", "");
            } else {
                String orderSourceSn = ticket.getOrderSourceSn();
                if (!TextUtils.isEmpty(orderSourceSn)) {
                    String mtCode = "M" + StringUtil.toMeituanCode(orderSourceSn);
                    AppLog.debug("mtCode", "mtCode=" + mtCode + "   ticket.getOrderSourceSn()=" + orderSourceSn);
                    printStr = printStr.replace("#{美团订单一维码}", "####ABCD" + "_WAIMAI_" + mtCode + "DCBA####").replace("#{美团外卖一维码}", "_WAIMAI_" + mtCode);
                } else {
                    printStr = printStr.replace("#{美团订单一维码}", "").replace("#{美团外卖一维码}", "");
                }
            }
        }
        return printStr;
    }

    protected void restoreItems() {
        // Empty or missing backups leave the current lists in place, so a builder whose
        // constructor saw no items prints whatever lists it holds.
        if (ticketType == 0 || ticketType == 7) {
            if (ListUtil.isNotEmpty(originalProducts)) {
                products = copyProducts(originalProducts);
            }
        } else if (ticketType == 1
                || ticketType == 3
                || ticketType == 2
                || ticketType == 6
                || ticketType == 8) {
            if (ListUtil.isNotEmpty(itemBackup)) {
                sdkTicketItems = new ArrayList<>(itemBackup);
            }
        }
    }

    protected String fillRefundChecklist(String printStr) {
        // The text between the refund checklist start tag and the first end tag after it is the
        // item template. It is parsed, and the category flags are re-read from it.
        String dishPlaceholder = "#{:start}-checkList<退菜>";
        int startIndex = printStr.indexOf(dishPlaceholder);
        int endIndex = printStr.indexOf("#{:end}", startIndex + dishPlaceholder.length() + 1);
        if (startIndex > -1 && endIndex > -1) {
            // The +1 skips the newline after the start tag. endIndex comes from the first
            // "#{:end}" after the start tag; without one the checklist is left as it is.
            startIndex += dishPlaceholder.length() + 1;//菜品模版开始位置（跳过换行）
            String dishTemp1 = printStr.substring(startIndex, endIndex);
            // 解析item
            parseComboTemplate(dishTemp1);
            //解析组合替换item
            expandComboItems(dishTemp1);
            // 检查 Template 文件中 品类、品类-TR 是否有设置.
            hasCategoryTag = itemTemplateStr.contains("#{品类}");
            hasCategoryTrTag = itemTemplateStr.contains("#{品类-TR}");
            // 挂起单打印
            List<Product> hangItems = new ArrayList<>();
            // Refund items come from the pending orders linked to the ticket, converted to
            // products one by one, and only when hang orders are enabled.
            if (EventBusHolder.hangOrderEnabled && ListUtil.isNotEmpty(ticket.getHangOrderTempUids())) {
                ProductConverter converter = new ServiceFeeCalculator();
                List<PendingOrderRefundItem> refundItemList = PendingOrderRefundItemTable.INSTANCE.queryItemsWithCategory(
                        "pendingOrderUid IN (" + DbHelper.inClause(ticket.getHangOrderTempUids()) + ")", null);
                if (!refundItemList.isEmpty()) {
                    for (PendingOrderRefundItem orderRefundItem : refundItemList) {
                        Product product = converter.toProduct(orderRefundItem);
                        hangItems.add(product);
                    }
                }
            }

            StringBuilder sb = new StringBuilder(768);

            if (!hangItems.isEmpty()) {
                for (Product product : hangItems) {
                    appendProductItems(sb, product, hangItems);
                }
            }

            // When lines were produced, they replace the item marker block. Otherwise the whole
            // item template is cut out. Either way, both tags are then removed with their trailing
            // newline.
            if (sb.length() > 0) {
                //替换掉条目模板
                printStr = printStr.replace("#item-退菜" + "\n" + footerText + "#item", sb.toString());
            } else {
                printStr = printStr.replace(dishTemp1, "");
            }
            //清除掉start和end标签
            printStr = printStr.replace("#{:start}-checkList<退菜>" + "\n", "").replace("#{:end}" + "\n", "");
        }
        return printStr;
    }

    public void addTipLine(String printStr, BigDecimal gratuity, ArrayList<String> itemStringArray) {
        // A positive gratuity fills the tag and prints that line. A zero or null gratuity prints
        // the suggested-tip section instead.
        if (printStr.contains("#{Tip}")) {
            if (gratuity != null && gratuity.signum() > 0) {
                String tipStr = CurrencyConfig.symbol + DecimalUtil.addGrouping(DecimalUtil.formatMoney(gratuity));
                printStr = printStr.replace("#{Tip}", tipStr);
                itemStringArray.add(printStr + printer.newLine);
            } else {
                addTipSection(itemStringArray);
            }
        }
    }

    @Override
    public int getPrintTimes() {
        // Reprints use the reprint count; every other print uses the normal copy count.
        if(isReprint()){
            return EventBusHolder.reprintTimes;
        }
        return EventBusHolder.printCopies;
    }

    /**
     * 单据中的内容打印
     */
    protected String buildItemLines(String printStr) {
        // Items are grouped into packages, then by cart id. A cart header is printed only when
        // there is more than one group and the id is not blank, so carts A and B each get a
        // header.
        detectTemplateFlags();
        sortItemsByCategory(ticketType);

        StringBuilder sbItem = new StringBuilder(768);
        if (ticketType == 0 || ticketType == 7) {
            products = groupPackageProducts(products);
            Map<String, List<Product>> cartItemGroups = groupProductsByCartId(products);

            for (String cartItemId : cartItemGroups.keySet()) {
                List<Product> groupProducts = cartItemGroups.get(cartItemId);

                if (StringUtil.isNotBlank(cartItemId) && cartItemGroups.size() > 1) {
                    String cartStr = getResourceString(R.string.car_id, cartItemId);
                    sbItem.append(cartStr);
                    sbItem.append(printer.newLine);
                }

                for (Product product : groupProducts) {
                    appendProduct(sbItem, product);
                }
                groupProducts = null;
            }
            cartItemGroups = null;
        } else if (ticketType == 1
                || ticketType == 3
                || ticketType == 2
                || ticketType == 6
                || ticketType == 8) {
            sdkTicketItems = groupPackageTicketItems(sdkTicketItems);
            Map<String, List<SdkTicketItem>> cartItemGroups = groupTicketItemsByCartId(sdkTicketItems);
            for (String cartItemId : cartItemGroups.keySet()) {
                List<SdkTicketItem> groupedItems = cartItemGroups.get(cartItemId);

                if (StringUtil.isNotBlank(cartItemId) && cartItemGroups.size() > 1) {
                    String cartStr = getResourceString(R.string.car_id, cartItemId);
                    sbItem.append(cartStr);
                    sbItem.append(printer.newLine);
                }

                for (SdkTicketItem sdkTicketItem : groupedItems) {
                    appendSdkTicketItem(sbItem, sdkTicketItem);
                }
                groupedItems = null;
            }
            cartItemGroups = null;
        }

        String replaced = replaceItemsPlaceholder(sbItem.toString(), printStr);
        // A category tag still left after item replacement means no category was filled, so its
        // block is removed.
        if (replaced.contains("#{品类}")) {
            replaced = PrintHelper.removeTagBlock(this, replaced, "#{品类}");
        }
        return replaced;
    }

    /**
     * 返回单据字符串行的列表
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        AppLog.info("FFFFFF template = " + printTitle);
        // A null context means this printer gets no receipt, and null is returned instead of
        // lines.
        ReceiptPrintContext context = KitchenPrinter.createPrintContext(printer, ticket.getSdkRestaurantTables(), 0, KitchenPrinter.getPrintMode(ticket), this);
        if (context == null) {
            return null;
        }

        // 恢复原有的 items，准备新的排序。
        restoreItems();

        // 初始化print
        this.printer = printer;

        // The helper is rebuilt per call because line wrapping depends on the printer passed in.
        printUtil = new PrintUtil(this.printer);

        // 准备布局
        prepareLayout();
        printUtil.setAdvancedMode(isAdvancedMode);

        // 初始化数量
        // 初始化总价格
        totalQuantity = subtotal = totalAttributeAmount = BigDecimal.ZERO;

        // 获取模板文件
        String printStr = replaceTagBrackets(printTitle);
        AppLog.info("FFFFFF printStr = " + printStr);
        // Carriage returns are removed so all later splits and tag matches work on "\n" alone.
        printStr = printStr.replace("\r", "");
        // 对退菜打印模板的medata信息进行预处理
        printStr = fillRefundChecklist(printStr);
        // 对模板中一级品类汇总设置进行检查
        printStr = parseTopCategoryArgs(printStr);
        // 检查 Template 文件中 品类、品类-TR 是否有设置.
        prepareTemplate(printStr);
        // 根据设置排序
        applyContextSorting(context);
        // 是否整单税控
        batchPrint = printStr.contains("#{整单税控}");
        // 清空税率信息
        discountMap.clear();
        // Both tax maps are filled while item lines are built; clearing them keeps a second print
        // from adding onto the first.
        priceMap.clear();

        // 填入 Header 头信息
        SdkTicket sdkTicket = ticket.getSdkTicket();
        // Type 7 prints the customer history title in place of the store name before store info is
        // filled.
        if (printStr.contains("#{店名}") && ticketType == 7) {
            printStr = printStr.replace("#{店名}", getResourceString(R.string.customer_history_order));
        }
        // 填入商户和店铺信息
        printStr = PrintHelper.fillStoreInfo(printStr);

        // 创建 TableNoText 对象
        String tableNoText = PrintHelper.getTableNoText(this, getPrintTemplateMetaData(), ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sdkTicket.getSn(), ticket.getDaySeq());

        // 填入桌台信息
        printStr = replaceTableNames(replaceMarkNo(printStr, tableNoText)
                , PrintHelper.tableNoOrDefault(ticket.getSdkRestaurantTables(), "")
                , PrintHelper.tableRemarkOrDefault(ticket.getSdkRestaurantTables(), "")
                , PrintHelper.tableNameOrDefault(ticket.getSdkRestaurantTables(), ""));


        String sn;
        // The web order number wins over the local sn; if both are blank, PrintHelper builds a
        // suffix from the ticket.
        if (TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
            sn = sdkTicket.getSn();
        } else {
            sn = sdkTicket.getWebOrderNo();
        }

        String snSuffix = StringUtil.isBlank(sn) ? PrintHelper.snSuffix(this, ticket) : sn;
        // 填入精准门店信息
        printStr = PrintHelper.fillAddressLines(this, PrintHelper.fillWarehouse(ticket, PrintHelper.fillTicketInfo(this, ticket, snSuffix, printStr)))
                .replace("#{档口}", printer.boldStart + stallName + printer.boldEnd) // 填入档口
                .replace("#{行数}", String.valueOf(itemCount)); // 填入行数

        printStr = replacePrepaidCards(printStr);
        // Items are built after the header tags are filled. subtotal and totalQuantity, zeroed
        // above, reach fillTemplate only after this call.
        printStr = buildItemLines(printStr);

        AppLog.info("FFFFFF printStr = " + printStr);


        ArrayList<String> itemStringArray = new ArrayList<>();
        // 添加预约单标题
        if (!TextUtils.isEmpty(ticket.getReservationTime()) && !TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
            itemStringArray.addAll(printUtil.titleLines(getResourceString(R.string.kitchen_receipt_reservations)));
        }

        printStr = replaceReceiptStatus(printStr, sdkTicket, ticketType, itemStringArray);
        printStr = fillRemark(printer, printStr);
        printStr = fillSaleGuider(printStr);
        printStr = fillCustomerAttributes(printStr);
        printStr = fillMeituanCode(printStr);
        printStr = fillInvoiceInfo(printStr);

        printStr = PrintHelper.fillTemplate(this, ticket, itemQuantity, subtotal, totalQuantity, printStr);
        // The member discount tip flag is true for every type but 0; for type 0 it depends on the
        // ticket having a customer.
        printStr = replaceMemberDiscountTip(printStr, ticketType != 0 || sdkTicket.getSdkCustomer() != null);
        if (hasEInvoicePayment(printStr, ticket.getSdkTicketpayments())) {
            allowCompact = false;
        }
        printStr = replaceInvoicePlaceholder(printStr, allowCompact);
        printStr = applyDeliveryBarcode(printStr);
        // 填入动态餐桌
        printStr = replaceTableDetail(printStr, ticket.getSdkRestaurantTables());
        // 处理税率信息
        ArrayList<String> taxStringArray = new ArrayList<>(10);
        // A tax table is built only when the template asks for it and rates were collected. A
        // zero-rate row is added when missing, unless cloud mode is on.
        if (batchPrint && discountMap.size() > 0) {
            // 处理清空税率类型
            BigDecimal zero = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (discountMap.get(zero) == null && !GlobalConfig.isCloudEnabled()) {
                discountMap.put(zero, BigDecimal.ZERO);
                priceMap.put(zero, BigDecimal.ZERO);
            }

            List<HashMap.Entry<BigDecimal, BigDecimal>> infoList = new ArrayList<>(discountMap.entrySet());
            // Rows are sorted by rate, highest first, e.g. 0.13, 0.09, 0.00.
            Collections.sort(infoList, new Comparator<HashMap.Entry<BigDecimal, BigDecimal>>() {
                @Override
                public int compare(Map.Entry<BigDecimal, BigDecimal> o1, Map.Entry<BigDecimal, BigDecimal> o2) {
                    BigDecimal a = o1.getKey();
                    BigDecimal b = o2.getKey();
                    return b.compareTo(a);
                }
            });

            taxStringArray.add(TaxSummaryPrintKt.taxSummaryLine(this));
            List<String> taxRateIbes = TaxSummaryPrintKt.buildTaxRateLines(this, infoList);

            taxStringArray.addAll(taxRateIbes);
            taxStringArray.add(printUtil.dividerLine());
        }
        // 处理营养成分数据
        String nutrientStr = null;
        // Nutrition data is built only for normal sales; refunds and reversals leave that tag line
        // empty.
        if (printStr.contains("#{营养成分}") && sdkTicket.getRefund() == 0 && sdkTicket.getReversed() == 0) {
            nutrientStr = NutrientReceiptKt.buildNutrientReceipt(this);
        }
        // 处理优惠券信息
        if (printStr.contains("#{优惠券使用明细}")) {
            // Web orders rebuild the used coupon list from discount details, while other tickets
            // print the list already on the ticket.
            if (!TextUtils.isEmpty(ticket.getSdkTicket().getWebOrderNo())) {
                ArrayList<TicketUsedCoupon> ticketUsedCoupons = collectUsedCoupons();
                ticket.setTicketUsedCoupons(ticketUsedCoupons);
            }
            printStr = fillCouponDetails(printStr);
        }
        // 处理订单内优惠
        if (printStr.contains("#{订单优惠}")) {
            printStr = PrintHelper.fillDiscounts(this, printStr, ticket);
        }
        // 处理线上线下订单标签
        if (printStr.contains("#{来源}")) {
            if (!TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
                printStr = printStr.replace("#{来源}", "线上订单");
            } else {
                printStr = PrintHelper.removeTagBlock(this, printStr, "#{来源}");
            }
        }
        // 处理第三方支付单号标签
        if (printStr.contains("#{支付平台单号}")) {
            // External order numbers of all payments are joined by ";", e.g. "A1;B2"; with none,
            // the tag becomes empty.
            StringBuilder sb = new StringBuilder();
            List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
            if (ListUtil.isNotEmpty(payments)) {
                for (SdkTicketPayment payment : payments) {
                    String externalOrderNo = payment.getExternalOrderNo();
                    if (!TextUtils.isEmpty(externalOrderNo)) {
                        sb.append(externalOrderNo);
                        sb.append(";");
                    }
                }
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            printStr = printStr.replace("#{支付平台单号}", sb.toString());
        }

        printStr = fillTravelInvite(printStr);

        // The wallet tag is removed from the text but remembered; its QR is printed later, only if
        // a coupon exists.
        boolean hasCouponCode = printStr.contains("#{优惠券卡包二维码}");
        printStr = printStr.replace("#{优惠券卡包二维码}", "");

        printStr = PrintHelper.fillTicketRemark(ticket, printStr);
        // 填入退货标志
        if (sdkTicket.getReversed() == 0 && sdkTicket.getRefund() == 0) {
            printStr = printStr.replace("#{销售单据标题}", "收银小票");
            printStr = printStr.replace("#{退货反结账单据标题}", "");
        } else {
            printStr = printStr.replace("#{销售单据标题}", "");
            printStr = printStr.replace("#{退货反结账单据标题}", "退货反结账单据");
        }
        // Java's split drops trailing empty strings, so a final line is appended to keep blank
        // lines at the end of the template; its own entry is removed after the loop.
        String[] printStrings = (printStr + "\nGSKDL").split("\\n");
        // 处理分割的字符， 一般是每行
        int len = printStrings.length;
        for (int i = 0; i < len; i++) {
            String buffer = printStrings[i];
            if (buffer == null) {
                continue;
            }

            // Customer fields are filled line by line because the basic-mode flag changes how each
            // line is filled.
            buffer = PrintHelper.fillCustomerInfo(this, sdkTicket.getSdkCustomer(), buffer, !isAdvancedMode);
            buffer = PrintHelper.fillTicketCustomerInfo(this, ticket, buffer, ticketType == 3);

            // 检查这一行的特殊 tag
            if (buffer.contains("#{整单税控}")) {
                for (String tax : taxStringArray) {
                    itemStringArray.add(tax);
                }
            } else if (buffer.contains("#{营养成分}")) {
                if (!TextUtils.isEmpty(nutrientStr)) {
                    // Spaced printers get their configured blank lines before the nutrition block.
                    if (printer instanceof SpacedPrinter) {
                        int count = ((SpacedPrinter) printer).getBlankLineCount();
                        for (int j = 0; j < count; j++) {
                            itemStringArray.add(printer.newLine);
                        }
                    }

                    itemStringArray.add(printer.divider);
                    itemStringArray.add(nutrientStr);
                }
            } else if (buffer.contains("#{额外支付信息}")) {
                addExtraPayments(itemStringArray);
            } else if (buffer.contains("#{客户支付签名图片}")) {
                addSignatureImage(itemStringArray);
            } else if (buffer.contains("#{Tip}")) {
                addTipLine(buffer, sdkTicket.getGratuity(), itemStringArray);
            } else {
                // On a brand whose name matches the fixed text, plain lines in basic mode are
                // rewrapped to the line length. Lines with bold, invoice, feedback, QR or image
                // markers are left whole so the markers are not split.
                if (GlobalConfig.brand.contains("landi") && !isAdvancedMode) {
                    if (buffer.endsWith("\r")) {
                        buffer = buffer.substring(0, buffer.indexOf("\r"));
                    }
                    if (!buffer.contains(printer.boldEnd)
                            && !buffer.contains("#INVOICE{")
                            && !buffer.contains("#FEEDBACK")
                            && !buffer.contains("#QR{")
                            && !buffer.contains("#QRC{")
                            && !buffer.contains("#IMG")
                            && !buffer.contains("#img")) {
                        buffer = String.join("", printUtil.splitLines(buffer, maxLineLen));
                    }
                }
                itemStringArray.add(buffer + printer.newLine);
            }

            buffer = null;
        }
        printStrings = null;

        //去除结尾处追加的 GSKDL 行
        itemStringArray.remove(itemStringArray.size() - 1);

        // Delivery details follow the template body for type 2 only.
        if (ticketType == 2) {
            addDeliveryInfo(printer, itemStringArray);
        }

        if (GlobalConfig.passCostEnabled) {
            List<TicketCustomerPassProductCostPrint> costPrints = ticket.getTicketCustomerPassProductCostPrints();
            if (ListUtil.isNotEmpty(costPrints)) {
                itemStringArray.add(getResourceString(R.string.customer_pass_product_cost_log_title) + printer.newLine);
                for (TicketCustomerPassProductCostPrint costPrint : costPrints) {
                    PassProduct passProduct = costPrint.getPassProduct();
                    String timesText = "";
                    // Time-limited pass products (flag null or 1) show remaining uses, except on
                    // reversed tickets; others show the unlimited text.
                    if (passProduct.getTimeLimitable() == null || passProduct.getTimeLimitable() == 1) {
                        if (sdkTicket.getReversed() != 1) {
                            timesText = getResourceString(R.string.customer_pass_product_available_times, costPrint.getAvailableTimes());
                        }
                    } else {
                        timesText = getResourceString(R.string.not_limit_times);
                    }
                    String str = getResourceString(R.string.customer_pass_product_cost_desc, passProduct.getDescription(), costPrint.getUseTimes()) + " " + timesText;
                    List<String> lines = printUtil.wrapWithIndent(str, false);
                    itemStringArray.addAll(lines);
                }
                itemStringArray.add(printer.newLine);
            }
        }

        // Cloud mode adds a tax summary built from the original money with tax and the total.
        if (GlobalConfig.isCloudEnabled() && priceMap.size() > 0) {
            List<String> taxSummaryLines = TaxSummaryPrintKt.buildTaxSummaries(this, sdkTicket.getTotalOriginalMoneyWithTax(), sdkTicket.getTotalAmount());
            itemStringArray.addAll(taxSummaryLines);
        }

        if (GlobalConfig.feedbackEnabled) {
            //满意度打印
            String fbStr = "http://feedback.example/l?a=##ACCOUNT##&sn=##SN##"
                    .replace("##ACCOUNT##", AppState.sdkUser.getAccount())
                    .replace("##SN##", ticket.getSdkTicket().getSn());
            itemStringArray.add("##FEEDBACK##" + fbStr + "##" + printer.newLine);
            itemStringArray.add(getResourceString(R.string.scan_feedback) + printer.newLine);
        }

        //优惠券的打印
        if (coupon != null) {
            String couponTemplate = coupon.getPromotionCoupon().getCouponTemplate();
            // A coupon without its own template uses this fixed text with barcode and code tags.
            if (couponTemplate == null) {
                couponTemplate = "--------------------------------\r\n"
                        + "请妥善保管、及时使用，遗失不补\r\n"
                        + "#{优惠券条码}\r\n"
                        + "优惠券码：#{优惠券码}\r\n"
                        + "如有任何问题请联系门店服务台\r\n"
                        + "优惠券使用规则：\r\n"
                        + "该券只能在有效期内购买商品时使用\r\n"
                        + "该券不可分次使用";
            }
            itemStringArray.add(printUtil.dividerLine());
            itemStringArray.addAll(printUtil.titleLines(getResourceString(R.string.coupon)));
            String couponCodeTag = "####ABCD" + coupon.getCode() + "DCBA####";
            couponTemplate = couponTemplate.replace("\r", "");
            couponTemplate += printer.newLine;
            couponTemplate += "GSKDL";
            couponTemplate = couponTemplate.replace("#{优惠券条码}", couponCodeTag).replace("#{优惠券码}", coupon.getCode());

            String[] couponLines = couponTemplate.split("\n");
            for (String couponLine : couponLines) {
                // The barcode line is added unwrapped so its markers stay intact; all other lines
                // are wrapped.
                if (couponLine.contains(couponCodeTag)) {
                    itemStringArray.add(couponLine + printer.newLine);
                } else {
                    List<String> couponIbes = printUtil.splitLines(couponLine);
                    itemStringArray.addAll(couponIbes);
                }
            }
            // Removes the entry produced by the appended final line, which exists only to keep
            // trailing blank lines through the split.
            itemStringArray.remove(itemStringArray.size() - 1);

            if (hasCouponCode) {
                String host = DeviceSettings.getHost();
                if (!TextUtils.isEmpty(host)) {
                    // The wallet QR link carries the code plus the URL-encoded name and
                    // description. An expiry adds the English month name and the year.
                    String url = "https://" + host + "/wxapi/customeraccount/GetAppleWalletCouponCardSimple?code=" + coupon.getCode() + "&couponName=" + Uri.encode(coupon.getPromotionCoupon().getName()) + "&couponDescription=" + Uri.encode(coupon.getPromotionCoupon().getDescription());
                    Date expiredDate = coupon.getExpiredDate();
                    if (expiredDate != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(expiredDate);
                        int year = calendar.get(Calendar.YEAR);
                        url += "&expiredDate=" + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + "%" + year + "th";
                    }

                    String couponCardCode = "#QR{" + url + "}";
                    itemStringArray.add(couponCardCode + printer.newLine);
                }
            }
        }

        // Fiscal text is printed only when present. With the config enabled, the end banner is
        // stripped, then a sized QR and the banner are added. Without it, the QR comes before the
        // text; without a QR, only the text is printed.
        if (ticket.getTicketExtPrintInfo() != null) {
            String fiscalInvoiceRC = ticket.getTicketExtPrintInfo().getFiscalText();
            if (fiscalInvoiceRC != null) {
                String fiscalInvoiceQrcCode = ticket.getTicketExtPrintInfo().getQrCode();
                if (fiscalInvoiceQrcCode != null) {
                    if (FjInvoiceConfig.isEnabled()) {
                        String processedInvoice = fiscalInvoiceRC.replaceAll("=*\\s*END OF FISCAL INVOICE\\s*=*", "");
                        itemStringArray.add(processedInvoice);
                        itemStringArray.add("#QR{" + fiscalInvoiceQrcCode + "}-#大小<400*400>" + printer.newLine);
                        itemStringArray.add("======== END OF FISCAL INVOICE =========" + printer.newLine);
                    } else {
                        itemStringArray.add("#QR{" + fiscalInvoiceQrcCode + "}" + printer.newLine);
                        itemStringArray.add(fiscalInvoiceRC);
                    }

                } else {
                    itemStringArray.add(fiscalInvoiceRC);
                }
            }
        }

        TicketExt ticketExt = ticket.getTicketExt();
        // Printed when an uploaded invoice number or the other invoice number exists and no
        // vehicle code is set. The print-clear setting first discards every line built so far.
        if (ticketExt != null && (
                (!TextUtils.isEmpty(ticketExt.getTwInvoiceNo()) && ticketExt.getIsTwInvoiceUploadSuccess() == 1) || !TextUtils.isEmpty(ticketExt.getMiRleInvoiceNo()))
                && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {

            if (DeviceSettings.isPrintClearEnabled()) {
                itemStringArray.clear();
            }

            BigDecimal totalMoney = ticket.getSdkTicket().getTotalAmount();
            List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();
            if (sdkTicketPayments != null) {
                BigDecimal yuding = BigDecimal.ZERO;
                // Only the last deposit payment's amount is kept, not a sum, so a total of 300.00
                // with a 100.00 deposit prints 200.00.
                for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
                    String payName = sdkTicketPayment.getPayMethod();
                    if ("预定金".equals(payName)) {
                        yuding = sdkTicketPayment.getAmount();
                    }
                }
                totalMoney = totalMoney.subtract(yuding);
            }

            String where = "ticketUid=?";
            String[] s = new String[]{"" + ticket.getSdkTicket().getUid()};
            // Items are re-read from the database by ticket uid into a local list, not the field's
            // grouped list.
            List<SdkTicketItem> sdkTicketItems = TicketItemTable.getInstance().searchItems(where, s);
            String payments = describePayments(ticketType);
            List<String> lines = TwInvoiceReceipt.buildPrintLines(this, ticketExt, totalMoney, sdkTicketItems, payments, ticketType);
            itemStringArray.addAll(lines);
        }

        //  添加厂商打印信息
        ThirdPartyReceiptKt.appendThirdPartyReceipt(this, itemStringArray, printer);

        // 处理额外的打印信息（第三方支付 解析中使用）
        addExtPrintInfo(itemStringArray);

        addReverseRemark(itemStringArray);

        return itemStringArray;
    }

}
