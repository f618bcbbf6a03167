/*
 * Holds two read-only values for a takeaway order.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class ProductOrderTakeAwayInfo implements Serializable {

    private int lowIncomeOrder;

    private String maskedPhone;

    /**
     * Autoboxes the int field, so this never returns null; unset reads 0.
     */
    public Integer getLowIncomeOrder() {
        return lowIncomeOrder;
    }

    public String getMaskedPhone() {
        return maskedPhone;
    }
}
