/*
 * Final class with no members, holding no state and no behavior.
 */
package cn.valririo.www.hardware.printer.oject;

public final class EmptyPrinter {

}
