/*
 * Runs the till's bake appointment detail screen end to end against a local cloud server, with a
 * receipt printer on the print queue. Each test signs a cashier in on the till and reaches the
 * detail screen in one of two ways: as a new appointment through the appointment sale (sell mode
 * 13), or as an existing record seeded into the server's appointments table and opened from the
 * list. Results are read back from the server's stored JSON, the printed slip text, the ticket
 * database and the till's selling state. Setup and teardown share the fields for server, printer,
 * till and current screen. Teardown also resets the sale mode and the prepay setting that the
 * tests change.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.config.AppState;
import app.config.EventBusHolder;
import app.db.TicketDao;
import app.db.TicketItemTable;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cloud.CloudServer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest;
import cn.valririo.www.valririo_pos_android_new.activity.main.CheckoutJobsTest;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.AppointmentTimePicker;
import print.standin.ReceiptPrinterStandIn;

/** The bake appointment detail screen on the till: a new appointment saved to the cloud, an existing one shown. */
@RunWith(RobolectricTestRunner.class)
public class BakeAppointmentDetailFragmentTest {
    /**
     * Local cloud the till talks to; the tests both seed its tables and read them back.
     */
    private CloudServer server;
    /**
     * Printer added to the print queue in setup; tests read its accumulated text.
     */
    private ReceiptPrinterStandIn receipt;
    private MainActivity till;
    /**
     * The detail screen under test, kept so teardown can take it off the bus.
     */
    private BakeAppointmentDetailFragment screen;

    @Before
    public void signIn() throws Exception {
        server = startCloud();
        // The sale is cleared first so a line left by an earlier test does not enter this test's
        // appointment.
        AppState.sellingManager.clearSale();
        // cashier 1001 signs in on the till entry; the screen the sign-in opened starts
        till = TillJobsTest.openTill();
        CheckoutJobsTest.forgetOpenPayScreen();
        receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
    }

    @After
    public void stopServer() {
        // the screens this test opened leave the bus (the next test's events are not theirs)
        if (till != null) {
            // A copy of the fragment list is walked so that removals do not alter the list being
            // iterated; each removal is committed at once.
            for (Fragment f : new ArrayList<>(till.getSupportFragmentManager().getFragments())) {
                till.getSupportFragmentManager().beginTransaction().remove(f).commitNowAllowingStateLoss();
            }
        }
        if (screen != null) {
            // Unregistering a screen that its removal already took off the bus throws
            // IllegalArgumentException, which is ignored here.
            try {
                BusProvider.getInstance().unregister(screen);
            } catch (IllegalArgumentException alreadyOff) {
                // it left the bus when it was removed
            }
        }
        // Sell mode 1 and the prepay flag are put back because these tests switch to appointment
        // sales (13) and tick the prepay setting.
        AppState.sellingManager.sellMode = 1;
        settings.AppSettings.setPrepayRequiredForPickup(false);
        server.stop();
    }

    /**
     * Idles the main looper, then returns the last fragment of the given type in the till's
     * manager, or null when none is shown; the back-key test relies on that null.
     */
    private <T> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        for (Fragment f : till.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        return found;
    }

    /** The detail screen's view (ids such as ok_btn are on the sell screen under it too). */
    private View view(int id) {
        // Searching from the detail screen's own root keeps lookups away from the sell screen's
        // views that share the same ids.
        return screen.getView().findViewById(id);
    }

