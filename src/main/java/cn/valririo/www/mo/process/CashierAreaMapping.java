package cn.valririo.www.mo.process;

import java.io.Serializable;

public class CashierAreaMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
