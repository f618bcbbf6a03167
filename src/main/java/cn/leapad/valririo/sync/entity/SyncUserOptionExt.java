/*
 * Holds a store's extra printer templates next to its user id, with each kind stored twice, as a
 * plain and an 80 variant. Every template field has a plain getter and setter that checks nothing,
 * so a null or empty template is kept exactly as given.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** The store's extra print templates (pre-ticket, reserve, delivery, allocation; 58 and 80 mm). */
public class SyncUserOptionExt implements Serializable {
    /**
     * userId is a long here while SyncUserOption keeps an int, so matching the two needs a cast or
     * widening. No serialVersionUID is declared, so changing the fields changes the computed id.
     */
    private long userId;
    private String preTicketPrinterTemplate;
    private String preTicketPrinterTemplate80;
    private String reservePrinterTemplate;
    private String reservePrinterTemplate80;
    private String deliveryPrinterTemplate;
    private String deliveryPrinterTemplate80;
    private String allocationPrinterTemplate;
    private String allocationPrinterTemplate80;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPreTicketPrinterTemplate() {
        return preTicketPrinterTemplate;
    }

    /**
     * Each setter assigns its value parameter directly, with no trimming or null check, and the
     * plain and 80 variants never fill each other.
     */
    public void setPreTicketPrinterTemplate(String value) {
        this.preTicketPrinterTemplate = value;
    }

    public String getPreTicketPrinterTemplate80() {
        return preTicketPrinterTemplate80;
    }

    public void setPreTicketPrinterTemplate80(String value) {
        this.preTicketPrinterTemplate80 = value;
    }

    public String getReservePrinterTemplate() {
        return reservePrinterTemplate;
    }

    public void setReservePrinterTemplate(String value) {
        this.reservePrinterTemplate = value;
    }

    public String getReservePrinterTemplate80() {
        return reservePrinterTemplate80;
    }

    public void setReservePrinterTemplate80(String value) {
        this.reservePrinterTemplate80 = value;
    }

    public String getDeliveryPrinterTemplate() {
        return deliveryPrinterTemplate;
    }

    public void setDeliveryPrinterTemplate(String value) {
        this.deliveryPrinterTemplate = value;
    }

    public String getDeliveryPrinterTemplate80() {
        return deliveryPrinterTemplate80;
    }

    public void setDeliveryPrinterTemplate80(String value) {
        this.deliveryPrinterTemplate80 = value;
    }

    public String getAllocationPrinterTemplate() {
        return allocationPrinterTemplate;
    }

    public void setAllocationPrinterTemplate(String value) {
        this.allocationPrinterTemplate = value;
    }

    public String getAllocationPrinterTemplate80() {
        return allocationPrinterTemplate80;
    }

    public void setAllocationPrinterTemplate80(String value) {
        this.allocationPrinterTemplate80 = value;
    }

    /**
     * manualBalanceWipeMode has a getter but no setter and stays null unless deserialization or
     * reflection fills it. It is separate from the field of the same name in SyncUserOption.
     */
    private String manualBalanceWipeMode;

    public String getManualBalanceWipeMode() {
        return manualBalanceWipeMode;
    }
}
