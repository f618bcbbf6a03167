package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Wires the daily statement layout into DailyStatementActivity's fields and sends the six clickable
 * views to onClick. Any missing view id fails here, at bind time.
 */
public class DailyStatementActivity_ViewBinding implements Unbinder {
  private DailyStatementActivity target;
  private View viewBackTv;
  private View viewHelpTv;
  private View viewStartDatetimeTv;
  private View viewEndDatetimeTv;
  private View viewSearchBtn;
  private View viewCommitBtn;

  @UiThread
  public DailyStatementActivity_ViewBinding(DailyStatementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyStatementActivity_ViewBinding(final DailyStatementActivity target, View source) {
    this.target = target;

    View view;
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    viewBackTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    viewHelpTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
    view = Utils.findRequiredView(source, R.id.start_datetime_tv, "field 'startDatetimeTv' and method 'onClick'");
    target.startDatetimeTv = Utils.castView(view, R.id.start_datetime_tv, "field 'startDatetimeTv'", TextView.class);
    viewStartDatetimeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_datetime_tv, "field 'endDatetimeTv' and method 'onClick'");
    target.endDatetimeTv = Utils.castView(view, R.id.end_datetime_tv, "field 'endDatetimeTv'", TextView.class);
    viewEndDatetimeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "field 'searchBtn' and method 'onClick'");
    target.searchBtn = Utils.castView(view, R.id.search_btn, "field 'searchBtn'", Button.class);
    viewSearchBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    viewCommitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyStatementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleRl = null;
    target.backTv = null;
    target.helpTv = null;
    target.tittleDv = null;
    target.startDatetimeTv = null;
    target.endDatetimeTv = null;
    target.searchBtn = null;
    target.listView = null;
    target.bottomLl = null;
    target.commitBtn = null;
    target.checkbox = null;

    viewBackTv.setOnClickListener(null);
    viewBackTv = null;
    viewHelpTv.setOnClickListener(null);
    viewHelpTv = null;
    viewStartDatetimeTv.setOnClickListener(null);
    viewStartDatetimeTv = null;
    viewEndDatetimeTv.setOnClickListener(null);
    viewEndDatetimeTv = null;
    viewSearchBtn.setOnClickListener(null);
    viewSearchBtn = null;
    viewCommitBtn.setOnClickListener(null);
    viewCommitBtn = null;
  }
}
