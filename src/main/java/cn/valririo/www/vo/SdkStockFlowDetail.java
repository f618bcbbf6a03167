package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkStockFlowDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String confirmedTime;
    private String createdDateTime;
    private String remarks;
    private String items;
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

    public String getItems() {
        return items;
    }

    public String getOperatorUserCompany() {
        return operatorUserCompany;
    }

    public String getToUserCompany() {
        return toUserCompany;
    }
}
