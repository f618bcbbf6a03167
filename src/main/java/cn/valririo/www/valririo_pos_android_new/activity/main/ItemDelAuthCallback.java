package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

/** A cashier with the right authorised deleting a sale line: the deletion goes on once without asking again. */
class ItemDelAuthCallback implements AuthDialogFragment.AuthCallback {
    private final ItemDelListener listener;
    private final int position;

    ItemDelAuthCallback(ItemDelListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onAuthorized(SdkCashier cashier) {
        listener.authPending = true;
        listener.onItemDel(position);
    }
}
