/*
 * Binds the activity_new_daily_statement layout: a LinearLayout root with a title bar, a date row,
 * and a time-range row with start and end time texts. The root also holds a store name text, a
 * ValririoCircleCheckBox for printing, query, search and commit buttons, and a RecyclerView.
 * inflate builds the layout and hands it to bind, which looks up the twelve child views in a fixed
 * order and throws on the first absent one, so every field of a returned binding is non-null.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public final class ActivityNewDailyStatementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ValririoTitleBar titleBar;

  @NonNull
  public final Button commitBtn;

  @NonNull
  public final LinearLayout dateLl;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final TextView endTimeTv;

  @NonNull
  public final ValririoCircleCheckBox printCb;

  @NonNull
  public final Button queryBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button searchBtn;

  @NonNull
  public final TextView startTimeTv;

  @NonNull
  public final TextView storeNameTv;

  @NonNull
  public final LinearLayout timeRangeLl;

  /**
   * Takes the views in the same order bind finds them; only bind calls this constructor.
   */
  private ActivityNewDailyStatementBinding(@NonNull LinearLayout rootView, @NonNull ValririoTitleBar titleBar, @NonNull Button commitBtn, @NonNull LinearLayout dateLl, @NonNull TextView dateTv, @NonNull TextView endTimeTv, @NonNull ValririoCircleCheckBox printCb, @NonNull Button queryBtn, @NonNull RecyclerView recyclerView, @NonNull Button searchBtn, @NonNull TextView startTimeTv, @NonNull TextView storeNameTv, @NonNull LinearLayout timeRangeLl) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.commitBtn = commitBtn;
    this.dateLl = dateLl;
    this.dateTv = dateTv;
    this.endTimeTv = endTimeTv;
    this.printCb = printCb;
    this.queryBtn = queryBtn;
    this.recyclerView = recyclerView;
    this.searchBtn = searchBtn;
    this.startTimeTv = startTimeTv;
    this.storeNameTv = storeNameTv;
    this.timeRangeLl = timeRangeLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewDailyStatementBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewDailyStatementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, letting the parent supply layout params.
    // The explicit addView below then attaches the root, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_new_daily_statement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewDailyStatementBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it is the id of the first
    // view not found.
    int id;
    missingId: {
      // After the title bar, the lookups run in alphabetical order of their ids, and the first
      // null stops the search.
      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.commit_btn;
      Button commitBtn = ViewBindings.findChildViewById(rootView, id);
      if (commitBtn == null) {
        break missingId;
      }

      id = R.id.date_ll;
      LinearLayout dateLl = ViewBindings.findChildViewById(rootView, id);
      if (dateLl == null) {
        break missingId;
      }

      id = R.id.date_tv;
      TextView dateTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTv == null) {
        break missingId;
      }

      id = R.id.end_time_tv;
      TextView endTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTv == null) {
        break missingId;
      }

      id = R.id.print_cb;
      // The lookup result is typed by the variable, so a view with this id but of another type
      // fails with ClassCastException rather than coming back null.
      ValririoCircleCheckBox printCb = ViewBindings.findChildViewById(rootView, id);
      if (printCb == null) {
        break missingId;
      }

      id = R.id.query_btn;
      Button queryBtn = ViewBindings.findChildViewById(rootView, id);
      if (queryBtn == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_btn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.start_time_tv;
      TextView startTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTv == null) {
        break missingId;
      }

      id = R.id.store_name_tv;
      TextView storeNameTv = ViewBindings.findChildViewById(rootView, id);
      if (storeNameTv == null) {
        break missingId;
      }

      id = R.id.time_range_ll;
      LinearLayout timeRangeLl = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeLl == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; the root is passed as itself and is
      // not looked up.
      return new ActivityNewDailyStatementBinding((LinearLayout) rootView, titleBar, commitBtn, dateLl, dateTv, endTimeTv, printCb, queryBtn, recyclerView, searchBtn, startTimeTv, storeNameTv, timeRangeLl);
    }
    // The message carries the full resource name of the missing id; for example, it ends in
    // id/search_btn when that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
