package cn.valririo.www.fjInvoice;

/** The Fujian tax-invoice edition, where a sale asks for its invoice before it is paid. This till is not that edition. */
public class FjInvoiceHelper {

    public static boolean isEnabled() {
        return false;
    }
}
