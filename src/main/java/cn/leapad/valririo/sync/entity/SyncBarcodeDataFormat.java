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
}
