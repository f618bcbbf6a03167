/*
 * Category defaults synced from the cloud: seven int product flags, the category uid and a printer
 * uid list, read through getters only. hasDefaultSetting tells whether any flag is on by testing
 * each for exactly 1.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCategoryDefaultSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private int isFixedProduct;
    private int isNeedWeighing;
    private int isPriceNow;
    private int isNoStock;
    private int isHideInPos;
    private int isHideInSelfServiceKiosk;
    private int isGiftProduct;
    /**
     * Primitive long, so it reads 0 when unset.
     */
    private long categoryUid;
    /** The kitchen printers (uids, comma-separated) a new product of the category prints to. */
    private String printerUids;

    public String getPrinterUids() {
        return printerUids;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public int getIsFixedProduct() {
        return isFixedProduct;
    }

    public int getIsNeedWeighing() {
        return isNeedWeighing;
    }

    public int getIsPriceNow() {
        return isPriceNow;
    }

    public int getIsNoStock() {
        return isNoStock;
    }

    public int getIsHideInPos() {
        return isHideInPos;
    }

    public int getIsHideInSelfServiceKiosk() {
        return isHideInSelfServiceKiosk;
    }

    public int getIsGiftProduct() {
        return isGiftProduct;
    }

    /** True when the category sets at least one of the product flags. */
    public boolean hasDefaultSetting() {
        // Only 1 counts, so a flag of 2 or -1 acts like 0, and printerUids plays no part. Example:
        // every flag 0 except isNoStock = 1 gives true; all flags 0 give false.
        return isFixedProduct == 1 || isNeedWeighing == 1 || isPriceNow == 1 || isNoStock == 1
                || isHideInPos == 1 || isHideInSelfServiceKiosk == 1 || isGiftProduct == 1;
    }
}
