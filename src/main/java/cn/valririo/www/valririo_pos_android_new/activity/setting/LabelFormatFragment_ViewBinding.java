/*
 * Finds the width, height and gap fields in the inflated root and assigns them to the fragment.
 * unbind nulls all three so the fragment keeps no views, and throws if called again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class LabelFormatFragment_ViewBinding implements Unbinder {
    private LabelFormatFragment target;

    @UiThread
    public LabelFormatFragment_ViewBinding(LabelFormatFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is absent or the view is not an
        // EditText.
        target.widthEt = Utils.findRequiredViewAsType(source, R.id.width_et, "field 'widthEt'", EditText.class);
        target.heightEt = Utils.findRequiredViewAsType(source, R.id.height_et, "field 'heightEt'", EditText.class);
        target.gapEt = Utils.findRequiredViewAsType(source, R.id.gap_et, "field 'gapEt'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelFormatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.widthEt = null;
        target.heightEt = null;
        target.gapEt = null;
    }
}
