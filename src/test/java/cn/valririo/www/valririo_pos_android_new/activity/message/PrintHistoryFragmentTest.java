/*
 * Checks that a test page the print queue cannot deliver is recorded as failed in the print
 * history, appears in the message centre's list, and prints again from the detail dialog once the
 * printer is back. The test resets the user and the print queue, empties the printHistory table,
 * takes the receipt printer offline, and polls the history table for the expected state before
 * each round of assertions.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.config.AppState;
import app.config.EventBusHolder;
import app.db.DbHelper;
import app.db.PrintHistoryDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkUser;
import print.standin.ReceiptPrinterStandIn;

/** The message centre's print history: a job the queue failed to print is listed and printed again. */
@RunWith(RobolectricTestRunner.class)
public class PrintHistoryFragmentTest {

    /**
     * Polls the history table with the given where clause until a row matches, sleeping 25 ms a
     * round for at most 1200 rounds (about 30 s). It returns quietly on timeout, so a slow job
     * shows up as a failed assertion further on.
     */
    private static void waitFor(String state) throws InterruptedException {
        for (int i = 0; i < 1200 && PrintHistoryDao.getInstance().queryList(state, null).isEmpty(); i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void failedTestPageIsListedAndReprintedOnItsPrinter() throws Exception {
        SdkUser user = new SdkUser();
        user.setAccount("demo");
        user.setUserId(1L);
        AppState.sdkUser = user;
        // The queue is cleared before refreshConfig, and the next lines call
        // EventBusHolder.printQueue, so the test relies on refreshConfig putting a queue there
        // again.
        EventBusHolder.printQueue = null;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        // An empty printHistory table makes the row count of 1 below mean exactly this one job.
        DbHelper.getDatabase().delete("printHistory", null, null);
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        // The printer goes offline before the test page is sent, so the job ends in printState 3,
        // which the list then shows as "失败".
        receipt.setOffline(true);
        EventBusHolder.printQueue.printTest("receipt", 0);
        waitFor("printState=3");

        MessageCenterActivity activity = Robolectric.setupActivity(MessageCenterActivity.class);
        ListView list = activity.findViewById(R.id.history_ls);
        // The ListView gets a measure and layout pass so that getChildAt(0) returns a real row
        // view; without layout the list has no children.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("失败", ((TextView) row.findViewById(R.id.state_tv)).getText().toString());

        // The printer comes back online before the reprint click, otherwise the reprint would fail
        // again.
        receipt.setOffline(false);
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Fragment history = activity.getSupportFragmentManager().findFragmentById(R.id.message_content_fl);
        DialogFragment detail = (DialogFragment) history.getChildFragmentManager()
                .findFragmentByTag(PrintHistoryDetailDialogFragment.class.getName());
        detail.getDialog().findViewById(R.id.reprint_btn).performClick();
        // Runs the work the click posted to the main looper before the history table is polled for
        // state 2.
        ShadowLooper.idleMainLooper();
        waitFor("printState=2");

        // The page is three "打印测试" lines, a blank line and the cut marker. Exactly one row must be
        // printed with retryTime 1.
        assertEquals("打印测试\n打印测试\n打印测试\n\n[CUT]\n", receipt.getText());
        assertEquals(1, PrintHistoryDao.getInstance().queryList("printState=2 AND retryTime=1", null).size());
    }
}
