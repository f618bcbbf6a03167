/*
 * Handles the takeout-downgrade popup. Tapping its action opens the takeout order screen for the
 * order number held by the runnable; closing does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

class TakeoutDowngradeListener implements HangController.ActionListener {
    final TakeoutDowngradeRunnable runnable;

    TakeoutDowngradeListener(TakeoutDowngradeRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick() {
        runnable.activity.go2TakeOutOrder(runnable.order.getOrderNo());
    }

    @Override
    public void onClose() {
    }
}
