/*
 * Wires BuyShoppingCardFragment to its layout. The constructor finds each required view in source,
 * casts it to the field's type and stores it on the target. It then gives four views a debounced
 * click listener that forwards to target.onClick. unbind reverses this by nulling every bound
 * field and removing those listeners, and it may run only once. The layout must already be
 * inflated into source when this is constructed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Binds BuyShoppingCardFragment's views and sends the clicks its onClick handles to it. */
public class BuyShoppingCardFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private BuyShoppingCardFragment target;

  /**
   * The views whose listeners unbind must remove. print_tv is among them even though no field
   * holds it.
   */
  private final View[] clickViews;

  @UiThread
  public BuyShoppingCardFragment_ViewBinding(final BuyShoppingCardFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, with the quoted field name in the message, when
    // the id is missing from source or the view is not of the given class.
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    target.infoLl = Utils.findRequiredViewAsType(source, R.id.info_ll, "field 'infoLl'", LinearLayout.class);
    target.guiderLl = Utils.findRequiredViewAsType(source, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    target.backTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'backTv'", TextView.class);
    target.rechargeRuleDv = Utils.findRequiredViewAsType(source, R.id.recharge_rule_dv, "field 'rechargeRuleDv'", View.class);
    target.tittleDv = Utils.findRequiredViewAsType(source, R.id.tittle_dv, "field 'tittleDv'", View.class);
    // printCb is looked up under R.id.checkbox, and rechargeRuleList and shoppingCardListLl under
    // the pass_product ids, so each field name and its id differ.
    target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
    target.helpTv = Utils.findRequiredViewAsType(source, R.id.help_tv, "field 'helpTv'", TextView.class);
    target.rechargeRuleList = Utils.findRequiredViewAsType(source, R.id.pass_product_list, "field 'rechargeRuleList'", ListView.class);
    target.shoppingCardListLl = Utils.findRequiredViewAsType(source, R.id.pass_product_ll, "field 'shoppingCardListLl'", LinearLayout.class);
    target.currencySymbolTv = Utils.findRequiredViewAsType(source, R.id.currency_symbol_tv, "field 'currencySymbolTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    target.payMethodRv = Utils.findRequiredViewAsType(source, R.id.pay_method_rv, "field 'payMethodRv'", RecyclerView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.guiderStrTv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guiderStrTv'", TextView.class);
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    clickViews = new View[]{source.findViewById(R.id.back_tv), source.findViewById(R.id.print_tv), source.findViewById(R.id.ok_btn), source.findViewById(R.id.guider_ll)};
    for (View view : clickViews) {
      // Debounced: a second click that arrives before the first has been handled is dropped, so a
      // double tap runs onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyShoppingCardFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleRl = null;
    target.infoLl = null;
    target.guiderLl = null;
    target.infoTv = null;
    target.backTv = null;
    target.rechargeRuleDv = null;
    target.tittleDv = null;
    target.printCb = null;
    target.helpTv = null;
    target.rechargeRuleList = null;
    target.shoppingCardListLl = null;
    target.currencySymbolTv = null;
    target.priceTv = null;
    target.payMethodRv = null;
    target.okBtn = null;
    target.guiderStrTv = null;
    target.guiderTv = null;
    // Removing the listeners drops their hold on the fragment, which the views would otherwise
    // keep.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
  }
}
