package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.config.EventBusHolder;
import app.config.GlobalConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * Base of receipt (ticket) jobs printed on receipt and kitchen printers.
 */
public abstract class BaseTicketPrinter extends BaseItemPrinter {

    /** The kitchen ticket's layout when the store has set no kitchen template. */
    private static final String DEFAULT_KITCHEN_TEMPLATE = "[[#{桌号}]]\n"
            + "单号：#{单据号}\n"
            + "时间：#{下单时间}\n"
            + "--------------------------------\n"
            + "#item\n"
            + "#{商品名称}  #{数量}\n"
            + "#item\n"
            + "--------------------------------\n"
            + "#{备注}\n";

    /**
     * The hung order's status the ticket is printed for (0, 9, 10 and 14 print the order's table
     * ticket, 12 a changed order, 11 and 14 a compact one); 0 unless the sender sets it.
     */
    public int useDiscount;
    /** A compact ticket lists its dishes only with this set. */
    public boolean hasDiscountAuth;

    protected BaseTicketPrinter() {
    }

    /** A ticket and its products, for the printer (kitchen) of this index. */
    protected BaseTicketPrinter(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.index = index;
    }

    /** A ticket and its ticket lines (useTicketItems), for the printer (kitchen) of this index. */
    protected BaseTicketPrinter(Ticket ticket, List<SdkTicketItem> ticketItems, long index, boolean useTicketItems) {
        this.ticket = ticket;
        this.sdkTicketItems = ticketItems;
        this.index = index;
    }

    /**
     * The kitchen ticket's template for this paper, and the item line layout made from it: a custom
     * kitchen template (code 2, advanced mode), else the store's kitchen template for 58 mm paper
     * (32 characters) or wider paper, else the built-in one.
     */
    protected String getTicketTemplate() {
        String custom = PrintHelper.findPrintTemplate(this, 2, meta -> {
            loadTemplateMeta(meta);
            return null;
        });
        if (StringUtil.isNotEmpty(custom)) {
            template = custom;
            isAdvancedMode = true;
        } else {
            template = maxLineLen == 32 ? GlobalConfig.kitchenPrinterTemplate : GlobalConfig.kitchenPrinterTemplate80;
            if (StringUtil.isEmpty(template)) {
                template = DEFAULT_KITCHEN_TEMPLATE;
            }
        }
        template = TextUtil.formatTemplate(template);
        adjustColumnWidths();
        prepareTemplate(template);
        return template;
    }

    /** The dish-return time: the time a refund ticket prints; blank on other tickets. */
    protected String replaceTimePlaceholders(String printStr) {
        return printStr.replace("#{退菜时间}", ticket.getSdkTicket().getRefund() == 1 ? DateUtil.getDateTimeStr() : "");
    }

    /** The order sequence number (#{下单序号}) as the ticket keeps it, as text: none unless a number. */
    protected String replacePendingOrderNo(String printStr, String pendingOrderNo) {
        boolean isNumber = pendingOrderNo != null && pendingOrderNo.matches("\\d{1,9}");
        return replaceOrderNo(printStr, isNumber ? Integer.parseInt(pendingOrderNo) : 0);
    }

    /** The ticket's make code (#{制作暗码}): the make codes of its dishes that have one, comma separated. */
    protected String replaceMakeCode(String printStr) {
        List<String> codes = new ArrayList<>();
        if (products != null && products.size() > 0) {
            for (Product product : products) {
                codes.add(PrintHelper.getCipherString(printStr, product.getSdkProduct(), attribute.AttributeConverter.convert(product.getTags())));
            }
        } else if (sdkTicketItems != null) {
            for (SdkTicketItem item : sdkTicketItems) {
                codes.add(PrintHelper.getCipherString(printStr, item.getSdkProduct(), attribute.AttributeConverter.convert(item.getSdkProductAttributes())));
            }
        }
        codes.removeIf(StringUtil::isEmpty);
        return printStr.replace("#{制作暗码}", String.join(",", codes));
    }

    /** The store's footer (phone, receipt message), unless skipFooter. */
    protected void appendFooterLines(List<String> lines) {
        if (!skipFooter) {
            lines.addAll(EventBusHolder.printQueue.getTicketFooter(printUtil, false));
        }
    }

    /** Feeds the end of the ticket past the cutter. */
    protected void appendEndLines(List<String> lines) {
        lines.add(printer.lineFeed + printer.lineFeed + printer.lineFeed);
    }
}
