package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncShoppingCardRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
