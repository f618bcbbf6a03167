/*
 * Groups three scale-barcode formats from cloud sync entities into one serializable value. The
 * constructor takes them in the order current, default type, alternate type, and each has a
 * getter.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.sync.entity.SyncBarcodeDataFormat;

import java.io.Serializable;

/** The cloud scale-barcode formats: the selected one and the two of the fixed code types. */
public class CloudBarcodeDataFormat implements Serializable {
    /**
     * All three fields are final, so choosing another format needs a new instance. No argument is
     * checked for null.
     */
    private final SyncBarcodeDataFormat currentBarcodeDataFormat;
    private final SyncBarcodeDataFormat defaultTypeFormat;
    private final SyncBarcodeDataFormat alternateTypeFormat;

    public CloudBarcodeDataFormat(SyncBarcodeDataFormat current, SyncBarcodeDataFormat defaultType, SyncBarcodeDataFormat alternateType) {
        this.currentBarcodeDataFormat = current;
        this.defaultTypeFormat = defaultType;
        this.alternateTypeFormat = alternateType;
    }

    public SyncBarcodeDataFormat getCurrentBarcodeDataFormat() {
        return currentBarcodeDataFormat;
    }

    public SyncBarcodeDataFormat getDefaultTypeFormat() {
        return defaultTypeFormat;
    }

    public SyncBarcodeDataFormat getAlternateTypeFormat() {
        return alternateTypeFormat;
    }
}
