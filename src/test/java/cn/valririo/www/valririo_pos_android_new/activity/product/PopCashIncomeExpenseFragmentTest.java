package cn.valririo.www.valririo_pos_android_new.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import app.config.AppState;
import app.config.EventBusHolder;
import app.db.CashIncomeExpenseDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;
import print.standin.ReceiptPrinterStandIn;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

/** Cash income and expense: kept for the cashier's shift with its sign, and the drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class PopCashIncomeExpenseFragmentTest {

    @Test
    public void expenseKeptNegativeAndDrawerOpens() throws Exception {
        EventBusHolder.printQueue = null;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        AppState.cashierData.setLoginCashier(new SdkCashier(7L));
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        PopCashIncomeExpenseFragment fragment = new PopCashIncomeExpenseFragment();
        screen.showFragment(fragment, false);
        shadowOf(Looper.getMainLooper()).idle();

        fragment.getView().findViewById(R.id.expense_rb).performClick();
        ((EditText) fragment.getView().findViewById(R.id.amount_et)).setText("20");
        ((EditText) fragment.getView().findViewById(R.id.remark_et)).setText("买冰块");
        fragment.getView().findViewById(R.id.save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, new BigDecimal("-20").compareTo(CashIncomeExpenseDao.getInstance().sumAll().amount));
        assertEquals("买冰块", CashIncomeExpenseDao.getInstance().queryRecords(null, null).get(0).getRemark());
        assertTrue(fragment.isRemoving() || !fragment.isAdded());
        await(() -> receipt.getText().contains("[DRAWER]"));
    }
}
