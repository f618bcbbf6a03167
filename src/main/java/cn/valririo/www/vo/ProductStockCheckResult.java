package cn.valririo.www.vo;

import java.io.Serializable;

public class ProductStockCheckResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean result;
    private String caseProducts;
    private String caseProductNames;

    public boolean isResult() {
        return result;
    }

    public String getCaseProducts() {
        return caseProducts;
    }

    public String getCaseProductNames() {
        return caseProductNames;
    }
}
