package cn.valririo.www.mo;

import java.io.Serializable;

public class SelectValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private String name;

    public SelectValue() {
    }

    /** A value shown by its name and known by its uid. */
    public SelectValue(String name, long uid) {
        this.name = name;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    /** What a screen shows of it (the kitchen printers' line): its name. */
    public String getValue() {
        return name;
    }

    public Long getUid() {
        return uid;
    }
}
