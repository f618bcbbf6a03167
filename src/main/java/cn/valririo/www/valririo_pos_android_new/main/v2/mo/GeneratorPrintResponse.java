/*
 * A serializable holder of a print data string plus a printerHolder string.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;

public class GeneratorPrintResponse implements Serializable {

    private String printData;

    public String getPrintData() {
        return printData;
    }

    public void setPrintData(String printData) {
        this.printData = printData;
    }

    /**
     * printerHolder can only be read; nothing in this class assigns it, so its value comes only
     * from outside these methods.
     */
    private String printerHolder;

    public String getPrinterHolder() {
        return printerHolder;
    }
}
