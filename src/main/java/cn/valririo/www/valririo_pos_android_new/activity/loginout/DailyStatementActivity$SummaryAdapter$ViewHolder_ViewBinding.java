/*
 * Connects a SummaryAdapter row's view holder to its layout. The constructor looks up five child
 * views of the row by id and stores them in the holder's fields, failing if a required view is
 * absent; unbind later sets those fields back to null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class DailyStatementActivity$SummaryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DailyStatementActivity.SummaryAdapter.ViewHolder target;

  @UiThread
  public DailyStatementActivity$SummaryAdapter$ViewHolder_ViewBinding(DailyStatementActivity.SummaryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    target.infoTvTwo = Utils.findRequiredViewAsType(source, R.id.info_tv_two, "field 'infoTvTwo'", TextView.class);
    target.extLl = Utils.findRequiredViewAsType(source, R.id.ext_ll, "field 'extLl'", LinearLayout.class);
    target.extDv = Utils.findRequiredView(source, R.id.ext_dv, "field 'extDv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyStatementActivity.SummaryAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding is released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.infoTv = null;
    target.infoTvTwo = null;
    target.extLl = null;
    target.extDv = null;
  }
}
