/*
 * Collects the views of adapter_evvovel_edit_current_price_normal_item under its LinearLayout
 * root: amount, name, price, quantity and tag texts plus comboLv, a NonScrollListView.
 * Construction goes inflate, then bind, then the private constructor. bind throws a
 * NullPointerException naming the first required id it cannot find, so a returned instance has no
 * null fields.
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
import cn.valririo.www.view.NonScrollListView;

/** Binds adapter_evvovel_edit_current_price_normal_item: a line or a group of lines, with the group's products. */
public final class AdapterEvvovelEditCurrentPriceNormalItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountTv;

  /**
   * bind casts the view with id combo_lv to NonScrollListView, so a different class at that id
   * makes the bind fail.
   */
  @NonNull
  public final NonScrollListView comboLv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final AppCompatTextView tagTv;

  private AdapterEvvovelEditCurrentPriceNormalItemBinding(@NonNull LinearLayout rootView, @NonNull TextView amountTv, @NonNull NonScrollListView comboLv, @NonNull TextView nameTv, @NonNull TextView priceTv, @NonNull TextView qtyTv, @NonNull AppCompatTextView tagTv) {
    this.rootView = rootView;
    this.amountTv = amountTv;
    this.comboLv = comboLv;
    this.nameTv = nameTv;
    this.priceTv = priceTv;
    this.qtyTv = qtyTv;
    this.tagTv = tagTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument inflate with a null parent and false, so the new row is neither sized
   * by a parent's LayoutParams nor attached.
   */
  @NonNull
  public static AdapterEvvovelEditCurrentPriceNormalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent; the view is inflated unattached and added
   * afterward so that the method still returns the inflated row's binding.
   */
  @NonNull
  public static AdapterEvvovelEditCurrentPriceNormalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_evvovel_edit_current_price_normal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelEditCurrentPriceNormalItemBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups in the order amount_tv, combo_lv, name_tv, price_tv, qty_tv, tag_tv; the first
    // null one ends the block with id set to it.
    missingId: {
      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.combo_lv;
      NonScrollListView comboLv = ViewBindings.findChildViewById(rootView, id);
      if (comboLv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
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

      id = R.id.tag_tv;
      AppCompatTextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout; otherwise a
      // ClassCastException is raised here.
      return new AdapterEvvovelEditCurrentPriceNormalItemBinding((LinearLayout) rootView, amountTv, comboLv, nameTv, priceTv, qtyTv, tagTv);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
