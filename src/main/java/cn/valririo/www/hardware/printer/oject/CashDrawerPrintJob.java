/*
 * A single shared job that only asks for the cash drawer to open: the constructor sets
 * needOpenDrawer, and toPrintStrings returns null instead of any lines.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.productsale.Printer;

import java.util.ArrayList;

/**
 * 钱箱
 */
public class CashDrawerPrintJob extends BasePrinter {
    private static final CashDrawerPrintJob INSTANCE = new CashDrawerPrintJob();

    private CashDrawerPrintJob(){
        needOpenDrawer = true;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        return null;
    }

    public static final CashDrawerPrintJob getInstance() {
        return INSTANCE;
    }
}
