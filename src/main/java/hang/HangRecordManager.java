package hang;

import java.util.ArrayList;

import app.checkout.surcharge.SellingManager;
import app.config.AppState;

/**
 * What the current sale records of its hang: the mark it is being hung under (sellerCode), and the hung
 * orders it took up to pay. A failed hang drops the mark; a finished wait-pay drops the taken orders.
 */
public class HangRecordManager {

    public static void clearHang() {
        AppState.sellingManager.sellerCode = null;
    }

    public static void clearWaitPay() {
        SellingManager sellingManager = AppState.sellingManager;
        sellingManager.hangReceipt = null;
        sellingManager.hangReceipts = new ArrayList<>();
        sellingManager.isHanging = false;
    }
}
