/*
 * Looks up every view the pay screen uses in the inflated source view, stores each in the matching
 * PayFragment field, and sends taps on the tappable ones to the fragment's single onClick(View).
 * The constructor does all lookups in one pass on the main thread. A missing id or a view of the
 * wrong class stops it with an IllegalStateException whose message carries the quoted field text,
 * so the broken binding can be found. Each tappable view is also kept in a private field here, so
 * that unbind, the only other entry point, can still reach it to detach its listener after the
 * fragment's own fields are nulled. unbind may run once per binding; a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Wires the annotated views and click handlers to a PayFragment. findRequiredView throws if the layout
 * (fragment_pay_new) lacks any of these ids.
 */
public class PayFragment_ViewBinding implements Unbinder {

    /**
     * The fragment being bound. It is set by the constructor and nulled first thing in unbind, and
     * that null is how a repeated unbind is detected.
     */
    private PayFragment target;

    /**
     * One field per view that gets a click listener, kept apart from the fragment's fields because
     * unbind clears those first and still needs these views to remove their listeners. Each holds
     * the same object as a fragment field but is named after the view's id, so discountTvView
     * backs target.discountEt.
     */
    private View discountTvView;
    private View useCouponTvView;
    private View wipeZeroTvView;
    private View combinePayTvView;
    private View combinePayLlView;
    private View guiderLlView;
    private View preTicketPrintTvView;
    private View printLlView;
    /**
     * Backs target.notNeedRewardPointLl; the id, no_need_reward_point_ll, and the field name
     * differ, and only the id decides which view is found.
     */
    private View noNeedRewardPointLlView;
    /**
     * Backs target.free_order_tv, the text view, not the free_order_ll row, which gets no
     * listener.
     */
    private View freeOrderTvView;
    private View exPointLlView;
    private View realTakeLlView;
    private View afterAmountLlView;
    private View numberLlView;
    /**
     * Backs target.backTv; like every view here, its tap goes to the same onClick as all the
     * others.
     */
    private View backTvView;
    private View debtRepaymentLlView;
    private View prepayAmountTvView;
    private View moreOperationTvView;
    private View helpTvView;
    private View splitBtnView;
    private View discountSwitchBtnView;
    private View tipBtnView;
    private View couponBtnView;
    /**
     * Backs target.couponEt, bound to id coupon_tv; couponBtnView above is a different view with
     * its own id and its own listener.
     */
    private View couponTvView;
    private View payMethod1LlView;
    private View payMethod2LlView;
    /**
     * This view and outCustomerIv2View below are two views with separate ids that both report to
     * the same onClick.
     */
    private View outCustomerIvView;
    private View outCustomerIv2View;
    private View deliveryTakeTvView;
    private View deliverySendTvView;
    private View deliveryCurrentTvView;
    private View privilegeCardLlView;
    private View privilegeCardOperateLlView;
    /**
     * Last of the listener fields; unbind detaches these in this same order.
     */
    private View privilegeCardClearIbView;

