/*
 * Binds the pop_checkout_tip_input layout: a LinearLayout holding a title bar, a RecyclerView, two
 * TextViews and a FrameLayout container. inflate creates the tree and passes its root to bind.
 * bind finds the five children in field order and throws, naming the first missing id. The binding
 * only holds references; it sets no text, adapter or listener, so all of that is left to the
 * caller.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public final class PopCheckoutTipInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView discountRv;

  @NonNull
  public final FrameLayout keyboardContainer;

  @NonNull
  public final TextView tipAmtTv;

  /**
   * A ValririoDialogTitleBar view, not a ValririoDialogTitleBarBinding. The lookup must find that
   * class under title_bar.
   */
  @NonNull
  public final ValririoDialogTitleBar titleBar;

  @NonNull
  public final TextView totalAmountTv;

  private PopCheckoutTipInputBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView discountRv, @NonNull FrameLayout keyboardContainer,
      @NonNull TextView tipAmtTv, @NonNull ValririoDialogTitleBar titleBar,
      @NonNull TextView totalAmountTv) {
    this.rootView = rootView;
    this.discountRv = discountRv;
    this.keyboardContainer = keyboardContainer;
    this.tipAmtTv = tipAmtTv;
    this.titleBar = titleBar;
    this.totalAmountTv = totalAmountTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes yield no LayoutParams.
   */
  @NonNull
  public static PopCheckoutTipInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCheckoutTipInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, supplies LayoutParams only. Attaching happens in the next step, so bind
    // receives the new LinearLayout.
    View root = inflater.inflate(R.layout.pop_checkout_tip_input, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCheckoutTipInputBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks to the throw, with id still naming that view.
    missingId: {
      id = R.id.discount_rv;
      RecyclerView discountRv = ViewBindings.findChildViewById(rootView, id);
      if (discountRv == null) {
        break missingId;
      }

      id = R.id.keyboard_container;
      FrameLayout keyboardContainer = ViewBindings.findChildViewById(rootView, id);
      if (keyboardContainer == null) {
        break missingId;
      }

      id = R.id.tip_amt_tv;
      TextView tipAmtTv = ViewBindings.findChildViewById(rootView, id);
      if (tipAmtTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // The typed assignment casts to ValririoDialogTitleBar. A view of another class under
      // title_bar throws ClassCastException instead of reaching the null check.
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.total_amount_tv;
      TextView totalAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new PopCheckoutTipInputBinding((LinearLayout) rootView, discountRv, keyboardContainer,
          tipAmtTv, titleBar, totalAmountTv);
    }
    // Example: with tip_amt_tv absent, id equals R.id.tip_amt_tv and the message ends in
    // ":id/tip_amt_tv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
