/*
 * Wraps an area uid held as an Integer, so getUId returns null when the uid was never set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SelfHangRestaurantArea implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Unboxing a null Integer into an int throws NullPointerException.
     */
    private Integer UId;

    public SelfHangRestaurantArea() {
    }

    public SelfHangRestaurantArea(long arg0, String arg1) {
    }

    public Integer getUId() {
        return UId;
    }
}
