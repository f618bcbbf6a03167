/*
 * Wraps the root FrameLayout of pop_close_layout and has no child fields. Besides being inflated
 * on its own, it is bound as a nested part of PopEvvovelSameTimeSlotSelectorBinding, whose
 * closeLayout field holds an instance of this class.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public final class PopCloseLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private PopCloseLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCloseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCloseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_close_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCloseLayoutBinding bind(@NonNull View rootView) {
    // With no child lookups to fail first, this check is what rejects a null root, with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root must be a FrameLayout. When bound as a nested part, a view of another class under
    // close_layout throws ClassCastException here.
    return new PopCloseLayoutBinding((FrameLayout) rootView);
  }
}
