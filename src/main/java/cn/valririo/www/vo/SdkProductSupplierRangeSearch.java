/*
 * Wraps a list of SdkProductSupplierRange entries. The getter returns the stored list itself,
 * which is null while unset.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkProductSupplierRangeSearch implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SdkProductSupplierRange> sdkProductSupplierRanges;

    public List<SdkProductSupplierRange> getSdkProductSupplierRanges() {
        return sdkProductSupplierRanges;
    }
}
