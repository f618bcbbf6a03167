/*
 * Describes one option of a product package: the option product's uid, a remark string and the
 * option product itself, all read-only here. copy() hands the whole object to ProductItemUtil.copy
 * and returns its result.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductPackageOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private long optionProductUid;
    private String remarkStr;
    private SdkProduct optionProduct;

    public long getOptionProductUid() {
        return optionProductUid;
    }

    public String getRemarkStr() {
        return remarkStr;
    }

    public SdkProductPackageOption copy() {
        return cn.valririo.www.util.ProductItemUtil.copy(this);
    }

    public SdkProduct getOptionProduct() {
        return optionProduct;
    }
}
