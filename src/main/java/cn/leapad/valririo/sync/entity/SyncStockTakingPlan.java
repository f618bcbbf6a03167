package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockTakingPlan implements Serializable {
    private static final long serialVersionUID = 1L;

    private String createTime;

    public String getCreateTime() {
        return createTime;
    }
}
