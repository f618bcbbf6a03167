/*
 * Binds MainActivity's view fields by looking up each view by id in the given source view, and
 * sets the same fields back to null on unbind.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import com.android.volley.toolbox.NetworkImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each lookup uses Butterknife's findRequiredViewAsType, which throws if the id is absent or the
   * view has a different type, so the layout must contain all five views.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLayout'", FrameLayout.class);
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", NetworkImageView.class);
    target.percentTv = Utils.findRequiredViewAsType(source, R.id.percent_tv, "field 'percentTv'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    // This id is resolved from the constraint layout library's R class, not the app's own R.
    target.percent = Utils.findRequiredViewAsType(source, androidx.constraintlayout.widget.R.id.percent, "field 'percent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.bgIv = null;
    target.percentTv = null;
    target.llProgress = null;
    target.percent = null;
  }
}
