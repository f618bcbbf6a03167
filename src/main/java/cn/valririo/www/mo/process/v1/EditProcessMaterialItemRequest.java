/*
 * Collects the ids for editing one material entry of a process order item: the order item, the
 * production process order, the process, a source product, and a target product with its unit. All
 * six are boxed Longs with a getter and a setter each. An id that is never set stays null rather
 * than 0, and the class has no logic beyond holding the values.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class EditProcessMaterialItemRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long orderItemUid;
    private Long erpProductionProcessOrderUid;
    private Long processUid;
    /**
     * sourceProductUid and targetProductUid are independent fields, and setting one never changes
     * the other or the target unit below.
     */
    private Long sourceProductUid;
    private Long targetProductUid;
    private Long targetProductUnitUid;

    public Long getOrderItemUid() {
        return orderItemUid;
    }

    public Long getErpProductionProcessOrderUid() {
        return erpProductionProcessOrderUid;
    }

    public Long getProcessUid() {
        return processUid;
    }

    public void setOrderItemUid(Long orderItemUid) {
        this.orderItemUid = orderItemUid;
    }

    public void setErpProductionProcessOrderUid(Long erpProductionProcessOrderUid) {
        this.erpProductionProcessOrderUid = erpProductionProcessOrderUid;
    }

    public void setProcessUid(Long processUid) {
        this.processUid = processUid;
    }

    public Long getSourceProductUid() {
        return sourceProductUid;
    }

    public void setSourceProductUid(Long sourceProductUid) {
        this.sourceProductUid = sourceProductUid;
    }

    public Long getTargetProductUid() {
        return targetProductUid;
    }

    public void setTargetProductUid(Long targetProductUid) {
        this.targetProductUid = targetProductUid;
    }

    public Long getTargetProductUnitUid() {
        return targetProductUnitUid;
    }

    public void setTargetProductUnitUid(Long targetProductUnitUid) {
        this.targetProductUnitUid = targetProductUnitUid;
    }
}
