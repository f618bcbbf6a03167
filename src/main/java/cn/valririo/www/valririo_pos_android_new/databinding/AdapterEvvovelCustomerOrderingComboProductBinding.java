/*
 * Binds the name, quantity and tag views of a combo product row whose top view is a LinearLayout.
 * inflate creates the row and hands it to bind, which requires all three children and casts the
 * root before calling the private constructor.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Binds adapter_evvovel_customer_ordering_combo_product: one product of a group. */
public final class AdapterEvvovelCustomerOrderingComboProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView qtyTv;

  /**
   * Typed as AppCompatTextView, so the view with id tag_tv must be that class or a subclass, or
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tagTv;

  private AdapterEvvovelCustomerOrderingComboProductBinding(@NonNull LinearLayout rootView, @NonNull TextView nameTv, @NonNull TextView qtyTv, @NonNull AppCompatTextView tagTv) {
    this.rootView = rootView;
    this.nameTv = nameTv;
    this.qtyTv = qtyTv;
    this.tagTv = tagTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingComboProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated with attach false and added to parent only when attachToParent is
   * true, so the binding wraps the row itself and never parent; in that case parent must be
   * non-null.
   */
  @NonNull
  public static AdapterEvvovelCustomerOrderingComboProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_evvovel_customer_ordering_combo_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingComboProductBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order name_tv, qty_tv, tag_tv and stop at the first one missing; id then
    // holds that id for the error message below.
    missingId: {
      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.tag_tv;
      AppCompatTextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast needs the layout's top view to be
      // a LinearLayout.
      return new AdapterEvvovelCustomerOrderingComboProductBinding((LinearLayout) rootView, nameTv, qtyTv, tagTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
