/*
 * Assigns the top offset, left offset and line height fields of LabelOffsetSettingFragment from
 * the inflated root. unbind nulls them so the fragment holds no views afterwards.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class LabelOffsetSettingFragment_ViewBinding implements Unbinder {
    private LabelOffsetSettingFragment target;

    @UiThread
    public LabelOffsetSettingFragment_ViewBinding(LabelOffsetSettingFragment target, View source) {
        this.target = target;

        // A missing id, or a view that is not an EditText, makes the lookup throw with the quoted
        // field name.
        target.topOffsetEt = Utils.findRequiredViewAsType(source, R.id.top_offset_et, "field 'topOffsetEt'", EditText.class);
        target.leftOffsetEt = Utils.findRequiredViewAsType(source, R.id.left_offset_et, "field 'leftOffsetEt'", EditText.class);
        target.lineHeightEt = Utils.findRequiredViewAsType(source, R.id.line_height_et, "field 'lineHeightEt'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelOffsetSettingFragment target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topOffsetEt = null;
        target.leftOffsetEt = null;
        target.lineHeightEt = null;
    }
}
