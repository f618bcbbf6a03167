/*
 * Binds the views of the fragment_discard_history_list layout to typed final fields, so callers
 * reach them without calling findViewById. The inflate overloads build the view tree and pass its
 * root to bind. A caller that already holds an inflated root can call bind directly. bind looks up
 * eighteen child ids in a fixed order and builds an instance only when every one is found;
 * otherwise it throws, naming the first id that was missing. An instance holds nothing but these
 * references and never changes them after construction.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The constructor is private, so instances come only from bind. Each public field points at a view
 * inside the tree under getRoot().
 */
public final class FragmentDiscardHistoryListBinding implements ViewBinding {
  /**
   * The FrameLayout that bind received. It is private and exposed only through getRoot().
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llSearchBar;

  @NonNull
  public final EditText etKeyword;

  @NonNull
  public final ImageView ivClearKeyword;

  @NonNull
  public final Button btnFilter;

  @NonNull
  public final RecyclerView rvHistory;

  /**
   * Typed as plain View, so the lookup accepts whatever view class the layout declares under
   * filter_overlay.
   */
  @NonNull
  public final View filterOverlay;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final LinearLayout llQuickDate;

  @NonNull
  public final TextView tvToday;

  @NonNull
  public final TextView tvLast3Days;

  @NonNull
  public final TextView tvLast7Days;

  @NonNull
  public final TextView tvLast30Days;

  @NonNull
  public final TextView tvStartDateLabel;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvEndDateLabel;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvCashier;

  @NonNull
  public final Button btnSearch;

  /**
   * Stores the references as given. The checks that none of them is null happen in bind before
   * this is called.
   */
  private FragmentDiscardHistoryListBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llSearchBar, @NonNull EditText etKeyword, @NonNull ImageView ivClearKeyword, @NonNull Button btnFilter, @NonNull RecyclerView rvHistory, @NonNull View filterOverlay, @NonNull LinearLayout llFilter, @NonNull LinearLayout llQuickDate, @NonNull TextView tvToday, @NonNull TextView tvLast3Days, @NonNull TextView tvLast7Days, @NonNull TextView tvLast30Days, @NonNull TextView tvStartDateLabel, @NonNull TextView tvStartDate, @NonNull TextView tvEndDateLabel, @NonNull TextView tvEndDate, @NonNull TextView tvCashier, @NonNull Button btnSearch) {
    this.rootView = rootView;
    this.llSearchBar = llSearchBar;
    this.etKeyword = etKeyword;
    this.ivClearKeyword = ivClearKeyword;
    this.btnFilter = btnFilter;
    this.rvHistory = rvHistory;
    this.filterOverlay = filterOverlay;
    this.llFilter = llFilter;
    this.llQuickDate = llQuickDate;
    this.tvToday = tvToday;
    this.tvLast3Days = tvLast3Days;
    this.tvLast7Days = tvLast7Days;
    this.tvLast30Days = tvLast30Days;
    this.tvStartDateLabel = tvStartDateLabel;
    this.tvStartDate = tvStartDate;
    this.tvEndDateLabel = tvEndDateLabel;
    this.tvEndDate = tvEndDate;
    this.tvCashier = tvCashier;
    this.btnSearch = btnSearch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes produce no LayoutParams. Whoever
   * adds the root to a container later must supply them.
   */
  @NonNull
  public static FragmentDiscardHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscardHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent supply LayoutParams for the root, while
    // the call still returns the inflated FrameLayout rather than parent. That FrameLayout is what
    // bind must receive.
    View root = inflater.inflate(R.layout.fragment_discard_history_list, parent, false);
    if (attachToParent) {
      // Attaching here keeps the binding's root on the new view. For example, inflate(inflater,
      // container, true) adds the root to container, and getRoot() still returns the root, not
      // container. When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscardHistoryListBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed.
    int id;
    // Every failed lookup breaks out of this block, skipping the return and falling through to the
    // throw. The order of the checks decides which id is reported when several are missing.
    missingId: {
      id = R.id.ll_search_bar;
      // findChildViewById is generic, so this assignment casts to LinearLayout. A view of another
      // class under this id throws ClassCastException instead of reaching the null check.
      LinearLayout llSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (llSearchBar == null) {
        break missingId;
      }

      id = R.id.et_keyword;
      EditText etKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

      id = R.id.iv_clear_keyword;
      ImageView ivClearKeyword = ViewBindings.findChildViewById(rootView, id);
      if (ivClearKeyword == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      Button btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.filter_overlay;
      View filterOverlay = ViewBindings.findChildViewById(rootView, id);
      if (filterOverlay == null) {
        break missingId;
      }

      id = R.id.ll_filter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.ll_quick_date;
      LinearLayout llQuickDate = ViewBindings.findChildViewById(rootView, id);
      if (llQuickDate == null) {
        break missingId;
      }

      id = R.id.tv_today;
      TextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      id = R.id.tv_last_3_days;
      TextView tvLast3Days = ViewBindings.findChildViewById(rootView, id);
      if (tvLast3Days == null) {
        break missingId;
      }

      id = R.id.tv_last_7_days;
      TextView tvLast7Days = ViewBindings.findChildViewById(rootView, id);
      if (tvLast7Days == null) {
        break missingId;
      }

      id = R.id.tv_last_30_days;
      TextView tvLast30Days = ViewBindings.findChildViewById(rootView, id);
      if (tvLast30Days == null) {
        break missingId;
      }

      id = R.id.tv_start_date_label;
      TextView tvStartDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDateLabel == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tv_end_date_label;
      TextView tvEndDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDateLabel == null) {
        break missingId;
      }

      id = R.id.tv_end_date;
      TextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.tv_cashier;
      TextView tvCashier = ViewBindings.findChildViewById(rootView, id);
      if (tvCashier == null) {
        break missingId;
      }

      id = R.id.btn_search;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast requires the root itself to be
      // a FrameLayout.
      return new FragmentDiscardHistoryListBinding((FrameLayout) rootView, llSearchBar, etKeyword, ivClearKeyword, btnFilter, rvHistory, filterOverlay, llFilter, llQuickDate, tvToday, tvLast3Days, tvLast7Days, tvLast30Days, tvStartDateLabel, tvStartDate, tvEndDateLabel, tvEndDate, tvCashier, btnSearch);
    }
    // Turns the numeric id into its resource name of the form package:type/entry. For example, if
    // et_keyword is missing, id still equals R.id.et_keyword and the message ends in
    // ":id/et_keyword".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
