package pricing;

import java.math.BigDecimal;

import app.config.AppState;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;
import db.CurrentPriceDao;

/** An open price (时价) typed in for a product. */
public class ProductPriceUpdater {

    /**
     * Kept for the sale (sellingManager.currentPrices, read by applyCurrentPrice) and as the
     * product's last open price (CurrentPriceDao); the product takes the price.
     */
    public static void updatePrice(SdkProduct product, BigDecimal price) {
        SdkCurrentPrice currentPrice = new SdkCurrentPrice();
        currentPrice.setProductUid(product.getUid());
        currentPrice.setProductBarcode(product.getBarcode());
        currentPrice.setOldPrice(product.getSellPrice());
        currentPrice.setCurrentPrice(price);
        AppState.sellingManager.currentPrices.add(currentPrice);
        CurrentPriceDao.getInstance().save(currentPrice);
        product.setSellPrice(price);
    }
}
