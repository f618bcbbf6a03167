/*
 * Holds int flags for password checks on a customer consume: an overall switch and two per-source
 * flags, one for card and one for typed input.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** When a customer consume needs the customer's password. */
public class CustomerConsumePwdVerifyConfig implements Serializable {
    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Only enable has a setter, so fromCard and fromInput can only be read through these methods.
     */
    private int fromCard;

    private int fromInput;

    public int getFromCard() {
        return fromCard;
    }

    public int getFromInput() {
        return fromInput;
    }
}
