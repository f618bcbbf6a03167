/*
 * Carries two options for printing a receipt: whether the printer is not a client printer, and
 * whether items are grouped by category. Both are primitive booleans that read false until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ReceiptPrintContext implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean nonClientPrinter;
    /** The printer's items are printed grouped by category. */
    private boolean sortByCategory;

    public boolean isNonClientPrinter() {
        return nonClientPrinter;
    }

    /**
     * The should prefix, instead of is, means JavaBeans tools that look for is or get getters do
     * not treat this as a readable property.
     */
    public boolean shouldSortByCategory() {
        return sortByCategory;
    }

    public void setNonClientPrinter(boolean nonClientPrinter) {
        this.nonClientPrinter = nonClientPrinter;
    }

    public void setSortByCategory(boolean sortByCategory) {
        this.sortByCategory = sortByCategory;
    }
}
