/*
 * Reports wipe-zero settings: a manual-wipe value and one int each for fen, jiao and yuan, all
 * read-only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkManualBalanceWipeMode implements Serializable {
    private static final long serialVersionUID = 1L;

    private int manualWipe;
    /**
     * Plain ints; nothing here checks them or makes them exclusive.
     */
    private int balanceWipeZeroFen;
    private int balanceWipeZeroJiao;
    private int balanceWipeZeroYuan;

    public int getManualWipe() {
        return manualWipe;
    }

    public int getBalanceWipeZeroFen() {
        return balanceWipeZeroFen;
    }

    public int getBalanceWipeZeroJiao() {
        return balanceWipeZeroJiao;
    }

    public int getBalanceWipeZeroYuan() {
        return balanceWipeZeroYuan;
    }
}
