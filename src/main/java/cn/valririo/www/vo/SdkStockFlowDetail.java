package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkStockFlowDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String confirmedTime;
    private String createdDateTime;
    private String remarks;
    private List<SdkStockFlowItemExtVariance> items;
    private Integer stockflowTypeNumber;
    private Integer confirmed;
    private SdkStockFlowDetail preStockFlow;
    private String operatorUserCompany;
    private String toUserCompany;

    public String getConfirmedTime() {
        return confirmedTime;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<SdkStockFlowItemExtVariance> getItems() {
        return items;
    }

    public String getOperatorUserCompany() {
        return operatorUserCompany;
    }

    public String getToUserCompany() {
        return toUserCompany;
    }

    /** The kind of flow (12: goods received by this store). */
    public Integer getStockflowTypeNumber() {
        return stockflowTypeNumber;
    }

    /** 1 once the flow is confirmed. */
    public Integer getConfirmed() {
        return confirmed;
    }

    /** The flow this one confirms (null for a flow of its own). */
    public SdkStockFlowDetail getPreStockFlow() {
        return preStockFlow;
    }
}