    private void click(int id) {
        // ClickUtil is reset before each click these helpers make; the looper is then idled so the
        // click's posted work has run before the test goes on.
        ClickUtil.reset();
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views by their displayed text; the first match must be visible and is the one
        // clicked, and a search with no match fails on get(0).
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
        ClickUtil.reset();
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bake appointment list from the till's menu; "new appointment" turns the sell screen to appointment sales (13), whose pay key opens the detail screen. */
    private BakeAppointmentDetailFragment openNew(boolean withCake) throws InterruptedException {
        till.openBakeAppointment();
        BakeAppointmentFragment list = shown(BakeAppointmentFragment.class);
        ClickUtil.reset();
        ((LinearLayout) list.getView()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, AppState.sellingManager.sellMode);
        BakeAppointmentDetailFragment detail;
        if (withCake) {
            TillJobsTest.tapProduct(till, "草莓蛋糕"); // the product tapped on the sell screen is the appointment's line
            // Exactly one line must be in the sale before checkout, so the appointment carries
            // just the cake.
            assertEquals(1, AppState.sellingManager.sellingData.products.size());
            // the sell screen's pay key: in appointment sales (13) the till's checkout opens the detail screen
            ClickUtil.reset();
            till.findViewById(R.id.check_out_btn).performClick();
            detail = shown(BakeAppointmentDetailFragment.class);
        } else {
            // an empty sale's pay key does nothing: the detail screen as that checkout branch opens it
            detail = BakeAppointmentDetailFragment.newInstance(null);
            till.showFragment(detail);
        }
        screen = detail;
        // the line count is written once the bake KDS list has come back (its reply sets the screen's defaults,
        // self pickup among them); the produce store may be written before, by the receiving stores' reply
        await(() -> detail.getView() != null && ((TextView) view(R.id.cnt_tv)).length() > 0
                && ((TextView) view(R.id.produce_store_tv)).length() > 0);
        return detail;
    }

    @Test
    public void newAppointmentWithItsPrepayIsSavedToTheCloudAndItsSlipPrinted() throws Exception {
        // The cake tapped in openNew is the 168 line whose deposit the cash payment below covers.
        BakeAppointmentDetailFragment detail = openNew(true);
        assertEquals(View.VISIBLE, view(R.id.add_appointment_ll).getVisibility());
        // the new appointment's shown settings key opens 预约设置: 本店自提需预付定金 ticked and saved
        assertTrue(view(R.id.setting_iv).isShown());
        // The settings screen opens over the detail screen; the prepay option is ticked there and
        // confirmed with the platform's OK label.
        click(R.id.setting_iv);
        View setting = shown(AppointmentSettingFragment.class).requireView();
        tap(setting, "本店自提需预付定金");
        tap(setting, till.getString(android.R.string.ok));
        ((EditText) view(R.id.customer_name_et)).setText("王五");
        ((EditText) view(R.id.customer_tel_et)).setText("13900000009");
        click(R.id.pickup_time_ll);
        AppointmentTimePicker picker = null;
        // The time picker is a child fragment of the detail screen, so it is found in the child
        // manager and not the till's.
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            if (f instanceof AppointmentTimePicker) {
                picker = (AppointmentTimePicker) f;
            }
        }
        ((ListView) picker.getDialog().findViewById(R.id.hour_list)).performItemClick(null, 23, 23);
        ((ListView) picker.getDialog().findViewById(R.id.minute_list)).performItemClick(null, 6, 6);
        // Hour row 23 and minute row 6 choose 23:30, which the stored beginDateTime must end with.
        picker.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This ok_btn is the detail screen's own save key, found under its root.
        click(R.id.ok_btn);

        // the store takes the deposit at pickup in the store too: the till's pay screen (prepay mode) takes it,
        // 200 in cash for 168
        CheckoutJobsTest.payInCash(till, "200");
        // Saving is asynchronous, so the test polls until the server holds exactly one
        // appointment.
        await(() -> server.table("appointments").size() == 1);
        JsonObject stored = server.table("appointments").get(0).getAsJsonObject();
        assertEquals("王五", stored.get("customerName").getAsString());
        assertEquals(1, stored.get("pickupType").getAsInt());
        assertTrue(stored.get("beginDateTime").getAsString().endsWith(" 23:30:00"));
        // prepayAount, spelled as the stored field is, holds the 168 deposit; only the 168 payment
        // is recorded, not the 200 tendered.
        assertEquals(0, new BigDecimal("168").compareTo(stored.get("prepayAount").getAsBigDecimal()));
        JsonObject deposit = stored.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals(0, new BigDecimal("168").compareTo(deposit.get("amount").getAsBigDecimal()));
        // 2003 is the product uid of the tapped cake line.
        assertEquals(2003, stored.getAsJsonArray("products").get(0).getAsJsonObject().get("productUid").getAsLong());
        // the appointment slip: its title, then the appointment on its own (reserve) template
        await(() -> receipt.getText().contains("[CUT]"));
        assertTrue(receipt.getText(), receipt.getText().contains("烘焙预订") && receipt.getText().contains("草莓蛋糕")
                && receipt.getText().contains("预定金：168.00"));
        // the appointment's sale is emptied and the till sells on: the next customer's coffee is paid alone
        assertTrue(AppState.sellingManager.sellingData.products.isEmpty());
        assertEquals(1, AppState.sellingManager.sellMode);
        // Tickets are counted first so the coffee sale can be shown to add exactly one ticket.
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        TillJobsTest.tapProduct(till, "美式咖啡");
        ClickUtil.reset();
        till.findViewById(R.id.check_out_btn).performClick();
        CheckoutJobsTest.payInCash(till, "20");
        await(() -> TicketDao.getInstance().queryTickets(null, null).size() == ticketsBefore + 1);
        Ticket coffee = TicketDao.getInstance().getLatestTicket();
        // The coffee ticket holds a single item, so no cake line from the appointment was carried
        // into the next sale.
        assertEquals(1, TicketItemTable.getInstance().searchItems("ticketUid=?",
                new String[]{String.valueOf(coffee.getSdkTicket().getUid())}).size());
        // The ticket is deleted so later tests that count tickets start from the same number.
        TicketDao.getInstance().deleteTicket(coffee);
    }

