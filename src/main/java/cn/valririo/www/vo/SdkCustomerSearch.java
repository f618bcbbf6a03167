/*
 * Holds found customers plus totalSize, a separate count that need not equal the size of the list.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkCustomerSearch implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SdkCustomer> sdkCustomers;
    private int totalSize;

    public List<SdkCustomer> getSdkCustomers() {
        return sdkCustomers;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
