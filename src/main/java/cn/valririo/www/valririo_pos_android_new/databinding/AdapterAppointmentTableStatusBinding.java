/*
 * Binds one row of the adapter_appointment_table_status layout, whose LinearLayout root carries
 * customer, deposit, people and time texts. bind requires those four children and returns them
 * along with the root, which also serves as contentLayout. The first one missing ends the search
 * with a NullPointerException naming its id.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public final class AdapterAppointmentTableStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * contentLayout is the very same object as rootView; bind sets it from the root, not from a
   * lookup.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView customerTv;

  @NonNull
  public final TextView depositTv;

  @NonNull
  public final TextView peopleTv;

  @NonNull
  public final TextView timeTv;

  private AdapterAppointmentTableStatusBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout, @NonNull TextView customerTv, @NonNull TextView depositTv, @NonNull TextView peopleTv, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.customerTv = customerTv;
    this.depositTv = depositTv;
    this.peopleTv = peopleTv;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAppointmentTableStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAppointmentTableStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached, so the parent only lends layout params. Attaching happens
    // below only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_appointment_table_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAppointmentTableStatusBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so the exception after a break names the first absent view.
    int id;
    missingId: {
      id = R.id.customer_tv;
      TextView customerTv = ViewBindings.findChildViewById(rootView, id);
      if (customerTv == null) {
        break missingId;
      }

      id = R.id.deposit_tv;
      TextView depositTv = ViewBindings.findChildViewById(rootView, id);
      if (depositTv == null) {
        break missingId;
      }

      id = R.id.people_tv;
      TextView peopleTv = ViewBindings.findChildViewById(rootView, id);
      if (peopleTv == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // The root is passed twice, once as the root and once as contentLayout, because
      // findChildViewById only searches children and could not find the root by id. The cast fails
      // if the root is not a LinearLayout.
      return new AdapterAppointmentTableStatusBinding((LinearLayout) rootView, (LinearLayout) rootView, customerTv, depositTv, peopleTv, timeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
