package cn.valririo.www.mo.process;

import java.io.Serializable;

public class ErpProductionPlanQuoteBillDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dialogContext;
    private String createDatetime;
    private String expectTime;
    private String orderNumber;
    private String company;
    private String templateName;
    private int productionStatus;
    private Integer erpProductionPlanSourceId;

    public String getDialogContext() {
        return dialogContext;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCompany() {
        return company;
    }

    public String getTemplateName() {
        return templateName;
    }

    public int getProductionStatus() {
        return productionStatus;
    }

    public Integer getErpProductionPlanSourceId() {
        return erpProductionPlanSourceId;
    }

    public String getProductionStatusStr(Object a0) { // TODO behaviour
        return null;
    }
}
