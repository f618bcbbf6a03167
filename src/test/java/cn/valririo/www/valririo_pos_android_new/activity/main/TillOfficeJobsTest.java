/*
 * Robolectric tests that drive the signed-in till, a MainActivity, through member lookup, handover
 * (online, offline and blind), language, pet area, recharge, code redemption, messages, settings
 * and a member's past orders, all against a local CloudServer whose tables each test seeds before
 * opening the till. Screens are chained by reading the intent the shadow recorded as started,
 * building the next activity from it, and handing its result back with receiveResult, because
 * Robolectric records starts instead of launching them. Asynchronous work is waited on with await,
 * and the main looper is idled so posted UI updates run. Sale state and config are static, so the
 * setup clears the sale and tests that change config restore it in finally.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import app.db.TicketDao;
import app.db.TicketItemTable;
import cn.valririo.www.mo.Ticket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.Arrays;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.main.menu.MenuActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import app.hang.DeviceSettings;
import customer.CustomerNavigator;
import cn.valririo.www.valririo_pos_android_new.activity.setting.AccountNew;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingPlanFragment;
import cn.valririo.www.valririo_pos_android_new.activity.dailySummary.NewDailyStatementActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.DailyStatementActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerDetailActivity;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerHistoryOrderActivity;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketPayment;
import sync.OrderUploader;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerRechargeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.message.SMSRechargeWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity;
import cn.valririo.www.valririo_pos_android_new.activity.verification.VerificationFragment;
import app.config.EventBusHolder;
import print.standin.ReceiptPrinterStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopLanguageChooseFragment;

/** The till's member, shift and office jobs, each run from the signed-in till. */
@RunWith(RobolectricTestRunner.class)
public class TillOfficeJobsTest {
    /**
     * The local cloud for the current test, replaced in startServer and stopped in stopServer;
     * tests add rows to its tables to shape what the till downloads and read its tables to check
     * what the till sent.
     */
    private CloudServer server;
    /**
     * Set by each test; the helpers openHandoverPage, attachMember and pastOrdersOfMember8001 read
     * it and need it assigned first, while openAccountPage assigns it itself.
     */
    private MainActivity till;

    @Before
    public void startServer() throws Exception {
        // A new server per test, so table changes made by one test do not reach the next.
        server = startCloud();
        // The selling manager is static on AppState and outlives the activity, so a sale or member
        // left by an earlier test would change the member line and amount asserted below.
        AppState.sellingManager.clearSale();
        AppState.sellingManager.sellingData.customer = null;
    }

    @After
    public void stopServer() {
        // Some tests have already called stop on this server to take the till offline.
        server.stop();
    }

