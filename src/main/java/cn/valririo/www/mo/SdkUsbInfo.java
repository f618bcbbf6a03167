/*
 * Records one USB device: its vendor and product ids, device name, protocol, type and extra type
 * codes, and its vendor, product and serial number strings. Each field has a plain getter and
 * setter, and nothing checks ranges or keeps the fields consistent with one another.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the fields, and a changed field list
 * makes earlier serialized records unreadable.
 */
public class SdkUsbInfo implements Serializable {
    /**
     * The ids are plain ints, so the setters accept any int, negative values included.
     */
    private int vendorId;
    private int productId;
    private String deviceName;
    private int protocolType;
    private int type;
    private int extraType;
    private String vendorName;
    private String productName;
    private String serialNumber;

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