    /**
     * source is the root of the inflated layout to search. Plain fields use
     * findRequiredViewAsType, which finds and casts in one call. Tappable ones use
     * findRequiredView and then castView, so the uncast View can be kept and given a listener. The
     * first failing lookup throws and leaves every later fragment field unset.
     */
    @UiThread
    public PayFragment_ViewBinding(final PayFragment target, View source) {
        // Saved so unbind knows whose fields to clear. The anonymous listeners below capture the
        // constructor parameter, not this field, so nulling this field later does not disconnect
        // them, which is why unbind also removes each listener.
        this.target = target;

        // Reused for each tappable lookup: it holds the view just found while it is cast, stored
        // in its own field and given a listener.
        View view;
        // Throws IllegalStateException if total_amount_v is absent or is not a TextView; the
        // quoted text is what the exception message names.
        target.totalAmountV = Utils.findRequiredViewAsType(source, R.id.total_amount_v, "field 'totalAmountV'", TextView.class);
        // The description names both the field and the method, so a failure says that discount_tv
        // is needed for a field and for a click handler.
        view = Utils.findRequiredView(source, R.id.discount_tv, "field 'discountEt' and method 'onClick'");
        // castView accepts a TextView or any subclass of it and throws for any other class, so
        // swapping the widget type in the layout fails here rather than at first use.
        target.discountEt = Utils.castView(view, R.id.discount_tv, "field 'discountEt'", TextView.class);
        // Kept only so unbind can clear this view's listener.
        discountTvView = view;
        // DebouncingOnClickListener ignores a click that arrives before a message it posts to the
        // main thread has run, and that guard is shared by all such listeners. So a double tap, or
        // tapping two of these views in the same moment, reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every tappable view in this class calls the same onClick(View), and the view
                // passed in is the only clue to which one was tapped.
                target.onClick(v);
            }
        });
        // Display-only views such as original_amount_tv and its row get no listener from this
        // binding.
        target.original_amount_tv = Utils.findRequiredViewAsType(source, R.id.original_amount_tv, "field 'original_amount_tv'", TextView.class);
        target.originalAmountLl = Utils.findRequiredViewAsType(source, R.id.original_amount_ll, "field 'originalAmountLl'", LinearLayout.class);
        target.usePointTv = Utils.findRequiredViewAsType(source, R.id.use_point_tv, "field 'usePointTv'", TextView.class);
        // use_coupon_tv is tappable and goes through the same find, cast, keep and listen steps as
        // discount_tv.
        view = Utils.findRequiredView(source, R.id.use_coupon_tv, "field 'useCouponTv' and method 'onClick'");
        target.useCouponTv = Utils.castView(view, R.id.use_coupon_tv, "field 'useCouponTv'", TextView.class);
        useCouponTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // wipe_zero_tv follows the same steps; its text view is the tap target.
        view = Utils.findRequiredView(source, R.id.wipe_zero_tv, "field 'wipeZeroTv' and method 'onClick'");
        target.wipeZeroTv = Utils.castView(view, R.id.wipe_zero_tv, "field 'wipeZeroTv'", TextView.class);
        wipeZeroTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The surcharge tip, surcharge amount, take amount and info views come in three sets,
        // unnumbered, 1 and 2, with matching field and id names. findRequiredView throws whatever
        // the view's visibility, so each set must be present in the layout even when it is hidden.
        target.surchargeAmountTv = Utils.findRequiredViewAsType(source, R.id.surcharge_amount_tv, "field 'surchargeAmountTv'", TextView.class);
        target.paymentSurchargeTip = Utils.findRequiredViewAsType(source, R.id.payment_surcharge_tip, "field 'paymentSurchargeTip'", TextView.class);
        target.paymentSurchargeTv = Utils.findRequiredViewAsType(source, R.id.payment_surcharge_tv, "field 'paymentSurchargeTv'", TextView.class);
        target.paymentSurchargeLl = Utils.findRequiredViewAsType(source, R.id.payment_surcharge_ll, "field 'paymentSurchargeLl'", LinearLayout.class);
        target.paymentTakeTv = Utils.findRequiredViewAsType(source, R.id.payment_take_tv, "field 'paymentTakeTv'", TextView.class);
        target.paymentInfoLl = Utils.findRequiredViewAsType(source, R.id.payment_info_ll, "field 'paymentInfoLl'", LinearLayout.class);
        // Second set, with ids of the form payment1_*.
        target.payment1SurchargeTip = Utils.findRequiredViewAsType(source, R.id.payment1_surcharge_tip, "field 'payment1SurchargeTip'", TextView.class);
        target.payment1SurchargeTv = Utils.findRequiredViewAsType(source, R.id.payment1_surcharge_tv, "field 'payment1SurchargeTv'", TextView.class);
        target.payment1SurchargeLl = Utils.findRequiredViewAsType(source, R.id.payment1_surcharge_ll, "field 'payment1SurchargeLl'", LinearLayout.class);
        target.payment1TakeTv = Utils.findRequiredViewAsType(source, R.id.payment1_take_tv, "field 'payment1TakeTv'", TextView.class);
        target.payment1InfoLl = Utils.findRequiredViewAsType(source, R.id.payment1_info_ll, "field 'payment1InfoLl'", LinearLayout.class);
        // Third set, with ids of the form payment2_*.
        target.payment2SurchargeTip = Utils.findRequiredViewAsType(source, R.id.payment2_surcharge_tip, "field 'payment2SurchargeTip'", TextView.class);
        target.payment2SurchargeTv = Utils.findRequiredViewAsType(source, R.id.payment2_surcharge_tv, "field 'payment2SurchargeTv'", TextView.class);
        target.payment2SurchargeLl = Utils.findRequiredViewAsType(source, R.id.payment2_surcharge_ll, "field 'payment2SurchargeLl'", LinearLayout.class);
        target.payment2TakeTv = Utils.findRequiredViewAsType(source, R.id.payment2_take_tv, "field 'payment2TakeTv'", TextView.class);
        target.payment2InfoLl = Utils.findRequiredViewAsType(source, R.id.payment2_info_ll, "field 'payment2InfoLl'", LinearLayout.class);
        // The text view combine_pay_tv and the row combine_pay_ll below each get their own
        // listener, so onClick can receive either as v.
        view = Utils.findRequiredView(source, R.id.combine_pay_tv, "field 'combinePayTv' and method 'onClick'");
        target.combinePayTv = Utils.castView(view, R.id.combine_pay_tv, "field 'combinePayTv'", TextView.class);
        combinePayTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The checkbox itself gets no listener here. A tap on the surrounding row outside the box
        // reaches onClick with the row as v.
        target.combinePayCb = Utils.findRequiredViewAsType(source, R.id.combine_pay_cb, "field 'combinePayCb'", CheckBox.class);
        // The row is cast to LinearLayout. A layout that changes this row to another container
        // class fails this cast.
        view = Utils.findRequiredView(source, R.id.combine_pay_ll, "field 'combinePayLl' and method 'onClick'");
        target.combinePayLl = Utils.castView(view, R.id.combine_pay_ll, "field 'combinePayLl'", LinearLayout.class);
        combinePayLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // combinePayMethodDv is cast to plain View, so any widget class with this id passes the
        // type check.
        target.combinePayMethodLl = Utils.findRequiredViewAsType(source, R.id.combine_pay_method_ll, "field 'combinePayMethodLl'", LinearLayout.class);
        target.combinePayMethodDv = Utils.findRequiredViewAsType(source, R.id.combine_pay_method_dv, "field 'combinePayMethodDv'", View.class);
        // guiderTv and guider_str_tv only display text; taps are taken by the guider_ll row below.
        target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
        target.guider_str_tv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guider_str_tv'", TextView.class);
        // The row, not its text views, is the tap target, so v in onClick is the LinearLayout.
        view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
        target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
        guiderLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The print-before-pay text view is tappable on its own, apart from the print_ll row
        // below.
        view = Utils.findRequiredView(source, R.id.pre_ticket_print_tv, "field 'preTicketPrintTv' and method 'onClick'");
        target.preTicketPrintTv = Utils.castView(view, R.id.pre_ticket_print_tv, "field 'preTicketPrintTv'", TextView.class);
        preTicketPrintTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // As with combine pay, the checkbox and its label get no listener; the print_ll row below
        // does.
        target.printTv = Utils.findRequiredViewAsType(source, R.id.print_tv, "field 'printTv'", TextView.class);
        target.printCb = Utils.findRequiredViewAsType(source, R.id.print_cb, "field 'printCb'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.print_ll, "field 'printLl' and method 'onClick'");
        target.printLl = Utils.castView(view, R.id.print_ll, "field 'printLl'", LinearLayout.class);
        printLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The lookup uses the id no_need_reward_point_ll while the description names the field
        // notNeedRewardPointLl; only the id has to match the layout.
        view = Utils.findRequiredView(source, R.id.no_need_reward_point_ll, "field 'notNeedRewardPointLl' and method 'onClick'");
        target.notNeedRewardPointLl = Utils.castView(view, R.id.no_need_reward_point_ll, "field 'notNeedRewardPointLl'", LinearLayout.class);
        noNeedRewardPointLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Checkbox inside the no-reward-point row, bound for reading and setting its state, with
        // no listener of its own.
        target.notNeedRewardPointCb = Utils.findRequiredViewAsType(source, R.id.no_need_reward_point_cb, "field 'notNeedRewardPointCb'", CheckBox.class);
        // The field keeps the id's underscored spelling; it is tappable, and its row and divider
        // below are not.
        view = Utils.findRequiredView(source, R.id.free_order_tv, "field 'free_order_tv' and method 'onClick'");
        target.free_order_tv = Utils.castView(view, R.id.free_order_tv, "field 'free_order_tv'", TextView.class);
        freeOrderTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Cast to plain View, like the other dividers here.
        target.free_order_dv = Utils.findRequiredViewAsType(source, R.id.free_order_dv, "field 'free_order_dv'", View.class);
        target.free_order_ll = Utils.findRequiredViewAsType(source, R.id.free_order_ll, "field 'free_order_ll'", LinearLayout.class);
        // singlePayTv and the first, second and single pay rows are display containers only, with
        // no listener.
        target.singlePayTv = Utils.findRequiredViewAsType(source, R.id.single_pay_tv, "field 'singlePayTv'", TextView.class);
        target.first_pay_ll = Utils.findRequiredViewAsType(source, R.id.first_pay_ll, "field 'first_pay_ll'", LinearLayout.class);
        target.second_pay_ll = Utils.findRequiredViewAsType(source, R.id.second_pay_ll, "field 'second_pay_ll'", LinearLayout.class);
        target.singlePayLl = Utils.findRequiredViewAsType(source, R.id.single_pay_ll, "field 'singlePayLl'", LinearLayout.class);
        // changeTv and changeLl are display-only; their symbol view is bound further down.
        target.changeTv = Utils.findRequiredViewAsType(source, R.id.change_tv, "field 'changeTv'", TextView.class);
        target.changeLl = Utils.findRequiredViewAsType(source, R.id.change_ll, "field 'changeLl'", LinearLayout.class);
        // The exchange-point row is the tap target; exPointTv and pointEditIv inside it get no
        // listener.
        view = Utils.findRequiredView(source, R.id.ex_point_ll, "field 'exPointLl' and method 'onClick'");
        target.exPointLl = Utils.castView(view, R.id.ex_point_ll, "field 'exPointLl'", LinearLayout.class);
        exPointLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // pointEditIv is an ImageView, bound for display only.
        target.exPointTv = Utils.findRequiredViewAsType(source, R.id.ex_point_tv, "field 'exPointTv'", TextView.class);
        target.pointEditIv = Utils.findRequiredViewAsType(source, R.id.point_edit_iv, "field 'pointEditIv'", ImageView.class);
        // The coupon layouts, the discount divider and the keyboard container are bound only for
        // showing, hiding or filling.
        target.discountCouponLl = Utils.findRequiredViewAsType(source, R.id.discount_coupon_ll, "field 'discountCouponLl'", LinearLayout.class);
        target.generalCouponLl = Utils.findRequiredViewAsType(source, R.id.general_coupon_ll, "field 'generalCouponLl'", LinearLayout.class);
        target.couponAmountOperateLl = Utils.findRequiredViewAsType(source, R.id.coupon_amount_operate_ll, "field 'couponAmountOperateLl'", LinearLayout.class);
        target.discountDv = Utils.findRequiredViewAsType(source, R.id.discount_dv, "field 'discountDv'", View.class);
        // keyboardLl gets no listener here; whatever keys it holds are not bound by this class.
        target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", LinearLayout.class);
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
        // Bound as plain View under the id as spelled.
        target.tittleDv = Utils.findRequiredViewAsType(source, R.id.tittle_dv, "field 'tittleDv'", View.class);
        target.funLl = Utils.findRequiredViewAsType(source, R.id.fun_ll, "field 'funLl'", LinearLayout.class);
        // Only the RecyclerView itself is bound. No adapter or item listener is set by this class.
        target.payMethodRv = Utils.findRequiredViewAsType(source, R.id.pay_method_rv, "field 'payMethodRv'", RecyclerView.class);
        // The row, not realTakeEt inside it, gets the listener, so a tap anywhere on the row
        // reaches onClick with the row as v.
        view = Utils.findRequiredView(source, R.id.real_take_ll, "field 'realTakeLl' and method 'onClick'");
        target.realTakeLl = Utils.castView(view, R.id.real_take_ll, "field 'realTakeLl'", LinearLayout.class);
        realTakeLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // realTakeEt is cast to TextView, not EditText. A layout using an EditText still passes,
        // since EditText extends TextView.
        target.realTakeEt = Utils.findRequiredViewAsType(source, R.id.real_take_et, "field 'realTakeEt'", TextView.class);
        target.realTakeHintTv = Utils.findRequiredViewAsType(source, R.id.real_take_hint_tv, "field 'realTakeHintTv'", TextView.class);
        target.realTakeSymbolTv = Utils.findRequiredViewAsType(source, R.id.real_take_symbol_tv, "field 'realTakeSymbolTv'", TextView.class);
        // Cursor image for the real-take entry, bound for showing and hiding only.
        target.realTakeCursor = Utils.findRequiredViewAsType(source, R.id.real_take_cursor, "field 'realTakeCursor'", ImageView.class);
        // The after-amount row works like the real-take row: the row is tappable, and the text,
        // symbol and cursor inside are plain fields.
        view = Utils.findRequiredView(source, R.id.after_amount_ll, "field 'afterAmountLl' and method 'onClick'");
        target.afterAmountLl = Utils.castView(view, R.id.after_amount_ll, "field 'afterAmountLl'", LinearLayout.class);
        afterAmountLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.afterAmountTv = Utils.findRequiredViewAsType(source, R.id.after_amount_tv, "field 'afterAmountTv'", TextView.class);
        target.afterAmountSymbolTv = Utils.findRequiredViewAsType(source, R.id.after_amount_symbol_tv, "field 'afterAmountSymbolTv'", TextView.class);
        target.afterAmountCursor = Utils.findRequiredViewAsType(source, R.id.after_amount_cursor, "field 'afterAmountCursor'", ImageView.class);
        // Symbol view beside changeTv, display-only.
        target.changeSymbolTv = Utils.findRequiredViewAsType(source, R.id.change_symbol_tv, "field 'changeSymbolTv'", TextView.class);
        // The number row is tappable; numberTv, numberCursor and startNumberTv below are
        // display-only.
        view = Utils.findRequiredView(source, R.id.number_ll, "field 'numberLl' and method 'onClick'");
        target.numberLl = Utils.castView(view, R.id.number_ll, "field 'numberLl'", LinearLayout.class);
        numberLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
        target.numberCursor = Utils.findRequiredViewAsType(source, R.id.number_cursor, "field 'numberCursor'", ImageView.class);
        target.startNumberTv = Utils.findRequiredViewAsType(source, R.id.start_number_tv, "field 'startNumberTv'", TextView.class);
        // back_tv is tappable like the other action views; this class sets no other meaning on it.
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        backTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Debt-repayment cursor and text are bound before their row, an order that only affects
        // which error surfaces first if several ids are missing.
        target.debtRepaymentCursor = Utils.findRequiredViewAsType(source, R.id.debt_repayment_cursor, "field 'debtRepaymentCursor'", ImageView.class);
        target.debtRepaymentEt = Utils.findRequiredViewAsType(source, R.id.debt_repayment_et, "field 'debtRepaymentEt'", TextView.class);
        // The debt-repayment row is the tap target, with the same pattern as the real-take and
        // after-amount rows.
        view = Utils.findRequiredView(source, R.id.debt_repayment_ll, "field 'debtRepaymentLl' and method 'onClick'");
        target.debtRepaymentLl = Utils.castView(view, R.id.debt_repayment_ll, "field 'debtRepaymentLl'", LinearLayout.class);
        debtRepaymentLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.debtRepaymentSymbolTv = Utils.findRequiredViewAsType(source, R.id.debt_repayment_symbol_tv, "field 'debtRepaymentSymbolTv'", TextView.class);
        // The prepay cursor is display-only; the prepay text view below takes the tap.
        target.prepayAmountCursor = Utils.findRequiredViewAsType(source, R.id.prepay_amount_cursor, "field 'prepayAmountCursor'", ImageView.class);
        // Here the text view itself is tappable, unlike the real-take and debt rows, where the
        // enclosing row is.
        view = Utils.findRequiredView(source, R.id.prepay_amount_tv, "field 'prepayAmountTv' and method 'onClick'");
        target.prepayAmountTv = Utils.castView(view, R.id.prepay_amount_tv, "field 'prepayAmountTv'", TextView.class);
        prepayAmountTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // more_operation_tv and help_tv below are separate tappable text views.
        view = Utils.findRequiredView(source, R.id.more_operation_tv, "field 'moreOperationTv' and method 'onClick'");
        target.moreOperationTv = Utils.castView(view, R.id.more_operation_tv, "field 'moreOperationTv'", TextView.class);
        moreOperationTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
        target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
        helpTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The four views from split_btn to coupon_btn are cast to Button; a layout that makes any
        // of them a plain TextView fails its cast.
        view = Utils.findRequiredView(source, R.id.split_btn, "field 'splitBtn' and method 'onClick'");
        target.splitBtn = Utils.castView(view, R.id.split_btn, "field 'splitBtn'", Button.class);
        splitBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // discount_switch_btn is a Button like split_btn, and its tap goes to the same onClick.
        view = Utils.findRequiredView(source, R.id.discount_switch_btn, "field 'discountSwitchBtn' and method 'onClick'");
        target.discountSwitchBtn = Utils.castView(view, R.id.discount_switch_btn, "field 'discountSwitchBtn'", Button.class);
        discountSwitchBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tip_btn is cast to Button and wired to onClick the same way.
        view = Utils.findRequiredView(source, R.id.tip_btn, "field 'tipBtn' and method 'onClick'");
        target.tipBtn = Utils.castView(view, R.id.tip_btn, "field 'tipBtn'", Button.class);
        tipBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // coupon_btn is a Button; the coupon_tv text view after it is a separate tap target.
        view = Utils.findRequiredView(source, R.id.coupon_btn, "field 'couponBtn' and method 'onClick'");
        target.couponBtn = Utils.castView(view, R.id.coupon_btn, "field 'couponBtn'", Button.class);
        couponBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The field couponEt is bound to id coupon_tv and cast to TextView.
        view = Utils.findRequiredView(source, R.id.coupon_tv, "field 'couponEt' and method 'onClick'");
        target.couponEt = Utils.castView(view, R.id.coupon_tv, "field 'couponEt'", TextView.class);
        couponTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // For pay method 1, the amount text and cursor are display-only, and the pay_method_1_ll
        // row takes the tap.
        target.payMethod1Et = Utils.findRequiredViewAsType(source, R.id.pay_method_1_et, "field 'payMethod1Et'", TextView.class);
        target.payMethod1Cursor = Utils.findRequiredViewAsType(source, R.id.pay_method_1_cursor, "field 'payMethod1Cursor'", ImageView.class);
        // Tapping the pay-method-1 row gives onClick the row as v.
        view = Utils.findRequiredView(source, R.id.pay_method_1_ll, "field 'payMethod1Ll' and method 'onClick'");
        target.payMethod1Ll = Utils.castView(view, R.id.pay_method_1_ll, "field 'payMethod1Ll'", LinearLayout.class);
        payMethod1LlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Name and symbol views for pay method 1 are display-only.
        target.payMethod1NameTv = Utils.findRequiredViewAsType(source, R.id.pay_method_1_name_tv, "field 'payMethod1NameTv'", TextView.class);
        target.payMethod1SymbolTv = Utils.findRequiredViewAsType(source, R.id.pay_method_1_symbol_tv, "field 'payMethod1SymbolTv'", TextView.class);
        // Pay method 2 repeats the same set of views with _2_ ids.
        target.payMethod2Et = Utils.findRequiredViewAsType(source, R.id.pay_method_2_et, "field 'payMethod2Et'", TextView.class);
        target.payMethod2Cursor = Utils.findRequiredViewAsType(source, R.id.pay_method_2_cursor, "field 'payMethod2Cursor'", ImageView.class);
        // Tapping the pay-method-2 row gives onClick that row, so it can be told apart from the
        // first.
        view = Utils.findRequiredView(source, R.id.pay_method_2_ll, "field 'payMethod2Ll' and method 'onClick'");
        target.payMethod2Ll = Utils.castView(view, R.id.pay_method_2_ll, "field 'payMethod2Ll'", LinearLayout.class);
        payMethod2LlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Name and symbol views for pay method 2, display-only.
        target.payMethod2NameTv = Utils.findRequiredViewAsType(source, R.id.pay_method_2_name_tv, "field 'payMethod2NameTv'", TextView.class);
        target.payMethod2SymbolTv = Utils.findRequiredViewAsType(source, R.id.pay_method_2_symbol_tv, "field 'payMethod2SymbolTv'", TextView.class);
        // Both out_customer image views are tappable and cast to ImageView.
        view = Utils.findRequiredView(source, R.id.out_customer_iv, "field 'outCustomerIv' and method 'onClick'");
        target.outCustomerIv = Utils.castView(view, R.id.out_customer_iv, "field 'outCustomerIv'", ImageView.class);
        outCustomerIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The second out-customer image, with its own id and listener.
        view = Utils.findRequiredView(source, R.id.out_customer_iv2, "field 'outCustomerIv2' and method 'onClick'");
        target.outCustomerIv2 = Utils.castView(view, R.id.out_customer_iv2, "field 'outCustomerIv2'", ImageView.class);
        outCustomerIv2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // payLl, the prepaid-card amount and deliveryLl are display containers only.
        target.payLl = Utils.findRequiredViewAsType(source, R.id.pay_ll, "field 'payLl'", LinearLayout.class);
        target.prepaidCardAmountTv = Utils.findRequiredViewAsType(source, R.id.prepaid_card_amount_tv, "field 'prepaidCardAmountTv'", TextView.class);
        target.deliveryLl = Utils.findRequiredViewAsType(source, R.id.delivery_ll, "field 'deliveryLl'", LinearLayout.class);
        // The three delivery text views, take, send and current, are each tappable and distinct,
        // so onClick receives whichever one was hit.
        view = Utils.findRequiredView(source, R.id.delivery_take_tv, "field 'deliveryTakeTv' and method 'onClick'");
        target.deliveryTakeTv = Utils.castView(view, R.id.delivery_take_tv, "field 'deliveryTakeTv'", TextView.class);
        deliveryTakeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // delivery_send_tv gets its own listener and backing field, like delivery_take_tv.
        view = Utils.findRequiredView(source, R.id.delivery_send_tv, "field 'deliverySendTv' and method 'onClick'");
        target.deliverySendTv = Utils.castView(view, R.id.delivery_send_tv, "field 'deliverySendTv'", TextView.class);
        deliverySendTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // delivery_current_tv is the third delivery choice, wired the same way.
        view = Utils.findRequiredView(source, R.id.delivery_current_tv, "field 'deliveryCurrentTv' and method 'onClick'");
        target.deliveryCurrentTv = Utils.castView(view, R.id.delivery_current_tv, "field 'deliveryCurrentTv'", TextView.class);
        deliveryCurrentTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The privilege-card row is tappable; privilegeCardUseTv and discountLl after it are not.
        view = Utils.findRequiredView(source, R.id.privilege_card_ll, "field 'privilegeCardLl' and method 'onClick'");
        target.privilegeCardLl = Utils.castView(view, R.id.privilege_card_ll, "field 'privilegeCardLl'", LinearLayout.class);
        privilegeCardLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // privilegeCardUseTv and discountLl are plain fields for display.
        target.privilegeCardUseTv = Utils.findRequiredViewAsType(source, R.id.privilege_card_use_tv, "field 'privilegeCardUseTv'", TextView.class);
        target.discountLl = Utils.findRequiredViewAsType(source, R.id.discount_ll, "field 'discountLl'", LinearLayout.class);
        // The operate row is tappable separately from the privilege-card row above.
        view = Utils.findRequiredView(source, R.id.privilege_card_operate_ll, "field 'privilegeCardOperateLl' and method 'onClick'");
        target.privilegeCardOperateLl = Utils.castView(view, R.id.privilege_card_operate_ll, "field 'privilegeCardOperateLl'", LinearLayout.class);
        privilegeCardOperateLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // privilegeCardCntTv is display-only.
        target.privilegeCardCntTv = Utils.findRequiredViewAsType(source, R.id.privilege_card_cnt_tv, "field 'privilegeCardCntTv'", TextView.class);
        // The clear control is cast to ImageButton, a narrower type than the ImageView used for
        // the out-customer views.
        view = Utils.findRequiredView(source, R.id.privilege_card_clear_ib, "field 'privilegeCardClearIb' and method 'onClick'");
        target.privilegeCardClearIb = Utils.castView(view, R.id.privilege_card_clear_ib, "field 'privilegeCardClearIb'", ImageButton.class);
        privilegeCardClearIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // From here on, the face-pay image, recharge button, recharge gift text and
        // recommended-recharge row get no click listener from this binding; rechargeBtn is cast to
        // TextView.
        target.alipayBrushFaceIv = Utils.findRequiredViewAsType(source, R.id.alipay_brush_face_iv, "field 'alipayBrushFaceIv'", ImageView.class);
        target.rechargeBtn = Utils.findRequiredViewAsType(source, R.id.recharge_btn, "field 'rechargeBtn'", TextView.class);
        target.rechargeGiftTv = Utils.findRequiredViewAsType(source, R.id.recharge_gift_tv, "field 'rechargeGiftTv'", TextView.class);
        // Last lookup. If the constructor returns normally, every fragment field above has been
        // set.
        target.recommendedRechargeLl = Utils.findRequiredViewAsType(source, R.id.recommended_recharge_ll, "field 'recommendedRechargeLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is cleared, so the rest of the method can still reach
        // the fragment.
        PayFragment target = this.target;
        // A second call finds null and throws. Calling unbind twice for one binding is an error,
        // not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so a call that fails partway still counts as unbound.
        this.target = null;

        // Clears each field the constructor set, in the same order. These assignments need
        // PayFragment's bound fields to be visible from this package, so they cannot be private. A
        // field added to the constructor and left out here keeps a view of the old layout
        // reachable through the fragment.
        target.totalAmountV = null;
        target.discountEt = null;
        target.original_amount_tv = null;
        target.originalAmountLl = null;
        target.usePointTv = null;
        target.useCouponTv = null;
        target.wipeZeroTv = null;
        target.surchargeAmountTv = null;
        target.paymentSurchargeTip = null;
        target.paymentSurchargeTv = null;
        target.paymentSurchargeLl = null;
        target.paymentTakeTv = null;
        target.paymentInfoLl = null;
        target.payment1SurchargeTip = null;
        target.payment1SurchargeTv = null;
        target.payment1SurchargeLl = null;
        target.payment1TakeTv = null;
        target.payment1InfoLl = null;
        target.payment2SurchargeTip = null;
        target.payment2SurchargeTv = null;
        target.payment2SurchargeLl = null;
        target.payment2TakeTv = null;
        target.payment2InfoLl = null;
        target.combinePayTv = null;
        target.combinePayCb = null;
        target.combinePayLl = null;
        target.combinePayMethodLl = null;
        target.combinePayMethodDv = null;
        target.guiderTv = null;
        target.guider_str_tv = null;
        target.guiderLl = null;
        target.preTicketPrintTv = null;
        target.printTv = null;
        target.printCb = null;
        target.printLl = null;
        target.notNeedRewardPointLl = null;
        target.notNeedRewardPointCb = null;
        target.free_order_tv = null;
        target.free_order_dv = null;
        target.free_order_ll = null;
        target.singlePayTv = null;
        target.first_pay_ll = null;
        target.second_pay_ll = null;
        target.singlePayLl = null;
        target.changeTv = null;
        target.changeLl = null;
        target.exPointLl = null;
        target.exPointTv = null;
        target.pointEditIv = null;
        target.discountCouponLl = null;
        target.generalCouponLl = null;
        target.couponAmountOperateLl = null;
        target.discountDv = null;
        target.keyboardLl = null;
        target.titleRl = null;
        target.tittleDv = null;
        target.funLl = null;
        target.payMethodRv = null;
        target.realTakeLl = null;
        target.realTakeEt = null;
        target.realTakeHintTv = null;
        target.realTakeSymbolTv = null;
        target.realTakeCursor = null;
        target.afterAmountLl = null;
        target.afterAmountTv = null;
        target.afterAmountSymbolTv = null;
        target.afterAmountCursor = null;
        target.changeSymbolTv = null;
        target.numberLl = null;
        target.numberTv = null;
        target.numberCursor = null;
        target.startNumberTv = null;
        target.backTv = null;
        target.debtRepaymentCursor = null;
        target.debtRepaymentEt = null;
        target.debtRepaymentLl = null;
        target.debtRepaymentSymbolTv = null;
        target.prepayAmountCursor = null;
        target.prepayAmountTv = null;
        target.moreOperationTv = null;
        target.helpTv = null;
        target.splitBtn = null;
        target.discountSwitchBtn = null;
        target.tipBtn = null;
        target.couponBtn = null;
        target.couponEt = null;
        target.payMethod1Et = null;
        target.payMethod1Cursor = null;
        target.payMethod1Ll = null;
        target.payMethod1NameTv = null;
        target.payMethod1SymbolTv = null;
        target.payMethod2Et = null;
        target.payMethod2Cursor = null;
        target.payMethod2Ll = null;
        target.payMethod2NameTv = null;
        target.payMethod2SymbolTv = null;
        target.outCustomerIv = null;
        target.outCustomerIv2 = null;
        target.payLl = null;
        target.prepaidCardAmountTv = null;
        target.deliveryLl = null;
        target.deliveryTakeTv = null;
        target.deliverySendTv = null;
        target.deliveryCurrentTv = null;
        target.privilegeCardLl = null;
        target.privilegeCardUseTv = null;
        target.discountLl = null;
        target.privilegeCardOperateLl = null;
        target.privilegeCardCntTv = null;
        target.privilegeCardClearIb = null;
        target.alipayBrushFaceIv = null;
        target.rechargeBtn = null;
        target.rechargeGiftTv = null;
        target.recommendedRechargeLl = null;

        // Listeners are removed through this class's own view references, because the fragment's
        // fields were nulled just above. Each anonymous listener holds the fragment, so a view
        // left wired would keep the fragment reachable and could still call onClick on it.
        discountTvView.setOnClickListener(null);
        discountTvView = null;
        useCouponTvView.setOnClickListener(null);
        useCouponTvView = null;
        wipeZeroTvView.setOnClickListener(null);
        wipeZeroTvView = null;
        combinePayTvView.setOnClickListener(null);
        combinePayTvView = null;
        combinePayLlView.setOnClickListener(null);
        combinePayLlView = null;
        guiderLlView.setOnClickListener(null);
        guiderLlView = null;
        preTicketPrintTvView.setOnClickListener(null);
        preTicketPrintTvView = null;
        printLlView.setOnClickListener(null);
        printLlView = null;
        noNeedRewardPointLlView.setOnClickListener(null);
        noNeedRewardPointLlView = null;
        // free_order_tv's listener is removed here even though target.free_order_tv was nulled
        // above; this field still holds the same view.
        freeOrderTvView.setOnClickListener(null);
        freeOrderTvView = null;
        exPointLlView.setOnClickListener(null);
        exPointLlView = null;
        realTakeLlView.setOnClickListener(null);
        realTakeLlView = null;
        afterAmountLlView.setOnClickListener(null);
        afterAmountLlView = null;
        numberLlView.setOnClickListener(null);
        numberLlView = null;
        // back_tv is detached like the rest; once unbind returns, a tap on it no longer reaches
        // the fragment.
        backTvView.setOnClickListener(null);
        backTvView = null;
        debtRepaymentLlView.setOnClickListener(null);
        debtRepaymentLlView = null;
        prepayAmountTvView.setOnClickListener(null);
        prepayAmountTvView = null;
        moreOperationTvView.setOnClickListener(null);
        moreOperationTvView = null;
        helpTvView.setOnClickListener(null);
        helpTvView = null;
        splitBtnView.setOnClickListener(null);
        splitBtnView = null;
        discountSwitchBtnView.setOnClickListener(null);
        discountSwitchBtnView = null;
        tipBtnView.setOnClickListener(null);
        tipBtnView = null;
        couponBtnView.setOnClickListener(null);
        couponBtnView = null;
        // Detaches coupon_tv, the view behind target.couponEt.
        couponTvView.setOnClickListener(null);
        couponTvView = null;
        payMethod1LlView.setOnClickListener(null);
        payMethod1LlView = null;
        payMethod2LlView.setOnClickListener(null);
        payMethod2LlView = null;
        outCustomerIvView.setOnClickListener(null);
        outCustomerIvView = null;
        outCustomerIv2View.setOnClickListener(null);
        outCustomerIv2View = null;
        deliveryTakeTvView.setOnClickListener(null);
        deliveryTakeTvView = null;
        deliverySendTvView.setOnClickListener(null);
        deliverySendTvView = null;
        deliveryCurrentTvView.setOnClickListener(null);
        deliveryCurrentTvView = null;
        privilegeCardLlView.setOnClickListener(null);
        privilegeCardLlView = null;
        privilegeCardOperateLlView.setOnClickListener(null);
        privilegeCardOperateLlView = null;
        // Last pair. The pairs are independent, so their order does not matter; each view is
        // detached and then dropped.
        privilegeCardClearIbView.setOnClickListener(null);
        privilegeCardClearIbView = null;
    }
}
