// Stand-in for com.rt.plu.bean.PluInfoBean of the RongTa (容大) barcode-scale PLU SDK (no registry serves it):
// one PLU record; toString is the line the PluManage stand-in sends to the scale.
package com.rt.plu.bean;

import com.rt.plu.enumrate.WeightUnitEnum;

public class PluInfoBean {
    private String pluLlfcode;
    private String pluName;
    private String pluBarcodeType;
    private String pluItemNum;
    private String pluDepartment;
    private String pluUnitPrice;
    private int pluShelfDays;
    private WeightUnitEnum pluWeightUnit;

    public void setPluLlfcode(String pluLlfcode) { this.pluLlfcode = pluLlfcode; }
    public void setPluName(String pluName) { this.pluName = pluName; }
    public void setPluBarcodeType(String pluBarcodeType) { this.pluBarcodeType = pluBarcodeType; }
    public void setPluItemNum(String pluItemNum) { this.pluItemNum = pluItemNum; }
    public void setPluDepartment(String pluDepartment) { this.pluDepartment = pluDepartment; }
    public void setPluUnitPrice(String pluUnitPrice) { this.pluUnitPrice = pluUnitPrice; }
    public void setPluShelfDays(int pluShelfDays) { this.pluShelfDays = pluShelfDays; }
    public void setPluWeightUnit(WeightUnitEnum pluWeightUnit) { this.pluWeightUnit = pluWeightUnit; }

    @Override
    public String toString() {
        return "PLU " + pluLlfcode + " name=" + pluName + " barcodeType=" + pluBarcodeType + " item=" + pluItemNum
                + " dept=" + pluDepartment + " price=" + pluUnitPrice + " shelfDays=" + pluShelfDays
                + " unit=" + pluWeightUnit;
    }
}
