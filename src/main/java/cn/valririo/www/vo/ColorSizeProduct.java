/*
 * Describes one color-and-size variant of an SdkProduct: its color and size numbers, a default
 * barcode and two barcode flags. Every field has a setter, but only the product, the two numbers
 * and the default barcode have getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ColorSizeProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkProduct sdkProduct;
    private String colorNumber;
    private String sizeNumber;
    private String defaultBarcode;
    /**
     * barcodeExist and barcodeRepeat are set but not read within this class. Both default to false
     * until their setters run.
     */
    private boolean barcodeExist;
    private boolean barcodeRepeat;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public String getColorNumber() {
        return colorNumber;
    }

    public String getSizeNumber() {
        return sizeNumber;
    }

    public String getDefaultBarcode() {
        return defaultBarcode;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setDefaultBarcode(String defaultBarcode) {
        this.defaultBarcode = defaultBarcode;
    }

    public void setBarcodeExist(boolean barcodeExist) {
        this.barcodeExist = barcodeExist;
    }

    public void setBarcodeRepeat(boolean barcodeRepeat) {
        this.barcodeRepeat = barcodeRepeat;
    }

    public void setColorNumber(String colorNumber) {
        this.colorNumber = colorNumber;
    }

    public void setSizeNumber(String sizeNumber) {
        this.sizeNumber = sizeNumber;
    }
}
