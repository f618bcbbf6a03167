/*
 * Holds one rule that pairs an order type with a print type and a visibility flag. The class has
 * only getters, so nothing in it sets these fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderPrintTypeRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private int orderType;
    /**
     * A boxed Boolean, so it can be null, unlike the two int fields, which read 0 when unset.
     */
    private Boolean visible;
    private int printType;

    public int getOrderType() {
        return orderType;
    }

    public Boolean getVisible() {
        return visible;
    }

    public int getPrintType() {
        return printType;
    }
}
