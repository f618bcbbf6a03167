package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.app.ManagerApp;

/**
 * 打印基类: one print job. A job turns its data into the lines a printer prints
 * ({@link #toPrintStrings}); the print queue calls {@link #prepare()} once, then toPrintStrings for
 * each printer that takes the job, with {@link #printer}, {@link #printUtil} and {@link #maxLineLen}
 * set for that printer.
 * Status: 0 waiting, 1 started, 2 printing, 3 finished, 4 failed.
 */
public abstract class BasePrinter {

    public Printer printer;
    public PrintUtil printUtil;
    /** Characters per line of the printer the job is printed on (32, 48 or 64). */
    public int maxLineLen = 32;
    /** Set by jobs that lay out a user template. */
    public boolean isAdvancedMode;
    /** Kick the cash drawer when the job is printed. */
    public boolean needOpenDrawer;
    public long uid;
    /** The printer (uid) the job is sent to; 0 = every printer that takes the job. */
    public long index;
    public int cnt = 1;
    public int printType;
    public int status;
    public int width;
    public int height;
    public int labelWidth;
    public int labelHeight;
    public int printCount = 1;
    public boolean skipHeader;
    public boolean skipFooter;
    public int orderTypeFlag;
    public Integer seqNo;
    protected boolean retryPrint;
    /** The receipt starts with the store's logo. */
    public boolean hasLogo;

    public abstract List<String> toPrintStrings(Printer printer);

    /** Called once before the job is laid out for its printers. */
    public void prepare() {
    }

    /** Short description for the print history. */
    public String getPrintAbstract() {
        return getClass().getSimpleName();
    }

    /** How many times the job is printed on each printer. */
    public int getPrintTimes() {
        return 1;
    }

    public String getResourceString(int resId) {
        return ManagerApp.getInstance().getString(resId);
    }

    public String getResourceString(int resId, Object... formatArgs) {
        return ManagerApp.getInstance().getString(resId, formatArgs);
    }

    public void setMaxLineLen(int maxLineLen) {
        this.maxLineLen = maxLineLen;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public void setNeedOpenDrawer(boolean needOpenDrawer) {
        this.needOpenDrawer = needOpenDrawer;
    }

    public boolean isNeedOpenDrawer() {
        return needOpenDrawer;
    }

    public void setRetryPrint(boolean retryPrint) {
        this.retryPrint = retryPrint;
    }

    public boolean isRetryPrint() {
        return retryPrint;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Reads what the job needs from its client print template besides the layout (jsonData) and the
     * meta data; jobs whose templates carry more override it.
     */
    public void initClientPrintTemplateOtherData(cn.leapad.valririo.sync.entity.SyncClientPrintTemplate printTemplate) {
    }

    /** How many labels (copies) of the job are printed. */
    public int getPrintCount() {
        return printCount;
    }

    /** The kind of the job's document (a sale receipt's ticket type ...): a hook the typed jobs override. */
    public int getType() {
        return 0;
    }

    public boolean isAutoCut() {
        return true;
    }
}
