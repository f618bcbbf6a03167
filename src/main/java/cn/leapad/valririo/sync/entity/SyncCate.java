/*
 * Read-only holder of a product uid and two uid strings for printers and label printers; with no
 * setters, fields keep their defaults unless filled by reflection or deserialization.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCate implements Serializable {
    private static final long serialVersionUID = 1L;

    private String printerUids;
    private long productUid;
    private String labelPrinterUids;

    public String getPrinterUids() {
        return printerUids;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getLabelPrinterUids() {
        return labelPrinterUids;
    }
}
