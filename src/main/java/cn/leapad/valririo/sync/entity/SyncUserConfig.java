/*
 * Gives every field a plain setter and getter. The value stays text, so any number or flag in it
 * must be parsed by the reader, and configTypeNumber reads 0 when unset.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** One synced user-config row: a config type number and its text value. */
public class SyncUserConfig implements Serializable {
    /**
     * No serialVersionUID is declared, so the id is computed from the class shape, and changing
     * the fields breaks reading earlier serialized rows.
     */
    private long userId;
    private int configTypeNumber;
    private String configValue;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getConfigTypeNumber() {
        return configTypeNumber;
    }

    public void setConfigTypeNumber(int configTypeNumber) {
        this.configTypeNumber = configTypeNumber;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
