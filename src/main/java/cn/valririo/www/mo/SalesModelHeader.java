/*
 * Holds only a selected flag.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SalesModelHeader implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean select;

    public SalesModelHeader() {
    }

    /**
     * The int argument is ignored; only select is stored.
     */
    public SalesModelHeader(int arg0, boolean select) {
        this.select = select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
