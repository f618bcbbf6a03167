package cn.valririo.www.valririo_pos_android_new.activity.product;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;

import app.config.AppState;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.util.DecimalUtil;

/**
 * A weighed item without a barcode (the till has a scale): its unit price is typed in, its
 * quantity is the scale's weight (ScaleEvent on the bus), or the one typed in.
 */
public class PopWeightNoCodeProduct extends PopNoCodeProduct {

    public static PopWeightNoCodeProduct newInstance() {
        return new PopWeightNoCodeProduct();
    }

    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        AppState.sellingManager.sellingData.scaleState.scaleData = event;
        if (qtyEt != null && event.getWeight() != null) {
            qtyEt.setText(DecimalUtil.formatQty(event.getNetWeight()));
        }
    }

    @Override
    protected BigDecimal getQty() {
        ScaleEvent reading = AppState.sellingManager.sellingData.scaleState.scaleData;
        BigDecimal fallback = reading == null ? null : reading.getNetWeight();
        return DecimalUtil.parseDecimal(qtyEt.getText().toString().trim(), fallback);
    }
}
