package cn.valririo.www.mo.process;

import java.io.Serializable;

/** A buyer area (档口) whose stores' product requests the kitchen reviews. */
public class CashierAreaMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long areaUid;
    private String areaName;

    public Long getAreaUid() {
        return areaUid;
    }

    public String getAreaName() {
        return areaName;
    }
}
