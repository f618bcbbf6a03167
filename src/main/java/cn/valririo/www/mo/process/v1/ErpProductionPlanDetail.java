/*
 * Holds one production plan's header (number, bill time, id, uid and remark) and its list of
 * ErpProductionPlanDetailItem lines, all read-only through getters.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.util.List;

public class ErpProductionPlanDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String number;
    private String billTime;
    /**
     * id is a boxed Integer that may be null, while uid is a primitive long that reads as 0 when
     * absent.
     */
    private Integer id;
    private long uid;
    private String remark;
    private List<ErpProductionPlanDetailItem> items;

    public String getNumber() {
        return number;
    }

    public String getBillTime() {
        return billTime;
    }

    public Integer getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getRemark() {
        return remark;
    }

    public List<ErpProductionPlanDetailItem> getItems() {
        return items;
    }
}
