/*
 * Shows a popup about a downgraded takeout order on the activity's decor view, but only while the
 * activity is active. The popup's action is handled by TakeoutDowngradeListener, which opens that
 * order.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

class TakeoutDowngradeRunnable implements Runnable {
    final MainActivity activity;
    final ProductOrderAndItems order;

    TakeoutDowngradeRunnable(MainActivity activity, ProductOrderAndItems order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void run() {
        if (activity.isActive()) {
            activity.hintPopup.showWithAction(activity.getWindow().getDecorView(),
                    activity.getString(R.string.receive_takeout_order_downgrade),
                    new TakeoutDowngradeListener(this));
        }
    }
}
