/*
 * Connects CustomerHistoryOrderActivity to its layout. The constructor looks up each view by id
 * into the activity's fields and hooks the activity's onClick to a fixed set of views; unbind
 * undoes both. The constructor needs the layout already in place, since every lookup is required.
 * unbind may run only once, and the activity's fields stay valid between the two calls.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Binds CustomerHistoryOrderActivity's views and sends the clicks its onClick handles to it. */
public class CustomerHistoryOrderActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding already released.
   */
  private CustomerHistoryOrderActivity target;

  /**
   * Kept so unbind can take the listeners off exactly the views that got them.
   */
  private final View[] clickViews;

  @UiThread
  public CustomerHistoryOrderActivity_ViewBinding(final CustomerHistoryOrderActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // quoting the field description in its message.
    target.printBtn = Utils.findRequiredViewAsType(source, R.id.print_btn, "field 'printBtn'", Button.class);
    target.reverseBtn = Utils.findRequiredViewAsType(source, R.id.reverse_btn, "field 'reverseBtn'", Button.class);
    target.orderLs = Utils.findRequiredViewAsType(source, R.id.order_ls, "field 'orderLs'", ListView.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
    target.remarkLl = Utils.findRequiredViewAsType(source, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    target.historyOrderLs = Utils.findRequiredViewAsType(source, R.id.history_order_ls, "field 'historyOrderLs'", ListView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    target.customerTv = Utils.findRequiredViewAsType(source, R.id.customer_tv, "field 'customerTv'", TextView.class);
    target.customerLl = Utils.findRequiredViewAsType(source, R.id.customer_ll, "field 'customerLl'", LinearLayout.class);
    target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
    target.payTypeTv = Utils.findRequiredViewAsType(source, R.id.pay_type_tv, "field 'payTypeTv'", TextView.class);
    target.realPayTv = Utils.findRequiredViewAsType(source, R.id.real_pay_tv, "field 'realPayTv'", TextView.class);
    target.originalAmountTv = Utils.findRequiredViewAsType(source, R.id.original_amount_tv, "field 'originalAmountTv'", TextView.class);
    target.caculateAmountTv = Utils.findRequiredViewAsType(source, R.id.caculate_amount_tv, "field 'caculateAmountTv'", TextView.class);
    target.promotionTv = Utils.findRequiredViewAsType(source, R.id.promotion_tv, "field 'promotionTv'", TextView.class);
    target.promotionLl = Utils.findRequiredViewAsType(source, R.id.promotion_ll, "field 'promotionLl'", LinearLayout.class);
    // Bound as the library's PtrClassicFrameLayout rather than a plain View, so the field has that
    // type's methods.
    target.swipePfl = Utils.findRequiredViewAsType(source, R.id.swipe_pfl, "field 'swipePfl'", PtrClassicFrameLayout.class);
    target.bottomDv = Utils.findRequiredViewAsType(source, R.id.bottom_dv, "field 'bottomDv'", View.class);
    target.funLl = Utils.findRequiredViewAsType(source, R.id.fun_ll, "field 'funLl'", LinearLayout.class);
    target.helpTv = Utils.findRequiredViewAsType(source, R.id.help_tv, "field 'helpTv'", TextView.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    target.clearIb = Utils.findRequiredViewAsType(source, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    // backBtn, like printBtn and reverseBtn, is only looked up; none of the three is among the
    // click views below.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", Button.class);
    target.saleListLl = Utils.findRequiredViewAsType(source, R.id.sale_list_ll, "field 'saleListLl'", LinearLayout.class);
    target.backDv = Utils.findRequiredViewAsType(source, R.id.back_dv, "field 'backDv'", View.class);
    target.backQtyTv = Utils.findRequiredViewAsType(source, R.id.back_qty_tv, "field 'backQtyTv'", TextView.class);
    target.backAmountTv = Utils.findRequiredViewAsType(source, R.id.back_amount_tv, "field 'backAmountTv'", TextView.class);
    target.backTypeTv = Utils.findRequiredViewAsType(source, R.id.back_type_tv, "field 'backTypeTv'", TextView.class);
    target.backLl = Utils.findRequiredViewAsType(source, R.id.back_ll, "field 'backLl'", LinearLayout.class);
    target.backTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'backTv'", TextView.class);
    // Six views send clicks to the activity: back_tv, the input field, the clear key, the customer
    // row, help and the remark row. Because input_et is among them, a tap on the text field also
    // runs onClick.
    clickViews = new View[]{source.findViewById(R.id.back_tv), source.findViewById(R.id.input_et), source.findViewById(R.id.clear_ib), source.findViewById(R.id.customer_ll), source.findViewById(R.id.help_tv), source.findViewById(R.id.remark_ll)};
    for (View view : clickViews) {
      // DebouncingOnClickListener ignores a rapid second tap on any bound view until the first has
      // been handled, so a double tap runs onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          // The clicked view is passed on, so onClick can tell the six sources apart.
          target.onClick(clicked);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerHistoryOrderActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled, so the activity holds no views after release.
    target.printBtn = null;
    target.reverseBtn = null;
    target.orderLs = null;
    target.numberTv = null;
    target.remarkLl = null;
    target.remarkTv = null;
    target.historyOrderLs = null;
    target.contentLl = null;
    target.customerTv = null;
    target.customerLl = null;
    target.qtyTv = null;
    target.payTypeTv = null;
    target.realPayTv = null;
    target.originalAmountTv = null;
    target.caculateAmountTv = null;
    target.promotionTv = null;
    target.promotionLl = null;
    target.swipePfl = null;
    target.bottomDv = null;
    target.funLl = null;
    target.helpTv = null;
    target.inputEt = null;
    target.clearIb = null;
    target.backBtn = null;
    target.saleListLl = null;
    target.backDv = null;
    target.backQtyTv = null;
    target.backAmountTv = null;
    target.backTypeTv = null;
    target.backLl = null;
    target.backTv = null;
    // Removing the listeners drops the references to the activity that the anonymous listeners
    // hold.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
  }
}
