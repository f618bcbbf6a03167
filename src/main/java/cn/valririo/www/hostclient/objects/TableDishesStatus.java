/*
 * Pairs a table's overall dish status with two quantities, the total dishes ordered and how many
 * have been served, as a serializable bean. No relation between the values is checked or derived
 * here, so served may exceed total if the caller sets it so.
 */
package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;
import java.io.Serializable;

public class TableDishesStatus implements Serializable {
    /**
     * BigDecimal quantities allow fractional amounts; both are null until set.
     */
    private BigDecimal dishedTotalQty;
    private BigDecimal dishedServedQty;
    private DishesStatus dishesStatus;

    public BigDecimal getDishedTotalQty() {
        return dishedTotalQty;
    }

    public void setDishedTotalQty(BigDecimal dishedTotalQty) {
        this.dishedTotalQty = dishedTotalQty;
    }

    public BigDecimal getDishedServedQty() {
        return dishedServedQty;
    }

    public void setDishedServedQty(BigDecimal dishedServedQty) {
        this.dishedServedQty = dishedServedQty;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public TableDishesStatus() {
    }

    /**
     * The status comes first here, unlike the field order, so the two BigDecimal arguments (total,
     * then served) are the ones that can be swapped unnoticed.
     */
    public TableDishesStatus(DishesStatus dishesStatus, BigDecimal dishedTotalQty, BigDecimal dishedServedQty) {
        this.dishesStatus = dishesStatus;
        this.dishedTotalQty = dishedTotalQty;
        this.dishedServedQty = dishedServedQty;
    }
}
