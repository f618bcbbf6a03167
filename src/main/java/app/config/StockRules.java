package app.config;

import java.math.BigDecimal;

import cn.valririo.www.vo.SdkProduct;

/** When a product's stock lets it be sold (AppState.stockRules). */
public class StockRules {

    /** True while the product's stock, less what open orders hold (occupied), is above zero. */
    public boolean isStockEnough(SdkProduct product, BigDecimal occupiedQuantity) {
        BigDecimal stock = product.getStock() == null ? BigDecimal.ZERO : product.getStock();
        return stock.subtract(occupiedQuantity == null ? BigDecimal.ZERO : occupiedQuantity).signum() > 0;
    }
}
