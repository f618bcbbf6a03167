/*
 * Wraps a layout whose only view is a TextView: inflate builds it and bind casts that view, so no
 * lookup by id takes place and no missing-view error can arise.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Holds the one view of adapter_remark_tag (a remark or attribute tag): the root TextView, also bound as tagTv.
 */
public final class AdapterRemarkTagBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tagTv;

  private AdapterRemarkTagBinding(@NonNull TextView rootView, @NonNull TextView tagTv) {
    this.rootView = rootView;
    this.tagTv = tagTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterRemarkTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; the tag is added after inflation so root
   * stays the TextView.
   */
  @NonNull
  public static AdapterRemarkTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_remark_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterRemarkTagBinding bind(@NonNull View rootView) {
    // A root of any other class fails this cast with a ClassCastException; there is nothing else
    // to check.
    TextView tagTv = (TextView) rootView;
    return new AdapterRemarkTagBinding((TextView) rootView, tagTv);
  }
}
