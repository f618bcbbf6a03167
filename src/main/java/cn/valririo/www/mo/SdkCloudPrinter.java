/*
 * Besides the fields set through accessors, the class holds a print queue and a list of BLE
 * devices as strings. It declares no serialVersionUID.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
/**
 * A cloud printer (brand feie/yly/cs/xp) the store registered: its name, brand, serial number and key.
 */
public class SdkCloudPrinter implements java.io.Serializable {

    private long uid;
    private String name;
    /**
     * The brand is a bare int, and no mapping from numbers to brands exists in this class.
     */
    private int brand;
    private String sn;
    private String key;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * printQueue and bleDevices have getters but no setters, so they stay null unless their
     * private fields are written directly.
     */
    private String printQueue;

    private String bleDevices;

    public String getPrintQueue() {
        return printQueue;
    }

    public String getBleDevices() {
        return bleDevices;
    }
}
