package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Binds IpInput's IP field and test button from the given root. The click is routed through a
 * debouncing listener, so repeated taps in quick succession reach onClick only once.
 */
public class IpInput_ViewBinding implements Unbinder {
    private IpInput target;

    private View testBtnView;

    @UiThread
    public IpInput_ViewBinding(IpInput target, View source) {
        this.target = target;

        View view;
        target.ipEt = Utils.findRequiredViewAsType(source, R.ViewIds.ip_et, "field 'ipEt'", EditText.class);
        view = Utils.findRequiredView(source, R.ViewIds.test_btn, "field 'testBtn' and method 'onClick'");
        target.testBtn = Utils.castView(view, R.ViewIds.test_btn, "field 'testBtn'", Button.class);
        // Kept so unbind can detach the click listener from the button.
        testBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IpInput target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ipEt = null;
        target.testBtn = null;

        testBtnView.setOnClickListener(null);
        testBtnView = null;
    }
}
