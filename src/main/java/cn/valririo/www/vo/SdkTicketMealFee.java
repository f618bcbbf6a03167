/*
 * Holds a ticket's meal fee figures as BigDecimal values: a per-unit fee, a quantity and a total.
 * The class only sets them and computes nothing.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkTicketMealFee implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal mealfee;
    private BigDecimal quantity;
    /**
     * Set apart from the other two fields; nothing here checks that it equals mealfee times
     * quantity.
     */
    private BigDecimal totalMealFee;

    public void setMealfee(BigDecimal mealfee) {
        this.mealfee = mealfee;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setTotalMealFee(BigDecimal totalMealFee) {
        this.totalMealFee = totalMealFee;
    }
}
