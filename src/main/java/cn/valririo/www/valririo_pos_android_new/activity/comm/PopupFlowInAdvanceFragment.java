/*
 * Collects an advance flow-in. bind shows the cashier's name and reveals the account text field
 * and both check boxes of the stock input popup. onConfirm checks the amount from qty(), then
 * passes the amount, the trimmed account text and both check states to the callback. The cashier
 * comes only from newInstance, and without a callback set the confirmed input is dropped.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputPopup;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;

/**
 * Flow-in paid in advance: the amount, the account it is paid from, whether it is deducted from
 * that account and whether the receiver verifies it.
 */
public class PopupFlowInAdvanceFragment extends StockInputPopup {

    public interface FlowInAdvanceCallback {
        void onConfirm(BigDecimal totalAmount, String account, boolean isDeduct, boolean isVerify, ArrayList<String> promotionUids);
    }

    private SdkCashier cashier;
    private FlowInAdvanceCallback callback;

    public static PopupFlowInAdvanceFragment newInstance(SdkCashier cashier) {
        PopupFlowInAdvanceFragment fragment = new PopupFlowInAdvanceFragment();
        fragment.cashier = cashier;
        return fragment;
    }

    public void setFlowInAdvanceCallback(FlowInAdvanceCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void bind() {
        titleTv.setText(R.string.stock_flow_advance_title);
        // A null cashier leaves the info line as the layout had it.
        if (cashier != null) {
            infoTv.setText(cashier.getName());
        }
        qtyEt.setHint(R.string.stock_amount_hint);
        textEt.setVisibility(View.VISIBLE);
        textEt.setHint(R.string.stock_account_hint);
        firstCb.setVisibility(View.VISIBLE);
        firstCb.setText(R.string.stock_flow_advance_deduct);
        secondCb.setVisibility(View.VISIBLE);
        secondCb.setText(R.string.stock_flow_advance_verify);
    }

    @Override
    protected boolean onConfirm() {
        BigDecimal amount = qty();
        // A null from qty() is refused with a toast, and so is any amount of zero or below, such
        // as 0.00 or -5.
        if (amount == null || amount.signum() <= 0) {
            showToast(R.string.qty_error);
            return false;
        }
        if (callback != null) {
            // The promotion list is always passed empty. The account may be an empty string, since
            // nothing checks it.
            callback.onConfirm(amount, textEt.getText().toString().trim(), firstCb.isChecked(), secondCb.isChecked(), new ArrayList<>());
        }
        return true;
    }
}
