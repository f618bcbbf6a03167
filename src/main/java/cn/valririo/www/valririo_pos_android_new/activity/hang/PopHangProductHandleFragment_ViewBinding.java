package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

/**
 * Wires the views of a hung line's pop-up to PopHangProductHandleFragment and sends every clickable
 * one (close, quantity, price, served state, hurry, discard, cancel, OK) to its onClick.
 */
public class PopHangProductHandleFragment_ViewBinding implements Unbinder {
    private PopHangProductHandleFragment target;
    private View[] clickViews;

    @UiThread
    public PopHangProductHandleFragment_ViewBinding(final PopHangProductHandleFragment target, View source) {
        this.target = target;

        target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
        target.qtyLl = Utils.findRequiredViewAsType(source, R.id.qty_ll, "field 'qtyLl'", LinearLayout.class);
        target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
        target.amountLl = Utils.findRequiredViewAsType(source, R.id.amount_ll, "field 'amountLl'", LinearLayout.class);
        target.priceAfterDiscountTv = Utils.findRequiredViewAsType(source, R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'", TextView.class);
        target.stateIv = Utils.findRequiredViewAsType(source, R.id.state_iv, "field 'stateIv'", ImageView.class);
        target.stateTv = Utils.findRequiredViewAsType(source, R.id.state_tv, "field 'stateTv'", TextView.class);
        target.stateDv = Utils.findRequiredViewAsType(source, R.id.state_dv, "field 'stateDv'", View.class);
        target.stateLl = Utils.findRequiredViewAsType(source, R.id.state_ll, "field 'stateLl'", LinearLayout.class);
        target.hurryIv = Utils.findRequiredViewAsType(source, R.id.hurry_iv, "field 'hurryIv'", ImageView.class);
        target.hurryTv = Utils.findRequiredViewAsType(source, R.id.hurry_tv, "field 'hurryTv'", TextView.class);
        target.hurryDv = Utils.findRequiredViewAsType(source, R.id.hurry_dv, "field 'hurryDv'", View.class);
        target.hurryLl = Utils.findRequiredViewAsType(source, R.id.hurry_ll, "field 'hurryLl'", LinearLayout.class);
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        target.discardBtn = Utils.findRequiredViewAsType(source, R.id.discard_btn, "field 'discardBtn'", Button.class);
        target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
        clickViews = new View[]{Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'"), target.qtyLl, target.amountLl,
                target.okBtn, target.cancelBtn, target.discardBtn, target.hurryLl, target.stateLl};
        for (View view : clickViews) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        PopHangProductHandleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;

        target.title_rl = null;
        target.qtyLl = null;
        target.qtyTv = null;
        target.amountLl = null;
        target.priceAfterDiscountTv = null;
        target.stateIv = null;
        target.stateTv = null;
        target.stateDv = null;
        target.stateLl = null;
        target.hurryIv = null;
        target.hurryTv = null;
        target.hurryDv = null;
        target.hurryLl = null;
        target.cancelBtn = null;
        target.discardBtn = null;
        target.okBtn = null;
    }
}
