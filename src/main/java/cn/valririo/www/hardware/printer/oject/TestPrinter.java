/*
 * Test-page printer built on PrintOptions rather than BasePrinter. It emits the localized test
 * text three times followed by a literal finish line. Its label settings are read from app
 * resources through EventBusHolder.context, so that context must be set before any getter is
 * called.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.EventBusHolder;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import java.util.ArrayList;
import java.util.List;

public class TestPrinter extends PrintOptions {

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        List<String> strings = new ArrayList<>();
        String printTestStr = getResourceString(R.string.printer_test);
        strings.add(printTestStr);
        strings.add(printTestStr);
        strings.add(printTestStr);
        strings.add("finish");
        return strings;
    }

    @Override
    public boolean isCompact() {
        // Compact mode comes from the default_label_bline boolean resource.
        return EventBusHolder.context.getResources().getBoolean(R.bool.default_label_bline);
    }

    @Override
    public int getFontHeight() {
        // Font height is taken from the default_label_gap resource, and font width below from
        // default_label_height.
        return EventBusHolder.context.getResources().getInteger(R.integer.default_label_gap);
    }

    @Override
    public int getFontWidth() {
        return EventBusHolder.context.getResources().getInteger(R.integer.default_label_height);
    }


    @Override
    public int getPaperWidth() {
        return EventBusHolder.context.getResources().getInteger(R.integer.default_label_width);
    }
}
