/*
 * Gives callers typed access to the seventeen child views of one item_appointment_product row. The
 * only inflate overload takes the parent the row will sit in plus an attach flag, then hands the
 * new root to bind. bind looks up the ids in the order of the fields, which is alphabetical. It
 * either constructs the binding or throws a NullPointerException naming the first id it could not
 * find.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.view.PredicateLayout;

/**
 * Holds typed references to the views of item_appointment_product (a product row of the bake
 * appointment detail), plus the root.
 */
public final class ItemAppointmentProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addPhotoTv;

  @NonNull
  public final TextView attribute4Tv;

  @NonNull
  public final TextView barcodeTv;

  @NonNull
  public final TextView greetingsTv;

  @NonNull
  public final TextView indexTv;

  @NonNull
  public final ImageView kdsArrowIv;

  @NonNull
  public final LinearLayout kdsLl;

  @NonNull
  public final TextView kdsTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView photoCountTv;

  @NonNull
  public final ImageView photoIv;

  /**
   * Declared as FrameLayout, so the layout must use that class (or a subclass) under photo_ll. A
   * different class fails the typed assignment in bind with ClassCastException.
   */
  @NonNull
  public final FrameLayout photoLl;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView snCountTv;

  @NonNull
  public final LinearLayout snLl;

  @NonNull
  public final TextView snTv;

  /**
   * Typed as PredicateLayout, so the view under tag_pl must be that class or a subclass for bind
   * to succeed.
   */
  @NonNull
  public final PredicateLayout tagPl;

  /**
   * Private: only bind calls this, after every argument has been checked for null.
   */
  private ItemAppointmentProductBinding(@NonNull LinearLayout rootView, @NonNull TextView addPhotoTv, @NonNull TextView attribute4Tv, @NonNull TextView barcodeTv, @NonNull TextView greetingsTv, @NonNull TextView indexTv, @NonNull ImageView kdsArrowIv, @NonNull LinearLayout kdsLl, @NonNull TextView kdsTv, @NonNull TextView nameTv, @NonNull TextView photoCountTv, @NonNull ImageView photoIv, @NonNull FrameLayout photoLl, @NonNull TextView qtyTv, @NonNull TextView snCountTv, @NonNull LinearLayout snLl, @NonNull TextView snTv, @NonNull PredicateLayout tagPl) {
    this.rootView = rootView;
    this.addPhotoTv = addPhotoTv;
    this.attribute4Tv = attribute4Tv;
    this.barcodeTv = barcodeTv;
    this.greetingsTv = greetingsTv;
    this.indexTv = indexTv;
    this.kdsArrowIv = kdsArrowIv;
    this.kdsLl = kdsLl;
    this.kdsTv = kdsTv;
    this.nameTv = nameTv;
    this.photoCountTv = photoCountTv;
    this.photoIv = photoIv;
    this.photoLl = photoLl;
    this.qtyTv = qtyTv;
    this.snCountTv = snCountTv;
    this.snLl = snLl;
    this.snTv = snTv;
    this.tagPl = tagPl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent here, so callers pass null explicitly when the row has
   * no container yet.
   */
  @NonNull
  public static ItemAppointmentProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so parent only supplies LayoutParams and the returned view
    // is the row's own LinearLayout.
    View root = inflater.inflate(R.layout.item_appointment_product, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppointmentProductBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup jumps to the throw after this block, with id still set to the id that failed.
    missingId: {
      id = R.id.add_photo_tv;
      TextView addPhotoTv = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoTv == null) {
        break missingId;
      }

      id = R.id.attribute4_tv;
      TextView attribute4Tv = ViewBindings.findChildViewById(rootView, id);
      if (attribute4Tv == null) {
        break missingId;
      }

      id = R.id.barcode_tv;
      TextView barcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTv == null) {
        break missingId;
      }

      id = R.id.greetings_tv;
      TextView greetingsTv = ViewBindings.findChildViewById(rootView, id);
      if (greetingsTv == null) {
        break missingId;
      }

      id = R.id.index_tv;
      TextView indexTv = ViewBindings.findChildViewById(rootView, id);
      if (indexTv == null) {
        break missingId;
      }

      id = R.id.kds_arrow_iv;
      ImageView kdsArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (kdsArrowIv == null) {
        break missingId;
      }

      id = R.id.kds_ll;
      LinearLayout kdsLl = ViewBindings.findChildViewById(rootView, id);
      if (kdsLl == null) {
        break missingId;
      }

      id = R.id.kds_tv;
      TextView kdsTv = ViewBindings.findChildViewById(rootView, id);
      if (kdsTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.photo_count_tv;
      TextView photoCountTv = ViewBindings.findChildViewById(rootView, id);
      if (photoCountTv == null) {
        break missingId;
      }

      id = R.id.photo_iv;
      ImageView photoIv = ViewBindings.findChildViewById(rootView, id);
      if (photoIv == null) {
        break missingId;
      }

      id = R.id.photo_ll;
      FrameLayout photoLl = ViewBindings.findChildViewById(rootView, id);
      if (photoLl == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.sn_count_tv;
      TextView snCountTv = ViewBindings.findChildViewById(rootView, id);
      if (snCountTv == null) {
        break missingId;
      }

      id = R.id.sn_ll;
      LinearLayout snLl = ViewBindings.findChildViewById(rootView, id);
      if (snLl == null) {
        break missingId;
      }

      id = R.id.sn_tv;
      TextView snTv = ViewBindings.findChildViewById(rootView, id);
      if (snTv == null) {
        break missingId;
      }

      id = R.id.tag_pl;
      // This is the last lookup. If only tag_pl is absent, every earlier check passes and the
      // message ends in ":id/tag_pl".
      PredicateLayout tagPl = ViewBindings.findChildViewById(rootView, id);
      if (tagPl == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up, so it must be a LinearLayout.
      return new ItemAppointmentProductBinding((LinearLayout) rootView, addPhotoTv, attribute4Tv, barcodeTv, greetingsTv, indexTv, kdsArrowIv, kdsLl, kdsTv, nameTv, photoCountTv, photoIv, photoLl, qtyTv, snCountTv, snLl, snTv, tagPl);
    }
    // getResourceName gives the package:type/entry form used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
