/*
 * Hosts the process screen: a side menu of function tabs, a work-state tab group and a shared
 * content container whose fragment changes with the chosen function. onCreate reads the menuType
 * extra, binds the views, then posts showInitialFunction so the starting function and title are
 * applied after onCreate returns. Every switch goes through switchFunction, which first resets all
 * tab highlights, marker tags and panels and then re-enables the ones for the requested function.
 * Picking and Return also write the static AiSettings.pickingOrderType, which both share.
 */
package cn.valririo.www.valririo_pos_android_new.main.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.process.v1.enumerate.FunType;
import cn.valririo.www.mo.process.v1.enumerate.PickingOrderType;
import cn.valririo.www.mo.process.v1.enumerate.WorkState;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.view.fragment.FunPickingFragment;
import cn.valririo.www.valririo_pos_android_new.main.view.fragment.FunReservationFragment;

import settings.AiSettings;

/**
 * 工序主页：生产计划、领料/退料申请单、工单状态与蛋糕预订单之间的切换。
 */
public class MainProcessActivity extends BaseActivity {

    @BindView(R.id.wait_tv)
    TextView waitTv;
    @BindView(R.id.ing_tv)
    TextView ingTv;
    @BindView(R.id.finish_tv)
    TextView finishTv;
    @BindView(R.id.wait_tag_tv)
    TextView waitTagTv;
    @BindView(R.id.ing_tag_tv)
    TextView ingTagTv;
    @BindView(R.id.finish_tag_tv)
    TextView finishTagTv;
    @BindView(R.id.fun_check_tag_tv)
    TextView funCheckTagTv;
    @BindView(R.id.fun_check_tv)
    TextView funCheckTv;
    @BindView(R.id.fun_picking_tag_tv)
    TextView funPickingTagTv;
    @BindView(R.id.fun_picking_tv)
    TextView funPickingTv;
    @BindView(R.id.fun_plan_tag_tv)
    TextView funPlanTagTv;
    @BindView(R.id.fun_plan_tv)
    TextView funPlanTv;
    @BindView(R.id.fun_return_tag_tv)
    TextView funReturnTagTv;
    @BindView(R.id.fun_return_tv)
    TextView funReturnTv;
    @BindView(R.id.menu_tv)
    TextView menuTv;
    @BindView(R.id.left_menu_ll)
    LinearLayout leftMenuLl;
    @BindView(R.id.work_sheet_ll)
    LinearLayout workSheetLl;
    @BindView(R.id.fun_picking_ll)
    LinearLayout funPickingLl;
    @BindView(R.id.fun_return_ll)
    LinearLayout funReturnLl;
    @BindView(R.id.fun_plan_ll)
    LinearLayout funPlanLl;
    @BindView(R.id.fun_reservation_order_ll)
    LinearLayout funReservationOrderLl;
    @BindView(R.id.fun_reservation_order_tag_tv)
    TextView funReservationOrderTagTv;
    @BindView(R.id.fun_reservation_order_tv)
    TextView funReservationOrderTv;

    /**
     * Taken from the Intent extra; 1 to 4 map to plan, picking, return and reservation in
     * showInitialFunction, and any other value applies no function and no title.
     */
    private int menuType = 1;

