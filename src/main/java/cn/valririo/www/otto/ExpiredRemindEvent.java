/*
 * Wraps one SdkProduct, which getSdkProduct returns; on a freshly built instance that field is
 * null.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;

public class ExpiredRemindEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkProduct sdkProduct;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }
}
