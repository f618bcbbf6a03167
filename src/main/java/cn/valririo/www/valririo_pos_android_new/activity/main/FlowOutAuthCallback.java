/*
 * Waits on an authorization dialog and, on approval, submits a "flow-out" stock flow through the
 * activity, using the remark and flow type captured at construction. Cancelling submits nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

import app.config.AppState;

import java.math.BigDecimal;

class FlowOutAuthCallback implements AuthDialogFragment.AuthCallback {
    final MainActivity activity;
    final String remark;
    final int flowType;

    FlowOutAuthCallback(MainActivity activity, String remark, int flowType) {
        this.activity = activity;
        this.remark = remark;
        this.flowType = flowType;
    }

    @Override
    public void onAuthorized(SdkCashier cashier) {
        // The user and owner uid are read from AppState when authorization completes, not when the
        // callback was built, so they reflect the state at that moment. The amount sent is always
        // zero.
        SyncUser user = AppState.selectedSyncUser;
        Integer boxedFlowType = flowType;
        activity.submitStockFlow(true, user, "flow-out", remark, BigDecimal.ZERO,
                AppState.sellingManager.ownerUid, boxedFlowType, false, activity.userId, activity.userUid);
    }

    @Override
    public void onCancel() {
    }
}
