package label;

import cn.valririo.www.vo.PackageLabelMode;

/** A label job's layout as the label printer reads it: label size, gap and margin, copies, direction. */
public interface LabelPrintable {

    boolean isCountingProduct();

    PackageLabelMode getLabelMode();

    int getGap();

    int getHeight();

    int getMargin();

    int getWidth();

    int getPrintCnt();

    boolean isReverse();

    boolean skipWhenNullOrEmpty();
}
