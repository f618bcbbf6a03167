package cn.valririo.www.valririo_pos_android_new.activity.comm;

import java.math.BigDecimal;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.SoundUtils;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/** The numeric keyboard dialog and its quantity rule. */
public class KeyboardDialog extends BaseDialogFragment {

    /**
     * A quantity typed for a product: not negative, and whole unless the product is weighed or
     * counted by measure. A wrong one is said and refused.
     */
    public static boolean checkQty(BigDecimal qty, SdkProduct product) {
        boolean ok = qty != null && qty.signum() >= 0
                && (product.isCountingOrWeighting() || qty.stripTrailingZeros().scale() <= 0);
        if (!ok) {
            SoundUtils.showToast(ManagerApp.getContext(), ManagerApp.getContext().getString(R.string.qty_error));
        }
        return ok;
    }

    /** Asks the counted quantity of a stock-check product (the check's input pop-up). */
    public static void showFor(cn.valririo.www.valririo_pos_android_new.base.BaseActivity activity, cn.valririo.www.mo.Product product) {
        activity.showFragment(cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckInputFragment.newInstance(product, -1));
    }
}
