package app.db;

import cn.leapad.valririo.sync.entity.SyncProductPrice;

/** 商品价格表 (table productPrice): the prices kept per product, such as the last purchase price. */
public class ProductPriceDao extends JsonRowDao<SyncProductPrice> {

    private static ProductPriceDao instance;

    private ProductPriceDao() {
        super("productPrice", SyncProductPrice.class, "productUid");
    }

    public static synchronized ProductPriceDao getInstance() {
        if (instance == null) {
            instance = new ProductPriceDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SyncProductPrice item) {
        return new Object[]{item.getProductUid()};
    }
}
