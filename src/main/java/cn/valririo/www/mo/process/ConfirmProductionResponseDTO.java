package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ConfirmProductionResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private BigDecimal completeQuantity;
    private String percentage;
    private List<Object> productBatchList;
    private boolean production;
    private List<Object> quantityList;

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getCompleteQuantity() {
        return completeQuantity;
    }

    public String getPercentage() {
        return percentage;
    }

    public List<Object> getProductBatchList() {
        return productBatchList;
    }

    public boolean isProduction() {
        return production;
    }

    public List<Object> getQuantityList() {
        return quantityList;
    }
}
