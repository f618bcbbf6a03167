/*
 * Binds MarkNoInputFragment's title text, number field and two buttons from an inflated view, and
 * routes clicks on both buttons to the fragment's single onViewClicked handler. The constructor
 * must run once the layout holding all four ids exists. unbind undoes every assignment and
 * listener, and can run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class MarkNoInputFragment_ViewBinding implements Unbinder {
  private MarkNoInputFragment target;

  /**
   * Kept here so unbind can still reach the cancel button and detach its listener after the
   * fragment's own field has been nulled.
   */
  private View viewCancelBtn;

  private View viewOkBtn;

  @UiThread
  public MarkNoInputFragment_ViewBinding(final MarkNoInputFragment target, View source) {
    this.target = target;

    View view;
    target.markNoDescTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'markNoDescTv'", TextView.class);
    target.markNoEt = Utils.findRequiredViewAsType(source, R.id.markno_et, "field 'markNoEt'", EditText.class);
    // findRequiredView throws if the id is absent, so a layout without cancel_btn fails at bind
    // time rather than on first click.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    viewCancelBtn = view;
    // A debouncing listener drops a rapid repeat tap, so onViewClicked sees one click instead of
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    viewOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkNoInputFragment target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of silently
    // redoing the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.markNoDescTv = null;
    target.markNoEt = null;
    target.cancelBtn = null;
    target.okBtn = null;

    // Removing the listeners stops the buttons from keeping a reference to the fragment after
    // unbinding.
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
  }
}
