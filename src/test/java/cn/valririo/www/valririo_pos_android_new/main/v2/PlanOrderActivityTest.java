/*
 * Opens production plans from the production home, picks today's slot and checks the plans counted
 * by state. It then covers a picking request raised from a plan card and an audit done from a
 * plan's detail. Before each test the seed's expected times move to today, so slot 1 holds the
 * seed's two plans. Tests assert both the screens and the stub's productionPlans and
 * stockFlowRequests rows.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.main.v2.MakeActivityTest.text;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.openMenu;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.GlobalConfig;
import cloud.CloudServer;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.main.view.dialog.DialogPicking;
import settings.AiSettings;

/** Production plans, opened from the production home: a slot's plans by state, and a picking request from one. */
@RunWith(RobolectricTestRunner.class)
public class PlanOrderActivityTest {
    private CloudServer server;
    private final String appType = GlobalConfig.appType;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        AiSettings.kitchenDashBoard = null;
        // Static flag reset before each test so a value set earlier does not carry over.
        AiSettings.flag6065 = false;
        // the seed's plans are due today
        for (JsonElement e : server.table("productionPlans")) {
            JsonObject row = e.getAsJsonObject();
            // Unlike the work sheets, every plan row must have an expectTime or this throws; its
            // first ten characters become today's date and the rest is kept.
            row.addProperty("expectTime", DateUtils.getCurrentDate() + row.get("expectTime").getAsString().substring(10));
        }
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.appType = appType;
    }

    /**
     * Returns the first DialogPicking still showing, or null, so waitFor can poll until it opens.
     */
    private static Dialog shownPicking() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DialogPicking && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void slotPlansAreCountedByStateAndPickingIsRequestedForTheMaterialsStillToIssue() throws Exception {
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.menu_plan_ll).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(PlanOrderActivity.class.getName(), opened.getComponent().getClassName());
        PlanOrderActivity screen = Robolectric.buildActivity(PlanOrderActivity.class, opened).setup().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView slots = screen.findViewById(R.id.date_time_rv);
        // The slot's view holder exists only after layout, so the click waits for it.
        waitFor(() -> slots.findViewHolderForAdapterPosition(1) != null);
        slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Two plans in the slot: one waiting for audit, one audited, none void.
        waitFor(() -> screen.getAllPlans().size() == 2);
        assertEquals("待审核(1)", text(root, R.id.wait_audit_tv));
        assertEquals("已审核(1)", text(root, R.id.audited_tv));
        assertEquals("已作废(0)", text(root, R.id.invalid_tv));

        RecyclerView plans = screen.findViewById(R.id.plan_order_rv);
        View card = plans.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("JH202612160001", text(card, R.id.bill_no_tv));
        // The first card is flagged as still waiting for picking.
        assertEquals(View.VISIBLE, card.findViewById(R.id.wait_picking_state_tv).getVisibility());
        // right_operate_tv opens the picking dialog for that plan.
        card.findViewById(R.id.right_operate_tv).performClick();
        waitFor(() -> shownPicking() != null);
        Dialog picking = shownPicking();
        // the butter has nothing left to issue and is not requested
        LinearLayout items = picking.findViewById(R.id.picking_item_ll);
        // One row only: the flour, with 25.00kg still to issue.
        assertEquals(1, items.getChildCount());
        assertEquals("高筋面粉", text(items.getChildAt(0), R.id.name_tv));
        assertEquals("25.00kg", text(items.getChildAt(0), R.id.order_qty_tv));

        picking.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "成功生成领料申请单".equals(ShadowToast.getTextOfLatestToast()));
        // saved after the seed's two requests
        JsonObject saved = server.table("stockFlowRequests").get(2).getAsJsonObject();
        // The new request links back to the plan with id 301 and carries the 25 shown in the
        // dialog.
        assertEquals(301, saved.get("erpProductionPlanId").getAsInt());
        assertEquals("Picking", saved.get("type").getAsString());
        assertEquals(25, saved.getAsJsonArray("items").get(0).getAsJsonObject().get("quantity").getAsInt());
        // Waits for the plans to reload and the first card to list its new picking request.
        waitFor(() -> screen.getAllPlans().size() == 2 && plans.findViewHolderForAdapterPosition(0) != null
                && ((LinearLayout) plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.picking_list_ll)).getChildCount() == 1);
        // Looked up again, since the reload rebinds the list.
        card = plans.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("LL000003", text(((LinearLayout) card.findViewById(R.id.picking_list_ll)).getChildAt(0), R.id.name_tv));
        // With a request raised the waiting-for-picking flag is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.wait_picking_state_tv).getVisibility());
    }

    @Test
    public void aPlanWaitingForAuditIsAuditedFromItsDetail() throws Exception {
        // cashier 1001 may audit plans
        server.table("cashiers").get(0).getAsJsonObject().addProperty("type", 2);
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.menu_plan_ll).performClick();
        PlanOrderActivity screen = Robolectric.buildActivity(PlanOrderActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView slots = screen.findViewById(R.id.date_time_rv);
        waitFor(() -> slots.findViewHolderForAdapterPosition(1) != null);
        slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> screen.getAllPlans().size() == 2);
        // Filters to plans waiting for audit, putting 0002 first.
        screen.findViewById(R.id.wait_audit_tv).performClick();
        RecyclerView plans = screen.findViewById(R.id.plan_order_rv);
        waitFor(() -> plans.findViewHolderForAdapterPosition(0) != null);
        assertEquals("JH202612160002", text(plans.findViewHolderForAdapterPosition(0).itemView, R.id.bill_no_tv));
        // left_operate_tv opens that plan's detail.
        plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.left_operate_tv).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlanOrderDetailActivity.class.getName(), opened.getComponent().getClassName());

        // Gives plan 0002 the product lines of plan 0001 before the detail is built, so its
        // product list has a row to show.
        server.table("productionPlans").get(1).getAsJsonObject().add("items",
                server.table("productionPlans").get(0).getAsJsonObject().get("items"));
        PlanOrderDetailActivity detail = Robolectric.buildActivity(PlanOrderDetailActivity.class, opened).setup().get();
        View root = detail.getWindow().getDecorView();
        RecyclerView products = detail.findViewById(R.id.product_rv);
        waitFor(() -> products.findViewHolderForAdapterPosition(0) != null);
        assertEquals("生产计划详情", text(root, R.id.title_tv));
        assertEquals("全麦吐司", text(products.findViewHolderForAdapterPosition(0).itemView, R.id.product_name_tv));
        assertEquals("20.00", text(products.findViewHolderForAdapterPosition(0).itemView, R.id.plan_qty_tv));
        // The reverse-audit button stays hidden for a plan not yet audited.
        assertEquals(View.GONE, detail.findViewById(R.id.anti_check_plan_btn).getVisibility());
        detail.findViewById(R.id.check_plan_btn).performClick();
        // The detail finishes itself once the stub has accepted the audit.
        waitFor(detail::isFinishing);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        // On success the detail hands RESULT_FIRST_USER back to the screen that opened it.
        assertEquals(android.app.Activity.RESULT_FIRST_USER, shadowOf(detail).getResultCode());
        // State 1 on the stub marks the plan audited.
        assertEquals(1, server.table("productionPlans").get(1).getAsJsonObject().get("state").getAsInt());
    }
}
