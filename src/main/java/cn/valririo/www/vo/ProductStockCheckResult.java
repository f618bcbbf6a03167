/*
 * Holds the result of a stock check: a pass flag, the products found short of stock, and one
 * string of their names.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductStockCheckResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Reads false until setResult is called.
     */
    private boolean result;
    /** The products short of stock. */
    private List<SdkProduct> caseProducts = new ArrayList<>();
    private String caseProductNames;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Returns the list itself, not a copy, so changes a caller makes go into this result. The list
     * starts empty and has no setter, so it is never null.
     */
    public List<SdkProduct> getCaseProducts() {
        return caseProducts;
    }

    public String getCaseProductNames() {
        return caseProductNames;
    }

    public void setCaseProductNames(String caseProductNames) {
        this.caseProductNames = caseProductNames;
    }
}
