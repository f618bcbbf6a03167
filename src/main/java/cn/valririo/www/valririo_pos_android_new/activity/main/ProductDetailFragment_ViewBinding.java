/*
 * Binds the views of the product detail layout to ProductDetailFragment and routes their clicks.
 * The constructor looks up each view id in source, casts it to the field's declared type and
 * stores it on the fragment. Seventeen of those views also get a debouncing listener that forwards
 * to the fragment's single onClick, which has to tell them apart by the clicked view. The same
 * seventeen views are kept in this object's own fields, so unbind can detach their listeners after
 * it has nulled every fragment field the constructor set. The constructor must run on the main
 * thread before the fragment touches these fields, and unbind may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.AlignTextView;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Wires the product detail layout (fragment_main_search_product) into ProductDetailFragment's fields
 * and sends the clicks of its keys and rows to onClick. Any missing view id fails here, at bind time.
 */
public class ProductDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null once unbind has run, so a non-null value means the bindings are
   * still live.
   */
  private ProductDetailFragment target;

  /**
   * One field for each view that gets a click listener, seventeen in all. They let unbind reach
   * those views after the matching fragment fields have already been set to null.
   */
  private View viewAddLl;
  private View viewAddIb;
  private View viewClearTv;
  private View viewPeelingTv;
  private View viewSubtractIb;
  private View viewCloseLl;
  private View viewPetSelectTv;
  private View viewPriceLl;
  private View viewDiscountLl;
  private View viewQtyEt;
  private View viewQtyRl;
  private View viewDiscountSwitchTv;
  private View viewGiftBtn;
  private View viewRemarkLl;
  private View viewGuiderLl;
  private View viewTechnicianLl;
  private View viewRootLl;

  /**
   * Annotated for the main thread because it reads and changes views; source is the root view of
   * the inflated layout and is searched for every id below.
   */
  @UiThread
  public ProductDetailFragment_ViewBinding(final ProductDetailFragment target, View source) {
    this.target = target;

    // Reused scratch reference: it holds each clickable view between the lookup, the cast, the
    // copy into its view field and the listener setup.
    View view;
    // The description string only appears in the IllegalStateException thrown when add_ib is
    // absent from source. A throw partway through leaves the fields assigned so far still set on
    // the fragment, and no binding object is returned to unbind them.
    view = Utils.findRequiredView(source, R.id.add_ib, "field 'addIb' and method 'onClick'");
    // Throws IllegalStateException, naming the field, if the view found for add_ib is not an
    // ImageButton.
    target.addIb = Utils.castView(view, R.id.add_ib, "field 'addIb'", ImageButton.class);
    viewAddIb = view;
    // The debouncing listener ignores further clicks until the main thread has run again after one
    // is handled, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Here target is the constructor's final parameter captured by the listener, not
        // this.target, so clearing the field in unbind does not cut this path; only removing the
        // listener does.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_ll, "field 'addLl' and method 'onClick'");
    target.addLl = Utils.castView(view, R.id.add_ll, "field 'addLl'", LinearLayout.class);
    viewAddLl = view;
    // The debounce flag is shared by every DebouncingOnClickListener. If add_ib and add_ll are
    // tapped in the same frame, only the first tap reaches onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // For views with no click handler, one call does both the lookup and the type check.
    target.addTv = Utils.findRequiredViewAsType(source, R.id.add_tv, "field 'addTv'", TextView.class);
    target.barcodeTv = Utils.findRequiredViewAsType(source, R.id.barcode_tv, "field 'barcodeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear_tv, "field 'clearTv' and method 'onClick'");
    target.clearTv = Utils.castView(view, R.id.clear_tv, "field 'clearTv'", TextView.class);
    viewClearTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.peeling_tv, "field 'peelingTv' and method 'onClick'");
    target.peelingTv = Utils.castView(view, R.id.peeling_tv, "field 'peelingTv'", TextView.class);
    viewPeelingTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Bound from id close_ib as an ImageView and given no listener here, so a tap on it reaches
    // onClick only if the view that handles it is close_ll.
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.close_ib, "field 'closeIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close_ll, "field 'closeLl' and method 'onClick'");
    target.closeLl = Utils.castView(view, R.id.close_ll, "field 'closeLl'", LinearLayout.class);
    viewCloseLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.detailRl = Utils.findRequiredViewAsType(source, R.id.detail_rl, "field 'detailRl'", RelativeLayout.class);
    target.discountRl = Utils.findRequiredViewAsType(source, R.id.discount_rl, "field 'discountRl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.discount_ll, "field 'discountLl' and method 'onClick'");
    target.discountLl = Utils.castView(view, R.id.discount_ll, "field 'discountLl'", LinearLayout.class);
    viewDiscountLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The field named discountEt gets the view with id discount_tv, typed as AppCompatTextView;
    // the field name and id are used as they stand.
    target.discountEt = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discountEt'", AppCompatTextView.class);
    target.discountStrTv = Utils.findRequiredViewAsType(source, R.id.discount_str_tv, "field 'discountStrTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.discount_switch_tv, "field 'discountSwitchTv' and method 'onClick'");
    target.discountSwitchTv = Utils.castView(view, R.id.discount_switch_tv, "field 'discountSwitchTv'", TextView.class);
    viewDiscountSwitchTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.discountArrowIv = Utils.findRequiredViewAsType(source, R.id.discount_arrow_iv, "field 'discountArrowIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.gift_btn, "field 'giftBtn' and method 'onClick'");
    target.giftBtn = Utils.castView(view, R.id.gift_btn, "field 'giftBtn'", Button.class);
    viewGiftBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    viewGuiderLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.guider_str_tv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guider_str_tv'", TextView.class);
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    // Typed as plain View, so the cast succeeds for any kind of view with this id.
    target.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", View.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    // The id original_subtotal_tv feeds the field originalPriceTv.
    target.originalPriceTv = Utils.findRequiredViewAsType(source, R.id.original_subtotal_tv, "field 'originalPriceTv'", TextView.class);
    target.pictureIv = Utils.findRequiredViewAsType(source, R.id.picture_iv, "field 'pictureIv'", NetworkImageView.class);
    target.priceEt = Utils.findRequiredViewAsType(source, R.id.price_et, "field 'priceEt'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.price_ll, "field 'priceLl' and method 'onClick'");
    target.priceLl = Utils.castView(view, R.id.price_ll, "field 'priceLl'", LinearLayout.class);
    viewPriceLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.qty_rl, "field 'qtyRl' and method 'onClick'");
    target.qtyRl = Utils.castView(view, R.id.qty_rl, "field 'qtyRl'", RelativeLayout.class);
    viewQtyRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.qtyLl = Utils.findRequiredViewAsType(source, R.id.qty_ll, "field 'qtyLl'", LinearLayout.class);
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkEt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
    target.remarkLl = Utils.castView(view, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    viewRemarkLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Because root_ll has a listener too, a tap on the root that no clickable child consumes still
    // reaches onClick, with root_ll as the clicked view.
    view = Utils.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
    target.rootLl = Utils.castView(view, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    viewRootLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtract_ib, "field 'subtractIb' and method 'onClick'");
    target.subtractIb = Utils.castView(view, R.id.subtract_ib, "field 'subtractIb'", ImageButton.class);
    viewSubtractIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.subtotalTv = Utils.findRequiredViewAsType(source, R.id.subtotal_tv, "field 'subtotalTv'", TextView.class);
    target.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", TextView.class);
    target.percentSymbolTv = Utils.findRequiredViewAsType(source, R.id.percent_symbol_tv, "field 'percentSymbolTv'", TextView.class);
    // qty_et is both stored as an AlignTextView and made clickable; the cast fails at bind time if
    // the layout uses another class for this id.
    view = Utils.findRequiredView(source, R.id.qty_et, "field 'qtyEt' and method 'onClick'");
    target.qtyEt = Utils.castView(view, R.id.qty_et, "field 'qtyEt'", AlignTextView.class);
    viewQtyEt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.show_qty_tv = Utils.findRequiredViewAsType(source, R.id.show_qty_tv, "field 'show_qty_tv'", AlignTextView.class);
    target.stockLl = Utils.findRequiredViewAsType(source, R.id.stock_ll, "field 'stockLl'", LinearLayout.class);
    target.stockTv = Utils.findRequiredViewAsType(source, R.id.stock_tv, "field 'stockTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.technician_ll, "field 'technicianLl' and method 'onClick'");
    target.technicianLl = Utils.castView(view, R.id.technician_ll, "field 'technicianLl'", LinearLayout.class);
    viewTechnicianLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.technicianTv = Utils.findRequiredViewAsType(source, R.id.technician_tv, "field 'technicianTv'", TextView.class);
    target.priceSymbolTv = Utils.findRequiredViewAsType(source, R.id.price_symbol_tv, "field 'priceSymbolTv'", TextView.class);
    // The cast requires the view with id next_consume_et to be a FormEditText from the form
    // validation library imported above.
    target.nextConsumeEt = Utils.findRequiredViewAsType(source, R.id.next_consume_et, "field 'nextConsumeEt'", FormEditText.class);
    target.petLl = Utils.findRequiredViewAsType(source, R.id.pet_ll, "field 'petLl'", LinearLayout.class);
    // The id pet_remine_ll feeds the field petRemindLl.
    target.petRemindLl = Utils.findRequiredViewAsType(source, R.id.pet_remine_ll, "field 'petRemindLl'", LinearLayout.class);
    target.petSelectLl = Utils.findRequiredViewAsType(source, R.id.pet_select_ll, "field 'petSelectLl'", LinearLayout.class);
    target.sellPriceTimeUnitTv = Utils.findRequiredViewAsType(source, R.id.sell_price_time_unit_tv, "field 'sellPriceTimeUnitTv'", TextView.class);
    target.timeUnitTv = Utils.findRequiredViewAsType(source, R.id.time_unit_tv, "field 'timeUnitTv'", TextView.class);
    target.tagRcv = Utils.findRequiredViewAsType(source, R.id.tag_rcv, "field 'tagRcv'", RecyclerView.class);
    // This is the last binding. Once it is in place, the view fields and the fragment fields
    // describe the same seventeen clickable views.
    view = Utils.findRequiredView(source, R.id.pet_select_tv, "field 'pet_select_tv' and method 'onClick'");
    target.pet_select_tv = Utils.castView(view, R.id.pet_select_tv, "field 'pet_select_tv'", TextView.class);
    viewPetSelectTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Subclasses that override this must call it (CallSuper); it undoes the constructor's work in
   * two passes, fragment fields first and then listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the fragment reachable for the nulling below after the field has been
    // cleared.
    ProductDetailFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this pass every view field on the fragment is null, so fragment code that runs after
    // unbind must not assume these views are present.
    target.addIb = null;
    target.addLl = null;
    target.addTv = null;
    target.barcodeTv = null;
    target.clearTv = null;
    target.peelingTv = null;
    target.closeIv = null;
    target.closeLl = null;
    target.detailRl = null;
    target.discountRl = null;
    target.discountLl = null;
    target.discountEt = null;
    target.discountStrTv = null;
    target.discountSwitchTv = null;
    target.discountArrowIv = null;
    target.giftBtn = null;
    target.guiderLl = null;
    target.guider_str_tv = null;
    target.guiderTv = null;
    target.divider = null;
    target.nameTv = null;
    target.originalPriceTv = null;
    target.pictureIv = null;
    target.priceEt = null;
    target.priceLl = null;
    target.qtyRl = null;
    target.qtyLl = null;
    target.remarkEt = null;
    target.remarkLl = null;
    target.rootLl = null;
    target.subtractIb = null;
    target.subtotalTv = null;
    target.symbolTv = null;
    target.percentSymbolTv = null;
    target.qtyEt = null;
    target.show_qty_tv = null;
    target.stockLl = null;
    target.stockTv = null;
    target.technicianLl = null;
    target.technicianTv = null;
    target.priceSymbolTv = null;
    target.nextConsumeEt = null;
    target.petLl = null;
    target.petRemindLl = null;
    target.petSelectLl = null;
    target.sellPriceTimeUnitTv = null;
    target.timeUnitTv = null;
    target.tagRcv = null;
    target.pet_select_tv = null;

    // Detaching the listeners stops the views from keeping the fragment reachable.
    viewAddLl.setOnClickListener(null);
    // Nulling the stored reference, and not just the listener, lets this binding object stop
    // holding the view as well.
    viewAddLl = null;
    viewAddIb.setOnClickListener(null);
    viewAddIb = null;
    viewClearTv.setOnClickListener(null);
    viewClearTv = null;
    viewPeelingTv.setOnClickListener(null);
    viewPeelingTv = null;
    viewSubtractIb.setOnClickListener(null);
    viewSubtractIb = null;
    viewCloseLl.setOnClickListener(null);
    viewCloseLl = null;
    viewPetSelectTv.setOnClickListener(null);
    viewPetSelectTv = null;
    viewPriceLl.setOnClickListener(null);
    viewPriceLl = null;
    viewDiscountLl.setOnClickListener(null);
    viewDiscountLl = null;
    viewQtyEt.setOnClickListener(null);
    viewQtyEt = null;
    viewQtyRl.setOnClickListener(null);
    viewQtyRl = null;
    viewDiscountSwitchTv.setOnClickListener(null);
    viewDiscountSwitchTv = null;
    viewGiftBtn.setOnClickListener(null);
    viewGiftBtn = null;
    viewRemarkLl.setOnClickListener(null);
    viewRemarkLl = null;
    viewGuiderLl.setOnClickListener(null);
    viewGuiderLl = null;
    viewTechnicianLl.setOnClickListener(null);
    viewTechnicianLl = null;
    viewRootLl.setOnClickListener(null);
    // The last of the seventeen views. Since all the view fields are now null, calling unbind
    // again would fail, but the earlier target check throws first.
    viewRootLl = null;
  }
}