    @Test
    public void appointmentWithNoProductIsRefused() throws Exception {
        openNew(false);
        ((EditText) view(R.id.customer_name_et)).setText("王五");
        // Saving with no product line shows the add-product toast and sends nothing to the server.
        click(R.id.ok_btn);
        assertEquals(till.getString(R.string.pls_add_product_appointment), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("appointments").size());
    }

    /** The stored appointment A5 (two cakes, 100 of 336 prepaid), opened from the till's bake appointment list. */
    private void openExisting() throws InterruptedException {
        // Two cakes at 168 make 336; with 100 prepaid the rest is 236, the figure later tests
        // check on screen, on the slip and at the till. Status 0 marks it as open.
        server.table("appointments").add(JsonUtil.getGson().fromJson("{\"uid\":5,\"appointmentNo\":\"A5\",\"userId\":1001,"
                + "\"customerName\":\"赵六\",\"customerTel\":\"13700000007\",\"pickupType\":1,\"pickupStoreId\":1001,"
                + "\"beginDateTime\":\"2026-01-02 10:00:00\",\"createdDatetime\":\"2026-01-01 09:00:00\",\"status\":0,\"appointAmount\":336,\"prepayAount\":100,"
                + "\"restAmount\":236,\"products\":[{\"uid\":51,\"productUid\":2003,\"quantity\":2,\"appointAmount\":168}]}",
                JsonObject.class));
        till.openBakeAppointment();
        BakeAppointmentFragment list = shown(BakeAppointmentFragment.class);
        // Child 1 of the list layout is the appointments ListView; its adapter fills once the
        // cloud reply arrives.
        ListView rows = (ListView) ((LinearLayout) list.getView()).getChildAt(1);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Clicking row 0 opens the seeded appointment's detail screen, which is stored in screen
        // for the helpers and teardown.
        rows.performItemClick(null, 0, 0);
        screen = shown(BakeAppointmentDetailFragment.class);
        // Waits until the view exists and the line count has been written.
        await(() -> screen.getView() != null && ((TextView) view(R.id.cnt_tv)).length() > 0);
    }

