/*
 * Extra self-service data for a product: whether it is a hotpot base, and an int hotpot type. Both
 * are read-only here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SelfserviceExtData implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean isHotpotBaseProduct;
    private int hotpotType;

    public boolean getIsHotpotBaseProduct() {
        return isHotpotBaseProduct;
    }

    public int getHotpotType() {
        return hotpotType;
    }
}
