/*
 * Drives the cash income and expense fragment from the till's function menu against a seeded
 * CloudServer. An expense of 20 with a remark is saved and must be stored as -20 in
 * CashIncomeExpenseDao. It must also close the fragment back to MainSellFragment and print with a
 * drawer kick, and the handover receipt must count it. Helpers from TillJobsTest,
 * TillOfficeJobsTest and HandoverActivityTest open the till, pick menu entries and poll
 * conditions. The server is stopped in finally, so a failed assertion does not leave it running.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import api.ApiConfig;
import app.config.EventBusHolder;
import app.db.CashIncomeExpenseDao;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest;
import cn.valririo.www.valririo_pos_android_new.activity.main.TillOfficeJobsTest;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import print.standin.ReceiptPrinterStandIn;
import org.robolectric.Robolectric;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

/** Cash income and expense from the till's function menu: kept for the cashier's shift with its sign, and the drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class PopCashIncomeExpenseFragmentTest {

    @Test
    public void expenseKeptNegativeDrawerOpensAndTheSellScreenIsBackInFront() throws Exception {
        CloudServer server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        try {
            // The server address is set before the till is opened, so the till starts out pointed
            // at this server.
            ApiConfig.setServer(server.getUrl());
            MainActivity till = TillJobsTest.openTill();
            ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
            // The receipt printer is added after openTill, so the test relies on the till having
            // set up EventBusHolder.printQueue.
            EventBusHolder.printQueue.addPrinter(receipt);
            TillOfficeJobsTest.menuEntry(till, R.string.cash_income_expense);
            PopCashIncomeExpenseFragment fragment = (PopCashIncomeExpenseFragment) till.currentFragment;

            // The expense choice is made before saving. The amount typed is a plain 20, and the
            // sign comes from this choice.
            fragment.getView().findViewById(R.id.expense_rb).performClick();
            ((EditText) fragment.getView().findViewById(R.id.amount_et)).setText("20");
            ((EditText) fragment.getView().findViewById(R.id.remark_et)).setText("买冰块");
            fragment.getView().findViewById(R.id.save_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // sumAll over the shift must be -20, compared with compareTo so that scale does not
            // matter.
            assertEquals(0, new BigDecimal("-20").compareTo(CashIncomeExpenseDao.getInstance().sumAll().amount));
            assertEquals("买冰块", CashIncomeExpenseDao.getInstance().queryRecords(null, null).get(0).getRemark());
            // After the save, the fragment must be detached and the sell fragment back as the
            // till's current fragment.
            assertTrue(!fragment.isAdded());
            assertTrue(till.currentFragment instanceof MainSellFragment);
            // The drawer marker and the remark must both reach the receipt printer.
            await(() -> receipt.getText().contains("[DRAWER]") && receipt.getText().contains("买冰块"));

            // the shift's handover receipt counts it
            TillOfficeJobsTest.menuEntry(till, R.string.menu_handover);
            // The handover menu entry starts HandoverActivity for a result. The test builds that
            // activity from the started intent, because Robolectric records the start without
            // launching it.
            HandoverActivity handover = Robolectric.buildActivity(HandoverActivity.class,
                    shadowOf(till).getNextStartedActivityForResult().intent).setup().get();
            handover.findViewById(R.id.handover_btn).performClick();
            // (?s) lets .* span line breaks, so the match finds a line with "现金收支", one or more
            // spaces and -20.00 anywhere in the receipt.
            await(() -> receipt.getText().matches("(?s).*现金收支 +-20\\.00.*"));
        } finally {
            server.stop();
        }
    }
}
