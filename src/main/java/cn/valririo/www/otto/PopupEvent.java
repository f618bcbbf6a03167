package cn.valririo.www.otto;

import java.io.Serializable;

public class PopupEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String notify;

    public int getType() {
        return type;
    }

    public String getNotify() {
        return notify;
    }
}
