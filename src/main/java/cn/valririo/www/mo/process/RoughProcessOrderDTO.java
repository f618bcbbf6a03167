/*
 * Describes a rough process order as read-only values: bill number, scheduling, create and end
 * dates, remarks, the BOM name, a work state and its work sheets.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.mo.process.v1.WorkSheet;
import cn.valririo.www.mo.process.v1.enumerate.WorkState;

public class RoughProcessOrderDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Typed as the WorkState enum, so it holds one of that enum's constants or null.
     */
    private WorkState workState;

    private String billNo;

    private String schedulingDateStr;

    private String createDate;

    private String endDate;

    private String remarks;

    private String erpBomInfoName;

    /**
     * Its elements are WorkSheet objects from the v1 package.
     */
    private List<WorkSheet> processOrderDTOList;

    /**
     * A primitive long, reading 0 when never filled.
     */
    private long uid;

    public WorkState getWorkState() {
        return workState;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getSchedulingDateStr() {
        return schedulingDateStr;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getErpBomInfoName() {
        return erpBomInfoName;
    }

    public List<WorkSheet> getProcessOrderDTOList() {
        return processOrderDTOList;
    }

    public long getUid() {
        return uid;
    }
}
