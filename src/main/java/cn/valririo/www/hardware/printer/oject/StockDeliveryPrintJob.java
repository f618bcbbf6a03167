/*
 * Prints a delivery label made of a line break, the delivery's display name, another break, a QR
 * code holding the delivery number, and a closing "finish" entry.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;

import java.util.ArrayList;

public class StockDeliveryPrintJob extends BaseLabelPrinter {
    private StockFlowCheckDelivery delivery;

    public StockDeliveryPrintJob() {
    }

    public StockDeliveryPrintJob(StockFlowCheckDelivery delivery) {
        this.delivery = delivery;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> items = new ArrayList<>();
        items.add(printer.lineBreak);
        items.add(delivery.getShowName());
        items.add(printer.lineBreak);
        items.add("#QRC{" + delivery.getDeliveryNo() + "}");
        items.add("finish");
        return items;
    }
}
