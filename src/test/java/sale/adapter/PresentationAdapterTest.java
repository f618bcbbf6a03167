/*
 * Renders one weighed cart line through PresentationAdapter and reads every field back.
 * CurrencyConfig.symbol is a static global, so it is saved before the test and restored
 * afterwards.
 */
package sale.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.config.CurrencyConfig;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;

/** A weighed cart line on the customer-side screen: weight with its unit, prices per unit, the discount shown. */
@RunWith(RobolectricTestRunner.class)
public class PresentationAdapterTest {
    /**
     * Captured when the instance is created, before the test overwrites the symbol.
     */
    private final String symbol = CurrencyConfig.symbol;

    @After
    public void restore() {
        CurrencyConfig.symbol = symbol;
    }

    private String text(View row, int id) {
        TextView tv = row.findViewById(id);
        // A hidden view reads as "-", so the joined string also shows which fields are shown; here
        // all six are visible.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "-";
    }

    @Test
    public void weighedLineShowsWeightWithUnitAndStrikesTheUndiscountedPrice() {
        CurrencyConfig.symbol = "¥";
        CDProduct apple = new CDProduct();
        apple.setName("苹果");
        apple.setWeighting(true);
        apple.setUnitName("kg");
        apple.setPrice(new BigDecimal("4.00"));
        apple.setDiscountedSellPrice(new BigDecimal("3.60"));
        apple.setQuantity(new BigDecimal("1.25"));
        apple.setSubtotal(new BigDecimal("4.50"));

        PresentationAdapter adapter = new PresentationAdapter(RuntimeEnvironment.getApplication(), 0, Collections.singletonList(apple));
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

        // Expected: unit prices drop trailing zeros (3.60 → 3.6, 4.00 → 4), kg is shown as 千克, and
        // the struck original amount is 4.00 × 1.25 = 5.0 next to the 4.5 subtotal.
        assertEquals("苹果|¥3.6/千克|¥4/千克|× 1.25千克|¥4.5|¥5.0", String.join("|", text(row, R.id.name_tv),
                text(row, R.id.discounted_sell_price_tv), text(row, R.id.sell_price_tv), text(row, R.id.weight_tv),
                text(row, R.id.amount_tv), text(row, R.id.original_amount_tv)));
    }
}
