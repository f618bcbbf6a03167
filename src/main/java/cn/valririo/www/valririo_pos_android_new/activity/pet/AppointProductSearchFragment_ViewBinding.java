/*
 * A Butter Knife binding for AppointProductSearchFragment. The constructor looks up each bound
 * view in source and fails if any is missing or of the wrong type. It attaches click listeners to
 * close_ib and clear_ib, and both forward to the fragment's onClick. The two clickable views are
 * kept so that unbind can detach their listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class AppointProductSearchFragment_ViewBinding implements Unbinder {
  private AppointProductSearchFragment target;

  /**
   * Kept only so that unbind can remove the click listener from this view.
   */
  private View closeIbView;
  private View clearIbView;

  @UiThread
  public AppointProductSearchFragment_ViewBinding(final AppointProductSearchFragment target,
      View source) {
    this.target = target;

    // Reused for the two views that need both a field and a click listener.
    View view;
    target.barcodeAndName = Utils.findRequiredViewAsType(source, R.id.barcode_and_name, "field 'barcodeAndName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageView.class);
    closeIbView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks into one call to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointProductSearchFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeAndName = null;
    target.closeIb = null;
    target.inputEt = null;
    target.clearIb = null;
    target.productList = null;
    target.rootRl = null;

    // The anonymous listeners capture target, so they are removed to stop the views from keeping a
    // reference to the fragment.
    closeIbView.setOnClickListener(null);
    closeIbView = null;
    clearIbView.setOnClickListener(null);
    clearIbView = null;
  }
}
