/*
 * Describes one production log entry of a process order item: the product, batch, shown expiry,
 * produced quantity and unit, time, URL, the warehouse user and a production state.
 * ProductionEnterWarehouseDTO reads its production uid and user name to build a warehouse entry.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProcessOrderItemProductionResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive int and the one state this class lets a caller change; it reads 0 until set.
     */
    private int productionState;
    private Long itemProductionUid;
    private String enterWarehouseUserName;
    private String productName;
    private String barcode;
    private String batchNO;
    private String expiryDateShowStr;
    private BigDecimal productionQuantity;
    private String productUnitName;
    private String productionDateTime;
    private String url;
    /**
     * The boolean and the String below are separate fields. setCompleteSuccessGo changes only the
     * String, and getIsCompleteSuccessGo reads only the boolean, which has no setter here.
     */
    private boolean isCompleteSuccessGo;
    private String completeSuccessGo;

    public int getProductionState() {
        return productionState;
    }

    public Long getItemProductionUid() {
        return itemProductionUid;
    }

    public String getEnterWarehouseUserName() {
        return enterWarehouseUserName;
    }

    public String getProductName() {
        return productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBatchNO() {
        return batchNO;
    }

    public String getExpiryDateShowStr() {
        return expiryDateShowStr;
    }

    public BigDecimal getProductionQuantity() {
        return productionQuantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public String getProductionDateTime() {
        return productionDateTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean getIsCompleteSuccessGo() {
        return isCompleteSuccessGo;
    }

    public void setCompleteSuccessGo(String completeSuccessGo) {
        this.completeSuccessGo = completeSuccessGo;
    }

    public void setProductionState(int productionState) {
        this.productionState = productionState;
    }
}
