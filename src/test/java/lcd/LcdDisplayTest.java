package lcd;

import static org.junit.Assert.assertEquals;

import app.config.AppState;
import app.config.GlobalConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;

/** The customer display shows the picked product's cart lines summed and the sale total. */
@RunWith(RobolectricTestRunner.class)
public class LcdDisplayTest {
    private final String appType = GlobalConfig.appType;

    @After
    public void restore() {
        GlobalConfig.appType = appType;
        AppState.lcdDriver = null;
        // A fresh manager discards the lines and total this test put into the shared sale.
        AppState.sellingManager = new app.checkout.surcharge.SellingManager();
    }

    /**
     * Every line has the same name, so only the uid can tell them apart.
     */
    private Product line(long uid, String qty, String amount) {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(uid);
        sdkProduct.setName("苹果");
        Product product = new Product(sdkProduct, new BigDecimal(qty));
        product.setAmount(new BigDecimal(amount));
        return product;
    }

    @Test
    public void sellingLineSumsTheSameProductsLines() {
        LcdDriver driver = new LcdDriver();
        AppState.lcdDriver = driver;
        GlobalConfig.appType = "yimin";
        Product first = line(1, "1", "4");
        // Lines with uid 1 add up to quantity 1 + 2 = 3 and amount 4 + 8 = 12. The uid 2 line is
        // left out even though it has the same name.
        AppState.sellingManager.sellingData.products.addAll(Arrays.asList(first, line(2, "5", "5"), line(1, "2", "8")));
        AppState.sellingManager.sellingData.totalAmount = new BigDecimal("17");
        AppState.sellingManager.currentProduct = first;

        LcdDisplay.showSellingData();

        // The expected text reads name, quantity 3.00, amount 12.00 and the sale total 17.00.
        assertEquals("[lcd_sell num=苹果;3.00;12.00;17.00 light=null]", driver.shown.toString());
    }
}
