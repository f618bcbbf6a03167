/*
 * Exercises the till's member jobs against a server seeded before each test and stopped after it:
 * looking a member up, adding one, repaying debt and picking a pet, plus a login dialog that
 * outlives its activity. startServer also clears the sale's customer and replaces
 * AppState.cashierData, because the tests read both back and they are global. Steps that need a
 * server answer wait with HandoverActivityTest.await, while refusals made on the device are
 * asserted right after the click.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import api.ApiConfig;
import app.config.AppState;
import cloud.CloudServer;
import customer.CustomerNavigator;
import cn.valririo.www.valririo_pos_android_new.activity.debt.DebtRepaymentActivity;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

/** The member jobs of the till against the cloud stand-in's members. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        // Global state the tests assert on; resetting it keeps one test's customer or totals out
        // of the next.
        AppState.sellingManager.sellingData.customer = null;
        AppState.cashierData = new cn.valririo.www.mo.CashierData();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void memberFoundByPhoneOrCardUnknownRefused() throws Exception {
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        AtomicReference<SdkCustomer> found = new AtomicReference<>();
        // The dialog is added under its class name as tag, which is how it is found next.
        CustomerNavigator.openCustomerLogin(screen, 5, found::set);
        CustomerNavigator.LoginDialog dialog = (CustomerNavigator.LoginDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(CustomerNavigator.LoginDialog.class.getName());
        EditText numberEt = dialog.getDialog().findViewById(R.id.number_et);

        // A phone with no member: the message line shows the no-customers string and the callback
        // is never called.
        numberEt.setText("13900000000");
        dialog.getDialog().findViewById(R.id.positive_btn).performClick();
        TextView msgTv = dialog.getDialog().findViewById(R.id.msg_tv);
        await(() -> msgTv.getText().toString().equals(screen.getString(R.string.search_no_customers)));
        assertNull(found.get());

        // Looked up by this number, the member reaches the callback.
        numberEt.setText("8001");
        dialog.getDialog().findViewById(R.id.positive_btn).performClick();
        await(() -> found.get() != null);
        assertEquals("张三", found.get().getName());
    }

    @Test
    public void memberLoginLeftOpenOverARecreateIsClosed() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        CustomerNavigator.openCustomerLogin(controller.get(), 5, customer -> { });
        // Recreating rebuilds the activity; the dialog can only come back from saved fragment
        // state, without the lambda given above.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // the restored dialog has no one to hand a member to: it does not stay open for a search
        CustomerNavigator.LoginDialog dialog = (CustomerNavigator.LoginDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(CustomerNavigator.LoginDialog.class.getName());
        // Passes whether the dialog was not restored at all or was restored but is not showing.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void memberAddedAndAttachedDuplicatePhoneRefused() throws Exception {
        CustomerAddActivity activity = Robolectric.setupActivity(CustomerAddActivity.class);
        ((EditText) activity.findViewById(R.id.name_et)).setText("赵六");
        ((EditText) activity.findViewById(R.id.tel_et)).setText("13800000001");
        // The phone already belongs to a seeded member, so the save is refused and the table keeps
        // its five rows.
        activity.findViewById(R.id.save_btn).performClick();
        await(() -> "会员卡号或手机号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, server.table("customers").size());

        ((EditText) activity.findViewById(R.id.tel_et)).setText("13800000009");
        // With a new phone the screen finishes with RESULT_OK, the member becomes the sale's
        // customer and the table grows to six.
        activity.findViewById(R.id.save_btn).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13800000009", AppState.sellingManager.sellingData.customer.getNumber());
        assertEquals(6, server.table("customers").size());
    }

    @Test
    public void debtRepaidAtMostWhatIsOwed() throws Exception {
        DebtRepaymentActivity activity = Robolectric.setupActivity(DebtRepaymentActivity.class);
        ((EditText) activity.findViewById(R.id.tel_et)).setText("13800000002");
        activity.findViewById(R.id.query_btn).performClick();
        TextView infoTv = activity.findViewById(R.id.info_tv);
        // Once the query answers, the info line shows the 30.00 this member owes.
        await(() -> infoTv.getText().toString().contains("30.00"));

        ((EditText) activity.findViewById(R.id.amount_et)).setText("40");
        // 40 is more than the 30.00 owed and is refused at once with a toast, without a server
        // round trip.
        activity.findViewById(R.id.repay_btn).performClick();
        assertEquals(activity.getString(R.string.debt_repayment_amount_wrong), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.amount_et)).setText("12.5");
        activity.findViewById(R.id.repay_btn).performClick();
        // Trace: 30.00 owed minus the 12.50 repaid leaves 17.50.
        await(() -> infoTv.getText().toString().contains("17.50"));
        // compareTo ignores scale, so the stored 17.5 matches however many decimals it carries.
        assertEquals(0, new java.math.BigDecimal("17.5").compareTo(
                server.table("customers").get(1).getAsJsonObject().get("amountInArrear").getAsBigDecimal()));
        // The repayment is also added to the cashier's debt charge total.
        assertEquals("12.50", cn.valririo.www.util.DecimalUtil.format(AppState.cashierData.getChargeDebtMoney()));
    }

    @Test
    public void petPickedGivesItsOwnerToTheSale() throws Exception {
        PetAreaActivity activity = Robolectric.setupActivity(PetAreaActivity.class);
        ((EditText) activity.findViewById(R.id.tel_et)).setText("8002");
        activity.findViewById(R.id.query_btn).performClick();
        ListView petLv = activity.findViewById(R.id.list_view);
        // Searching by this number must list exactly one pet.
        await(() -> petLv.getAdapter() != null && petLv.getAdapter().getCount() == 1);

        // Picking the pet sets result code 1 and puts the pet and its owner's phone on the sale.
        shadowOf(petLv).performItemClick(0);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("旺财", AppState.sellingManager.sellingData.pets.getPetName());
        assertEquals("13800000002", AppState.sellingManager.sellingData.pets.getCustomerTel());
    }
}
