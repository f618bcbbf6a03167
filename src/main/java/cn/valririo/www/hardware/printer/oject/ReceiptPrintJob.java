/*
 * Builds the lines for a run of product labels for a ticket, either from its Product list or from
 * order Items, one label per unit of each printable product. toPrintStrings stores the printer and
 * a fresh PrintUtil, which buildLines and addLabelCopies read, then calls buildLines with the
 * width of 24 that both constructors set. buildLines prepares a centred company name and a table
 * string shared by every label, fills each label's lines and passes them to addLabelCopies to
 * duplicate. It then rewrites every "/##" placeholder with the total label count, so labels read
 * like "2/5".
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.web_order.Item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import attribute.AttributeConverter;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.ProductDao;
import app.db.RestaurantAreaDao;
import logging.AppLog;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
/**
 * 单据打印任务
 *
 */
public class ReceiptPrintJob extends BaseLabelPrinter {

    /**
     * Products mode: labels come from the ticket's Product list, and daySeq and extraNote stay
     * unset because only Items mode reads them.
     */
    public ReceiptPrintJob(Ticket ticket, List<Product> products) {
        this.ticket = ticket;
        this.products = products;
        fromItems = false;
        maxLineLen = 24;
    }

    /**
     * Items mode: a null day number is stored as an empty string, so the day-sequence line never
     * prints "null". extraStr becomes the date line when printLabelDate is on.
     */
    public ReceiptPrintJob(Ticket ticket, List<Item> items, String extraStr, String dayNumStr) {
        this.ticket = ticket;
        this.items = items;
        fromItems = true;
        this.extraNote = extraStr;
        maxLineLen = 24;
        if (dayNumStr == null) {
            dayNumStr = "";
        }

        daySeq = dayNumStr;
    }

    private Ticket ticket;

    private List<Product> products;

    private List<Item> items;

    /**
     * Selects whether buildLines reads products or items; it is fixed by the constructor used.
     */
    private boolean fromItems;

    private String extraNote;

    private String daySeq;

    /**
     * Appends the label text, a "finish" marker and then the whole label to desBuffer once, and
     * adds goodsQty - 1 more copies unless the product is weighed. Each copy replaces the table
     * line, found by its trailing "/##" and line break, with one numbered from goodsIndex + 2.
     * With goodsIndex 0 and goodsQty 3, the labels carry 1/##, 2/## and 3/##. A goodsQty of 0 or
     * less still leaves the first copy. srcBuffer is extended in place.
     */
    private synchronized void addLabelCopies(String lableMsg, List<String> srcBuffer, List<String> desBuffer, int goodsQty, int goodsIndex, String tableStr, boolean isWeighting) {
        if (GlobalConfig.printLabelMessage) {
            // A multi-line message is split on its line breaks and each part is wrapped to
            // maxLineLen separately, so the breaks it contains are kept.
            if (lableMsg.contains("\n")) {
                String[] labels = lableMsg.split("\\n");
                for (String label : labels) {
                    if (label != null) {
                        List<String> labelBuffer = printUtil.splitLines(label, maxLineLen);
                        srcBuffer.addAll(labelBuffer);
                    }
                }
            } else {
                List<String> labelBuffer = printUtil.splitLines(lableMsg, maxLineLen);
                srcBuffer.addAll(labelBuffer);
            }
        }

        // "finish" closes each label and travels with every copy, since the copies are built from
        // srcBuffer after it is added.
        srcBuffer.add("finish");
        desBuffer.addAll(srcBuffer);

        goodsIndex = goodsIndex + 1;
        if (isWeighting) {
            return;
        }
        for (int j = 0; j < goodsQty - 1; ++j) {
            List<String> tmpList = new LinkedList<String>();
            for (int k = 0; k < srcBuffer.size(); ++k) {
                String tmpStr = srcBuffer.get(k);
                // Only the table line ends with this placeholder; every other line, the marker
                // included, is copied unchanged.
                if (tmpStr.endsWith("/##" + printer.lineBreak)) {
                    tmpList.addAll(printUtil.leftRightLines(getResourceString(R.string.table_receipt_num) + tableStr, ++goodsIndex + "" + "/##"));
                } else {
                    tmpList.add(tmpStr);
                    if (tmpList.equals("finish")) {
                        break;
                    }
                }
            }

            desBuffer.addAll(tmpList);
        }
    }

