package app.hang;

import cn.valririo.www.util.DeviceUtil;

/**
 * The switches of hung-order printing: kitchen slips (on when the store has kitchen printers),
 * the table receipt (on unless turned off) and, in the pet edition's print mode 5, its own table
 * receipt switch (off unless turned on).
 */
public class PrintSwitch {

    public static boolean tableReceiptEnabled = true;
    public static boolean petTableReceiptEnabled = false;

    public static boolean isKitchenPrintEnabled() {
        return DeviceUtil.isKitchenPrintEnabled();
    }

    public static boolean isTableReceiptEnabled() {
        return tableReceiptEnabled;
    }

    public static boolean isPetTableReceiptEnabled() {
        return petTableReceiptEnabled;
    }
}
