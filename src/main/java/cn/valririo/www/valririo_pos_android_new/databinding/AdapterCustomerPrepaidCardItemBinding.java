/*
 * Holds typed references to the views of the adapter_customer_prepaid_card_item layout, whose top
 * view is a LinearLayout. An instance comes either from inflate, which builds the view tree and
 * then delegates to bind, or from bind on a tree that is already inflated. bind looks up each
 * required child by id, and the private constructor only stores what bind found. All fields are
 * final, so an instance keeps pointing at one view tree for its whole life.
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

public final class AdapterCustomerPrepaidCardItemBinding implements ViewBinding {
  /**
   * The top view of the inflated layout, returned by getRoot; card below refers to this same
   * object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balanceTag;

  @NonNull
  public final TextView balanceValueTv;

  @NonNull
  public final LinearLayout card;

  @NonNull
  public final TextView cardNameTv;

  @NonNull
  public final TextView cardNumberTv;

  @NonNull
  public final TextView faceValueTv;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView validityTv;

  private AdapterCustomerPrepaidCardItemBinding(@NonNull LinearLayout rootView, @NonNull TextView balanceTag, @NonNull TextView balanceValueTv, @NonNull LinearLayout card, @NonNull TextView cardNameTv, @NonNull TextView cardNumberTv, @NonNull TextView faceValueTv, @NonNull TextView statusTv, @NonNull TextView validityTv) {
    this.rootView = rootView;
    this.balanceTag = balanceTag;
    this.balanceValueTv = balanceValueTv;
    this.card = card;
    this.cardNameTv = cardNameTv;
    this.cardNumberTv = cardNumberTv;
    this.faceValueTv = faceValueTv;
    this.statusTv = statusTv;
    this.validityTv = validityTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's XML layout_ attributes get no parent LayoutParams to
   * resolve against, and the view is left unattached.
   */
  @NonNull
  public static AdapterCustomerPrepaidCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never allowed to attach, because LayoutInflater.inflate with attach true
   * returns the parent rather than the new view; adding by hand keeps root as the layout's own top
   * view. When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static AdapterCustomerPrepaidCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_customer_prepaid_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCustomerPrepaidCardItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so breaking out of this block leaves id naming the
    // first required view that was not found; views after it are never searched.
    missingId: {
      id = R.id.balance_tag;
      // findChildViewById searches only the descendants of rootView, not rootView itself, and
      // returns null when nothing matches; if the id matches a view of another class, the
      // assignment fails with a ClassCastException.
      TextView balanceTag = ViewBindings.findChildViewById(rootView, id);
      if (balanceTag == null) {
        break missingId;
      }

      id = R.id.balance_value_tv;
      TextView balanceValueTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceValueTv == null) {
        break missingId;
      }

      // card is the root itself rather than a child, so it is cast instead of looked up; a root
      // that is not a LinearLayout fails here with a ClassCastException.
      LinearLayout card = (LinearLayout) rootView;

      id = R.id.card_name_tv;
      TextView cardNameTv = ViewBindings.findChildViewById(rootView, id);
      if (cardNameTv == null) {
        break missingId;
      }

      id = R.id.card_number_tv;
      TextView cardNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberTv == null) {
        break missingId;
      }

      id = R.id.face_value_tv;
      TextView faceValueTv = ViewBindings.findChildViewById(rootView, id);
      if (faceValueTv == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.validity_tv;
      TextView validityTv = ViewBindings.findChildViewById(rootView, id);
      if (validityTv == null) {
        break missingId;
      }

      return new AdapterCustomerPrepaidCardItemBinding((LinearLayout) rootView, balanceTag, balanceValueTv, card, cardNameTv, cardNumberTv, faceValueTv, statusTv, validityTv);
    }
    // Turns the id left by the failed lookup into its resource name; a missing status_tv, for
    // example, gives a name ending in id/status_tv, which is then reported as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
