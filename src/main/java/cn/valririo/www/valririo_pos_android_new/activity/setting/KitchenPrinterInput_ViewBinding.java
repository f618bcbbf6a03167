/*
 * Built with the fragment and its inflated root, it writes each found view into the fragment's
 * package-private fields. unbind later clears those fields and the click listener, and may be
 * called only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Binds KitchenPrinterInput's IP field, test button and DSP check box from the given root. The click is routed through a
 * debouncing listener, so repeated taps in quick succession reach onClick only once.
 */
public class KitchenPrinterInput_ViewBinding implements Unbinder {
    private KitchenPrinterInput target;

    /**
     * Kept so unbind can detach the listener from the same view it was set on.
     */
    private View testBtnView;

    @UiThread
    public KitchenPrinterInput_ViewBinding(KitchenPrinterInput target, View source) {
        this.target = target;

        View view;
        // Required lookups throw, naming the field, if the id is missing from the layout or has
        // the wrong type, rather than leaving a null field.
        target.ipEt = Utils.findRequiredViewAsType(source, R.id.ip_et, "field 'ipEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.test_btn, "field 'testBtn' and method 'onClick'");
        target.testBtn = Utils.castView(view, R.id.test_btn, "field 'testBtn'", Button.class);
        testBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.useDspCb = Utils.findRequiredViewAsType(source, R.id.use_dsp_cb, "field 'useDspCb'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KitchenPrinterInput target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ipEt = null;
        target.testBtn = null;
        target.useDspCb = null;

        testBtnView.setOnClickListener(null);
        testBtnView = null;
    }
}
