/*
 * A confirm dialog built on the stock input dialog. bind shows the message from newInstance, hides
 * the quantity field and reveals one check box. onConfirmClick reports that box's state to the
 * listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;

import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputDialog;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Asks to confirm the flow-in described by the message; the receiver can ask for a reply (needRsvp). */
public class PopupFlowInConfirmFragment extends StockInputDialog {

    public interface ConfirmListener {
        void onConfirm(boolean needRsvp);
    }

    private String message;
    private ConfirmListener listener;

    public static PopupFlowInConfirmFragment newInstance(String message) {
        PopupFlowInConfirmFragment fragment = new PopupFlowInConfirmFragment();
        fragment.message = message;
        return fragment;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind() {
        titleTv.setText(R.string.stock_flow_in_confirm_title);
        infoTv.setText(message);
        qtyEt.setVisibility(View.GONE);
        firstCb.setVisibility(View.VISIBLE);
        firstCb.setText(R.string.stock_flow_in_need_rsvp);
    }

    @Override
    protected void onConfirmClick() {
        // Dismissed before the listener runs. Because state loss is allowed, a confirm tapped
        // after the activity saved its state does not throw.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onConfirm(firstCb.isChecked());
        }
    }
}
