package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.math.BigDecimal;
import java.math.RoundingMode;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import kotlin.Unit;

/** The checkout's tip key: the gratuity pop-up, whose amount (or rate of the amount due) becomes the sale's gratuity. */
public class PendingOrderChildDao {

    public static void showTip(PayFragment fragment) {
        if (!(fragment.getActivity() instanceof BaseActivity)) {
            return;
        }
        BigDecimal base = fragment.baseAmount == null ? BigDecimal.ZERO : fragment.baseAmount;
        BigDecimal gratuity = fragment.gratuityAmount == null ? BigDecimal.ZERO : fragment.gratuityAmount;
        PopCheckoutGratuityInput input = new PopCheckoutGratuityInput(base.add(gratuity), base, gratuity, 0);
        // type 0: the value is the amount; otherwise it is a rate (percent) of the amount due
        input.setCallBack((type, value) -> {
            fragment.gratuityAmount = type == 0 ? value : base.multiply(value).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            // the sale's tip: the sale is priced again with it (as a pending order's tip is restored)
            fragment.checkoutData.tipFee = fragment.gratuityAmount;
            fragment.submitPay();
            return Unit.INSTANCE;
        });
        ((BaseActivity) fragment.getActivity()).showFragment(input);
    }
}
