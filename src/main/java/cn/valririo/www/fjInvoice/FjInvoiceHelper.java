package cn.valririo.www.fjInvoice;

/** The Fujian tax-invoice edition, where a sale asks for its invoice before it is paid: the store's Fujian e-invoice setting. */
public class FjInvoiceHelper {

    public static boolean isEnabled() {
        return FjInvoiceConfig.isEnabled();
    }
}