    @BindView(R.id.return_tv)
    TextView returnTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.top_bar_rl)
    RelativeLayout top_bar_rl;
    /**
     * The reservation fragment is created once and reused on later switches, while pickingFragment
     * is replaced by a new instance on every Picking or Return switch.
     */
    private FunReservationFragment reservationFragment;
    private FunPickingFragment pickingFragment;

    private void showInitialFunction() {
        // AiSettings.init runs first on every call, ahead of the switch below that may write
        // AiSettings.pickingOrderType.
        AiSettings.init(baseActivity, 0);
        // Example: menuType 3 selects FunType.Return and its title; menuType 1 calls
        // switchFunction(FunType.Plan), which has no branch there, so only the reset happens
        // before the title is set.
        switch (menuType) {
            case 1:
                switchFunction(FunType.Plan);
                titleTv.setText("生产计划");
                break;

            case 2:
                switchFunction(FunType.Picking);
                titleTv.setText("领料申请单");
                break;

            case 3:
                switchFunction(FunType.Return);
                titleTv.setText("退料申请单");
                break;

            case 4:
                switchFunction(FunType.Reservation);
                titleTv.setText("蛋糕预订单");
                break;
        }
    }

    /**
     * switchFunction must run first because it clears every highlight and tag; running it after
     * the highlight below would erase that highlight. An unlisted state leaves only the reset.
     */
    private void showWorkState(WorkState workState) {
        switchFunction(FunType.WorkSheet);
        switch (workState) {
            case WaitWork:
                waitTv.setActivated(true);
                waitTagTv.setVisibility(View.VISIBLE);
                break;

            case ProcessingWork:
                ingTv.setActivated(true);
                ingTagTv.setVisibility(View.VISIBLE);
                break;

            case FinishWork:
                finishTv.setActivated(true);
                finishTagTv.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the annotated views up in it
        // and fails on any missing required id.
        setContentView(R.layout.activity_main_process);
        afterSetContentView();
        ButterKnife.bind(this);
        // A missing extra falls back to 1, the production plan.
        menuType = getIntent().getIntExtra("menuType", 1);

        // Posting defers showInitialFunction to a later main-thread message, after onCreate and
        // the binding above have finished.
        menuTv.post(this::showInitialFunction);
    }

    /**
     * Only these nine ids reach the handler; the reservation tab has no click route here, so the
     * reservation view is entered only through menuType 4.
     */
    @OnClick({
            R.id.wait_ll
            , R.id.ing_ll
            , R.id.finish_ll
            , R.id.fun_check_ll
            , R.id.fun_picking_ll
            , R.id.fun_return_ll
            , R.id.fun_plan_ll
            , R.id.menu_tv
            , R.id.return_tv
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wait_ll:
                showWorkState(WorkState.WaitWork);
                break;

            case R.id.ing_ll:
                showWorkState(WorkState.ProcessingWork);
                break;

            case R.id.finish_ll:
                showWorkState(WorkState.FinishWork);
                break;

            case R.id.fun_check_ll:
                switchFunction(FunType.Check);
                break;

            case R.id.fun_picking_ll:
                switchFunction(FunType.Picking);
                break;

            case R.id.fun_plan_ll:
                switchFunction(FunType.Plan);
                break;

            case R.id.fun_return_ll:
                switchFunction(FunType.Return);
                break;

            case R.id.menu_tv:
                // FunType.Menu has no branch in switchFunction, so this click only performs the
                // reset: the menu text stays visible and every side panel is hidden.
                switchFunction(FunType.Menu);
                break;

            case R.id.return_tv:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after the activity's state is saved
     * instead of throwing; such a change can be lost if the activity is later restored from that
     * saved state.
     */
    protected void replaceContentFragment(int containerId, BaseFragment baseFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, baseFragment);
        ft.commitAllowingStateLoss();
    }

    public void switchFunction(FunType doFun) {
        // Reset phase: every tab is deactivated and every marker tag made invisible, so at most
        // one highlight survives a switch.
        waitTv.setActivated(false);
        ingTv.setActivated(false);
        finishTv.setActivated(false);
        funCheckTv.setActivated(false);
        funPickingTv.setActivated(false);
        funPlanTv.setActivated(false);
        funReturnTv.setActivated(false);
        funReservationOrderTv.setActivated(false);

        waitTagTv.setVisibility(View.INVISIBLE);
        ingTagTv.setVisibility(View.INVISIBLE);
        finishTagTv.setVisibility(View.INVISIBLE);
        funCheckTagTv.setVisibility(View.INVISIBLE);
        funPickingTagTv.setVisibility(View.INVISIBLE);
        funPlanTagTv.setVisibility(View.INVISIBLE);
        funReturnTagTv.setVisibility(View.INVISIBLE);
        funReservationOrderTagTv.setVisibility(View.INVISIBLE);

        // Panels default to hidden and the top bar to shown; only the Reservation branch hides the
        // top bar again.
        menuTv.setVisibility(View.VISIBLE);
        leftMenuLl.setVisibility(View.GONE);
        workSheetLl.setVisibility(View.GONE);
        funPickingLl.setVisibility(View.GONE);
        funReturnLl.setVisibility(View.GONE);
        funPlanLl.setVisibility(View.GONE);
        funReservationOrderLl.setVisibility(View.GONE);
        top_bar_rl.setVisibility(View.VISIBLE);
        switch (doFun) {
            case Picking:
                // Picking and Return use the same fragment class and differ here only in the
                // static pickingOrderType written before the new instance is attached. Both show
                // the picking and return panels together, so the user can move between the two.
                AiSettings.pickingOrderType = PickingOrderType.Picking;
                pickingFragment = new FunPickingFragment();

                replaceContentFragment(R.id.main_content_ll, pickingFragment);
                funPickingTv.setActivated(true);
                funPickingTagTv.setVisibility(View.VISIBLE);

                funPickingLl.setVisibility(View.VISIBLE);
                funReturnLl.setVisibility(View.VISIBLE);
                break;

            case Return:
                AiSettings.pickingOrderType = PickingOrderType.Return;
                pickingFragment = new FunPickingFragment();

                replaceContentFragment(R.id.main_content_ll, pickingFragment);
                funReturnTv.setActivated(true);
                funReturnTagTv.setVisibility(View.VISIBLE);

                funPickingLl.setVisibility(View.VISIBLE);
                funReturnLl.setVisibility(View.VISIBLE);
                break;

            case Reservation:
                // Created only on the first Reservation switch and reused afterwards; this is also
                // the only function that hides the top bar.
                if (reservationFragment == null) {
                    reservationFragment = new FunReservationFragment();
                }

                replaceContentFragment(R.id.main_content_ll, reservationFragment);
                funReservationOrderTv.setActivated(true);
                funReservationOrderTagTv.setVisibility(View.VISIBLE);

                funReservationOrderLl.setVisibility(View.VISIBLE);
                top_bar_rl.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
