/*
 * Binds one web-order row's views into the fields of an OrderViewHolder and clears them again. The
 * constructor looks up each view by its id in the row, checks its type and stores it in the
 * holder. unbind sets every one of those fields back to null and forgets the holder, so it may run
 * only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Wires a web-order row (item_takeout_order) into OrderViewHolder's fields. Any missing view id
 * fails here, at bind time.
 */
public class OrderViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; it is null once unbind has run, which is how a second unbind is
   * caught.
   */
  private OrderViewHolder target;

  @UiThread
  public OrderViewHolder_ViewBinding(OrderViewHolder target, View source) {
    // Kept for unbind, which clears the same fields.
    this.target = target;

    // The text names the field in the error thrown when the view is missing or not of the given
    // type, for example a customer_address_tv that is not a TextView.
    target.customerAddressTv = Utils.findRequiredViewAsType(source, R.id.customer_address_tv, "field 'customerAddressTv'", TextView.class);
    target.orderDatetimeTv = Utils.findRequiredViewAsType(source, R.id.order_datetime_tv, "field 'orderDatetimeTv'", TextView.class);
    target.customerNameTv = Utils.findRequiredViewAsType(source, R.id.customer_name_tv, "field 'customerNameTv'", TextView.class);
    target.customerPhoneTv = Utils.findRequiredViewAsType(source, R.id.customer_phone_tv, "field 'customerPhoneTv'", TextView.class);
    target.customerDeliveryTime = Utils.findRequiredViewAsType(source, R.id.customer_delivery_time, "field 'customerDeliveryTime'", TextView.class);
    target.orderItemSourceLl = Utils.findRequiredViewAsType(source, R.id.order_item_source_ll, "field 'orderItemSourceLl'", LinearLayout.class);
    target.orderItemSourceIv = Utils.findRequiredViewAsType(source, R.id.order_item_source_iv, "field 'orderItemSourceIv'", ImageView.class);
    target.orderItemSourceTv = Utils.findRequiredViewAsType(source, R.id.order_item_source_tv, "field 'orderItemSourceTv'", TextView.class);
    target.orderItemSourceNum = Utils.findRequiredViewAsType(source, R.id.order_item_source_num, "field 'orderItemSourceNum'", TextView.class);
    target.orderItemStateLl = Utils.findRequiredViewAsType(source, R.id.order_item_state_ll, "field 'orderItemStateLl'", LinearLayout.class);
    target.orderItemStateCollapseRl = Utils.findRequiredViewAsType(source, R.id.order_item_state_collapse_rl, "field 'orderItemStateCollapseRl'", RelativeLayout.class);
    target.orderItemStateTv = Utils.findRequiredViewAsType(source, R.id.order_item_state_tv, "field 'orderItemStateTv'", TextView.class);
    target.orderTotalAmountTv = Utils.findRequiredViewAsType(source, R.id.order_total_amount_tv, "field 'orderTotalAmountTv'", TextView.class);
    // Taken as a plain View, so any kind of view with this id fits.
    target.itemDecorationView = Utils.findRequiredViewAsType(source, R.id.item_decoration_view, "field 'itemDecorationView'", View.class);
    target.comment_tv = Utils.findRequiredViewAsType(source, R.id.comment_tv, "field 'comment_tv'", TextView.class);
    target.invoicedNeedTv = Utils.findRequiredViewAsType(source, R.id.invoiced_need_tv, "field 'invoicedNeedTv'", TextView.class);
    // The field receiveTv takes the view with id receive; the names differ, and the id is what
    // counts.
    target.receiveTv = Utils.findRequiredViewAsType(source, R.id.receive, "field 'receiveTv'", TextView.class);
    target.locationLl = Utils.findRequiredViewAsType(source, R.id.location_ll, "field 'locationLl'", LinearLayout.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
    target.takeout_food_delivery_tv = Utils.findRequiredViewAsType(source, R.id.takeout_food_delivery_tv, "field 'takeout_food_delivery_tv'", TextView.class);
    target.copyTv = Utils.findRequiredViewAsType(source, R.id.copy_tv, "field 'copyTv'", TextView.class);
    // The last of the 22 fields; unbind clears the same ones.
    target.refundStatusTv = Utils.findRequiredViewAsType(source, R.id.refund_status_tv, "field 'refundStatusTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderViewHolder target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields so that the binding keeps no link to the holder.
    this.target = null;

    // After this the holder refers to none of the row's views, and its fields must not be used
    // until it is bound again.
    target.customerAddressTv = null;
    target.orderDatetimeTv = null;
    target.customerNameTv = null;
    target.customerPhoneTv = null;
    target.customerDeliveryTime = null;
    target.orderItemSourceLl = null;
    target.orderItemSourceIv = null;
    target.orderItemSourceTv = null;
    target.orderItemSourceNum = null;
    target.orderItemStateLl = null;
    target.orderItemStateCollapseRl = null;
    target.orderItemStateTv = null;
    target.orderTotalAmountTv = null;
    target.itemDecorationView = null;
    target.comment_tv = null;
    target.invoicedNeedTv = null;
    target.receiveTv = null;
    target.locationLl = null;
    target.locationTv = null;
    target.takeout_food_delivery_tv = null;
    target.copyTv = null;
    target.refundStatusTv = null;
  }
}
