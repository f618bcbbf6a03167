/*
 * ButterKnife binding for DialogOperateTip. The constructor finds the title, info and two button
 * views by id in the source view, assigns them to the dialog's fields and wires both buttons to
 * the dialog's single onClick. unbind undoes all of this. The findRequired helpers throw if an id
 * is missing or the view has the wrong type, naming the field in the message.
 */
package cn.valririo.www.valririo_pos_android_new.kds;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class DialogOperateTip_ViewBinding implements Unbinder {
  private DialogOperateTip target;

  private View commitView;

  private View cancelView;

  @UiThread
  public DialogOperateTip_ViewBinding(DialogOperateTip target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    commitView = view;
    // A debouncing listener filters rapid repeat taps, so a double tap cannot run onClick twice in
    // a row; the cancel button below gets the same treatment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogOperateTip target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.infoTv = null;
    target.commitBtn = null;
    target.cancelBtn = null;

    // Listeners are removed through the stored view references, so the buttons no longer reach the
    // dialog once it is unbound.
    commitView.setOnClickListener(null);
    commitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
