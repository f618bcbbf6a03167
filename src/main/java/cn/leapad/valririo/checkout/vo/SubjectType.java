/*
 * Two subjects a composite may carry; NormalBasketItem totals filter on them.
 */
package cn.leapad.valririo.checkout.vo;

public enum SubjectType {
    Sell, Goods
}
