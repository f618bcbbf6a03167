/*
 * A Butter Knife binding that sets OverseasPaymentPayEquipment's rootLl from the root_ll view in
 * source, and fails if that view is absent or is not a LinearLayout. unbind clears both the field
 * and the stored target. A second call to unbind throws IllegalStateException because target is
 * already null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.overseasPayment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class OverseasPaymentPayEquipment_ViewBinding implements Unbinder {
  private OverseasPaymentPayEquipment target;

  @UiThread
  public OverseasPaymentPayEquipment_ViewBinding(OverseasPaymentPayEquipment target, View source) {
    this.target = target;

    target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverseasPaymentPayEquipment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLl = null;
  }
}
