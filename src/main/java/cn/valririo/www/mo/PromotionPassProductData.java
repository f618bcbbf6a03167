/*
 * A public, mutable pair of amount and quantity totals, both null until assigned.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionPassProductData implements Serializable {

    public BigDecimal totalAmount;

    public BigDecimal totalQty;
}
