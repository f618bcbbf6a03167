package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductCK implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkProduct sdkProduct;
    private BigDecimal updateStock;
    private String updateUnitName;
    private long productUnitUid;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public String getUpdateUnitName() {
        return updateUnitName;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }
}
