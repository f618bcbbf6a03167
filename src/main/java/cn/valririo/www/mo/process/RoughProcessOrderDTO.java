package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;

public class RoughProcessOrderDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private int workState;

    private String billNo;

    private String schedulingDateStr;

    private String createDate;

    private String endDate;

    private String remarks;

    private String erpBomInfoName;

    private List<Object> processOrderDTOList;

    private long uid;

    public int getWorkState() {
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

    public List<Object> getProcessOrderDTOList() {
        return processOrderDTOList;
    }

    public long getUid() {
        return uid;
    }
}
