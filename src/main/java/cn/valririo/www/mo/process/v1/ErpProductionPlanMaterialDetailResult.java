package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.util.List;

public class ErpProductionPlanMaterialDetailResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Object> list;

    public List<Object> getList() {
        return list;
    }
}
