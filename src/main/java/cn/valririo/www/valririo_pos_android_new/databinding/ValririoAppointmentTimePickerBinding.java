/*
 * Binds the valririo_appointment_time_picker layout: a title bar, two ListViews, a LinearLayout, a
 * PredicateLayout, a TextView and two buttons, each reached through a final field. inflate builds
 * the tree and passes its root to bind. bind checks the eight ids in field order and throws,
 * naming the first one missing. The binding sets no data, so list adapters and button listeners
 * must come from the caller.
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
import cn.valririo.www.view.PredicateLayout;

public final class ValririoAppointmentTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final TextView choseInfoTv;

  /**
   * A ListView, so the layout must declare that class (or a subclass) under hour_list for the
   * typed assignment in bind to succeed.
   */
  @NonNull
  public final ListView hourList;

  @NonNull
  public final ListView minuteList;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final LinearLayout quickTimeLl;

  /**
   * Typed as PredicateLayout, so the view under quick_time_pl must be that class or a subclass.
   */
  @NonNull
  public final PredicateLayout quickTimePl;

  /**
   * A ValririoTitleBar, a different class from the ValririoDialogTitleBar that
   * PopCheckoutTipInputBinding expects.
   */
  @NonNull
  public final ValririoTitleBar titleBar;

  private ValririoAppointmentTimePickerBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn, @NonNull TextView choseInfoTv, @NonNull ListView hourList, @NonNull ListView minuteList, @NonNull Button okBtn, @NonNull LinearLayout quickTimeLl, @NonNull PredicateLayout quickTimePl, @NonNull ValririoTitleBar titleBar) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.choseInfoTv = choseInfoTv;
    this.hourList = hourList;
    this.minuteList = minuteList;
    this.okBtn = okBtn;
    this.quickTimeLl = quickTimeLl;
    this.quickTimePl = quickTimePl;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValririoAppointmentTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValririoAppointmentTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides LayoutParams only; attaching happens in the next step, keeping the root on
    // the new LinearLayout.
    View root = inflater.inflate(R.layout.valririo_appointment_time_picker, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValririoAppointmentTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id naming that view and jumps to the throw.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.chose_info_tv;
      TextView choseInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (choseInfoTv == null) {
        break missingId;
      }

      id = R.id.hour_list;
      ListView hourList = ViewBindings.findChildViewById(rootView, id);
      if (hourList == null) {
        break missingId;
      }

      id = R.id.minute_list;
      ListView minuteList = ViewBindings.findChildViewById(rootView, id);
      if (minuteList == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.quick_time_ll;
      LinearLayout quickTimeLl = ViewBindings.findChildViewById(rootView, id);
      if (quickTimeLl == null) {
        break missingId;
      }

      id = R.id.quick_time_pl;
      PredicateLayout quickTimePl = ViewBindings.findChildViewById(rootView, id);
      if (quickTimePl == null) {
        break missingId;
      }

      // Example: a layout with another title bar class under title_bar throws ClassCastException
      // at this assignment, not the missing-id error.
      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new ValririoAppointmentTimePickerBinding((LinearLayout) rootView, cancelBtn, choseInfoTv, hourList, minuteList, okBtn, quickTimeLl, quickTimePl, titleBar);
    }
    // The message uses the package:type/entry resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
