package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.util.Map;

public class ErpProductionProcess implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    /** Work sheet counts of the process in the queried slot, by work state name (WorkState.toString()). */
    private Map<String, Integer> countMaps;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public Map<String, Integer> getCountMaps() {
        return countMaps;
    }
}
