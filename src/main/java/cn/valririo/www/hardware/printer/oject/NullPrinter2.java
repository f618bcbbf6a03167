/*
 * Produces no print lines: toPrintStrings always returns null, so nothing is printed for it.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.productsale.Printer;

import java.util.List;

/**
 * 无需打印的printer，将不会打印
 */

public class NullPrinter2 extends PrintOptions {
    @Override
    public List<String> toPrintStrings(Printer printer) {
        return null;
    }
}