    /**
     * Returns every label line for the ticket with the placeholders already replaced. maxLen is
     * the width used to wrap the company name, product names and remarks.
     */
    public List<String> buildLines(int maxLen) {
        int goodsIndex;
        int allGoodCount;
        List<String> array = new LinkedList<String>();
        List<String> list = new LinkedList<String>();
        String ticketSn = ticket.getSdkTicket().getSn();
        SdkUser sdkUser = AppState.sdkUser;
        String company = sdkUser == null ? "" : sdkUser.getCompany();
        if ((company != null) && !(company.equals(""))) {
            // A company name that fits is centred by left-padding it with half the free width,
            // rounded down: maxLen 24 and width 10 give 7 spaces. A wider name is wrapped instead.
            // This header is copied to the top of every label.
            int currentWidth = StringUtil.getPrintWidth(company, printer);
            if (currentWidth > maxLen) {
                list.addAll(printUtil.splitLines(company, maxLen));
            } else {
                int tmpWidth = (maxLen - currentWidth) / 2;
                StringBuffer sb = new StringBuffer(maxLen);
                for (int i = 0; i < tmpWidth; ++i) {
                    sb.append(" ");
                }
                sb.append(company);
                list.add(sb.toString());
            }
        }

        // Sums the labels produced across all items or products, and becomes the total after the
        // slash.
        allGoodCount = 0;
        String tableStr = ticket.getMarkNO();
        List<SdkRestaurantTable> tables = ticket.getSdkRestaurantTables();
        // With tables, the string lists them in sorted order and names an area only when it
        // differs from the previous table's area. For example, A1 and A2 in Hall and B1 in Patio
        // give "HallA1,A2,PatioB1". A table without an area name takes it from the area stored
        // under its area uid, or gets none.
        if ((tables != null) && (tables.size() > 0)) {
            Collections.sort(tables);
            StringBuilder tablesBuffer = new StringBuilder(32);
            String areaName = "";
            for (int i = 0; i < tables.size(); ++i) {
                SdkRestaurantTable table = tables.get(i);
                String tempStr = table.getRestaurantAreaName();
                if ((tempStr == null) || (tempStr.equals(""))) {
                    long areaId = table.getRestaurantAreaUid();
                    List<SdkRestaurantArea> areas = RestaurantAreaDao.getInstance().query("uid=?", new String[]{areaId + ""});
                    if ((areas != null) && (areas.size() > 0)) {
                        SdkRestaurantArea area = areas.get(0);
                        tempStr = area.getName();
                    } else {
                        tempStr = "";
                    }

                }

                if (!((i != 0) && (areaName.equals(tempStr)))) {
                    tablesBuffer.append(tempStr);
                    areaName = tempStr;
                }

                tablesBuffer.append(table.getName() + ",");
            }

            if (tablesBuffer.length() > 0) {
                tablesBuffer.deleteCharAt(tablesBuffer.length() - 1);
            }

            AppLog.i("SBSBSBSBSSB:" + tablesBuffer);
            tableStr = tablesBuffer.toString();
        } else if ((tableStr == null) || (tableStr.equals("")) || (tableStr.equals("0"))) {
            tableStr = StringUtil.shorten(ticketSn, 4);
        }

        ticket.getSdkTicket().getSdkCustomer();
        // The label message defaults to a resource string, and a non-empty message from the user
        // options replaces it.
        String lableMsg = getResourceString(R.string.table_receipt_msg);
        SyncUserOption suo = AppState.userOption;
        if (suo != null) {
            lableMsg = suo.getLabelMessage();
            AppLog.i("XXXXX lableStr = " + lableMsg);
            if (lableMsg == null || lableMsg.equals("")) {
                lableMsg = getResourceString(R.string.table_receipt_msg);
            }
        }

        AppLog.i("XXXXX lableMsg = " + lableMsg);
        // Each item's product is looked up by barcode. A listed product prints only when its
        // attribute1 is "y" in any case. An unlisted one prints only when printUnlistedProduct is
        // on, using the item's own name and barcode.
        if (fromItems) {
            if ((items != null) && (items.size() > 0)) {
                int itemSize = items.size();
                for (goodsIndex = 0; goodsIndex < itemSize; ++goodsIndex) {
                    Item item = items.get(goodsIndex);
                    List<String> proBuffer = new LinkedList<String>();
                    String barcode = item.getProductBarcode();
                    SdkProduct product = ProductDao.getInstance().queryOne("barcode=?", new String[]{barcode});
                    if (product != null) {
                        String isComposite = product.getAttribute1();
                        if ((isComposite != null) && (isComposite.equalsIgnoreCase("y"))) {
                            BigDecimal allProductSellPrice = item.getProductTotalAmount();
                            BigDecimal productTotalQty = item.getProductQuantity();
                            // Every label starts with the shared company header and a table line
                            // ending in "1/##" for the first copy.
                            proBuffer.addAll(list);

                            //桌台
                            proBuffer.addAll(printUtil.leftRightLines(getResourceString(R.string.table_receipt_num) + tableStr, 1 + "/##"));

                            //流水號
                            if (GlobalConfig.printDaySeq) {
                                proBuffer.add(getResourceString(R.string.table_receipt_dayseq) + daySeq);
                            }

                            //條碼
                            if (GlobalConfig.printBarcode) {
                                proBuffer.add("BR###" + product.getBarcode() + "###");
                            }

                            //商品
                            String productName = getResourceString(R.string.table_receipt_name) + product.getName();
                            proBuffer.addAll(printUtil.splitLines(productName, maxLen));

                            //銷售金額
                            String priceStr = DecimalUtil.formatMoney(DecimalUtil.divide(allProductSellPrice, productTotalQty));
                            proBuffer.add(getResourceString(R.string.table_receipt_price) + priceStr);

                            //商品備註
                            String proRemarks = item.getComment();
                            List taglist = item.getAttributes();
                            if (!((proRemarks == null || proRemarks.equals("")) && ((taglist == null || taglist.size() <= 0)))) {
                                String tagsStr = AppState.getTagPrintStr(AttributeConverter.convert(taglist)).toString();
                                // A full-width comma joins the remark and the tag text only when
                                // both are present.
                                String proRemarksStr = ((proRemarks != null && !proRemarks.equals("")) ? proRemarks + (tagsStr.isEmpty() ? "" : "，") : "") + tagsStr;
                                if (!proRemarksStr.equals("")) {
                                    proBuffer.addAll(printUtil.splitLines(getResourceString(R.string.table_receipt_remarks) + proRemarksStr, maxLen));
                                }
                            }

                            if (GlobalConfig.printLabelDate) {
                                proBuffer.add(extraNote);
                            }

                            if (GlobalConfig.printShelfLife) {
                                proBuffer.add(ManagerApp.getInstance().getString(R.string.shelf_life, product.getShelfLife()));
                            }

                            if (GlobalConfig.printDeliveryType) {
                                SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
                                if (sdkTicketDeliveryType != null) {
                                    proBuffer.add(ManagerApp.getInstance().getString(R.string.table_receipt_delivery_type) + sdkTicketDeliveryType.getName());
                                }
                            }

                            // Counts one label per whole unit, with at least one: a quantity of
                            // 2.5 counts 2 and 0 counts 1, matching the copies addLabelCopies
                            // makes.
                            allGoodCount = allGoodCount + Math.max(1, productTotalQty.intValue());
                            addLabelCopies(lableMsg, proBuffer, array, productTotalQty.intValue(), 0, tableStr, false);
                        }
                    } else if (GlobalConfig.printUnlistedProduct) {
                        BigDecimal allProductSellPrice = item.getProductTotalAmount();
                        BigDecimal productTotalQty = item.getProductQuantity();
                        proBuffer.addAll(list);

                        //桌台
                        proBuffer.addAll(printUtil.leftRightLines(getResourceString(R.string.table_receipt_num) + tableStr, 1 + "/##"));

                        //流水號
                        if (GlobalConfig.printDaySeq) {
                            proBuffer.add(getResourceString(R.string.table_receipt_dayseq) + daySeq);
                        }

                        //條碼
                        if (GlobalConfig.printBarcode && !TextUtils.isEmpty(barcode)) {
                            proBuffer.add("BR###" + barcode + "###");
                        }

                        //商品
                        String productName = getResourceString(R.string.table_receipt_name) + item.getProductName();
                        proBuffer.addAll(printUtil.splitLines(productName, maxLen));

                        //銷售金額
                        String priceStr = DecimalUtil.formatMoney(DecimalUtil.divide(allProductSellPrice, productTotalQty));
                        proBuffer.add(getResourceString(R.string.table_receipt_price) + priceStr);

                        //商品備註
                        String proRemarksStr = getResourceString(R.string.table_receipt_remarks) + (item.getComment() == null ? "" : item.getComment());
                        proBuffer.add(proRemarksStr);

                        if (GlobalConfig.printLabelDate) {
                            proBuffer.add(extraNote);
                        }

                        if (GlobalConfig.printDeliveryType) {
                            SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
                            if (sdkTicketDeliveryType != null) {
                                proBuffer.add(ManagerApp.getInstance().getString(R.string.table_receipt_delivery_type) + sdkTicketDeliveryType.getName());
                            }
                        }

                        allGoodCount = allGoodCount + Math.max(1, productTotalQty.intValue());
                        addLabelCopies(lableMsg, proBuffer, array, productTotalQty.intValue(), 0, tableStr, false);
                    }
                }
            }
        } else {
            AppLog.i("KKKKKKK");
            // Only products whose attribute1 is "y" in any case get labels; others produce no
            // output.
            if ((products != null) && (products.size() > 0)) {
                AppLog.i("KKKKKKK Products = " + products);
                int productSize = products.size();

                int i = 0;
                while (i < productSize) {
                    Product product = products.get(i);
                    List<String> proBuffer = new LinkedList<String>();
                    SdkProduct sdkProduct = product.getSdkProduct();
                    proBuffer.addAll(list);

                    //桌台
                    proBuffer.addAll(printUtil.leftRightLines(getResourceString(R.string.table_receipt_num) + tableStr, 1 + "/##"));

                    //條碼
                    if (GlobalConfig.printBarcode) {
                        proBuffer.add("BR###" + sdkProduct.getBarcode() + "###");
                    }

                    // A weighed product yields one label whatever its quantity, and counts as one
                    // toward the total.
                    boolean isWeighting = false;
                    String isComposite = sdkProduct.getAttribute1();
                    isWeighting = sdkProduct.isWeighting();
                    AppLog.i("sdkProduct.getAttribute1() = " + isComposite);
                    if ((isComposite != null) && (isComposite.equalsIgnoreCase("y"))) {
                        //商品
                        String productName = getResourceString(R.string.table_receipt_name) + sdkProduct.getName();
                        proBuffer.addAll(printUtil.splitLines(productName, maxLen));

                        //銷售金額
                        BigDecimal productQty = product.getQty();
                        BigDecimal discount = product.getManualDiscount();
                        BigDecimal price = null;
                        // A manual discount other than FULL_DISCOUNT scales the sell price by
                        // discount / FULL_DISCOUNT; a null discount keeps the plain sell price.
                        if (discount != null && discount.compareTo(DecimalUtil.FULL_DISCOUNT) != 0) {
                            price = sdkProduct.getSellPrice().multiply(discount).divide(DecimalUtil.FULL_DISCOUNT);
                        } else {
                            price = sdkProduct.getSellPrice();
                        }

                        String priceStr = DecimalUtil.formatMoney(price);
                        proBuffer.add(getResourceString(R.string.table_receipt_price) + priceStr);
                        AppLog.i("goodsStrings = " + proBuffer);

                        //商品備註
                        String proRemarks = product.getRemarks();
                        List<SdkProductAttribute> taglist = product.getTags();
                        if (!((proRemarks == null || proRemarks.equals("")) && ((taglist == null || taglist.size() <= 0)))) {
                            StringBuffer tempBuffer = AppState.getTagPrintStr(AttributeConverter.convert(taglist));
                            String proRemarksStr = ((proRemarks != null && !proRemarks.equals("")) ? proRemarks + (tempBuffer.length() > 0 ? "，" : "") : "") + tempBuffer;
                            if (!proRemarksStr.equals("")) {
                                proBuffer.addAll(printUtil.splitLines(getResourceString(R.string.table_receipt_remarks) + proRemarksStr, maxLen));
                            }
                        }

                        // Adds the number of labels this product prints to the total shown in
                        // "n/total".
                        allGoodCount = allGoodCount + (isWeighting ? 1 : Math.max(1, productQty.intValue()));

                        // In Products mode the date line is the current time, whereas Items mode
                        // prints extraNote.
                        if (GlobalConfig.printLabelDate) {
                            String labelDateStr = DateUtil.getDateTimeStr();
                            proBuffer.add(labelDateStr);
                        }

                        if (GlobalConfig.printShelfLife) {
                            proBuffer.add(ManagerApp.getInstance().getString(R.string.shelf_life, sdkProduct.getShelfLife()));
                        }

                        if (GlobalConfig.printDeliveryType) {
                            SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
                            if (sdkTicketDeliveryType != null) {
                                String deliveryName = getResourceString(R.string.table_receipt_delivery_type) + "  " + sdkTicketDeliveryType.getName();
                                AppLog.i("deliveryName = " + deliveryName);
                                proBuffer.add(deliveryName);
                            }
                        }

                        // Passing goodsIndex 0 restarts this product's copy numbers at 1; only the
                        // total after the slash is shared across products.
                        addLabelCopies(lableMsg, proBuffer, array, product.getQty().intValue(), 0, tableStr, isWeighting);
                    }

                    i++;
                }
            }
        }


        // 将份数占位符 "/##" 替换为总件数
        if (array.size() > 0) {
            int arraySize = array.size();
            String allStr = null;
            for (int i = 0; i < arraySize; ++i) {
                allStr = array.get(i);
                AppLog.i("KKKKKK111 allStr = " + allStr);
                // The line break is replaced along with the placeholder, e.g. "2/##" plus a break
                // becomes "2/5" when five labels were counted. This runs after the loops, so the
                // total is final.
                if ((allStr != null) && allStr.endsWith("/##" + printer.lineBreak)) {
                    allStr = allStr.replace("/##" + printer.lineBreak, "/" + allGoodCount);
                    array.set(i, allStr);
                }
            }

        }

        return array;
    }


    /**
     * Synchronized because it replaces the shared printer and printUtil that buildLines needs;
     * maxLineLen is 24 from either constructor.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList array = new ArrayList();
        array.addAll(buildLines(maxLineLen));
        return array;
    }

}
