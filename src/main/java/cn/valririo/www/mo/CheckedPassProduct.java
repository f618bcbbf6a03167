/*
 * Carries the result of checking a pass product: the product, whether it can be used, and two
 * usage values kept as strings. The class has setters only, so its fields are filled one by one
 * after construction.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.checkout.domain.PassProduct;
import java.io.Serializable;

public class CheckedPassProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private PassProduct passProduct;
    /**
     * canUse is an int rather than a boolean, and nothing here limits its values.
     */
    private int canUse;
    private String countStartTime;
    private String useTimesFromCountStartTime;

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    public void setCountStartTime(String countStartTime) {
        this.countStartTime = countStartTime;
    }

    public void setUseTimesFromCountStartTime(String useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }
}
