/*
 * Bean for one printer's local settings: IP address, device type, two int options
 * (kitchenUseReceiptPrinter, kdsShowMaterial), a bake KDS string and the linked SdkUserPrinter,
 * each with a getter and setter.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkUserPrinter;
import java.io.Serializable;

public class LocalUserPrinter implements Serializable {
    private String ip;
    /**
     * The int fields default to 0, and the strings and userPrinter to null, until set. No setter
     * here checks the value it stores.
     */
    private int deviceType;
    private int kitchenUseReceiptPrinter;
    private int kdsShowMaterial;
    private String bakeKds;
    private SdkUserPrinter userPrinter;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getKitchenUseReceiptPrinter() {
        return kitchenUseReceiptPrinter;
    }

    public void setKitchenUseReceiptPrinter(int kitchenUseReceiptPrinter) {
        this.kitchenUseReceiptPrinter = kitchenUseReceiptPrinter;
    }

    public int getKdsShowMaterial() {
        return kdsShowMaterial;
    }

    public void setKdsShowMaterial(int kdsShowMaterial) {
        this.kdsShowMaterial = kdsShowMaterial;
    }

    public String getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(String bakeKds) {
        this.bakeKds = bakeKds;
    }

    public SdkUserPrinter getUserPrinter() {
        return userPrinter;
    }

    public void setUserPrinter(SdkUserPrinter userPrinter) {
        this.userPrinter = userPrinter;
    }
}
