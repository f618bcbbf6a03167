/*
 * Prints cashier labels by handing the work to one of two delegate jobs. prepare must run first:
 * it reads the global label template, sets printType for the JSON template spec, and sets the
 * label size. toPrintStrings then chooses a default receipt job when there is no template and a
 * template job otherwise, with order items or plain products depending on the constructor used.
 * The delegate is flagged for tracing and prepared before it produces the strings.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.GlobalConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.print.productsale.Printer;

import java.util.List;

/**
 * 收银标签打印
 */
public class TicketLabelPrinter extends BaseLabelPrinter {
    private Ticket ticket;
    private List<Product> products;
    private List<Item> items;
    private ProductOrderAndItems order;
    /**
     * Set by the constructor that was used. True means the order and its items are used, false
     * means the product list is used.
     */
    private boolean fromOrder;
    private long ticketUid;
    /**
     * Passed to the template job as its kitchen print type. It has an effect only if set before
     * toPrintStrings.
     */
    private int copyCount = 0;

    String template = null;

    public TicketLabelPrinter(Ticket ticket, List<Product> products, long ticketUid) {
        this.ticket = ticket;
        this.products = products;
        this.fromOrder = false;
        this.ticketUid = ticketUid;
    }

    public TicketLabelPrinter(Ticket ticket, List<Item> items, ProductOrderAndItems order, long ticketUid) {
        this.ticket = ticket;
        this.items = items;
        this.fromOrder = true;
        this.order = order;
        this.ticketUid = ticketUid;
    }

    @Override
    public void prepare() {
        SdkLabelPrintingTemplate tpl = GlobalConfig.labelTemplate;

        if (tpl != null) {
            // For spec type 10000 the JSON template is used, and printType is set to 1 only when
            // that JSON is non-empty. Any other spec uses the plain template text.
            if (tpl.getSpecType() == 10000) {
                template = tpl.getTemplateJson();

                // 有新模板时不走默认逻辑
                if (!StringUtil.isEmpty(template)) {
                    printType = 1;
                }
            } else {
                template = tpl.getTemplate();
            }

            template = TextUtil.formatTemplate(template);
        }

        // With no template the label falls back to 40 by 30. Otherwise the size comes from the
        // template through LabelSizeUtil.
        if (TextUtils.isEmpty(template)) {
            labelWidth = 40;
            labelHeight = 30;
        } else {
            int[] widthHeight = LabelSizeUtil.getLabelSize(GlobalConfig.labelTemplate);

            labelWidth = widthHeight[0];
            labelHeight = widthHeight[1];
        }
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        BaseLabelPrinter printJob = null;
        if (TextUtils.isEmpty(template)) {
            if (fromOrder) {

                // A missing order time or day sequence is passed on as an empty string.
                String datetime = order.getDatetime() != null ? DateUtil.formatDateTime(order.getDatetime()) : "";
                printJob = new ReceiptPrintJob(ticket, items, datetime, order.getDaySeq() != null ? order.getDaySeq() : "");
            } else {
                printJob = new ReceiptPrintJob(ticket, products);
            }
        } else {
            if (fromOrder) {
                printJob = new ReceiptLabelJobTemplate(ticket, items, order, ticketUid);
            } else {
                ReceiptLabelJobTemplate job = new ReceiptLabelJobTemplate(ticket, products, ticketUid);
                printJob = job;
            }

            ((ReceiptLabelJobTemplate) printJob).setKitchenPrintType(copyCount);
        }

        printJob.setHaveToTrace(true);
        printJob.prepare();

        return printJob.toPrintStrings(printer);
    }

    public void setCopyCount(int copyCount) {
        this.copyCount = copyCount;
    }
}
