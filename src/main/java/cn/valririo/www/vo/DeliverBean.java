package cn.valririo.www.vo;

import java.io.Serializable;

/** A delivery way shown for web orders: its name and type number. */
public class DeliverBean implements Serializable {
    private String name;
    private int type;

    public DeliverBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /** The type number (the name its callers also read it under). */
    public Integer getTypeId() {
        return type;
    }
}
