/*
 * An enum with a single constant, RANDOM, so any switch over it has one case.
 */
package cn.valririo.www.mo;

public enum SaleGuiderType {
    RANDOM;
}
