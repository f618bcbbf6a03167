/*
 * Binds the views of the bake appointment detail layout to typed fields so callers can reach each
 * widget without repeated lookups. A caller either inflates the layout resource with inflate,
 * which then hands the new root to bind, or passes an already inflated root straight to bind. bind
 * looks up each required child by id in a fixed order, and stops at the first one that is absent.
 * When every lookup succeeds, it passes all views to the private constructor, which stores them in
 * final fields. The caller keeps the returned object for as long as it uses the views, and reaches
 * the top-level container through getRoot.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

/**
 * Instances are immutable holders: each field is assigned once in the private constructor, and the
 * only path to that constructor is bind, which checks every lookup for null first. So every field
 * of a returned instance refers to a real view inside the same inflated tree.
 */
public final class FragmentBakeAppointmentDetailBinding implements ViewBinding {
  /**
   * The top-level container of the layout. bind casts its argument to LinearLayout before storing
   * it here, so a layout whose root is another view type fails with a ClassCastException instead
   * of producing a binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addAppointmentLl;

  @NonNull
  public final TextView addressTv;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final TextView cntTv;

  /**
   * Holds the same object as rootView, because bind casts the root itself rather than looking up a
   * child. Changing this field's view therefore changes the root that getRoot returns.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final Button customerBtn;

  @NonNull
  public final EditText customerNameEt;

  @NonNull
  public final EditText customerTelEt;

  @NonNull
  public final ImageView dateIv;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final EditText deliveryAddressEt;

  @NonNull
  public final LinearLayout deliveryAddressLl;

  @NonNull
  public final ImageView deliveryAddressMapIv;

  /**
   * Typed as plain View, so bind stores the lookup result without a cast, and the layout may use
   * any view class for this id.
   */
  @NonNull
  public final View detailDivider;

  @NonNull
  public final Button dispatchBtn;

  @NonNull
  public final LinearLayout editAppointmentLl;

  @NonNull
  public final Button editBtn;

  @NonNull
  public final LinearLayout endTimeLl;

  @NonNull
  public final TextView endTimeTv;

  @NonNull
  public final ImageView guiderArrowIv;

  @NonNull
  public final LinearLayout guiderLl;

  @NonNull
  public final TextView guiderTv;

  @NonNull
  public final LinearLayout handOrderNoLl;

  @NonNull
  public final Button instoreBtn;

  @NonNull
  public final Button invalidBtn;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final EditText orderNoEt;

  @NonNull
  public final RelativeLayout pickupDateRl;

  @NonNull
  public final TextView pickupDatetimeTv;

  @NonNull
  public final TextView pickupDeliveryTv;

  @NonNull
  public final TextView pickupSelfTv;

  @NonNull
  public final LinearLayout pickupStoreLl;

  @NonNull
  public final TextView pickupStoreTv;

  @NonNull
  public final LinearLayout pickupTimeLl;

  @NonNull
  public final TextView pickupTypeTv;

  @NonNull
  public final Button printBtn;

  @NonNull
  public final LinearLayout produceStoreLl;

  @NonNull
  public final TextView produceStoreTv;

  /**
   * A ListView shows rows only after a caller sets an adapter on it; the binding only holds the
   * reference.
   */
  @NonNull
  public final ListView productLs;

  @NonNull
  public final EditText remarkEt;

  @NonNull
  public final LinearLayout startTimeLl;

  @NonNull
  public final TextView startTimeTv;

  @NonNull
  public final TextView takeAmountTv;

  @NonNull
  public final LinearLayout takenAmountLl;

  /**
   * Declared as ValririoTitleBar, so bind casts the view to this class when it finds it.
   */
  @NonNull
  public final ValririoTitleBar titleRl;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView tv0;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final Button updateBtn;

  @NonNull
  public final ImageView settingIv;

  @NonNull
  public final TextView pickupTimeLabelTv;

  @NonNull
  public final ImageView timeArrowIv;

  @NonNull
  public final ImageView pickupStoreArrowIv;

