package cn.valririo.www.hardware.printer.oject;

import app.print.productsale.Printer;

import java.util.List;

/**
 * Returns null rather than an empty list, so callers must handle a null result.
 */
public class NullPrinter extends BasePrinter {

    @Override
    public List<String> toPrintStrings(Printer printer) {
        return null;
    }
}
