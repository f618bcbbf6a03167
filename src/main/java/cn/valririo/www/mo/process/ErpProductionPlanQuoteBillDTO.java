/*
 * Carries one quote bill of a production plan as read-only values: dialog text, order number,
 * company, template, times, a numeric production status and a source id. A helper turns a status
 * code into display text.
 */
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
    /**
     * Primitive int, so a status never set reads 0.
     */
    private int productionStatus;
    private Long erpProductionPlanSourceId;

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

    public Long getErpProductionPlanSourceId() {
        return erpProductionPlanSourceId;
    }

    /** The text of a store request's production status: 0 waiting, 2 received, 3 rejected. */
    public String getProductionStatusStr(int productionStatus) {
        // Maps its argument, not the productionStatus field; for example, 1 matches no case and
        // yields the empty string.
        switch (productionStatus) {
            case 0:
                return "待接单";
            case 2:
                return "已接单";
            case 3:
                return "已拒绝";
            default:
                return "";
        }
    }
}
