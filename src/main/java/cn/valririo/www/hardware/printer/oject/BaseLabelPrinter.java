package cn.valririo.www.hardware.printer.oject;

/**
 * Base of label jobs: each label's lines end with a "finish" line, which the label printer takes
 * as the end of one label.
 */
public abstract class BaseLabelPrinter extends BasePrinter {

    /** The line that ends one label. */
    public static final String LABEL_END = "finish";

    @Override
    public boolean isAutoCut() {
        return false;
    }
}
