/*
 * Returns ready-made print lines and marks advanced mode when any line contains font, align or
 * table markup. Lines passed to the constructor take precedence; otherwise the lines come from the
 * stored printer job.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.util.ListUtil;
import app.print.productsale.Printer;
import cn.valririo.www.mo.SdkPrinterJob;

import java.util.ArrayList;
import java.util.List;

public class PrinterJobReceipt extends BasePrinter {

    private SdkPrinterJob printerJob;
    private Class clazz;
    private List<String> jobLines;

    public PrinterJobReceipt() {

    }

    public PrinterJobReceipt(Class clazz, List<String> objects) {
        this.clazz = clazz;
        this.jobLines = objects;
    }

    public PrinterJobReceipt(SdkPrinterJob printerJob) {
        this.printerJob = printerJob;
    }

    /**
     * Sets the advanced-mode flag on the first line with markup and returns true so the caller can
     * stop scanning. The flag is never cleared here.
     */
    private boolean detectAdvancedMode(String line) {
        if (line.contains("-font<") || line.contains("-align<") || line.contains("#table{")) {
            isAdvancedMode = true;
            return true;
        }
        return false;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;

        // A non-empty pre-supplied list is returned as the same list object, after the markup
        // scan.
        if (ListUtil.isNotEmpty(jobLines)) {
            for (String line : jobLines) {
                if (detectAdvancedMode(line)) break;
            }
            return jobLines;

        }

        if (printerJob == null) {
            // With no job, an empty non-null jobLines list is returned itself; a null list is
            // replaced by a new empty one.
            return jobLines != null ? jobLines : new ArrayList<String>();
        }
        List<String> jobLines2 = printerJob.getJob();
        if (ListUtil.isNotEmpty(jobLines2)) {
            for (String line : jobLines2) {
                if (detectAdvancedMode(line)) break;
            }
        }

        // The job's list is returned as given, so a null from getJob() reaches the caller.
        return jobLines2;
    }
}
