package helper;

import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Opens the web-order screen on one order (the whole list when the order is not stored here); an
 * order carrying a refund application (the till's refund tip) opens the refund applications.
 */
public class Navigator {

    public static void openWebOrderDetail(BaseActivity activity, ProductOrderAndItems order) {
        if (order != null && order.getProductOrderRefundRequest() != null) {
            activity.showFragment(TakeOutRefundFragment.newInstance());
            return;
        }
        activity.showFragment(order == null ? TakeOutOrderFragment.newInstance() : TakeOutOrderFragment.newInstance(order.getOrderNo()));
    }
}
