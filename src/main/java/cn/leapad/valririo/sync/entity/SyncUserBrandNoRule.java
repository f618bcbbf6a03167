/*
 * Holds a synced order-number prefix rule: a prefixType code, a general prefix and one prefix per
 * outside ordering channel, all read-only here.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserBrandNoRule implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * prefixType reads 0 when unset, and the class itself never chooses among the prefix fields by
     * this type.
     */
    private int prefixType;
    private String prefix;
    private String meituanPrefix;
    private String elemePrefix;
    private String douyinPrefix;
    private String douyinHourPrefix;
    private String jddjPrefix;

    public int getPrefixType() {
        return prefixType;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getMeituanPrefix() {
        return meituanPrefix;
    }

    public String getElemePrefix() {
        return elemePrefix;
    }

    public String getDouyinPrefix() {
        return douyinPrefix;
    }

    public String getDouyinHourPrefix() {
        return douyinHourPrefix;
    }

    public String getJddjPrefix() {
        return jddjPrefix;
    }
}
