/*
 * Serializable response holding one flag, read through isMealCompleted, that tells whether an
 * order's meal is complete; false by default.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderMealCompleteInfoResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean mealCompleted;

    public boolean isMealCompleted() {
        return mealCompleted;
    }
}
