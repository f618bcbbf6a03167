/*
 * Looks up MarkNoSettingFragment's description label and number field by id in the inflated view
 * and assigns them to its fields. unbind nulls both fields, and throws if called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class MarkNoSettingFragment_ViewBinding implements Unbinder {
  private MarkNoSettingFragment target;

  @UiThread
  public MarkNoSettingFragment_ViewBinding(MarkNoSettingFragment target, View source) {
    this.target = target;

    // The label comes from markno_desc here, while the input dialog bindings take theirs from
    // title_tv.
    target.markNoDescTv = Utils.findRequiredViewAsType(source, R.id.markno_desc, "field 'markNoDescTv'", TextView.class);
    target.markNoEt = Utils.findRequiredViewAsType(source, R.id.markno_et, "field 'markNoEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkNoSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.markNoDescTv = null;
    target.markNoEt = null;
  }
}
