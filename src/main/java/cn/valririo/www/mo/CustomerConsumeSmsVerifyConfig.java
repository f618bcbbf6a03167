/*
 * Holds int flags for SMS checks on a customer consume: an overall switch and two per-source
 * flags, one for typed input and one for card.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** When a customer consume needs an SMS code. */
public class CustomerConsumeSmsVerifyConfig implements Serializable {
    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Only enable has a setter, so fromInputSms and fromCardSms can only be read through these
     * methods.
     */
    private int fromInputSms;

    private int fromCardSms;

    public int getFromInputSms() {
        return fromInputSms;
    }

    public int getFromCardSms() {
        return fromCardSms;
    }
}
