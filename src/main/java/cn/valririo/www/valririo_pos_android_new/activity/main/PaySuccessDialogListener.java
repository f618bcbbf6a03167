/*
 * Reacts to the self-order payment popup. Tapping its action opens the hang table only when
 * GlobalConfig.posMode is 0 or 1; in other modes it does nothing, and closing does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import app.config.GlobalConfig;

class PaySuccessDialogListener implements HangController.ActionListener {
    final HangEventRunnable runnable;

    PaySuccessDialogListener(HangEventRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick() {
        int mode = GlobalConfig.posMode;
        if (mode == 0 || mode == 1) {
            runnable.activity.openHangTable();
        }
    }

    @Override
    public void onClose() {
    }
}
