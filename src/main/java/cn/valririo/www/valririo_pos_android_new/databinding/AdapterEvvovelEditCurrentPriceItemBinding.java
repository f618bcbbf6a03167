/*
 * Gives typed access to the nine child views of an open-price line plus its LinearLayout root.
 * bind is the single place that resolves ids: it finds each child in a fixed order, stops at the
 * first absent one and throws with that view's resource name, and otherwise passes every view to
 * the private constructor. inflate only builds the tree and calls bind, so both ways of getting an
 * instance end with the same checks.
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

/** Binds adapter_evvovel_edit_current_price_item: an open-price line, its price (tap to type) and its -/+ keys. */
public final class AdapterEvvovelEditCurrentPriceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addBtn;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final TextView nameTv;

  /**
   * Unlike the other children this one is a LinearLayout, so the view with id price_ll must be
   * one, or bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout priceLl;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView subtractBtn;

  @NonNull
  public final TextView symbolTv;

  /**
   * Declared as AppCompatTextView rather than TextView, so the tag_tv view must be an
   * AppCompatTextView or a subclass.
   */
  @NonNull
  public final AppCompatTextView tagTv;

  private AdapterEvvovelEditCurrentPriceItemBinding(@NonNull LinearLayout rootView, @NonNull TextView addBtn, @NonNull TextView amountTv, @NonNull TextView nameTv, @NonNull LinearLayout priceLl, @NonNull TextView priceTv, @NonNull TextView qtyTv, @NonNull TextView subtractBtn, @NonNull TextView symbolTv, @NonNull AppCompatTextView tagTv) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.amountTv = amountTv;
    this.nameTv = nameTv;
    this.priceLl = priceLl;
    this.priceTv = priceTv;
    this.qtyTv = qtyTv;
    this.subtractBtn = subtractBtn;
    this.symbolTv = symbolTv;
    this.tagTv = tagTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate with no parent and no attaching; the root's XML width and height are
   * then not turned into LayoutParams.
   */
  @NonNull
  public static AdapterEvvovelEditCurrentPriceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attach false and calling addView afterwards keeps root as the inflated line
   * rather than the parent that LayoutInflater returns when it attaches; attachToParent true needs
   * a non-null parent.
   */
  @NonNull
  public static AdapterEvvovelEditCurrentPriceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_evvovel_edit_current_price_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelEditCurrentPriceItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path,
    // with id still set to the failed lookup.
    missingId: {
      id = R.id.add_btn;
      // Found among the root's descendants only; a null result means no descendant carries
      // add_btn.
      TextView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.price_ll;
      LinearLayout priceLl = ViewBindings.findChildViewById(rootView, id);
      if (priceLl == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.subtract_btn;
      TextView subtractBtn = ViewBindings.findChildViewById(rootView, id);
      if (subtractBtn == null) {
        break missingId;
      }

      id = R.id.symbol_tv;
      TextView symbolTv = ViewBindings.findChildViewById(rootView, id);
      if (symbolTv == null) {
        break missingId;
      }

      id = R.id.tag_tv;
      AppCompatTextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root cast needs the layout's top view to
      // be a LinearLayout.
      return new AdapterEvvovelEditCurrentPriceItemBinding((LinearLayout) rootView, addBtn, amountTv, nameTv, priceLl, priceTv, qtyTv, subtractBtn, symbolTv, tagTv);
    }
    // For example, if subtract_btn is absent, the six earlier lookups pass, id holds
    // R.id.subtract_btn, and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
