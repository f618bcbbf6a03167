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

    public boolean hasDefaultSetting() { // TODO behaviour
        return false;
    }
}
