/*
 * Write-only pair of a stock flow type code and a warehouse user id; the class has setters but no
 * getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketStockFlowDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private int stockFlowType;
    private int warehouseUserId;

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public void setWarehouseUserId(int warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }
}
