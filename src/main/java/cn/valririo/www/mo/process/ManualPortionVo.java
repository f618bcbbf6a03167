/*
 * Pairs a name with a quantity kept as text. The constructor takes the name first, and only the
 * quantity can change afterwards.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;

public class ManualPortionVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String qty;
    private String name;

    public String getQty() {
        return qty;
    }

    public String getName() {
        return name;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public ManualPortionVo(String name, String qty) {
        this.name = name;
        this.qty = qty;
    }
}