  @NonNull
  public final ImageView produceStoreArrowIv;

  @NonNull
  public final ImageView addressArrowIv;

  @NonNull
  public final TextView guiderRequiredTv;

  @NonNull
  public final TextView remarkRequiredTv;

  /**
   * Private so that no instance can exist with a null field: bind calls this only after every
   * lookup has returned a non-null view. The parameters follow the field order, so a new view
   * added to the layout needs a new parameter, field and assignment in matching positions.
   */
  private FragmentBakeAppointmentDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addAppointmentLl, @NonNull TextView addressTv,
      @NonNull TextView amountTv, @NonNull TextView cntTv, @NonNull LinearLayout content,
      @NonNull Button customerBtn, @NonNull EditText customerNameEt,
      @NonNull EditText customerTelEt, @NonNull ImageView dateIv, @NonNull TextView dateTv,
      @NonNull EditText deliveryAddressEt, @NonNull LinearLayout deliveryAddressLl,
      @NonNull ImageView deliveryAddressMapIv, @NonNull View detailDivider,
      @NonNull Button dispatchBtn, @NonNull LinearLayout editAppointmentLl,
      @NonNull Button editBtn, @NonNull LinearLayout endTimeLl, @NonNull TextView endTimeTv,
      @NonNull ImageView guiderArrowIv, @NonNull LinearLayout guiderLl,
      @NonNull TextView guiderTv, @NonNull LinearLayout handOrderNoLl,
      @NonNull Button instoreBtn, @NonNull Button invalidBtn, @NonNull Button okBtn,
      @NonNull EditText orderNoEt, @NonNull RelativeLayout pickupDateRl,
      @NonNull TextView pickupDatetimeTv, @NonNull TextView pickupDeliveryTv,
      @NonNull TextView pickupSelfTv, @NonNull LinearLayout pickupStoreLl,
      @NonNull TextView pickupStoreTv, @NonNull LinearLayout pickupTimeLl,
      @NonNull TextView pickupTypeTv, @NonNull Button printBtn,
      @NonNull LinearLayout produceStoreLl, @NonNull TextView produceStoreTv,
      @NonNull ListView productLs, @NonNull EditText remarkEt, @NonNull LinearLayout startTimeLl,
      @NonNull TextView startTimeTv, @NonNull TextView takeAmountTv,
      @NonNull LinearLayout takenAmountLl, @NonNull ValririoTitleBar titleRl,
      @NonNull TextView titleTv, @NonNull TextView tv0, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tv4, @NonNull TextView tv5,
      @NonNull TextView tv6, @NonNull Button updateBtn, @NonNull ImageView settingIv,
      @NonNull TextView pickupTimeLabelTv, @NonNull ImageView timeArrowIv,
      @NonNull ImageView pickupStoreArrowIv, @NonNull ImageView produceStoreArrowIv,
      @NonNull ImageView addressArrowIv, @NonNull TextView guiderRequiredTv,
      @NonNull TextView remarkRequiredTv) {
    // Plain reference copies with no checks, because bind has already rejected any null before
    // calling here.
    this.rootView = rootView;
    this.addAppointmentLl = addAppointmentLl;
    this.addressTv = addressTv;
    this.amountTv = amountTv;
    this.cntTv = cntTv;
    this.content = content;
    this.customerBtn = customerBtn;
    this.customerNameEt = customerNameEt;
    this.customerTelEt = customerTelEt;
    this.dateIv = dateIv;
    this.dateTv = dateTv;
    this.deliveryAddressEt = deliveryAddressEt;
    this.deliveryAddressLl = deliveryAddressLl;
    this.deliveryAddressMapIv = deliveryAddressMapIv;
    this.detailDivider = detailDivider;
    this.dispatchBtn = dispatchBtn;
    this.editAppointmentLl = editAppointmentLl;
    this.editBtn = editBtn;
    this.endTimeLl = endTimeLl;
    this.endTimeTv = endTimeTv;
    this.guiderArrowIv = guiderArrowIv;
    this.guiderLl = guiderLl;
    this.guiderTv = guiderTv;
    this.handOrderNoLl = handOrderNoLl;
    this.instoreBtn = instoreBtn;
    this.invalidBtn = invalidBtn;
    this.okBtn = okBtn;
    this.orderNoEt = orderNoEt;
    this.pickupDateRl = pickupDateRl;
    this.pickupDatetimeTv = pickupDatetimeTv;
    this.pickupDeliveryTv = pickupDeliveryTv;
    this.pickupSelfTv = pickupSelfTv;
    this.pickupStoreLl = pickupStoreLl;
    this.pickupStoreTv = pickupStoreTv;
    this.pickupTimeLl = pickupTimeLl;
    this.pickupTypeTv = pickupTypeTv;
    this.printBtn = printBtn;
    this.produceStoreLl = produceStoreLl;
    this.produceStoreTv = produceStoreTv;
    this.productLs = productLs;
    this.remarkEt = remarkEt;
    this.startTimeLl = startTimeLl;
    this.startTimeTv = startTimeTv;
    this.takeAmountTv = takeAmountTv;
    this.takenAmountLl = takenAmountLl;
    this.titleRl = titleRl;
    this.titleTv = titleTv;
    this.tv0 = tv0;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.updateBtn = updateBtn;
    this.settingIv = settingIv;
    this.pickupTimeLabelTv = pickupTimeLabelTv;
    this.timeArrowIv = timeArrowIv;
    this.pickupStoreArrowIv = pickupStoreArrowIv;
    this.produceStoreArrowIv = produceStoreArrowIv;
    this.addressArrowIv = addressArrowIv;
    this.guiderRequiredTv = guiderRequiredTv;
    this.remarkRequiredTv = remarkRequiredTv;
  }

  /**
   * Satisfies the ViewBinding contract, so generic code that holds only a ViewBinding can still
   * reach the inflated tree, for example to return it from a fragment's view creation.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root without building anything, so repeated calls give the same
    // LinearLayout instance.
    return rootView;
  }

  /**
   * Inflates the detail layout and binds it in one step. When attachToParent is true, parent must
   * be non-null, because the method calls addView on it directly. When it is false, parent may be
   * null, and the root is returned without being attached anywhere.
   */
  @NonNull
  public static FragmentBakeAppointmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asks to attach. Passing a
    // non-null parent here still lets the inflater build layout params from the parent's type, and
    // the view is attached one line later only if requested. Inflating with false also guarantees
    // that the returned view is the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_bake_appointment_detail, parent, false);
    // Attaching here, before bind, puts the view into the parent even if bind later throws because
    // a required child is missing.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the inflated root reuses the same lookups as callers who inflate the layout
    // themselves, so both paths give identical results and identical errors.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere, for example the view a fragment already holds. The root
   * must be a LinearLayout holding a descendant for each of the ids looked up below, each of the
   * declared type. A missing id leads to a NullPointerException that names the resource. A view of
   * the wrong type leads to a ClassCastException at that id's cast.
   */
  @NonNull
  public static FragmentBakeAppointmentDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup currently being attempted. Each step assigns it before searching,
    // so after a break it still names the view that was not found, and the error message can
    // report that exact resource.
    int id;
    // A labeled block used in place of nested ifs: any failed lookup leaves it with break,
    // skipping the constructor call and reaching the error path below. The only normal exit from
    // the block is the return at its end.
    missingId: {
      // Lookups run in this fixed order, and only the first missing id is reported. A layout
      // missing both address_tv and title_tv reports address_tv, and title_tv is never searched
      // for.
      id = R.id.add_appointment_ll;
      // findChildViewById searches the views under rootView for the id and returns null when none
      // has it; the cast is applied to that result, and casting null succeeds, so the null check
      // below catches a missing view.
      LinearLayout addAppointmentLl = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.add_appointment_ll);
      // This check, repeated after every lookup, is what makes each field non-null. A layout
      // variant that leaves this view out makes bind throw instead of returning a partial binding.
      if (addAppointmentLl == null) {
        break missingId;
      }

      id = R.id.address_tv;
      TextView addressTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.address_tv);
      if (addressTv == null) {
        break missingId;
      }

      id = R.id.amount_tv;
      TextView amountTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.amount_tv);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.cnt_tv;
      TextView cntTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.cnt_tv);
      if (cntTv == null) {
        break missingId;
      }

      // No lookup and no null check here: the root itself is reused as content. A non-LinearLayout
      // root throws a ClassCastException at this point, after the four earlier lookups have
      // already run.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.customer_btn;
      Button customerBtn = (Button) ViewBindings.findChildViewById(rootView, R.id.customer_btn);
      if (customerBtn == null) {
        break missingId;
      }

      id = R.id.customer_name_et;
      EditText customerNameEt = (EditText) ViewBindings.findChildViewById(rootView,
          R.id.customer_name_et);
      if (customerNameEt == null) {
        break missingId;
      }

      id = R.id.customer_tel_et;
      EditText customerTelEt = (EditText) ViewBindings.findChildViewById(rootView,
          R.id.customer_tel_et);
      if (customerTelEt == null) {
        break missingId;
      }

      id = R.id.date_iv;
      ImageView dateIv = (ImageView) ViewBindings.findChildViewById(rootView, R.id.date_iv);
      if (dateIv == null) {
        break missingId;
      }

      id = R.id.date_tv;
      TextView dateTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.date_tv);
      if (dateTv == null) {
        break missingId;
      }

      id = R.id.delivery_address_et;
      EditText deliveryAddressEt = (EditText) ViewBindings.findChildViewById(rootView,
          R.id.delivery_address_et);
      if (deliveryAddressEt == null) {
        break missingId;
      }

      id = R.id.delivery_address_ll;
      LinearLayout deliveryAddressLl = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.delivery_address_ll);
      if (deliveryAddressLl == null) {
        break missingId;
      }

      id = R.id.delivery_address_map_iv;
      ImageView deliveryAddressMapIv = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.delivery_address_map_iv);
      if (deliveryAddressMapIv == null) {
        break missingId;
      }

      id = R.id.detail_divider;
      // No cast is needed, since the field type is View; the null check still applies, so the id
      // must be present in the layout.
      View detailDivider = ViewBindings.findChildViewById(rootView, R.id.detail_divider);
      if (detailDivider == null) {
        break missingId;
      }

      id = R.id.dispatch_btn;
      Button dispatchBtn = (Button) ViewBindings.findChildViewById(rootView, R.id.dispatch_btn);
      if (dispatchBtn == null) {
        break missingId;
      }

      id = R.id.edit_appointment_ll;
      LinearLayout editAppointmentLl = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.edit_appointment_ll);
      if (editAppointmentLl == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      Button editBtn = (Button) ViewBindings.findChildViewById(rootView, R.id.edit_btn);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.end_time_ll;
      LinearLayout endTimeLl = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.end_time_ll);
      if (endTimeLl == null) {
        break missingId;
      }

      id = R.id.end_time_tv;
      TextView endTimeTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.end_time_tv);
      if (endTimeTv == null) {
        break missingId;
      }

      id = R.id.guider_arrow_iv;
      ImageView guiderArrowIv = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.guider_arrow_iv);
      if (guiderArrowIv == null) {
        break missingId;
      }

      id = R.id.guider_ll;
      LinearLayout guiderLl = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.guider_ll);
      if (guiderLl == null) {
        break missingId;
      }

      id = R.id.guider_tv;
      TextView guiderTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.guider_tv);
      if (guiderTv == null) {
        break missingId;
      }

      id = R.id.hand_order_no_ll;
      LinearLayout handOrderNoLl = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.hand_order_no_ll);
      if (handOrderNoLl == null) {
        break missingId;
      }

      id = R.id.instore_btn;
      Button instoreBtn = (Button) ViewBindings.findChildViewById(rootView, R.id.instore_btn);
      if (instoreBtn == null) {
        break missingId;
      }

      id = R.id.invalid_btn;
      Button invalidBtn = (Button) ViewBindings.findChildViewById(rootView, R.id.invalid_btn);
      if (invalidBtn == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = (Button) ViewBindings.findChildViewById(rootView, R.id.ok_btn);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.order_no_et;
      EditText orderNoEt = (EditText) ViewBindings.findChildViewById(rootView,
          R.id.order_no_et);
      if (orderNoEt == null) {
        break missingId;
      }

      id = R.id.pickup_date_rl;
      RelativeLayout pickupDateRl = (RelativeLayout) ViewBindings.findChildViewById(rootView,
          R.id.pickup_date_rl);
      if (pickupDateRl == null) {
        break missingId;
      }

      id = R.id.pickup_datetime_tv;
      TextView pickupDatetimeTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.pickup_datetime_tv);
      if (pickupDatetimeTv == null) {
        break missingId;
      }

      id = R.id.pickup_delivery_tv;
      TextView pickupDeliveryTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.pickup_delivery_tv);
      if (pickupDeliveryTv == null) {
        break missingId;
      }

      id = R.id.pickup_self_tv;
      TextView pickupSelfTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.pickup_self_tv);
      if (pickupSelfTv == null) {
        break missingId;
      }

      id = R.id.pickup_store_ll;
      LinearLayout pickupStoreLl = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.pickup_store_ll);
      if (pickupStoreLl == null) {
        break missingId;
      }

      id = R.id.pickup_store_tv;
      TextView pickupStoreTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.pickup_store_tv);
      if (pickupStoreTv == null) {
        break missingId;
      }

      id = R.id.pickup_time_ll;
      LinearLayout pickupTimeLl = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.pickup_time_ll);
      if (pickupTimeLl == null) {
        break missingId;
      }

      id = R.id.pickup_type_tv;
      TextView pickupTypeTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.pickup_type_tv);
      if (pickupTypeTv == null) {
        break missingId;
      }

      id = R.id.print_btn;
      Button printBtn = (Button) ViewBindings.findChildViewById(rootView, R.id.print_btn);
      if (printBtn == null) {
        break missingId;
      }

      id = R.id.produce_store_ll;
      LinearLayout produceStoreLl = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.produce_store_ll);
      if (produceStoreLl == null) {
        break missingId;
      }

      id = R.id.produce_store_tv;
      TextView produceStoreTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.produce_store_tv);
      if (produceStoreTv == null) {
        break missingId;
      }

      id = R.id.product_ls;
      ListView productLs = (ListView) ViewBindings.findChildViewById(rootView,
          R.id.product_ls);
      if (productLs == null) {
        break missingId;
      }

      id = R.id.remark_et;
      EditText remarkEt = (EditText) ViewBindings.findChildViewById(rootView, R.id.remark_et);
      if (remarkEt == null) {
        break missingId;
      }

      id = R.id.start_time_ll;
      LinearLayout startTimeLl = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.start_time_ll);
      if (startTimeLl == null) {
        break missingId;
      }

      id = R.id.start_time_tv;
      TextView startTimeTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.start_time_tv);
      if (startTimeTv == null) {
        break missingId;
      }

      id = R.id.take_amount_tv;
      TextView takeAmountTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.take_amount_tv);
      if (takeAmountTv == null) {
        break missingId;
      }

      id = R.id.taken_amount_ll;
      LinearLayout takenAmountLl = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.taken_amount_ll);
      if (takenAmountLl == null) {
        break missingId;
      }

      id = R.id.title_rl;
      // The layout must use ValririoTitleBar or a subclass of it for this id, or the cast fails.
      ValririoTitleBar titleRl = (ValririoTitleBar) ViewBindings.findChildViewById(rootView,
          R.id.title_rl);
      if (titleRl == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_tv);
      if (titleTv == null) {
        break missingId;
      }

      // The ids tv0 through tv6 are looked up one after another in order, so if several of them
      // are absent, the lowest-numbered one is the one reported.
      id = R.id.tv0;
      TextView tv0 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv0);
      if (tv0 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv1);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv2);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv3);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv4);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv5;
      TextView tv5 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv5);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv6;
      TextView tv6 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv6);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.update_btn;
      Button updateBtn = (Button) ViewBindings.findChildViewById(rootView, R.id.update_btn);
      if (updateBtn == null) {
        break missingId;
      }

      id = R.id.setting_iv;
      // These later lookups follow the same pattern as the earlier ones, and each is required in
      // the same way. Removing a view from the layout means removing its lookup, field and
      // constructor parameter as well, or bind will fail on every call.
      ImageView settingIv = (ImageView) ViewBindings.findChildViewById(rootView, R.id.setting_iv);
      if (settingIv == null) {
        break missingId;
      }

      id = R.id.pickup_time_label_tv;
      TextView pickupTimeLabelTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.pickup_time_label_tv);
      if (pickupTimeLabelTv == null) {
        break missingId;
      }

      id = R.id.time_arrow_iv;
      ImageView timeArrowIv = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.time_arrow_iv);
      if (timeArrowIv == null) {
        break missingId;
      }

      id = R.id.pickup_store_arrow_iv;
      ImageView pickupStoreArrowIv = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.pickup_store_arrow_iv);
      if (pickupStoreArrowIv == null) {
        break missingId;
      }

      id = R.id.produce_store_arrow_iv;
      ImageView produceStoreArrowIv = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.produce_store_arrow_iv);
      if (produceStoreArrowIv == null) {
        break missingId;
      }

      id = R.id.address_arrow_iv;
      ImageView addressArrowIv = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.address_arrow_iv);
      if (addressArrowIv == null) {
        break missingId;
      }

      id = R.id.guider_required_tv;
      TextView guiderRequiredTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.guider_required_tv);
      if (guiderRequiredTv == null) {
        break missingId;
      }

      id = R.id.remark_required_tv;
      TextView remarkRequiredTv = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.remark_required_tv);
      if (remarkRequiredTv == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The root is cast again for the rootView
      // parameter, and content holds the same object, so the binding stores two references to one
      // view.
      return new FragmentBakeAppointmentDetailBinding((LinearLayout) rootView, addAppointmentLl,
          addressTv, amountTv, cntTv, content, customerBtn, customerNameEt, customerTelEt, dateIv,
          dateTv, deliveryAddressEt, deliveryAddressLl, deliveryAddressMapIv, detailDivider,
          dispatchBtn, editAppointmentLl, editBtn, endTimeLl, endTimeTv, guiderArrowIv, guiderLl,
          guiderTv, handOrderNoLl, instoreBtn, invalidBtn, okBtn, orderNoEt, pickupDateRl,
          pickupDatetimeTv, pickupDeliveryTv, pickupSelfTv, pickupStoreLl, pickupStoreTv,
          pickupTimeLl, pickupTypeTv, printBtn, produceStoreLl, produceStoreTv, productLs, remarkEt,
          startTimeLl, startTimeTv, takeAmountTv, takenAmountLl, titleRl, titleTv, tv0, tv1, tv2,
          tv3, tv4, tv5, tv6, updateBtn, settingIv, pickupTimeLabelTv, timeArrowIv,
          pickupStoreArrowIv, produceStoreArrowIv, addressArrowIv, guiderRequiredTv,
          remarkRequiredTv);
    }
    // Reached only through a break, so id holds the first id whose lookup returned null.
    // getResourceName turns the integer id into a readable name in the form package:type/entry.
    // For example, if date_tv were absent, the name would end in id/date_tv, and the lookups after
    // it would not run.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException whose message appends the resource name to a
    // fixed prefix, so logs show which required view the layout lacks. Callers such as inflate do
    // not catch it, so it reaches whoever requested the binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
