/*
 * Describes one handover detail line as read-only values: product name and barcode, process name,
 * batch number, produced quantity with its unit, production time and a URL. No field has a setter,
 * so this class never changes them.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProcessOrderHandoverDetailResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productName;
    private String barcode;
    private String processName;
    private String batchNO;
    /**
     * A BigDecimal, so it stays null, not zero, when never filled.
     */
    private BigDecimal productionQuantity;
    private String productUnitName;
    private String productionDateTime;
    private String url;

    public String getProductName() {
        return productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getProcessName() {
        return processName;
    }

    public String getBatchNO() {
        return batchNO;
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
}
