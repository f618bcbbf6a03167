/*
 * Binds the single-text heading row of adapter_evvovel_edit_current_price_title_item: inflate
 * builds a LinearLayout root, and bind finds titleTv beneath it, throwing a NullPointerException
 * with the id's resource name when title_tv is absent.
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

/** Binds adapter_evvovel_edit_current_price_title_item: the heading of the other lines. */
public final class AdapterEvvovelEditCurrentPriceTitleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Must be a descendant of the root, not the root itself, because findChildViewById skips
   * rootView.
   */
  @NonNull
  public final TextView titleTv;

  private AdapterEvvovelEditCurrentPriceTitleItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEvvovelEditCurrentPriceTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent; the view is added after inflation so the
   * binding wraps the row rather than parent.
   */
  @NonNull
  public static AdapterEvvovelEditCurrentPriceTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_evvovel_edit_current_price_title_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelEditCurrentPriceTitleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Casting to LinearLayout means the layout's top view must be one, or bind fails with a
      // ClassCastException.
      return new AdapterEvvovelEditCurrentPriceTitleItemBinding((LinearLayout) rootView, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
