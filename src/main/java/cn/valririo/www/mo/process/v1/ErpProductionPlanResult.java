/*
 * Wraps a list of ErpProductionPlanListDTO entries as a read-only serializable result, with no
 * paging or other fields.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.mo.process.ErpProductionPlanListDTO;

public class ErpProductionPlanResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ErpProductionPlanListDTO> list;

    public List<ErpProductionPlanListDTO> getList() {
        return list;
    }
}
