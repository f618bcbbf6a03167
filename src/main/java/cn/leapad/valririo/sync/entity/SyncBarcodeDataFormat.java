package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** A cloud scale-barcode format: its code type and the format text. */
public class SyncBarcodeDataFormat implements Serializable {
    private int codeType;
    private String codeFormat;

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public void setCodeFormat(String codeFormat) {
        this.codeFormat = codeFormat;
    }

    public SyncBarcodeDataFormat() {
    }

    public SyncBarcodeDataFormat(SyncBarcodeDataFormat arg0) {
    }

    /** Amount digits of the barcode: 1 = tenths, otherwise cents. */
    private Short amountAccuracy;
    /** Weight digits of the barcode: 1 = tenths, 2 = hundredths, otherwise thousandths. */
    private Short weightAccuracy;

    public Short getAmountAccuracy() {
        return amountAccuracy;
    }

    public void setAmountAccuracy(Short amountAccuracy) {
        this.amountAccuracy = amountAccuracy;
    }

    public Short getWeightAccuracy() {
        return weightAccuracy;
    }

    public void setWeightAccuracy(Short weightAccuracy) {
        this.weightAccuracy = weightAccuracy;
    }
}
