/*
 * Connects CustomerRechargeFragment to its inflated view. The constructor fills the fragment's
 * view fields by id and sends clicks from a fixed list of views to the fragment's onClick. unbind
 * clears the fields and removes those listeners. The fragment must keep this binding and call
 * unbind once, before its view goes away; the fields are valid only between the two calls.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Binds CustomerRechargeFragment's views and sends the clicks its onClick handles to it. */
public class CustomerRechargeFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind detects this and throws.
   */
  private CustomerRechargeFragment target;

  /**
   * Holds the exact views given listeners, so unbind removes the same ones.
   */
  private final View[] clickViews;

  @UiThread
  public CustomerRechargeFragment_ViewBinding(final CustomerRechargeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not the stated class; the
    // quoted text names the field in that error.
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    target.tittleDv = Utils.findRequiredViewAsType(source, R.id.tittle_dv, "field 'tittleDv'", View.class);
    target.backTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'backTv'", TextView.class);
    target.action3Tv = Utils.findRequiredViewAsType(source, R.id.action_3_tv, "field 'action3Tv'", TextView.class);
    // contentLl is bound as a FrameLayout, so the field must be declared with a type this view can
    // be cast to.
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    target.categoryTv = Utils.findRequiredViewAsType(source, R.id.category_tv, "field 'categoryTv'", TextView.class);
    target.normalLl = Utils.findRequiredViewAsType(source, R.id.normal_ll, "field 'normalLl'", LinearLayout.class);
    target.rechargeTitleTv = Utils.findRequiredViewAsType(source, R.id.recharge_title_tv, "field 'rechargeTitleTv'", TextView.class);
    target.symbol1Tv = Utils.findRequiredViewAsType(source, R.id.symbol_1_tv, "field 'symbol1Tv'", TextView.class);
    // rechargeTv and giftTv are bound as AppCompatTextView, so the fields must be that type or a
    // supertype of it.
    target.rechargeTv = Utils.findRequiredViewAsType(source, R.id.recharge_tv, "field 'rechargeTv'", AppCompatTextView.class);
    target.rechargeLl = Utils.findRequiredViewAsType(source, R.id.recharge_ll, "field 'rechargeLl'", LinearLayout.class);
    target.symbol2Tv = Utils.findRequiredViewAsType(source, R.id.symbol_2_tv, "field 'symbol2Tv'", TextView.class);
    target.giftTv = Utils.findRequiredViewAsType(source, R.id.gift_tv, "field 'giftTv'", AppCompatTextView.class);
    target.giftLl = Utils.findRequiredViewAsType(source, R.id.gift_ll, "field 'giftLl'", LinearLayout.class);
    target.regularLl = Utils.findRequiredViewAsType(source, R.id.regular_ll, "field 'regularLl'", LinearLayout.class);
    target.currencySymbolTv = Utils.findRequiredViewAsType(source, R.id.currency_symbol_tv, "field 'currencySymbolTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    target.chooseRegularTv = Utils.findRequiredViewAsType(source, R.id.choose_regular_tv, "field 'chooseRegularTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    target.infoLl = Utils.findRequiredViewAsType(source, R.id.info_ll, "field 'infoLl'", LinearLayout.class);
    target.payMethodRv = Utils.findRequiredViewAsType(source, R.id.pay_method_rv, "field 'payMethodRv'", RecyclerView.class);
    // rechargeRuleListLl and rechargeRuleList are found by the ids pass_product_ll and
    // pass_product_list, so renaming either id in the layout breaks this binding rather than the
    // fragment.
    target.rechargeRuleListLl = Utils.findRequiredViewAsType(source, R.id.pass_product_ll, "field 'rechargeRuleListLl'", LinearLayout.class);
    target.rechargeRuleList = Utils.findRequiredViewAsType(source, R.id.pass_product_list, "field 'rechargeRuleList'", ListView.class);
    target.rechargeRuleDv = Utils.findRequiredViewAsType(source, R.id.recharge_rule_dv, "field 'rechargeRuleDv'", View.class);
    // printCb and printTv use the layout's checkbox and checkbox_tv ids, while printCheckBox is a
    // separate ValririoCircleCheckBox with its own id.
    target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
    target.printTv = Utils.findRequiredViewAsType(source, R.id.checkbox_tv, "field 'printTv'", TextView.class);
    target.printCheckBox = Utils.findRequiredViewAsType(source, R.id.printCheckBox, "field 'printCheckBox'", ValririoCircleCheckBox.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    target.helpTv = Utils.findRequiredViewAsType(source, R.id.help_tv, "field 'helpTv'", TextView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.guiderLl = Utils.findRequiredViewAsType(source, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    target.guiderStrTv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guiderStrTv'", TextView.class);
    // Eight views feed onClick: back, the recharge and gift rows, the guider row, remark_ll, the
    // OK key, help and action_3_tv. remark_ll is wired for clicks even though no field holds it.
    clickViews = new View[]{source.findViewById(R.id.back_tv), source.findViewById(R.id.recharge_ll), source.findViewById(R.id.gift_ll), source.findViewById(R.id.guider_ll), source.findViewById(R.id.remark_ll), source.findViewById(R.id.ok_btn), source.findViewById(R.id.help_tv), source.findViewById(R.id.action_3_tv)};
    for (View view : clickViews) {
      // DebouncingOnClickListener ignores a rapid second tap on any bound view until the first has
      // been handled, so a double tap on OK runs onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          // The clicked view is passed through, so onClick can tell the eight sources apart.
          target.onClick(clicked);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerRechargeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so any later unbind throws.
    this.target = null;

    // Every field bound above is nulled, so the fragment keeps no views from a destroyed layout.
    target.titleRl = null;
    target.tittleDv = null;
    target.backTv = null;
    target.action3Tv = null;
    target.contentLl = null;
    target.categoryTv = null;
    target.normalLl = null;
    target.rechargeTitleTv = null;
    target.symbol1Tv = null;
    target.rechargeTv = null;
    target.rechargeLl = null;
    target.symbol2Tv = null;
    target.giftTv = null;
    target.giftLl = null;
    target.regularLl = null;
    target.currencySymbolTv = null;
    target.priceTv = null;
    target.chooseRegularTv = null;
    target.infoTv = null;
    target.infoLl = null;
    target.payMethodRv = null;
    target.rechargeRuleListLl = null;
    target.rechargeRuleList = null;
    target.rechargeRuleDv = null;
    target.printCb = null;
    target.printTv = null;
    target.printCheckBox = null;
    target.remarkTv = null;
    target.helpTv = null;
    target.okBtn = null;
    target.guiderLl = null;
    target.guiderTv = null;
    target.guiderStrTv = null;
    // Unhooking the listeners drops the references they hold to the fragment.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
  }
}
