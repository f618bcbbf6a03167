package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** The store's tip setting: enable 1 = receipts offer a tip. */
public class SyncTipSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private int enable;

    public int getEnable() {
        return enable;
    }
}
