/*
 * Three constants a discount composite keeps as its calculateType; merging keeps the first
 * composite's value.
 */
package cn.leapad.valririo.checkout.vo;

public enum CalculateType {
    Money, Rate, Price
}