    /** Opens the function menu with the sell screen's menu key and taps the entry; the till gets its result. */
    public static void menuEntry(MainActivity till, int labelId) {
        // The menu key starts MenuActivity for a result; the shadow only records that start, so
        // the menu is built by hand from the recorded intent.
        till.findViewById(R.id.menu_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(till).getNextStartedActivityForResult();
        Intent menuIntent = started.intent;
        // Building the menu from the very intent the till sent keeps any extras the till put on
        // it.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        String label = menu.getString(labelId);
        // The four grids are searched in this order and the first item whose adapter value equals
        // the label string is clicked; for example the handover label found in the other grid is
        // clicked there after the first three grids miss.
        for (int gridId : new int[]{R.id.checkout_menu_sgv, R.id.product_menu_sgv, R.id.stock_menu_sgv, R.id.other_menu_sgv}) {
            GridView grid = menu.findViewById(gridId);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (label.equals(grid.getAdapter().getItem(i))) {
                    shadowOf(grid).performItemClick(i);
                    // Lets the click's posted work run so the menu sets its result code and intent
                    // before they are read.
                    shadowOf(Looper.getMainLooper()).idle();
                    // Delivers the menu's result to the till as if the menu had closed; passing
                    // the same intent lets the shadow match it to the request code the till used.
                    shadowOf(till).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
                    // Runs what the till posts in reaction, such as a fragment switch, a dialog or
                    // a further start for result that callers then fetch.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Fails the test when the entry is not shown in any grid, as happens when the till's
        // configuration hides it.
        throw new AssertionError(label + " not listed");
    }

    @Test
    public void memberFoundByCardNumberIsTheSalesAndItsMemberPriceShownUnknownNumberRefused() throws Exception {
        // Gives the second product row a member price of 7.5 before the till opens and downloads
        // it; the amount check at the end expects this price once a member is attached.
        server.table("products").get(1).getAsJsonObject().addProperty("customerPrice", 7.5);
        till = TillJobsTest.openTill();
        TillJobsTest.tapProduct(till, "牛角包");
        TextView customerTv = till.findViewById(R.id.customer_tv);
        // With no member on the sale the member line shows its default label.
        assertEquals("散客", customerTv.getText().toString());

        // Tapping the member line without a member opens the login dialog, found by its class-name
        // tag.
        customerTv.performClick();
        CustomerNavigator.LoginDialog dialog = (CustomerNavigator.LoginDialog) till.getSupportFragmentManager()
                .findFragmentByTag(CustomerNavigator.LoginDialog.class.getName());
        EditText numberEt = dialog.getDialog().findViewById(R.id.number_et);
        TextView msgTv = dialog.getDialog().findViewById(R.id.msg_tv);
        // A number that matches no member: the dialog shows the no-customers message and the sale
        // keeps no member.
        numberEt.setText("13900000000");
        dialog.getDialog().findViewById(R.id.positive_btn).performClick();
        await(() -> msgTv.getText().toString().equals(till.getString(R.string.search_no_customers)));
        assertNull(AppState.sellingManager.sellingData.customer);

        // A number that does match; the lookup answers asynchronously, so the test waits for the
        // sale's member and then idles for the label.
        numberEt.setText("8001");
        dialog.getDialog().findViewById(R.id.positive_btn).performClick();
        await(() -> AppState.sellingManager.sellingData.customer != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("会员：张三（8001）", customerTv.getText().toString());
        // Passing the text as the message shows the actual amount on failure; it must end in the
        // member price, formatted to two places as 7.50.
        assertTrue(((TextView) till.findViewById(R.id.amount_tv)).getText().toString(),
                ((TextView) till.findViewById(R.id.amount_tv)).getText().toString().endsWith("7.50"));
    }

    /**
     * Kept by openHandoverPage so a test can later hand the handover's result back to the till
     * with the same intent.
     */
    private ShadowActivity.IntentForResult handoverPage;

    /** The menu's handover entry on the signed-in till, and the handover page it starts. */
    @SuppressWarnings("unchecked")
    private HandoverActivity openHandoverPage() throws Exception {
        // The handover menu entry starts the handover page for a result instead of opening a
        // dialog, as it does for the blind-handover cashier.
        menuEntry(till, R.string.menu_handover);
        handoverPage = shadowOf(till).getNextStartedActivityForResult();
        // The page class is loaded by the name in the intent's component, so whichever
        // HandoverActivity type the till starts is the one built; the unchecked cast is what the
        // annotation silences.
        return (HandoverActivity) Robolectric.buildActivity((Class<? extends HandoverActivity>)
                Class.forName(handoverPage.intent.getComponent().getClassName()), handoverPage.intent).setup().get();
    }

    @Test
    public void handoverFromTheMenuPrintsTheShiftThenTheSignInScreenOpens() throws Exception {
        till = TillJobsTest.openTill();
        // A receipt printer that keeps the printed text is added to the print queue so the shift
        // print can be read back.
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        HandoverActivity handover = openHandoverPage();

        handover.findViewById(R.id.handover_btn).performClick();
        // The page finishes once the cloud has taken the handover.
        await(handover::isFinishing);
        // The cloud's first handover row must carry job number 1001, the cashier signed in by
        // openTill.
        assertEquals("1001", CloudServer.text(server.table("handovers").get(0).getAsJsonObject(), "jobNumber"));
        // Printing runs on the queue after the page closes, so the receipt text is polled until
        // the expected label appears.
        await(() -> receipt.getText().contains("店长"));
        // the till closes on the handover's answer; the sign-in screen opens for the next cashier
        shadowOf(till).receiveResult(handoverPage.intent, shadowOf(handover).getResultCode(), null);
        assertTrue(till.isFinishing());
        // The sign-in start is recorded on the handover page's shadow, not on the till's.
        Intent next = shadowOf(handover).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity signIn = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // A visible login button shows the sign-in screen is waiting for a cashier rather than
        // moving on.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void offlineHandoverIsKeptOnTheTillThenPrintedAndTheSignInScreenOpens() throws Exception {
        till = TillJobsTest.openTill();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        HandoverActivity handover = openHandoverPage();
        // The server stops only after the page has opened, so the page loads normally and only the
        // handover upload fails.
        server.stop();
        handover.findViewById(R.id.handover_btn).performClick();
        // After the failed upload the loading dialog stays and shows its ok button; both are
        // needed before that button can be pressed.
        await(() -> handover.getSupportFragmentManager().findFragmentByTag(LoadingDialog.class.getName()) != null
                && ((LoadingDialog) handover.getSupportFragmentManager().findFragmentByTag(LoadingDialog.class.getName()))
                .getDialog().findViewById(R.id.ok_btn).getVisibility() == View.VISIBLE);
        ((LoadingDialog) handover.getSupportFragmentManager().findFragmentByTag(LoadingDialog.class.getName()))
                .getDialog().findViewById(R.id.ok_btn).performClick();
        // Confirming the failure still closes the page.
        await(handover::isFinishing);
        // Exactly one handover row with status 0 is kept in the till's local table for a later
        // upload.
        assertEquals(1, app.db.HandoverTable.getInstance().queryHandovers("status=?", new String[]{"0"}).size());
        // The shift is printed even though the cloud never received the handover.
        await(() -> receipt.getText().contains("店长"));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(handover).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterAHandoverTheNextShiftIsWarnedOnceOfTheLowSmsBalance() throws Exception {
        till = TillJobsTest.openTill();
        HandoverActivity handover = openHandoverPage();
        handover.findViewById(R.id.handover_btn).performClick();
        await(handover::isFinishing);

        // the next cashier's till reads the store's notices: the SMS balance (type 2) is low
        MainActivity next = TillJobsTest.openTill();
        // The warning is shown asynchronously after the new till reads the store's notices, so the
        // test waits for its tag.
        await(() -> next.getSupportFragmentManager().findFragmentByTag(SMSRechargeWarningDialogFragment.class.getName()) != null);
        SMSRechargeWarningDialogFragment warning = (SMSRechargeWarningDialogFragment) next.getSupportFragmentManager()
                .findFragmentByTag(SMSRechargeWarningDialogFragment.class.getName());
        // The message carries the remaining message count, 20, from the seeded notice.
        assertEquals("短信余额不足，仅剩20条，请及时充值", ((TextView) warning.getDialog().findViewById(R.id.msg_tv)).getText().toString());
        warning.getDialog().findViewById(R.id.cancel_btn).performClick();
        // Cancelling switches the recharge reminder off in device settings, which is what keeps
        // the warning to one showing.
        assertFalse(DeviceSettings.isRechargeRemindEnabled());
    }

    @Test
    public void languageChosenFromTheMenuIsKeptAndTheTillTakesScansAgain() throws Exception {
        till = TillJobsTest.openTill();
        // GlobalConfig.language is static; the finally block puts it back so later tests read
        // their strings in the usual language.
        String language = GlobalConfig.language;
        try {
            menuEntry(till, R.string.menu_language);
            // The language entry opens a chooser fragment on the till itself, found by its
            // class-name tag.
            PopLanguageChooseFragment choose = (PopLanguageChooseFragment) till.getSupportFragmentManager()
                    .findFragmentByTag(PopLanguageChooseFragment.class.getName());
            // The fragment's view is the list itself; its first row stores zh_CN as the device
            // language.
            shadowOf((ListView) choose.getView()).performItemClick(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("zh_CN", DeviceSettings.getLanguage());
            // After the change the till shows the sell fragment again.
            assertTrue(till.currentFragment instanceof MainSellFragment);

            // A scan after the change must still add a line, so the scanner stays wired to the
            // till once the language is switched.
            TillJobsTest.scan(till, "690000000002");
            assertEquals("[牛角包 x1]", TillJobsTest.lineNames().toString());
        } finally {
            GlobalConfig.language = language;
        }
    }

    @Test
    public void petPickedInThePetAreaBringsItsOwnerToTheSale() throws Exception {
        till = TillJobsTest.openTill();
        // GlobalConfig.industry is static; it is set to 5 only around the menu call and restored
        // in finally, because the pet entry is searched for while it is 5.
        int industry = GlobalConfig.industry;
        GlobalConfig.industry = 5;
        try {
            menuEntry(till, R.string.menu_pet);
        } finally {
            GlobalConfig.industry = industry;
        }
        // Read after the finally block; the pet page was already started for a result during
        // menuEntry.
        ShadowActivity.IntentForResult started = shadowOf(till).getNextStartedActivityForResult();
        PetAreaActivity pets = Robolectric.buildActivity(PetAreaActivity.class, started.intent).setup().get();
        ((EditText) pets.findViewById(R.id.tel_et)).setText("8002");
        pets.findViewById(R.id.query_btn).performClick();
        ListView petLv = pets.findViewById(R.id.list_view);
        // The list is filled asynchronously, so the test waits for an adapter holding exactly one
        // row.
        await(() -> petLv.getAdapter() != null && petLv.getAdapter().getCount() == 1);
        // Picking the pet sets the pet page's result code that is then handed to the till.
        shadowOf(petLv).performItemClick(0);

        // the till finds the pet's owner by phone and makes them the sale's member
        shadowOf(till).receiveResult(started.intent, shadowOf(pets).getResultCode(), null);
        // The owner lookup runs asynchronously after the result, so the sale's member is polled.
        await(() -> AppState.sellingManager.sellingData.customer != null);
        assertEquals("李四", AppState.sellingManager.sellingData.customer.getName());
    }

    @Test
    public void rechargeOnTheMemberPageOpenedFromTheSaleReadsTheNewBalanceBack() throws Exception {
        till = TillJobsTest.openTill();
        attachMember("8001");
        // With a member on the sale the same tap opens the member's detail page instead of the
        // login dialog seen earlier.
        till.findViewById(R.id.customer_tv).performClick();
        // The detail page is started without a result request, so the plain next started activity
        // is read.
        Intent opened = shadowOf(till).getNextStartedActivity();
        CustomerDetailActivity page = Robolectric.buildActivity(CustomerDetailActivity.class, opened).setup().get();
        page.findViewById(R.id.recharge_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomerRechargeFragment recharge = (CustomerRechargeFragment) page.getSupportFragmentManager()
                .findFragmentByTag(CustomerRechargeFragment.class.getName());
        // The recharge rules list is loaded from the cloud and gets its adapter later.
        ListView rules = recharge.getView().findViewById(R.id.pass_product_list);
        await(() -> rules.getAdapter() != null);
        // Advances the main looper one second so delayed posts run before the row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        shadowOf(rules).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The ok button asks for confirmation in a dialog held by the recharge fragment's child
        // fragment manager, not the page's.
        recharge.getView().findViewById(R.id.ok_btn).performClick();
        await(() -> recharge.getChildFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()) != null);
        ((WarningDialogFragment) recharge.getChildFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()))
                .getDialog().findViewById(R.id.positive_btn).performClick();

        TextView info = page.findViewById(R.id.info_tv);
        // The page reads the balance back from the cloud after the recharge; 220.00 is the balance
        // the seeded member and rule lead to.
        await(() -> info.getText().toString().contains("余额：220.00"));
        // the page was opened from the sale: the sale's member carries the new balance
        assertEquals("220.00", DecimalUtil.format(AppState.sellingManager.sellingData.customer.getMoney()));
    }

    @Test
    public void codeRedeemedOnTheVerificationPageOfTheMenu() throws Exception {
        till = TillJobsTest.openTill();
        menuEntry(till, R.string.menu_order_hexiao);
        // The verification entry swaps the till's current fragment instead of starting a page.
        VerificationFragment page = (VerificationFragment) till.currentFragment;
        ((EditText) page.getView().findViewById(R.id.code_et)).setText("V1001");
        page.getView().findViewById(R.id.verify_btn).performClick();
        TextView resultTv = page.getView().findViewById(R.id.result_tv);
        // The result text stays empty until the redemption answer arrives.
        await(() -> resultTv.getText().length() > 0);
        assertEquals("核销成功：蛋糕兑换券", resultTv.getText().toString());
    }

    @Test
    public void messageCentreOpensFromTheMenu() throws Exception {
        till = TillJobsTest.openTill();
        menuEntry(till, R.string.menu_msg_center);
        ShadowActivity.IntentForResult started = shadowOf(till).getNextStartedActivityForResult();
        // Pins the request code the till starts the message centre with.
        assertEquals(1070, started.requestCode);
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, started.intent).setup().get();
        // The count text includes a notice that the sign-in data carries.
        assertTrue(((TextView) centre.findViewById(R.id.count_tv)).getText().toString().contains("服务到期"));
    }

    @Test
    public void theStoresPrepaidCardsFromTheSignInAreListedFromTheMenu() throws Exception {
        till = TillJobsTest.openTill();
        menuEntry(till, R.string.menu_prepaidcard);
        // The prepaid-card fragment's view is the list itself.
        ListView cards = (ListView) till.currentFragment.getView();
        // Each row is the card's name, two spaces and its amount to two places.
        assertEquals("50元储值卡  50.00", cards.getAdapter().getItem(0));
    }

    @Test
    public void theMessageCountsTheSignInBringsShowOnTheSellScreensBadge() throws Exception {
        till = TillJobsTest.openTill();
        TextView badge = till.findViewById(R.id.msg_badge_tv);
        // The badge turns visible only after the message counts have been loaded.
        await(() -> badge.getVisibility() == View.VISIBLE);
        // A count above zero makes the next check meaningful rather than passing on an empty
        // badge.
        assertTrue(message.MessageReminder.getTotalMessageCount() > 0);
        assertEquals(String.valueOf(message.MessageReminder.getTotalMessageCount()), badge.getText().toString());
    }

    /** Back on the till (a resume), the birthday reminder's reply (a member born today) is counted on the sell screen's badge. */
    @Test
    public void aBirthdayReminderRepliedAfterTheStartCountsOnTheSellScreensBadge() throws Exception {
        // The first customer's birthday is set to today's ISO date so the birthday query finds a
        // member.
        server.table("customers").get(0).getAsJsonObject().addProperty("birthday", java.time.LocalDate.now().toString());
        till = TillJobsTest.openTill();
        TextView badge = till.findViewById(R.id.msg_badge_tv);
        await(() -> badge.getVisibility() == View.VISIBLE);
        // Resuming the till reruns what it does on resume, which here includes the birthday
        // queries.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(till);
        await(() -> AppState.messageData.getMsgBirthdayCount() == 2); // its birthday, then its lunar birthday query
        // Lets the badge update posted after the count change run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(message.MessageReminder.getTotalMessageCount()), badge.getText().toString());
    }

    /** Attaches the member with this number to the sale through the sell screen's member line. */
    private void attachMember(String number) throws Exception {
        // Expects a till with no member on the sale; with one attached this tap opens the detail
        // page and no login dialog is found.
        till.findViewById(R.id.customer_tv).performClick();
        CustomerNavigator.LoginDialog dialog = (CustomerNavigator.LoginDialog) till.getSupportFragmentManager()
                .findFragmentByTag(CustomerNavigator.LoginDialog.class.getName());
        ((EditText) dialog.getDialog().findViewById(R.id.number_et)).setText(number);
        dialog.getDialog().findViewById(R.id.positive_btn).performClick();
        // The member is set asynchronously after the lookup; the idle then lets the member line
        // refresh.
        await(() -> AppState.sellingManager.sellingData.customer != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCashierWithoutTheHandoverPageHandsOverBlindTheCountedCashGoesToTheCloudAndTheShiftIsPrinted() throws Exception {
        com.google.gson.JsonObject blind = new com.google.gson.JsonObject();
        // Adds an authority entry with this id to the second cashier's rights; with it the
        // handover entry opens the blind dialog on the till instead of the handover page.
        blind.addProperty("authId", 1382324675028873891L);
        server.table("cashiers").get(1).getAsJsonObject().getAsJsonArray("sdkCashierAuths").add(blind);
        // Signs in as that cashier so the added right takes effect.
        till = TillJobsTest.signInToTill("1002", "5678");
        // Empties the app-wide list of hung receipts, which is static and can hold receipts from
        // earlier tests.
        AppState.hangReceipts.clear();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);

        menuEntry(till, R.string.menu_handover);
        // The blind handover is a dialog on the till, found by its class-name tag.
        BlindHandoverDialogFragment dialog = (BlindHandoverDialogFragment) till.getSupportFragmentManager()
                .findFragmentByTag(BlindHandoverDialogFragment.class.getName());
        ((EditText) dialog.getDialog().findViewById(R.id.amount_et)).setText("500");
        dialog.getDialog().findViewById(R.id.positive_btn).performClick();
        // The counted cash is posted asynchronously; one cloud handover row is awaited.
        await(() -> server.table("handovers").size() == 1);
        // The real amount sent is the typed 500, under the signed-in cashier's job number 1002.
        assertEquals("500", CloudServer.text(server.table("handovers").get(0).getAsJsonObject(), "realAmount"));
        assertEquals("1002", CloudServer.text(server.table("handovers").get(0).getAsJsonObject(), "jobNumber"));
        // The cut marker is polled because the shift print ends with a paper cut.
        await(() -> receipt.getText().contains("[CUT]"));
    }

    @Test
    public void aPaidSaleIsUploadedWhenTheCashierHandsOverAndThenCountsAsSent() throws Exception {
        CheckoutJobsTest.forgetOpenPayScreen();
        com.google.gson.JsonObject sell = new com.google.gson.JsonObject();
        // A different authority entry for the second cashier; with it the cashier can sell and the
        // handover entry uploads unsent sales.
        sell.addProperty("authId", 222221L);
        server.table("cashiers").get(1).getAsJsonObject().getAsJsonArray("sdkCashierAuths").add(sell);
        till = TillJobsTest.signInToTill("1002", "5678");
        AppState.hangReceipts.clear();
        TillJobsTest.scan(till, "690000000002");
        till.findViewById(R.id.check_out_btn).performClick();
        CheckoutJobsTest.payInCash(till, "10");
        // The sale is done once the till is back on the sell fragment with no lines left.
        await(() -> till.currentFragment instanceof MainSellFragment && AppState.sellingManager.sellingData.products.isEmpty());
        // The pending count is cached, so it is recounted before it is read; one paid sale is
        // waiting to be sent.
        app.db.DbHelper.countPending();
        assertEquals(1, app.db.DbHelper.getPendingCount());

        // the handover of a cashier without the handover page sends the unsent sales first
        menuEntry(till, R.string.menu_handover);
        // The handover sends the unsent sale first; its arrival in the cloud's tickets table is
        // awaited.
        await(() -> server.table("tickets").size() == 1);
        com.google.gson.JsonObject sent = server.table("tickets").get(0).getAsJsonObject();
        // compareTo ignores scale, so a total of 8.50 or 8.5 both match 8.5.
        assertEquals(0, new BigDecimal(CloudServer.text(sent, "totalAmount")).compareTo(new BigDecimal("8.5")));
        assertEquals("cash", CloudServer.text(sent.getAsJsonArray("sdkTicketpayments").get(0).getAsJsonObject(), "payMethod"));
        // Each poll recounts first, since getPendingCount alone would return the stale cached
        // value of 1.
        await(() -> {
            app.db.DbHelper.countPending();
            return app.db.DbHelper.getPendingCount() == 0;
        });
    }

    /** A handover put off at its warning and taken again on the same till sends the sale paid in between too; each upload's loading closes when it is done. */
    @Test
    public void aHandoverTakenAgainOnTheSameTillUploadsTheSalePaidSinceTheFirst() throws Exception {
        CheckoutJobsTest.forgetOpenPayScreen();
        com.google.gson.JsonObject sell = new com.google.gson.JsonObject();
        sell.addProperty("authId", 222221L);
        server.table("cashiers").get(1).getAsJsonObject().getAsJsonArray("sdkCashierAuths").add(sell);
        till = TillJobsTest.signInToTill("1002", "5678");
        AppState.hangReceipts.clear();
        // Two rounds of a sale paid in cash followed by a handover that is put off; the second
        // must send only the new sale, so the cloud holds two tickets.
        for (int sale = 1; sale <= 2; sale++) {
            TillJobsTest.scan(till, "690000000002");
            till.findViewById(R.id.check_out_btn).performClick();
            CheckoutJobsTest.payInCash(till, "10");
            await(() -> till.currentFragment instanceof MainSellFragment && AppState.sellingManager.sellingData.products.isEmpty());
            menuEntry(till, R.string.menu_handover);
            // Copied into a local so the lambda can capture it; the loop variable changes and
            // cannot be captured.
            int sent = sale;
            await(() -> server.table("tickets").size() == sent);
            // the sales sent, their loading closes and the handover asks to be confirmed: the cashier puts it off
            await(() -> till.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()) != null);
            // By the time the warning shows, the upload's loading dialog must be gone.
            assertNull(till.getSupportFragmentManager().findFragmentByTag(LoadingDialog.class.getName()));
            ((WarningDialogFragment) till.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()))
                    .getDialog().findViewById(R.id.negative_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bothDailyStatementsOpenFromTheHandoverPage() throws Exception {
        till = TillJobsTest.openTill();
        HandoverActivity handover = openHandoverPage();
        // the store's statement template (type 13, from the sign-in) gives the statement by type
        handover.findViewById(R.id.daily_statement_btn).performClick();
        assertEquals(NewDailyStatementActivity.class.getName(), shadowOf(handover).getNextStartedActivity().getComponent().getClassName());
        // printTemplates is static; setting it to null makes the same button open the older
        // statement page, and finally restores it.
        java.util.List<cn.leapad.valririo.sync.entity.SyncClientPrintTemplate> templates = GlobalConfig.printTemplates;
        GlobalConfig.printTemplates = null;
        try {
            handover.findViewById(R.id.daily_statement_btn).performClick();
            assertEquals(DailyStatementActivity.class.getName(), shadowOf(handover).getNextStartedActivity().getComponent().getClassName());
        } finally {
            GlobalConfig.printTemplates = templates;
        }
    }

    @Test
    public void aStatementCommittedWithTheHandoverChoiceHandsTheShiftOver() throws Exception {
        // A cashier summary row is seeded so the statement page has rows to list and commit.
        server.table("dailyCashierSummaries").add(com.google.gson.JsonParser.parseString(
                "{\"startDate\":\"2026-01-01 08:00:00\",\"endDate\":\"2026-01-01 20:00:00\",\"totalAmount\":88.5}"));
        till = TillJobsTest.openTill();
        HandoverActivity handover = openHandoverPage();
        java.util.List<cn.leapad.valririo.sync.entity.SyncClientPrintTemplate> templates = GlobalConfig.printTemplates;
        // Only the click reads the templates, so they are restored right after it while the older
        // page is already recorded as started.
        GlobalConfig.printTemplates = null;
        try {
            handover.findViewById(R.id.daily_statement_btn).performClick();
        } finally {
            GlobalConfig.printTemplates = templates;
        }
        // The statement page is started for a result, which is later handed back to the handover
        // page.
        ShadowActivity.IntentForResult opened = shadowOf(handover).getNextStartedActivityForResult();
        DailyStatementActivity statement = Robolectric.buildActivity(DailyStatementActivity.class, opened.intent).setup().get();
        ListView rows = statement.findViewById(R.id.list_view);
        await(() -> rows.getAdapter() != null);
        statement.findViewById(R.id.commit_btn).performClick();
        // Committing asks in a warning dialog whether to also hand over.
        await(() -> statement.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()) != null);
        TextView handoverChoice = ((WarningDialogFragment) statement.getSupportFragmentManager()
                .findFragmentByTag(WarningDialogFragment.class.getName())).getDialog().findViewById(R.id.negative_btn);
        // The negative button carries the handover choice, so pressing it commits and hands over.
        assertEquals("交接班", handoverChoice.getText().toString());
        handoverChoice.performClick();

        // The handover page reacts to the statement's result by posting the handover and
        // finishing.
        shadowOf(handover).receiveResult(opened.intent, shadowOf(statement).getResultCode(), null);
        await(handover::isFinishing);
        assertEquals("1001", CloudServer.text(server.table("handovers").get(0).getAsJsonObject(), "jobNumber"));
    }

    /** The menu's settings (authorised by the store's supervisor 1003, who holds the settings right), then its account page. */
    private SettingActivity openAccountPage() throws Exception {
        // Assigns the test's till here, so callers need not open one first.
        till = TillJobsTest.openTill();
        menuEntry(till, R.string.menu_setting);
        // Settings need a supervisor's authorisation; 1003 with its password grants it and lets
        // the settings page start.
        LineEditorJobsTest.authorise(till, "1003", "2468");
        ShadowActivity.IntentForResult started = shadowOf(till).getNextStartedActivityForResult();
        // Pins the request code the till starts settings with.
        assertEquals(12349, started.requestCode);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
        ListView pages = settings.findViewById(R.id.list_view);
        // The account page is the last row of the settings list.
        shadowOf(pages).performItemClick(pages.getCount() - 1);
        // Advances the looper one second so the fragment switch posted by the click completes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(settings.currentFragment instanceof AccountNew);
        return settings;
    }

    /** The layout plan saved from the menu with touch mode switched: the till closes and opens again, and stays open. */
    @Test
    public void aLayoutPlanChangedFromTheMenuOpensTheTillAgain() throws Exception {
        till = TillJobsTest.openTill();
        // Touch mode is stored in device settings and outlives the test, so the finally block
        // restores the value read here.
        boolean touch = DeviceSettings.isTouchMode();
        try {
            // Opens menu entry 105 through the other test class's helper, which shows the layout
            // plan fragment.
            TillJobsTest.pickMenuEntry(till, 105);
            SettingPlanFragment plan = TillJobsTest.shown(till, SettingPlanFragment.class);
            plan.getView().findViewById(R.id.touch_mode_cb).performClick();
            // Saving with touch mode flipped makes the till finish and start itself again.
            plan.getView().findViewById(R.id.save_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(till.isFinishing());
            Intent again = shadowOf(till).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
            // The restarted till is built from the recorded intent to check it opens normally.
            org.robolectric.android.controller.ActivityController<MainActivity> reopened =
                    Robolectric.buildActivity(MainActivity.class, again).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The new till must stay open rather than restart itself again.
            assertFalse(reopened.get().isFinishing());
            assertTrue(reopened.get().currentFragment instanceof MainSellFragment);
            // Ends the reopened till's lifecycle so it does not stay alive into later tests.
            reopened.pause().stop().destroy();
        } finally {
            DeviceSettings.setTouchMode(touch);
        }
    }

    @Test
    public void settingsFromTheMenuOpenTheAccountPageWhichUploadsTheDevice() throws Exception {
        SettingActivity settings = openAccountPage();
        settings.findViewById(R.id.device_info_upload_btn).performClick();
        // The device upload posts one row to the cloud's devices table.
        await(() -> server.table("devices").size() == 1);
    }

    /** 切换账号, confirmed: the cloud takes the handover, the page clears the store's data and the till opens the sign-in. */
    @Test
    public void accountSwitchHandsOverThenTheTillOpensTheSignIn() throws Exception {
        SettingActivity settings = openAccountPage();
        settings.findViewById(R.id.logout_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((WarningDialogFragment) settings.currentFragment.getChildFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()))
                .getDialog().findViewById(R.id.positive_btn).performClick();
        // The account page finishes after the cloud takes the handover and the store's data is
        // cleared.
        await(settings::isFinishing);
        assertEquals(1, server.table("handovers").size());
        // The page's own intent is the one the till started it with, so it matches the request the
        // till is waiting on.
        shadowOf(till).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
        assertTrue(till.isFinishing());
        Intent next = shadowOf(till).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The relogin extra tells the sign-in screen it follows an account switch.
        assertTrue(next.getBooleanExtra("relogin", false));
    }

    @Test
    public void theAccountPagesUpdateCheckOffersTheNewerPublishedVersion() throws Exception {
        com.google.gson.JsonObject version = new com.google.gson.JsonObject();
        // The edition is built from this build's edition so the cloud matches it, and 99.0 is
        // newer than the running version.
        version.addProperty("edition", "android_pos_pad_" + GlobalConfig.edition);
        version.addProperty("number", "99.0");
        server.table("versions").add(version);
        SettingActivity settings = openAccountPage();
        settings.findViewById(R.id.check_for_update).performClick();
        // The update dialog is a plain Dialog, so the latest shown dialog is polled.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof update.UpdateDialog);
        assertTrue(((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.info_tv)).getText().toString().contains("99.0"));
    }

    private static SdkTicketAdd ticket(long uid, String datetime, String price, String quantity, String discount) {
        SdkTicketAddItem item = new SdkTicketAddItem();
        // The product uid, name, customer uid 1 and cash payment are fixed; only the ids, dates,
        // prices, quantities and discounts vary.
        item.setProductUid(99999);
        item.setName("吐司");
        item.setSellPrice(new BigDecimal(price));
        item.setQuantity(new BigDecimal(quantity));
        item.setDiscount(new BigDecimal(discount));
        // The discount is a percentage: for example price 8, quantity 2 and discount 50 give 8 × 2
        // × 50 = 800, moved two places to 8.00.
        BigDecimal amount = item.getSellPrice().multiply(item.getQuantity()).multiply(item.getDiscount()).movePointLeft(2);
        item.setTotalAmount(amount);
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod("现金");
        payment.setPayMethodCode(1);
        payment.setAmount(amount);
        SdkTicketAdd ticket = new SdkTicketAdd();
        ticket.setUid(uid);
        // The sale number is H followed by the uid, such as H8102, which the past-orders test
        // reads back.
        ticket.setSn("H" + uid);
        ticket.setCustomerUid(1);
        ticket.setDatetime(datetime);
        ticket.setTotalAmount(amount);
        // The item rows go into the till's local item table under the ticket's uid and time; the
        // ticket built here holds only the payment.
        TicketItemTable.getInstance().insertAddItems(Arrays.asList(item), uid, datetime);
        ticket.setSdkTicketpayments(Arrays.asList(payment));
        return ticket;
    }

    @Test
    public void pastOrdersOnThePageOfTheSalesMember() throws Exception {
        // the till first: it takes the earlier till off the bus before the wait below runs the main looper,
        // which would hand that till a late member reply of the earlier test (it sets the sale's member again)
        till = TillJobsTest.openTill();
        // The upload runs on a separate thread while await keeps turning the main looper, and the
        // test continues only once that thread has ended.
        Thread upload = new Thread(() -> OrderUploader.upload(Arrays.asList(
                ticket(8101, DateUtil.getDatetimeByDayOffset(-2), "10", "3", "100"),
                ticket(8102, DateUtil.getDatetimeByDayOffset(-1), "8", "2", "50"),
                ticket(8103, DateUtil.getDatetimeByDayOffset(-20), "5", "1", "100"))));
        upload.start();
        await(() -> !upload.isAlive());
        CustomerHistoryOrderActivity activity = pastOrdersOfMember8001();

        ListView orderLs = activity.findViewById(R.id.order_ls);
        await(() -> orderLs.getAdapter() != null);
        // Of the three sales, dated two, one and twenty days back, two are listed.
        assertEquals(2, orderLs.getAdapter().getCount());
        // The first row is the sale from one day back, H8102, as the number check confirms.
        shadowOf(orderLs).performItemClick(0);
        TextView numberTv = activity.findViewById(R.id.number_tv);
        await(() -> numberTv.getText().toString().endsWith("H8102"));
        ListView itemLs = activity.findViewById(R.id.history_order_ls);
        View line = itemLs.getAdapter().getView(0, null, itemLs);
        assertEquals("吐司", ((TextView) line.findViewById(R.id.name_tv)).getText().toString());
        // That sale's line has a 50 percent discount, so its discount icon shows.
        assertEquals(View.VISIBLE, line.findViewById(R.id.discount_icon).getVisibility());
        assertEquals("张三/8001", ((TextView) activity.findViewById(R.id.customer_tv)).getText().toString());
        // Its cash payment is 8 × 2 × 50 / 100 = 8.00, shown after the currency symbol.
        assertEquals("现金: " + CurrencyConfig.symbol + "8.00", ((TextView) activity.findViewById(R.id.pay_type_tv)).getText().toString());
    }

    /** Member 8001's sale of two breads paid in cash, uploaded as the till does: tapped among the past orders, it shows its lines. */
    @Test
    public void aMembersUploadedSaleShowsItsLinesAmongThePastOrders() throws Exception {
        till = TillJobsTest.openTill();
        // The count of local tickets before the sale lets newTicket pick out the one this sale
        // adds.
        int ticketsBefore = TicketDao.getInstance().queryTickets(null, null).size();
        CheckoutMemberJobsTest.memberAtThePayScreen(till);
        // Pressing OK on the cash key pays the sale in full.
        CheckoutMemberJobsTest.methodKey(till, "现金").press("OK");
        Ticket ticket = CheckoutMemberJobsTest.newTicket(ticketsBefore);
        CheckoutMemberJobsTest.upload(ticket);
        await(() -> till.currentFragment instanceof MainSellFragment);
        CustomerHistoryOrderActivity activity = pastOrdersOfMember8001();
        ListView orderLs = activity.findViewById(R.id.order_ls);
        // One order for the member is listed once the upload has reached the cloud.
        await(() -> orderLs.getAdapter() != null && orderLs.getAdapter().getCount() == 1);
        shadowOf(orderLs).performItemClick(0);
        ListView itemLs = activity.findViewById(R.id.history_order_ls);
        // The sale's two lines appear after the order is tapped.
        await(() -> itemLs.getAdapter() != null && itemLs.getAdapter().getCount() == 2);
        assertEquals("全麦吐司", ((TextView) itemLs.getAdapter().getView(0, null, itemLs).findViewById(R.id.name_tv)).getText().toString());
        // Deletes the local ticket so later tests that count tickets start from the same number.
        TicketDao.getInstance().deleteTicket(ticket);
    }

    /** Member 8001 on the sale, its page from the sell screen's member key, then its past orders. */
    private CustomerHistoryOrderActivity pastOrdersOfMember8001() throws Exception {
        // Needs the till assigned and no member on the sale, as attachMember requires.
        attachMember("8001");
        // With the member attached the member line opens the detail page, read as the till's next
        // started activity.
        till.findViewById(R.id.customer_tv).performClick();
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                shadowOf(till).getNextStartedActivity()).setup().get();
        // The history button starts the past-orders page, which is built from the detail page's
        // recorded intent.
        detail.findViewById(R.id.history_order_btn).performClick();
        return Robolectric.buildActivity(CustomerHistoryOrderActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
    }
}
