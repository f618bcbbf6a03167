/*
 * Connects PopHangEntireDiscount to its inflated layout. The constructor looks up each required
 * view by id, casts it to the field's type and stores it on the fragment. It also routes taps on
 * the root, discount row, amount row and close button to the fragment's single onClick, which
 * switches on the view id. unbind reverses this by clearing the fragment's fields and the
 * listeners, and a second unbind call fails.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class PopHangEntireDiscount_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, and that null is what marks the bindings as cleared.
     */
    private PopHangEntireDiscount target;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the fragment's
     * fields are cleared.
     */
    private View rootLlView;
    private View discountRlView;
    private View amountRlView;
    private View closeIbView;

    @UiThread
    public PopHangEntireDiscount_ViewBinding(final PopHangEntireDiscount target,
                                        View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the layout, and the description names
        // the field and method that needed it.
        view = Utils.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
        target.rootLl = Utils.castView(view,
                R.id.root_ll, "field 'rootLl'", LinearLayout.class);
        rootLlView = view;
        // DebouncingOnClickListener drops a click that comes before debounced clicks are
        // re-enabled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.discount_rl, "field 'discount_rl' and method 'onClick'");
        target.discount_rl = Utils.castView(view, R.id.discount_rl,
                "field 'discount_rl'", RelativeLayout.class);
        discountRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.amount_rl, "field 'amount_rl' and method 'onClick'");
        target.amount_rl = Utils.castView(view,
                R.id.amount_rl, "field 'amount_rl'", RelativeLayout.class);
        amountRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // discount_tv, percent_symbol_tv and keyboard_ll are bound as fields only, with no click
        // handling.
        view = Utils.findRequiredView(source, R.id.discount_tv, "field 'discount_tv'");
        target.discount_tv = Utils.castView(view, R.id.discount_tv,
                "field 'discount_tv'", AppCompatTextView.class);

        view = Utils.findRequiredView(source, R.id.percent_symbol_tv, "field 'percent_symbol_tv'");
        target.percent_symbol_tv = Utils.castView(view, R.id.percent_symbol_tv,
                "field 'percent_symbol_tv'", AppCompatTextView.class);

        view = Utils.findRequiredView(source, R.id.keyboard_ll, "field 'keyboardLl'");
        target.keyboardLl = Utils.castView(view, R.id.keyboard_ll,
                "field 'keyboardLl'", FrameLayout.class);

        // close_ib has no field on the fragment; it is looked up only to attach the click handler.
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        closeIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PopHangEntireDiscount target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so the binding no longer keeps the fragment.
        this.target = null;

        target.rootLl = null;
        target.discount_rl = null;
        target.amount_rl = null;
        target.discount_tv = null;
        target.percent_symbol_tv = null;
        target.keyboardLl = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // point back to the fragment through onClick.
        rootLlView.setOnClickListener(null);
        rootLlView = null;
        discountRlView.setOnClickListener(null);
        discountRlView = null;
        amountRlView.setOnClickListener(null);
        amountRlView = null;
        closeIbView.setOnClickListener(null);
        closeIbView = null;
    }
}
