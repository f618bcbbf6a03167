package db;

import app.db.JsonRowDao;

import cn.valririo.www.vo.SdkCurrentPrice;

/** 时价表 (table currentPrice): the price an open-price (时价) product was last sold at, by product. */
public class CurrentPriceDao extends JsonRowDao<SdkCurrentPrice> {

    private static CurrentPriceDao instance;

    private CurrentPriceDao() {
        super("currentPrice", SdkCurrentPrice.class, "productUid");
    }

    public static synchronized CurrentPriceDao getInstance() {
        if (instance == null) {
            instance = new CurrentPriceDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkCurrentPrice item) {
        return new Object[]{item.getProductUid()};
    }

    /** Keeps one row per product: the latest price replaces the one stored before. */
    public void save(SdkCurrentPrice price) {
        database.delete(tableName, "productUid=?", new String[]{String.valueOf(price.getProductUid())});
        insert(price);
    }
}
