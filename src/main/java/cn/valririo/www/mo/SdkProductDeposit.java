/*
 * Holds a remark and the deposited items, and setItems stores the list it is given without copying
 * it.
 */
package cn.valririo.www.mo;

import java.util.List;

/**
 * Products a customer leaves in deposit at the store.
 */
public class SdkProductDeposit implements java.io.Serializable {

    private String remark;
    /**
     * Java serialization needs every element to be serializable too, which SdkProductDepositItem
     * is.
     */
    private List<SdkProductDepositItem> items;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SdkProductDepositItem> getItems() {
        return items;
    }

    public void setItems(List<SdkProductDepositItem> items) {
        this.items = items;
    }
}
