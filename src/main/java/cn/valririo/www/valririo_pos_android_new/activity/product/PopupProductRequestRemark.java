/*
 * Reuses the stock input popup as a form. The quantity field becomes a text field for the delivery
 * time, the text field holds the remark, and the first checkbox picks which callback method runs.
 * onConfirm passes the trimmed entries to the callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.text.InputType;
import android.view.View;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Product request to head office: its remark and the delivery time wanted. OK sends the request
 * now (onConfirm); the second choice keeps it here unsent (onSkip).
 */
public class PopupProductRequestRemark extends StockInputPopup {

    public interface RemarkCallback {
        void onConfirm(String remarks, String specifiedDeliveryTime, String deliveryArea);

        void onSkip(String remarks, String specifiedDeliveryTime, String deliveryArea);
    }

    /**
     * Initial values come from newInstance. deliveryArea has no input field and is passed to the
     * callback unchanged.
     */
    private String remarks;
    private String deliveryTime;
    private String deliveryArea;
    private RemarkCallback callback;

    public static PopupProductRequestRemark newInstance(String remarks, String deliveryTime, String deliveryArea) {
        PopupProductRequestRemark fragment = new PopupProductRequestRemark();
        fragment.remarks = remarks;
        fragment.deliveryTime = deliveryTime;
        fragment.deliveryArea = deliveryArea;
        return fragment;
    }

    public void setCallback(RemarkCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void bind() {
        titleTv.setText(R.string.stock_request_remark_title);
        // TYPE_CLASS_TEXT lets letters and separators be typed into what is otherwise the quantity
        // field.
        qtyEt.setInputType(InputType.TYPE_CLASS_TEXT);
        qtyEt.setHint(R.string.stock_request_time_hint);
        qtyEt.setText(deliveryTime);
        textEt.setVisibility(View.VISIBLE);
        textEt.setHint(R.string.stock_remark_hint);
        textEt.setText(remarks);
        firstCb.setVisibility(View.VISIBLE);
        firstCb.setText(R.string.stock_request_save_only);
    }

    @Override
    protected boolean onConfirm() {
        String remark = textEt.getText().toString().trim();
        String time = qtyEt.getText().toString().trim();
        if (callback != null) {
            // Checked calls onSkip and unchecked calls onConfirm. With no callback set, nothing is
            // reported, but true is still returned.
            if (firstCb.isChecked()) {
                callback.onSkip(remark, time, deliveryArea);
            } else {
                callback.onConfirm(remark, time, deliveryArea);
            }
        }
        return true;
    }
}
