package cn.valririo.www.mo.process;

import java.io.Serializable;

/** The kitchen this device works for: type 0 central kitchen, 1 back kitchen, 2 parent kitchen. */
public class KitchenDashBoard implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer type;
    private String name;

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
