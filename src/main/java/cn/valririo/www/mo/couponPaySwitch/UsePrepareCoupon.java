/*
 * Wraps one PrepareCoupon for reading only; there is no setter and the reference starts null.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;

public class UsePrepareCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private PrepareCoupon prepareCoupon;

    public PrepareCoupon getPrepareCoupon() {
        return prepareCoupon;
    }
}
