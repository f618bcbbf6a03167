/*
 * Holds typed references to the views of fragment_customer_bind_prepaid_card: a ValririoTitleBar,
 * two EditText inputs (card number and password), an ImageView, three Buttons (query, cancel,
 * bind) and four TextViews for card number, balance, expiry and status. inflate builds the
 * LinearLayout tree and hands it to bind. bind looks up the eleven ids in field order and calls
 * the private constructor only when every one is found. Any absent id ends bind with a
 * NullPointerException naming it.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public final class FragmentCustomerBindPrepaidCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ValririoTitleBar; bind requires the title_bar view to be that class or a subclass.
   */
  @NonNull
  public final ValririoTitleBar titleBar;

  @NonNull
  public final EditText cardNumberEt;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final Button queryBtn;

  @NonNull
  public final TextView cardNumberTv;

  @NonNull
  public final TextView balanceTv;

  @NonNull
  public final TextView expiryTv;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final EditText passwordEt;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button bindBtn;

  /**
   * Stores the views bind found; it is private so that every instance comes from bind with all
   * eleven references set.
   */
  private FragmentCustomerBindPrepaidCardBinding(@NonNull LinearLayout rootView, @NonNull ValririoTitleBar titleBar, @NonNull EditText cardNumberEt, @NonNull ImageView clearIv, @NonNull Button queryBtn, @NonNull TextView cardNumberTv, @NonNull TextView balanceTv, @NonNull TextView expiryTv, @NonNull TextView statusTv, @NonNull EditText passwordEt, @NonNull Button cancelBtn, @NonNull Button bindBtn) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.cardNumberEt = cardNumberEt;
    this.clearIv = clearIv;
    this.queryBtn = queryBtn;
    this.cardNumberTv = cardNumberTv;
    this.balanceTv = balanceTv;
    this.expiryTv = expiryTv;
    this.statusTv = statusTv;
    this.passwordEt = passwordEt;
    this.cancelBtn = cancelBtn;
    this.bindBtn = bindBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the screen is neither attached nor given parent LayoutParams.
   */
  @NonNull
  public static FragmentCustomerBindPrepaidCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent; the tree is inflated unattached and added after,
   * so the binding wraps the screen's own root.
   */
  @NonNull
  public static FragmentCustomerBindPrepaidCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_customer_bind_prepaid_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerBindPrepaidCardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field order from title_bar to bind_btn; the first missing one leaves id set
    // and skips the rest.
    missingId: {
      id = R.id.title_bar;
      // findChildViewById matches only below the root and returns null if nothing matches; a
      // matching view of another class fails the assignment.
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.card_number_et;
      EditText cardNumberEt = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberEt == null) {
        break missingId;
      }

      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.query_btn;
      Button queryBtn = ViewBindings.findChildViewById(rootView, id);
      if (queryBtn == null) {
        break missingId;
      }

      id = R.id.card_number_tv;
      TextView cardNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberTv == null) {
        break missingId;
      }

      id = R.id.balance_tv;
      TextView balanceTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceTv == null) {
        break missingId;
      }

      id = R.id.expiry_tv;
      TextView expiryTv = ViewBindings.findChildViewById(rootView, id);
      if (expiryTv == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.password_et;
      EditText passwordEt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.bind_btn;
      Button bindBtn = ViewBindings.findChildViewById(rootView, id);
      if (bindBtn == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout.
      return new FragmentCustomerBindPrepaidCardBinding((LinearLayout) rootView, titleBar, cardNumberEt, clearIv, queryBtn, cardNumberTv, balanceTv, expiryTv, statusTv, passwordEt, cancelBtn, bindBtn);
    }
    // For example, a layout lacking password_et passes eight lookups and reports password_et, even
    // if cancel_btn and bind_btn are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
