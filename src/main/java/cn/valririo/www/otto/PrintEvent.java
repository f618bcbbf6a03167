package cn.valririo.www.otto;

import cn.valririo.www.hardware.printer.oject.BasePrinter;

/**
 * Posted by the print queue for a printed job (type 0) or a job a printer failed to print
 * (type 1, with the message and the job to retry). Status: 0 waiting, 1 started, 2 printing,
 * 3 finished, 4 failed.
 */
public class PrintEvent {

    private int type;
    private int status;
    private String printErrorMsg;
    private BasePrinter printJob;
    private Class<?> clazz;
    private long uid;
    private int qty;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPrintErrorMsg() {
        return printErrorMsg;
    }

    public void setPrintErrorMsg(String printErrorMsg) {
        this.printErrorMsg = printErrorMsg;
    }

    public BasePrinter getPrintJob() {
        return printJob;
    }

    public void setPrintJob(BasePrinter printJob) {
        this.printJob = printJob;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
