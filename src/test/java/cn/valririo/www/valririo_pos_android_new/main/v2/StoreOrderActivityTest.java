/*
 * Tests the store-order screen and automatic acceptance of waiting requests, and provides waitFor,
 * signIn and openMenu for other test classes. Before each test it starts the cloud through
 * WelcomeActivityTest.startCloud, clears the cashier area and moves every seeded request onto
 * today while keeping its time. Sign-in builds WelcomeActivity with the production entry's
 * component, fills in the form, and returns the intent it starts; openMenu builds MenuActivity
 * from that intent and waits for the kitchen dashboard. GlobalConfig.appType is captured per
 * instance and restored after each test, because the production sign-in changes it.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.config.GlobalConfig;
import cloud.CloudServer;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductRequestAutoReceptionEvent;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import settings.AiSettings;

/** Store orders (要货单), opened from the production home: the kitchen sees a slot's requests and accepts one. */
@RunWith(RobolectricTestRunner.class)
public class StoreOrderActivityTest {
    private CloudServer server;
    /**
     * Captured when JUnit creates the instance for a test, which happens before startServer and
     * sign-in, so stopServer can restore the earlier value.
     */
    private final String appType = GlobalConfig.appType;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // The saved cashier area is static, so it is cleared to keep a choice from an earlier test
        // from applying; the store-order test then expects the first area.
        AiSettings.setCashierArea(null);
        // the seed's requests arrive today
        for (JsonElement e : server.table("productRequests")) {
            JsonObject row = e.getAsJsonObject();
            // substring(10) keeps what follows the first ten characters, the date part when the
            // date is ten characters long, so only the date is replaced and the time keeps its
            // leading space.
            row.addProperty("specifiedArriveTime", DateUtils.getCurrentDate()
                    + row.get("specifiedArriveTime").getAsString().substring(10));
        }
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.appType = appType;
    }

    /**
     * Checks done up to 3000 times, running queued main-looper tasks and sleeping 10 ms between
     * checks. It never fails on its own when time runs out, so callers must assert afterwards.
     */
    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This last idle runs even after a timeout, and it runs any tasks posted by the step that
        // made done true, so the assertions see the latest state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs cashier 1001 in from the production entry; what it starts (the production home). */
    public static Intent signIn() throws Exception {
        return signIn("demo");
    }

    /** The same, cashier 1001 of the given store account. */
    public static Intent signIn(String account) throws Exception {
        // Naming the production welcome component as the intent's target makes WelcomeActivity
        // take the production sign-in path for the given account.
        Intent entry = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(
                "cn.valririo.www.valririo_pos_android_new.kdsV2Process",
                "cn.valririo.www.valririo_pos_android_new.activity.loginout.ProductionWelcomeActivity"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, entry).setup().get();
        ((EditText) welcome.findViewById(R.id.account_et)).setText(account);
        ((EditText) welcome.findViewById(R.id.job_number_et)).setText("1001");
        ((EditText) welcome.findViewById(R.id.password_et)).setText("1234");
        welcome.findViewById(R.id.login_btn).performClick();
        // Login finishes asynchronously; peek waits without taking the intent, so the next line
        // can still return it.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** Signs cashier 1001 in from the production entry and opens the production home. */
    public static MenuActivity openMenu() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, signIn()).setup().get();
        // The menu counts as ready only once it has stored the kitchen dashboard in AiSettings,
        // which later steps rely on.
        waitFor(() -> AiSettings.kitchenDashBoard != null);
        return menu;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withAutoReceptionOnTheWaitingRequestsAreAcceptedWhenTheMenuIsToldTo() throws Exception {
        openMenu();
        // autoReception is a static flag set only after the menu is open; the event posted on the
        // shared bus then makes the menu accept every waiting request.
        AiSettings.autoReception = true;
        BusProvider.getInstance().post(new ProductRequestAutoReceptionEvent());
        // demo's three requests; the fourth is bake's
        waitFor(() -> server.table("productRequests").asList().stream().limit(3)
                .allMatch(e -> e.getAsJsonObject().get("productionStatus").getAsInt() == 2));
        // Turned off right after the wait, before any assertion can fail, so the static flag does
        // not carry into other tests.
        AiSettings.autoReception = false;
        assertEquals(2, server.table("productRequests").get(0).getAsJsonObject().get("productionStatus").getAsInt());
    }

    @Test
    public void slotRequestsOfTheFirstAreaAreListedAndAcceptingMovesOneToReceived() throws Exception {
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.store_order_ll).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(StoreOrderActivity.class.getName(), opened.getComponent().getClassName());
        StoreOrderActivity screen = Robolectric.buildActivity(StoreOrderActivity.class, opened).setup().get();
        // The count labels fill in only once the first load returns, so a non-empty waiting label
        // marks the screen as ready.
        waitFor(() -> text(screen, R.id.wait_receive_work_tv).length() > 0);
        assertEquals("面包档口", text(screen, R.id.cashier_area_name_tv));
        assertEquals(DateUtils.getCurrentDate(), text(screen, R.id.select_date_tv));
        // the first slot (00:00 ~ 06:00) is chosen on its own and holds no request
        assertEquals("待接单(0)", text(screen, R.id.wait_receive_work_tv));

        RecyclerView slots = screen.findViewById(R.id.date_time_rv);
        // Clicking adapter position 1 chooses the second slot. getAllOrders holds every order of
        // the slot in any state, so 2 means one waiting and one already received.
        slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> screen.getAllOrders().size() == 2);
        assertEquals("待接单(1)", text(screen, R.id.wait_receive_work_tv));
        assertEquals("已接单(1)", text(screen, R.id.received_work_tv));
        assertEquals("已拒绝(0)", text(screen, R.id.reject_work_tv));

        RecyclerView orders = screen.findViewById(R.id.store_order_rv);
        // The list shows only the waiting tab's order, not the received one.
        assertEquals(1, orders.getAdapter().getItemCount());
        android.view.View card = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("YH202612160001", ((TextView) card.findViewById(R.id.bill_no_tv)).getText().toString());
        assertEquals("天河店", ((TextView) card.findViewById(R.id.store_name_tv)).getText().toString());
        LinearLayout products = card.findViewById(R.id.product_list_ll);
        assertEquals(2, products.getChildCount());
        // The order quantity is shown with two decimals followed by its unit.
        assertEquals("12.00袋", ((TextView) products.getChildAt(0).findViewById(R.id.order_qty_tv)).getText().toString());

        // left_operate_tv on a waiting card accepts the order: the counts move from 1 waiting and
        // 1 received to 0 and 2, and the server's first request becomes status 2.
        card.findViewById(R.id.left_operate_tv).performClick();
        waitFor(() -> "已接单(2)".equals(text(screen, R.id.received_work_tv)));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("待接单(0)", text(screen, R.id.wait_receive_work_tv));
        assertEquals(2, server.table("productRequests").get(0).getAsJsonObject().get("productionStatus").getAsInt());
    }
}
