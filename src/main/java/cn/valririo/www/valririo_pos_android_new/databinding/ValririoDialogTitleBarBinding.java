/*
 * Binds a title bar whose layout is inflated straight into a caller-supplied parent, so that
 * parent becomes the binding's root. The only inflate overload requires the parent and attaches
 * the layout to it. bind then finds the close ImageView and the title TextView under the given
 * root, and throws naming the first id not found.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public final class ValririoDialogTitleBarBinding implements ViewBinding {
  /**
   * Held as plain View and never cast, because the root is whatever view holds the title bar's
   * children, such as the parent passed to inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView titleTv;

  private ValririoDialogTitleBarBinding(@NonNull View rootView, @NonNull ImageView closeBtn,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no attach flag and no overload without a parent, so the layout always goes into an
   * existing container.
   */
  @NonNull
  public static ValririoDialogTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so this check rejects a null parent before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root argument, this inflate attaches the new views to parent. Its return
    // value is unused because bind works from parent.
    inflater.inflate(R.layout.valririo_dialog_title_bar, parent);
    // Binding parent means getRoot() returns the caller's container, not a view created here.
    return bind(parent);
  }

  @NonNull
  public static ValririoDialogTitleBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root is stored without a cast, so any View type is accepted.
      return new ValririoDialogTitleBarBinding(rootView, closeBtn, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
