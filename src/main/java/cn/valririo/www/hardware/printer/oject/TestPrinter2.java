/*
 * Produces a printer test page: the localized test text plus a line feed, added three times, then
 * one extra line feed, after storing the given printer for the resource and line-feed lookups.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import java.util.ArrayList;
import java.util.List;

public class TestPrinter2 extends BasePrinter {

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        List<String> list = new ArrayList<>();
        String printStr = getResourceString(R.string.printer_test) + printer.lineFeed;
        list.add(printStr);
        list.add(printStr);
        list.add(printStr);
        list.add(printer.lineFeed);
        return list;
    }

}
