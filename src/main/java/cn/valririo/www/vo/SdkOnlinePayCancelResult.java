/*
 * Carries a single payed flag read through isPayed; it is false unless filled from outside.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkOnlinePayCancelResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean payed;

    public boolean isPayed() {
        return payed;
    }
}
