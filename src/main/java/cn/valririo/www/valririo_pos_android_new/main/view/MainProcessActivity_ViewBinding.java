/*
 * Connects MainProcessActivity's annotated fields and its onViewClicked handler to the views of a
 * layout, and later disconnects them. The constructor looks each id up under the source view,
 * assigns the typed view to the activity field and, for clickable ids, installs a debouncing
 * listener that forwards to onViewClicked; unbind clears those fields and listeners again. Views
 * that carry listeners are kept in fields of their own so unbind can still reach them after the
 * activity fields are nulled, and a binding can be cleared only once.
 */
package cn.valririo.www.valririo_pos_android_new.main.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class MainProcessActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private MainProcessActivity target;

    /**
     * Views holding click listeners, kept so unbind can remove them; wait_ll, ing_ll, finish_ll
     * and fun_check_ll appear only here, with no matching field on the activity.
     */
    private View menuTvView;
    private View funPickingLlView;
    private View funReturnLlView;
    private View funPlanLlView;
    private View returnTvView;
    private View waitLlView;
    private View ingLlView;
    private View finishLlView;
    private View funCheckLlView;

    /**
     * Each lookup is required: if an id is absent from source or the view has another type,
     * ButterKnife throws an IllegalStateException naming the field or method from the description
     * string, so a layout change surfaces at binding time rather than as a later
     * NullPointerException.
     */
    @UiThread
    public MainProcessActivity_ViewBinding(MainProcessActivity target, View source) {
        this.target = target;

        // Tab text views and their marker tags, which switchFunction and showWorkState toggle
        // through activated state and visibility.
        target.waitTv = Utils.findRequiredViewAsType(source, R.id.wait_tv, "field 'waitTv'", TextView.class);
        target.ingTv = Utils.findRequiredViewAsType(source, R.id.ing_tv, "field 'ingTv'", TextView.class);
        target.finishTv = Utils.findRequiredViewAsType(source, R.id.finish_tv, "field 'finishTv'", TextView.class);
        target.waitTagTv = Utils.findRequiredViewAsType(source, R.id.wait_tag_tv, "field 'waitTagTv'", TextView.class);
        target.ingTagTv = Utils.findRequiredViewAsType(source, R.id.ing_tag_tv, "field 'ingTagTv'", TextView.class);
        target.finishTagTv = Utils.findRequiredViewAsType(source, R.id.finish_tag_tv, "field 'finishTagTv'", TextView.class);
        target.funCheckTagTv = Utils.findRequiredViewAsType(source, R.id.fun_check_tag_tv, "field 'funCheckTagTv'", TextView.class);
        target.funCheckTv = Utils.findRequiredViewAsType(source, R.id.fun_check_tv, "field 'funCheckTv'", TextView.class);
        target.funPickingTagTv = Utils.findRequiredViewAsType(source, R.id.fun_picking_tag_tv, "field 'funPickingTagTv'", TextView.class);
        target.funPickingTv = Utils.findRequiredViewAsType(source, R.id.fun_picking_tv, "field 'funPickingTv'", TextView.class);
        target.funPlanTagTv = Utils.findRequiredViewAsType(source, R.id.fun_plan_tag_tv, "field 'funPlanTagTv'", TextView.class);
        target.funPlanTv = Utils.findRequiredViewAsType(source, R.id.fun_plan_tv, "field 'funPlanTv'", TextView.class);
        target.funReturnTagTv = Utils.findRequiredViewAsType(source, R.id.fun_return_tag_tv, "field 'funReturnTagTv'", TextView.class);
        target.funReturnTv = Utils.findRequiredViewAsType(source, R.id.fun_return_tv, "field 'funReturnTv'", TextView.class);
        // For views that are both a field and a click source, one findRequiredView call serves
        // both; castView then checks the type for the field assignment.
        View viewMenuTv = Utils.findRequiredView(source, R.id.menu_tv, "field 'menuTv' and method 'onViewClicked'");
        target.menuTv = Utils.castView(viewMenuTv, R.id.menu_tv, "field 'menuTv'", TextView.class);
        menuTvView = viewMenuTv;
        // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not run
        // onViewClicked twice and replace the content fragment twice in a row.
        viewMenuTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.leftMenuLl = Utils.findRequiredViewAsType(source, R.id.left_menu_ll, "field 'leftMenuLl'", LinearLayout.class);
        target.workSheetLl = Utils.findRequiredViewAsType(source, R.id.work_sheet_ll, "field 'workSheetLl'", LinearLayout.class);
        // Same pattern for the picking, return and plan tabs: bind the field, keep the view, and
        // route clicks to the single handler, which branches on the view id.
        View viewFunPickingLl =
                Utils.findRequiredView(source, R.id.fun_picking_ll, "field 'funPickingLl' and method 'onViewClicked'");
        target.funPickingLl = Utils.castView(viewFunPickingLl, R.id.fun_picking_ll, "field 'funPickingLl'", LinearLayout.class);
        funPickingLlView = viewFunPickingLl;
        viewFunPickingLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View viewFunReturnLl =
                Utils.findRequiredView(source, R.id.fun_return_ll, "field 'funReturnLl' and method 'onViewClicked'");
        target.funReturnLl = Utils.castView(viewFunReturnLl, R.id.fun_return_ll, "field 'funReturnLl'", LinearLayout.class);
        funReturnLlView = viewFunReturnLl;
        viewFunReturnLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View viewFunPlanLl =
                Utils.findRequiredView(source, R.id.fun_plan_ll, "field 'funPlanLl' and method 'onViewClicked'");
        target.funPlanLl = Utils.castView(viewFunPlanLl, R.id.fun_plan_ll, "field 'funPlanLl'", LinearLayout.class);
        funPlanLlView = viewFunPlanLl;
        viewFunPlanLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The reservation views are bound as fields only; no listener is installed on them.
        target.funReservationOrderLl =
                Utils.findRequiredViewAsType(source, R.id.fun_reservation_order_ll, "field 'funReservationOrderLl'", LinearLayout.class);
        target.funReservationOrderTagTv =
                Utils.findRequiredViewAsType(source, R.id.fun_reservation_order_tag_tv, "field 'funReservationOrderTagTv'", TextView.class);
        target.funReservationOrderTv =
                Utils.findRequiredViewAsType(source, R.id.fun_reservation_order_tv, "field 'funReservationOrderTv'", TextView.class);
        View viewReturnTv =
                Utils.findRequiredView(source, R.id.return_tv, "field 'returnTv' and method 'onViewClicked'");
        target.returnTv = Utils.castView(viewReturnTv, R.id.return_tv, "field 'returnTv'", TextView.class);
        returnTvView = viewReturnTv;
        viewReturnTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.top_bar_rl = Utils.findRequiredViewAsType(source, R.id.top_bar_rl, "field 'top_bar_rl'", RelativeLayout.class);
        // From here on the ids are click sources only: each view is kept for unbind, but no
        // activity field receives it.
        View viewWaitLl = Utils.findRequiredView(source, R.id.wait_ll, "method 'onViewClicked'");
        waitLlView = viewWaitLl;
        viewWaitLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View viewIngLl = Utils.findRequiredView(source, R.id.ing_ll, "method 'onViewClicked'");
        ingLlView = viewIngLl;
        viewIngLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View viewFinishLl = Utils.findRequiredView(source, R.id.finish_ll, "method 'onViewClicked'");
        finishLlView = viewFinishLl;
        viewFinishLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View viewFunCheckLl = Utils.findRequiredView(source, R.id.fun_check_ll, "method 'onViewClicked'");
        funCheckLlView = viewFunCheckLl;
        viewFunCheckLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Order matters: take the target, fail if already cleared, null the reference, clear every
     * activity field, then detach and drop each listener view; clearing the target first makes any
     * repeated call throw instead of touching stale views. Overrides must call this
     * implementation.
     */
    @CallSuper
    @Override
    public void unbind() {
        MainProcessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // All 26 bound fields are nulled; after this the activity must not touch them, since
        // switchFunction and showWorkState dereference them without checks.
        target.waitTv = null;
        target.ingTv = null;
        target.finishTv = null;
        target.waitTagTv = null;
        target.ingTagTv = null;
        target.finishTagTv = null;
        target.funCheckTagTv = null;
        target.funCheckTv = null;
        target.funPickingTagTv = null;
        target.funPickingTv = null;
        target.funPlanTagTv = null;
        target.funPlanTv = null;
        target.funReturnTagTv = null;
        target.funReturnTv = null;
        target.menuTv = null;
        target.leftMenuLl = null;
        target.workSheetLl = null;
        target.funPickingLl = null;
        target.funReturnLl = null;
        target.funPlanLl = null;
        target.funReservationOrderLl = null;
        target.funReservationOrderTagTv = null;
        target.funReservationOrderTv = null;
        target.returnTv = null;
        target.titleTv = null;
        target.top_bar_rl = null;

        // Nine listeners are removed, so the views no longer hold the anonymous listeners, which
        // capture the activity.
        menuTvView.setOnClickListener(null);
        menuTvView = null;
        funPickingLlView.setOnClickListener(null);
        funPickingLlView = null;
        funReturnLlView.setOnClickListener(null);
        funReturnLlView = null;
        funPlanLlView.setOnClickListener(null);
        funPlanLlView = null;
        returnTvView.setOnClickListener(null);
        returnTvView = null;
        waitLlView.setOnClickListener(null);
        waitLlView = null;
        ingLlView.setOnClickListener(null);
        ingLlView = null;
        finishLlView.setOnClickListener(null);
        finishLlView = null;
        funCheckLlView.setOnClickListener(null);
        funCheckLlView = null;
    }
}
