package app.db;

import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

/** The units a product is sold and stocked in: how many base units one of them holds. */
public class UnitDao {

    private static UnitDao instance;

    public static synchronized UnitDao getInstance() {
        if (instance == null) {
            instance = new UnitDao();
        }
        return instance;
    }

    /** Base units in one productUnitUid of the product (1 for the base unit or an unknown product). */
    public BigDecimal getUnitRate(long productUid, Long productUnitUid) {
        SdkProduct product = ProductDao.getInstance().queryByUid(productUid);
        if (product == null || productUnitUid == null) {
            return BigDecimal.ONE;
        }
        return product.exchangeQuantity(productUnitUid);
    }
}
