/*
 * Holds the views of the activity_comm_web layout so callers reach them as fields: a LinearLayout
 * root with a progress bar, a ValririoTitleBar and a com.tencent.smtt WebView. inflate builds the
 * layout and passes it to bind. bind looks up each view by id and throws at once when one is
 * absent, so a returned binding never holds a null view.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import com.tencent.smtt.sdk.WebView;

public final class ActivityCommWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ValririoTitleBar titleBar;

  @NonNull
  public final WebView webview;

  private ActivityCommWebBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar, @NonNull ValririoTitleBar titleBar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attachToParent is true, so the parent only
    // supplies layout params. The root is added by hand below, and that step needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_comm_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommWebBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the first view that is missing;
    // the lookups run with the progress bar first.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityCommWebBinding((LinearLayout) rootView, progressBar, titleBar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
