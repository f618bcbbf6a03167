/*
 * Binds the activity_flow_in_history layout: a LinearLayout root holding a title bar, start and
 * end date rows with their text views, and quick-range buttons for today, three, seven and thirty
 * days. It also holds a query button, a log list and a product list, a remark text, a totals text
 * and a print button. inflate builds the layout and hands it to bind, which finds each of the
 * fifteen child views by id. bind either returns them as final fields or throws, so a binding
 * never holds a null view.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public final class ActivityFlowInHistoryBinding implements ViewBinding {
  /**
   * This is the layout's own root, reached only through getRoot; it is not looked up by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ValririoTitleBar titleBar;

  @NonNull
  public final LinearLayout startDateLl;

  @NonNull
  public final TextView startDateTv;

  @NonNull
  public final LinearLayout endDateLl;

  @NonNull
  public final TextView endDateTv;

  @NonNull
  public final Button todayBtn;

  @NonNull
  public final Button threeDaysBtn;

  @NonNull
  public final Button sevenDaysBtn;

  @NonNull
  public final Button thirtyDaysBtn;

  @NonNull
  public final Button queryBtn;

  @NonNull
  public final ListView logLv;

  @NonNull
  public final TextView remarkTv;

  @NonNull
  public final ListView productLv;

  @NonNull
  public final TextView totalInfoTv;

  @NonNull
  public final Button printBtn;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private ActivityFlowInHistoryBinding(@NonNull LinearLayout rootView, @NonNull ValririoTitleBar titleBar, @NonNull LinearLayout startDateLl, @NonNull TextView startDateTv, @NonNull LinearLayout endDateLl, @NonNull TextView endDateTv, @NonNull Button todayBtn, @NonNull Button threeDaysBtn, @NonNull Button sevenDaysBtn, @NonNull Button thirtyDaysBtn, @NonNull Button queryBtn, @NonNull ListView logLv, @NonNull TextView remarkTv, @NonNull ListView productLv, @NonNull TextView totalInfoTv, @NonNull Button printBtn) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.startDateLl = startDateLl;
    this.startDateTv = startDateTv;
    this.endDateLl = endDateLl;
    this.endDateTv = endDateTv;
    this.todayBtn = todayBtn;
    this.threeDaysBtn = threeDaysBtn;
    this.sevenDaysBtn = sevenDaysBtn;
    this.thirtyDaysBtn = thirtyDaysBtn;
    this.queryBtn = queryBtn;
    this.logLv = logLv;
    this.remarkTv = remarkTv;
    this.productLv = productLv;
    this.totalInfoTv = totalInfoTv;
    this.printBtn = printBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlowInHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlowInHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the parent only supplies layout params. The root is
    // added afterwards when asked, and that step then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_flow_in_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlowInHistoryBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a lookup yields null the break leaves id naming that
    // first missing view, and later views are not looked up.
    int id;
    missingId: {
      // findChildViewById searches the descendants of rootView, not rootView itself.
      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.start_date_ll;
      LinearLayout startDateLl = ViewBindings.findChildViewById(rootView, id);
      if (startDateLl == null) {
        break missingId;
      }

      id = R.id.start_date_tv;
      TextView startDateTv = ViewBindings.findChildViewById(rootView, id);
      if (startDateTv == null) {
        break missingId;
      }

      id = R.id.end_date_ll;
      LinearLayout endDateLl = ViewBindings.findChildViewById(rootView, id);
      if (endDateLl == null) {
        break missingId;
      }

      id = R.id.end_date_tv;
      TextView endDateTv = ViewBindings.findChildViewById(rootView, id);
      if (endDateTv == null) {
        break missingId;
      }

      id = R.id.today_btn;
      Button todayBtn = ViewBindings.findChildViewById(rootView, id);
      // A break here skips every later lookup, so only the first missing view is reported even if
      // several are absent.
      if (todayBtn == null) {
        break missingId;
      }

      id = R.id.three_days_btn;
      Button threeDaysBtn = ViewBindings.findChildViewById(rootView, id);
      if (threeDaysBtn == null) {
        break missingId;
      }

      id = R.id.seven_days_btn;
      Button sevenDaysBtn = ViewBindings.findChildViewById(rootView, id);
      if (sevenDaysBtn == null) {
        break missingId;
      }

      id = R.id.thirty_days_btn;
      Button thirtyDaysBtn = ViewBindings.findChildViewById(rootView, id);
      if (thirtyDaysBtn == null) {
        break missingId;
      }

      id = R.id.query_btn;
      Button queryBtn = ViewBindings.findChildViewById(rootView, id);
      if (queryBtn == null) {
        break missingId;
      }

      id = R.id.log_lv;
      ListView logLv = ViewBindings.findChildViewById(rootView, id);
      if (logLv == null) {
        break missingId;
      }

      id = R.id.remark_tv;
      TextView remarkTv = ViewBindings.findChildViewById(rootView, id);
      if (remarkTv == null) {
        break missingId;
      }

      id = R.id.product_lv;
      ListView productLv = ViewBindings.findChildViewById(rootView, id);
      if (productLv == null) {
        break missingId;
      }

      id = R.id.total_info_tv;
      TextView totalInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (totalInfoTv == null) {
        break missingId;
      }

      id = R.id.print_btn;
      Button printBtn = ViewBindings.findChildViewById(rootView, id);
      if (printBtn == null) {
        break missingId;
      }

      // Reached only when all fifteen views were found. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityFlowInHistoryBinding((LinearLayout) rootView, titleBar, startDateLl, startDateTv, endDateLl, endDateTv, todayBtn, threeDaysBtn, sevenDaysBtn, thirtyDaysBtn, queryBtn, logLv, remarkTv, productLv, totalInfoTv, printBtn);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the missing view. For example, it ends in id/start_date_tv when that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
