package weighing;

import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.vo.SdkProduct;

/**
 * Writes the weighing scale's weight (ScaleEvent, kg) into a quantity field while a weighed product's
 * pop-up is open, in the unit chosen there (斤, 两, 克/g; kg otherwise).
 */
public class WeighingHelper {

    private TextView qtyView;
    private SdkProduct product;
    private String unitName;
    private AppendNumberKeyboard keyboard;
    private boolean onBus;

    public void bind(TextView qtyView, SdkProduct product) {
        this.qtyView = qtyView;
        this.product = product;
        if (!onBus) {
            BusProvider.getInstance().register(this);
            onBus = true;
        }
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /** The keyboard of the pop-up: a weight goes into the field it types into. */
    public void setKeyboard(AppendNumberKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void release() {
        if (onBus) {
            BusProvider.getInstance().unregister(this);
            onBus = false;
        }
        qtyView = null;
    }

    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        if (qtyView == null || product == null || event.getWeight() == null) {
            return;
        }
        BigDecimal weight = event.getNetWeight();
        if ("斤".equals(unitName)) {
            weight = weight.multiply(BigDecimal.valueOf(2));
        } else if ("两".equals(unitName)) {
            weight = weight.multiply(BigDecimal.valueOf(20));
        } else if ("克".equals(unitName) || "g".equalsIgnoreCase(unitName)) {
            weight = weight.multiply(BigDecimal.valueOf(1000));
        }
        if (keyboard != null) {
            keyboard.setInputView(qtyView);
        }
        qtyView.setText(DecimalUtil.formatQty(weight));
    }
}
