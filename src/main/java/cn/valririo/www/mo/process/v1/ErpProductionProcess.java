package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class ErpProductionProcess implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String countMaps;

    public String getName() {
        return name;
    }

    public String getCountMaps() {
        return countMaps;
    }
}
