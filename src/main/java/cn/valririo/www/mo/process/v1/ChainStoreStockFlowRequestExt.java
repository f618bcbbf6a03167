package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.mo.process.ErpProductionPlanListDTO;

/** A picking / return request (领料/退料申请单) as a plan card lists it, or as it is made from a plan. */
public class ChainStoreStockFlowRequestExt implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderNumber;
    private Integer status;
    private String statusName;
    private Integer erpProductionPlanId;
    private String erpProductionPlanNumber;
    private List<ChainStoreStockFlowRequestItem> items;

    /** The request made from a plan: it refers to the plan by id and number. */
    public void buildByPlanOrder(ErpProductionPlanListDTO plan) {
        erpProductionPlanId = plan.getId();
        erpProductionPlanNumber = plan.getNumber();
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getErpProductionPlanNumber() {
        return erpProductionPlanNumber;
    }

    /** The request's materials, as the request list gives them. */
    public List<ChainStoreStockFlowRequestItem> getItems() {
        return items;
    }
}