    private void confirm() throws InterruptedException {
        // A one-element array lets the polling lambda record the dialog, since a lambda may only
        // read effectively final locals.
        WarningDialogFragment[] found = {null};
        await(() -> {
            for (Fragment f : screen.getChildFragmentManager().getFragments()) {
                // Only a dialog that is still showing counts, and the last such child of the
                // detail screen is taken.
                if (f instanceof WarningDialogFragment && ((WarningDialogFragment) f).isShowing()) {
                    found[0] = (WarningDialogFragment) f;
                }
            }
            return found[0] != null;
        });
        // The positive button accepts the confirmation that the previous click raised.
        found[0].getDialog().findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void existingAppointmentIsEdited() throws Exception {
        openExisting();
        // The edit key puts the screen into edit mode, which reveals the update key.
        click(R.id.edit_btn);
        assertEquals(View.VISIBLE, view(R.id.update_btn).getVisibility());
        ((EditText) view(R.id.remark_et)).setText("少糖");
        click(R.id.update_btn);
        // The seeded record has no remarks field, so its appearance shows that the update reached
        // the server.
        await(() -> server.table("appointments").get(0).getAsJsonObject().has("remarks"));
        assertEquals("少糖", server.table("appointments").get(0).getAsJsonObject().get("remarks").getAsString());
    }

    @Test
    public void existingAppointmentSlipIsReprinted() throws Exception {
        openExisting();
        click(R.id.print_btn);
        confirm();
        await(() -> receipt.getText().contains("[CUT]"));
        // a reprint's title, then the appointment on its own (reserve) template: who, when, the deposit and the rest
        String slip = receipt.getText();
        // The 236 still to collect is 336 less the 100 prepaid.
        assertTrue(slip, slip.startsWith("烘焙预订（重打）") && slip.contains("手工单号：A5") && slip.contains("预订人：赵六")
                && slip.contains("取货时间：2026-01-02 10:00") && slip.contains("预定金：100.00") && slip.contains("待收款：236.00"));
    }

    @Test
    public void existingAppointmentIsCancelled() throws Exception {
        openExisting();
        click(R.id.invalid_btn);
        confirm();
        // A confirmed cancellation sets the stored status to 2; the seed starts at 0.
        await(() -> server.table("appointments").get(0).getAsJsonObject().get("status").getAsInt() == 2);
    }

    @Test
    public void deliveryAddressComesFromTheAddressPage() throws Exception {
        openNew(true);
        // Choosing delivery reveals the address row and its map icon.
        click(R.id.pickup_delivery_tv);
        assertEquals(View.VISIBLE, view(R.id.delivery_address_ll).getVisibility());
        click(R.id.delivery_address_map_iv);
        // The map icon starts the address page for a result from the till; only its target class
        // is checked.
        Intent page = shadowOf(till).getNextStartedActivityForResult().intent;
        assertEquals(AddressPickerWebActivity.class.getName(), page.getComponent().getClassName());
        // The reply is delivered straight to the screen with request code 6038 and the picker's
        // JSON key, rather than by running the page.
        screen.onActivityResult(6038, android.app.Activity.RESULT_OK,
                new Intent().putExtra("extra_address_json", "{\"address\":\"鼓楼区五四路1号\"}"));
        assertEquals("鼓楼区五四路1号", ((EditText) view(R.id.delivery_address_et)).getText().toString());
        // left by its back key without saving: the sale keeps its line
        click(R.id.back_tv);
        assertTrue(shown(BakeAppointmentDetailFragment.class) == null);
        assertEquals(1, AppState.sellingManager.sellingData.products.size());
    }

    @Test
    public void existingAppointmentOpensFromTheListWithItsData() throws Exception {
        openExisting();
        assertEquals("A5", ((EditText) view(R.id.order_no_et)).getText().toString());
        assertEquals("赵六", ((EditText) view(R.id.customer_name_et)).getText().toString());
        // The pickup time is shown as stored, seconds included.
        assertEquals("2026-01-02 10:00:00", ((TextView) view(R.id.pickup_datetime_tv)).getText().toString());
        assertEquals(1, ((ListView) view(R.id.product_ls)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.edit_appointment_ll).getVisibility());
        // The amount to take is the 236 rest.
        assertTrue(((TextView) view(R.id.take_amount_tv)).getText().toString().contains("236"));
    }

    @Test
    public void existingAppointmentIsPickedUpAndItsRestPaidAtTheTill() throws Exception {
        openExisting();
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        // In-store pickup asks for confirmation, then opens the till's pay screen for the unpaid
        // rest.
        click(R.id.instore_btn);
        confirm();
        // the till's pay screen takes what the prepay left: 236 of 336, 300 in cash
        assertEquals("236.00", ((TextView) shown(PayFragment.class).requireView()
                .findViewById(R.id.after_amount_tv)).getText().toString());
        CheckoutJobsTest.payInCash(till, "300");

        // Status 1 marks the pickup; the stored prepay becomes the full 336, and the recorded
        // payment is the 236 paid now.
        await(() -> server.table("appointments").get(0).getAsJsonObject().get("status").getAsInt() == 1);
        JsonObject stored = server.table("appointments").get(0).getAsJsonObject();
        assertEquals(0, new BigDecimal("336").compareTo(stored.get("prepayAount").getAsBigDecimal()));
        assertEquals(0, new BigDecimal("236").compareTo(stored.getAsJsonArray("payments").get(0).getAsJsonObject().get("amount").getAsBigDecimal()));
        // One new ticket records the rest paid at the till; it is then deleted so ticket counts
        // stay stable across tests.
        assertEquals(ticketsBefore + 1, TicketDao.getInstance().queryTickets(null, null).size());
        java.util.List<Ticket> tickets = TicketDao.getInstance().queryTickets(null, null);
        TicketDao.getInstance().deleteTicket(tickets.get(tickets.size() - 1));
    }
}
