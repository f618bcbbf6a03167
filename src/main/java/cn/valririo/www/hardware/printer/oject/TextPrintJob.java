/*
 * Prints a fixed text as a single line, unchanged.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.print.productsale.Printer;

/**
 * 直接文本输出打印任务
 *
 */
public class TextPrintJob extends BasePrinter {

    private String text;

    public TextPrintJob(String text) {
        this.text = text;
    }

    /**
     * The printer is ignored, and the list holds only the constructor's text.
     */
    @Override
    public List<String> toPrintStrings(Printer printer) {
        List<String> lines = new ArrayList<>();
        lines.add(text);
        return lines;
    }
}
