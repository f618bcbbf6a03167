/*
 * Behaves the same as HangAuthCallback: on authorization it reports a discard of the captured
 * record through uploadDiscard, and cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class HangAuthCallbackAlt implements AuthDialogFragment.AuthCallback {
    final MainActivity activity;
    final String reason;
    final int type;
    final long recordUid;

    HangAuthCallbackAlt(MainActivity activity, String reason, int type, long recordUid) {
        this.activity = activity;
        this.reason = reason;
        this.type = type;
        this.recordUid = recordUid;
    }

    @Override
    public void onAuthorized(SdkCashier cashier) {
        // A null cashier is sent as uid 0.
        activity.uploadDiscard(reason, type, cashier == null ? 0L : cashier.getUid(), recordUid);
    }

    @Override
    public void onCancel() {
    }
}
