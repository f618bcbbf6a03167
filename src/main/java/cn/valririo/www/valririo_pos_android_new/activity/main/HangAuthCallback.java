/*
 * On authorization, reports a discard for the captured record through the activity's
 * uploadDiscard, passing the reason, type and authorizing cashier's uid. Cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class HangAuthCallback implements AuthDialogFragment.AuthCallback {
    final MainActivity activity;
    final String reason;
    final int type;
    final long recordUid;

    HangAuthCallback(MainActivity activity, String reason, int type, long recordUid) {
        this.activity = activity;
        this.reason = reason;
        this.type = type;
        this.recordUid = recordUid;
    }

    @Override
    public void onAuthorized(SdkCashier cashier) {
        // A null cashier is sent as uid 0 rather than failing.
        activity.uploadDiscard(reason, type, cashier == null ? 0L : cashier.getUid(), recordUid);
    }

    @Override
    public void onCancel() {
    }
}
