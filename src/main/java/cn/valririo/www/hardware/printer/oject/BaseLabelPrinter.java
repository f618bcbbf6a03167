package cn.valririo.www.hardware.printer.oject;

/**
 * Base of label jobs: each label's lines end with a "finish" line, which the label printer takes
 * as the end of one label.
 */
public abstract class BaseLabelPrinter extends BasePrinter {

    /** The line that ends one label. */
    public static final String LABEL_END = "finish";

    /** A label's text laid out for the label printer: one line per row ("\n" line ends). */
    protected String formatLabel(String text) {
        return text == null ? "" : text.replace("\r\n", "\n").replace('\r', '\n');
    }

    @Override
    public boolean isAutoCut() {
        return false;
    }
}
