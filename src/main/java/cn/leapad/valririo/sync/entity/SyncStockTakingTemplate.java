package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockTakingTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private long uid;
    private String name;

    public Integer getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
