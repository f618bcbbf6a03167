/*
 * Chooses which receipt layout prints a ticket's items on a given printer, then delegates the
 * output to it. toPrintStrings first looks up a custom template and falls back to the 32-column or
 * default template. It then starts from a print type derived from saleMode. When saleMode is 5 or
 * more, it is used as a printer uid; that printer's type, its JSON order-type rules and its sort
 * setting can change the print type, hide the ticket or reorder the items. Finally it builds
 * WideReceiptPrinter or TicketPrinter when the formatted template is empty, otherwise
 * TableReceiptPrinter or PerDishTicketPrinter. The choice within each pair is print type 0 or 2
 * versus any other type, and orderTypeFlag and seqNo are copied into the chosen printer.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.TakeoutOrderDao;
import print.CategorySorter;
import app.print.productsale.Printer;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.OrderPrintTypeRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.Productorder;
import logger.AppLogger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintDispatcher extends BasePrinter {

    private Ticket ticket;
    private List<Product> products;
    /**
     * Used instead of products when useTicketItems is set. Stored by reference, not copied.
     */
    private List<SdkTicketItem> ticketItems;
    /**
     * Stays false with the products constructor, so that path always hands products to the chosen
     * printer.
     */
    private boolean useTicketItems;
    /**
     * Selects the default print type by range: 0, 1 to 4, or 5 and above. At 5 and above it is
     * also looked up as a printer uid.
     */
    private long saleMode;

    public PrintDispatcher (Ticket ticket, List<Product> products, long saleMode) {
        this.ticket = ticket;
        this.saleMode = saleMode;
        setProducts(products);
    }

    public PrintDispatcher (Ticket ticket, List<SdkTicketItem> ticketItems, long saleMode, boolean useTicketItems) {
        this.ticket = ticket;
        this.saleMode = saleMode;
        this.useTicketItems = useTicketItems;
        setTicketItems(ticketItems);
    }

    /**
     * An empty list (as ListUtil.isEmpty judges it) is logged and leaves products null. Otherwise
     * each product is stored as its deepCopy() in a new ArrayList.
     */
    private void setProducts(List<Product> products) {
        if (ListUtil.isEmpty(products)) {
            AppLogger.getInstance().record("厨打小票商品列表（products）为空");
            return;
        }

        this.products = new ArrayList<>(products.size());
        for (Product product : products) {
            this.products.add(product.deepCopy());
        }
    }

    private void setTicketItems(List<SdkTicketItem> ticketItems) {
        if (ListUtil.isEmpty(ticketItems)) {
            AppLogger.getInstance().record("厨打小票商品列表（sdkTicketItems）为空");
            return;
        }

        this.ticketItems = ticketItems;
    }

    /**
     * Returns null when the store has no restaurant tables. Otherwise it returns the first table's
     * area name, a hyphen and the table names joined by commas, e.g. area A with tables 3 and 4
     * gives A-3,4. When the ticket itself has no tables, the result is an empty string.
     */
    @Override
    public String getPrintAbstract () {
        if (AppState.restaurantTables.size() > 0) {
            StringBuilder dishNameBuilder = new StringBuilder(32);
            List<SdkRestaurantTable> tables = ticket.getSdkRestaurantTables();
            if (tables != null && tables.size() > 0) {
                dishNameBuilder.append(tables.get(0).getRestaurantAreaName()).append("-");
                for (SdkRestaurantTable table : tables) {
                    dishNameBuilder.append(table.getName()).append(",");
                }
                // Drops the trailing comma left by the loop.
                dishNameBuilder.deleteCharAt(dishNameBuilder.length() - 1);
            }
            return dishNameBuilder.toString();
        }
        return null;
    }

    @Override
    public List<String> toPrintStrings (Printer printer) {
        // Looks up template type 2. The callback passed returns null for every input.
        String customTemplate = PrintHelper.findPrintTemplate(this, 2, (str) -> {
            return null;
        });

        String templateStr;
        if (StringUtil.isEmpty(customTemplate)) {
            if (printer.getLineWidth() == 32) {
                templateStr = GlobalConfig.template32;
            } else {
                templateStr = GlobalConfig.defaultTemplate;
            }
        } else {
            // Set only when a custom template exists. This method never clears it.
            isAdvancedMode = true;

            templateStr = customTemplate;
        }

        templateStr = TextUtil.formatTemplate(templateStr);
        // When formatTemplate returns null, the caller gets null and no delegate printer is built.
        if (templateStr == null) {
            return null;
        }

        int printType = defaultPrintType();

        boolean visible = true;

        if (this.saleMode >= 5) {
            LocalUserPrinter localUserPrinter = findPrinterByUid(this.saleMode);

            if (localUserPrinter != null) {
                printType = localUserPrinter.getUserPrinter().getPrintType();
                PrintRule printRule = resolveRule(localUserPrinter);
                if (printRule != null) {
                    visible = printRule.visible;

                    // The printer with uid 10000 keeps its own print type even when a rule
                    // matches; only the rule's visibility applies to it.
                    if (localUserPrinter.getUserPrinter().getUid() != 10000L) {
                        printType = printRule.printType;
                    }
                }
                // Sorting or reversal happens only when the printer uid was found.
                applyPrintSort(localUserPrinter);
            }
        }

        // A rule that hides this order type returns null before any delegate printer is built.
        if (!visible) {
            return null;
        }

        // An empty formatted template selects the wide or ticket layout. A non-empty one selects
        // the table or per-dish layout.
        if (StringUtil.isEmpty(templateStr)) {
            if ((printType == 0 || printType == 2)) {
                WideReceiptPrinter wideTableReceiptPrinter;
                if (this.useTicketItems) {
                    wideTableReceiptPrinter = new WideReceiptPrinter(this.ticket, this.ticketItems, saleMode, useTicketItems);
                } else {
                    wideTableReceiptPrinter = new WideReceiptPrinter(this.ticket, this.products, saleMode);
                }

                wideTableReceiptPrinter.orderTypeFlag = orderTypeFlag;
                wideTableReceiptPrinter.seqNo = seqNo;
                wideTableReceiptPrinter.skipHeader = false;
                wideTableReceiptPrinter.skipFooter = false;
                // Each delegate gets the printer's line width as its maximum line length.
                wideTableReceiptPrinter.setMaxLineLen(printer.getLineWidth());
                wideTableReceiptPrinter.setPrintType(printType);
                return wideTableReceiptPrinter.toPrintStrings(printer);
            } else {
                TicketPrinter ticketPrinter;
                if (this.useTicketItems) {
                    ticketPrinter = new TicketPrinter(this.ticket, this.ticketItems, saleMode, useTicketItems);
                } else {
                    ticketPrinter = new TicketPrinter(this.ticket, this.products, saleMode);
                }

                ticketPrinter.orderTypeFlag = orderTypeFlag;
                ticketPrinter.seqNo = seqNo;
                ticketPrinter.skipHeader = false;
                ticketPrinter.skipFooter = false;
                ticketPrinter.setMaxLineLen(printer.getLineWidth());
                return ticketPrinter.toPrintStrings(printer);
            }
        } else {
            if ((printType == 0 || printType == 2)) {
                TableReceiptPrinter tableReceiptPrinter;
                if (this.useTicketItems) {
                    tableReceiptPrinter = new TableReceiptPrinter(this.ticket, this.ticketItems, saleMode, useTicketItems);
                } else {
                    tableReceiptPrinter = new TableReceiptPrinter(this.ticket, this.products, saleMode);
                }

                tableReceiptPrinter.orderTypeFlag = orderTypeFlag;
                tableReceiptPrinter.seqNo = seqNo;
                tableReceiptPrinter.setMaxLineLen(printer.getLineWidth());
                tableReceiptPrinter.skipHeader = false;
                tableReceiptPrinter.skipFooter = false;
                tableReceiptPrinter.setPrintType(printType);
                // Only the table receipt path passes the global wide flag.
                tableReceiptPrinter.setWideFlag(GlobalConfig.wideFlag);

                return tableReceiptPrinter.toPrintStrings(printer);
            } else {
                PerDishTicketPrinter productTicketPrinter = null;
                if (this.useTicketItems) {
                    productTicketPrinter = new PerDishTicketPrinter(this.ticket, this.ticketItems, saleMode, useTicketItems);
                } else {
                    productTicketPrinter = new PerDishTicketPrinter(this.ticket, this.products, saleMode);
                }

                productTicketPrinter.orderTypeFlag = orderTypeFlag;
                productTicketPrinter.seqNo = seqNo;

                productTicketPrinter.skipHeader = false;
                productTicketPrinter.skipFooter = false;
                productTicketPrinter.setMaxLineLen(printer.getLineWidth());

                return productTicketPrinter.toPrintStrings(printer);
            }
        }
    }

    /**
     * Set by the caller and copied into the delegate printer. resolveOrderType also reads it: a
     * value of 11 keeps type 11 for tickets without a matched web order.
     */
    private int orderTypeFlag = 0;
    private Integer seqNo;

    public void setSeqNo (Integer seqNo) {
        this.seqNo = seqNo;
    }

    public void setOrderTypeFlag (int orderTypeFlag) {
        this.orderTypeFlag = orderTypeFlag;
    }

    /**
     * Result of resolveRule: whether to print, and the print type taken from the matched rule.
     */
    private static class PrintRule {
        boolean visible;
        int printType;
    }

    /**
     * Parses the printer's rule JSON into OrderPrintTypeRule entries; Gson throws if the JSON is
     * malformed. Blank JSON or an empty list returns null, so the caller keeps the printer's own
     * type. The first rule matching resolveOrderType wins, and type 11 falls back to the type 8
     * rule. When nothing matches, the result is visible with printType left at 0, and the caller
     * applies that 0 unless the uid is 10000.
     */
    private PrintRule resolveRule(LocalUserPrinter localUserPrinter) {
        String rule = localUserPrinter.getUserPrinter().getOrderPrintTypeRule();
        if (StringUtil.isEmpty(rule)) {
            return null;
        }

        Gson gson = JsonUtil.getGson();
        Type type = new TypeToken<List<OrderPrintTypeRule>>() {
        }.getType();
        List<OrderPrintTypeRule> ruleList = gson.fromJson(rule, type);
        if (ListUtil.isEmpty(ruleList)) {
            return null;
        }

        int orderTypeFlag = resolveOrderType();

        OrderPrintTypeRule orderPrintTypeRule = null;
        for (OrderPrintTypeRule orderPrintTypeRule1 : ruleList) {
            if (orderTypeFlag == orderPrintTypeRule1.getOrderType()) {
                orderPrintTypeRule = orderPrintTypeRule1;
                break;
            }
        }

        // 自定义订单类型无规则时，沿用类型 8 的规则
        if (orderPrintTypeRule == null && orderTypeFlag == 11) {
            for (OrderPrintTypeRule orderPrintTypeRule1 : ruleList) {
                if (orderPrintTypeRule1.getOrderType() == 8) {
                    orderPrintTypeRule = orderPrintTypeRule1;
                    break;
                }
            }
        }

        PrintRule printRule = new PrintRule();
        if (orderPrintTypeRule != null) {
            // A rule with no visibility value counts as visible.
            printRule.visible = orderPrintTypeRule.getVisible() == null
                    || orderPrintTypeRule.getVisible();
            printRule.printType = orderPrintTypeRule.getPrintType();
        } else {
            printRule.visible = true;
        }
        return printRule;
    }

    /**
     * A sort setting of 1 sorts by category: ticket items first if any exist, otherwise products,
     * and reversal is skipped. Otherwise, on reverse-print devices with reverseListOnPrint set,
     * products are reversed in place. That list is this dispatcher's own copy, and ticket items
     * are never reversed.
     */
    private void applyPrintSort(LocalUserPrinter localUserPrinter) {
        Integer sort = localUserPrinter.getUserPrinter().getPrintSort();
        if (sort != null && sort == 1) {
            if (ListUtil.isNotEmpty(ticketItems)) {
                this.ticketItems = CategorySorter.sortTicketItems(ticketItems);
            } else if (ListUtil.isNotEmpty(products)) {
                this.products = CategorySorter.sortProducts(products);
            }
            return;
        }

        if (DeviceUtil.isReversePrintDevice()) {
            if (GlobalConfig.reverseListOnPrint && ListUtil.isNotEmpty(products)) {
                Collections.reverse(products);
            }
        }
    }

    /**
     * With no web order number, or no stored order for it, the result is 8, or 11 when
     * orderTypeFlag is already 11. Known order source strings map to fixed codes. For any other
     * source, the delivery type decides: 1 gives 4, 2 gives 7, and 3 with a reservation time gives
     * 7. Anything else gives 5, e.g. delivery type 3 without a reservation time.
     */
    private int resolveOrderType() {
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        if (!StringUtil.isNotEmpty(webOrderNo)) {
            return orderTypeFlag != 11 ? 8 : 11;
        }

        Productorder productorder = TakeoutOrderDao.getInstance().getReservationInfoByOrderNo(webOrderNo);
        if (productorder == null) {
            return orderTypeFlag != 11 ? 8 : 11;
        }

        String orderSource = productorder.getOrderSource();
        switch (orderSource) {
            case "ELEME_WAIMAI":
                return 1;
            case "MEITUAN_WAIMAI":
                return 2;
            case "BAIDU_WAIMAI":
                return 3;
            case "DOUYIN_HOUR":
                return 9;
            case "ZIYING_PLATFORM":
                return 6;
            case "JDDJ_MIAOSONG":
                return 10;
            default:
                break;
        }

        int deliveryType = productorder.getDeliveryType();
        if (deliveryType == 1) {
            return 4;
        }
        if (deliveryType == 2) {
            return 7;
        }

        if (deliveryType == 3 && productorder.getReservationTime() != null) {
            return 7;
        }

        return 5;
    }

    /**
     * For saleMode 0, the travelRule flag decides; for 1 to 4, the expiryDefault flag decides. A
     * true flag gives 0 and a false flag gives 1. Every other saleMode, negative values included,
     * gives 1.
     */
    private int defaultPrintType() {
        if (this.saleMode == 0) {
            return !GlobalConfig.travelRule ? 1 : 0;
        } else if (this.saleMode > 0 && this.saleMode < 5) {
            return !GlobalConfig.expiryDefault ? 1 : 0;
        } else {
            return 1;
        }
    }

    /**
     * Checks the current printer first and then localPrinters, returning the first uid match, so a
     * current printer with that uid wins over a local one.
     */
    private LocalUserPrinter findPrinterByUid(long uid) {
        List<LocalUserPrinter> allPrinters = new ArrayList<>();
        if (AppState.currentPrinter != null) {
            allPrinters.add(AppState.currentPrinter);
        }
        allPrinters.addAll(EventBusHolder.localPrinters);

        for (LocalUserPrinter localUserPrinter : allPrinters) {
            if (localUserPrinter.getUserPrinter().getUid() == uid) {
                return localUserPrinter;
            }
        }

        return null;
    }
}
