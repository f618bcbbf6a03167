package cn.valririo.www.hardware.printer.oject;

import app.config.GlobalConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProductBatch;

/**
 * Base of label jobs: each label's lines end with a "finish" line, which the label printer takes
 * as the end of one label.
 */
public abstract class BaseLabelPrinter extends BasePrinter {

    /** The line that ends one label. */
    public static final String LABEL_END = "finish";

    /** Data the caller hands the label besides the product (the RFID tag's bound barcode). */
    protected String extraData;

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /** Whether the job's labels are logged for tracing. */
    protected boolean haveToTrace;

    public void setHaveToTrace(boolean haveToTrace) {
        this.haveToTrace = haveToTrace;
    }

    /** Takes the label size from the configured label template (40x30 when none is set). */
    protected void initLabel() {
        int[] widthHeight = LabelSizeUtil.getLabelSize(GlobalConfig.labelTemplate);
        labelWidth = widthHeight[0];
        labelHeight = widthHeight[1];
    }

    /** A label's text laid out for the label printer: one line per row ("\n" line ends). */
    protected String formatLabel(String text) {
        return text == null ? "" : text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /** Fills what any label can show besides its product: the print date and time. */
    protected String applyCommonFields(String template) {
        return template.replace("#{打印时间}", DateUtil.getDateTimeStr()).replace("#{打印日期}", DateUtil.getDateStr());
    }

    /** Fills the sale line's own fields: its batch numbers ("no x qty", comma-joined). */
    protected String applyProductFields(String template, Product product) {
        StringBuilder batches = new StringBuilder();
        if (product.getProductBatches() != null) {
            for (SdkProductBatch batch : product.getProductBatches()) {
                if (batches.length() > 0) {
                    batches.append(',');
                }
                batches.append(batch.getProductBatch().getBatchNo()).append(" x ").append(DecimalUtil.dcm2String(batch.getQty()));
            }
        }
        return template.replace("#{批次号}", batches.toString());
    }

    /** The finished label: placeholders no filler knew are taken out. */
    protected String finishTemplate(String template) {
        return template.replaceAll("#\\{[^}]*\\}", "");
    }

    @Override
    public boolean isAutoCut() {
        return false;
    }

    /**
     * A line of a promotion combo (its group uid set) is not taken off one by one: the whole combo
     * row at position goes, and true says it was handled. Any other line is left to the caller (false).
     */
    public static boolean handleGroupQty(cn.valririo.www.valririo_pos_android_new.base.BaseActivity activity, int position,
                                         cn.valririo.www.mo.Product product, kotlin.jvm.functions.Function1<Integer, kotlin.Unit> retry) {
        if (product.getGroupUid() <= 0) {
            return false;
        }
        app.config.AppState.sellingManager.deleteGroup(position, true);
        return true;
    }
}
