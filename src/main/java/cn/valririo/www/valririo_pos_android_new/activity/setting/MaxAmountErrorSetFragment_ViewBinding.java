/*
 * Finds MaxAmountErrorSetFragment's amount field, discount field and currency-unit label by id in
 * the inflated view and assigns them to its fields. All three ids must exist or binding throws.
 * unbind nulls the three fields and fails on any repeat call.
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

public class MaxAmountErrorSetFragment_ViewBinding implements Unbinder {
  private MaxAmountErrorSetFragment target;

  @UiThread
  public MaxAmountErrorSetFragment_ViewBinding(MaxAmountErrorSetFragment target, View source) {
    this.target = target;

    target.maxAmountEt = Utils.findRequiredViewAsType(source, R.id.max_amount_et, "field 'maxAmountEt'", EditText.class);
    target.minDiscountEt = Utils.findRequiredViewAsType(source, R.id.min_discount_et, "field 'minDiscountEt'", EditText.class);
    // The unit label must be bound before onCreateView writes the currency unit into it.
    target.unitTv = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'unitTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaxAmountErrorSetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns any later unbind into an IllegalStateException.
    this.target = null;

    target.maxAmountEt = null;
    target.minDiscountEt = null;
    target.unitTv = null;
  }
}
