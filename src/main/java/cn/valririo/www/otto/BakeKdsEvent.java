/*
 * Bundles an int type with a KitchenOrder and a LocalUserPrinter, all read through getters only.
 * The class has no constructor or setter that fills them.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import java.io.Serializable;

public class BakeKdsEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private KitchenOrder kitchenOrder;
    private LocalUserPrinter localUserPrinter;

    public int getType() {
        return type;
    }

    public KitchenOrder getKitchenOrder() {
        return kitchenOrder;
    }

    public LocalUserPrinter getLocalUserPrinter() {
        return localUserPrinter;
    }
}
