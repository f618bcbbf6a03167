/*
 * Gives an ordered-dish row typed access to its picture, name, price and quantity views, a
 * PredicateLayout (pluTagPl) and a NonScrollListView (comboLv), all below a LinearLayout root. The
 * static inflate methods create the row and pass it to bind. bind resolves the six ids in turn and
 * either builds the binding with every view or throws a NullPointerException naming the first
 * absent id.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.PredicateLayout;

public final class AdapterEvvovelOrderedDishesItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NonScrollListView comboLv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final ImageView pictureIv;

  /**
   * A custom PredicateLayout; bind requires the plu_tag_pl view to be of this class.
   */
  @NonNull
  public final PredicateLayout pluTagPl;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView qtyTv;

  private AdapterEvvovelOrderedDishesItemBinding(@NonNull LinearLayout rootView,
      @NonNull NonScrollListView comboLv, @NonNull TextView nameTv, @NonNull ImageView pictureIv,
      @NonNull PredicateLayout pluTagPl, @NonNull TextView priceTv, @NonNull TextView qtyTv) {
    this.rootView = rootView;
    this.comboLv = comboLv;
    this.nameTv = nameTv;
    this.pictureIv = pictureIv;
    this.pluTagPl = pluTagPl;
    this.priceTv = priceTv;
    this.qtyTv = qtyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the row unattached.
   */
  @NonNull
  public static AdapterEvvovelOrderedDishesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * inflater.inflate is called with attach false so its return value is the row; when
   * attachToParent is true, the row is added to parent afterwards, and parent then must not be
   * null.
   */
  @NonNull
  public static AdapterEvvovelOrderedDishesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_evvovel_ordered_dishes_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelOrderedDishesItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      // If an earlier lookup failed, this one never runs; the order of lookups decides which id
      // the error reports.
      id = R.id.picture_iv;
      ImageView pictureIv = ViewBindings.findChildViewById(rootView, id);
      if (pictureIv == null) {
        break missingId;
      }

      id = R.id.plu_tag_pl;
      PredicateLayout pluTagPl = ViewBindings.findChildViewById(rootView, id);
      if (pluTagPl == null) {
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

      return new AdapterEvvovelOrderedDishesItemBinding((LinearLayout) rootView, comboLv, nameTv, pictureIv,
          pluTagPl, priceTv, qtyTv);
    }
    // For example, a row missing only price_tv passes combo_lv, name_tv, picture_iv and
    // plu_tag_pl, then fails with id set to price_tv, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
