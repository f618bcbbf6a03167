/*
 * Tests the dialog for pulling cake appointments by hand, opened from the production home. Setup
 * moves the seeded appointments' pickup dates to today, registers kitchen client K01 on the
 * server, and swaps the print queue for one that records its jobs. The test picks a batch,
 * commits, and checks that exactly one job was queued and what it prints.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.main.v2.DialogReceiveOrderSchemeTest.recordingQueue;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.openMenu;
import static cn.valririo.www.valririo_pos_android_new.main.v2.StoreOrderActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.GlobalConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.config.EventBusHolder;
import app.hang.DeviceSettings;
import cloud.CloudServer;
import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import settings.AiSettings;

/** Pulling cake appointments by hand: the chosen batch's appointments for today are fetched and printed. */
@RunWith(RobolectricTestRunner.class)
public class DialogManualPullCakeAppointmentsTest {

    private final String appType = GlobalConfig.appType;
    private CloudServer server;
    private final List<BasePrinter> queued = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // The static dashboard is cleared so that none from an earlier test carries over into the
        // menu.
        AiSettings.kitchenDashBoard = null;
        EventBusHolder.printQueue = recordingQueue(queued);
        for (JsonElement e : server.table("cakeAppointments")) {
            JsonObject row = e.getAsJsonObject();
            row.addProperty("pickupDate", ProductionScreensTest.shiftedToToday(row.get("pickupDate").getAsString()));
        }
        // This kdsSettings row matches the client number the test sets, K01.
        JsonObject kds = new JsonObject();
        kds.addProperty("clientNo", "K01");
        server.table("kdsSettings").add(kds);
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.appType = appType; // the production entry's sign-in set it
        EventBusHolder.printQueue = null;
        // The static client number is cleared so K01 does not reach later tests.
        DeviceSettings.setClientNo("");
    }

    @Test
    public void pullsTheChosenBatchesAppointmentsOfTheDayAndPrintsThem() throws Exception {
        MenuActivity menu = openMenu();
        // The client number is set before the dialog is created, so that the dialog works as
        // kitchen K01.
        DeviceSettings.setClientNo("K01");
        DialogManualPullCakeAppointments dialog = DialogManualPullCakeAppointments.Companion.newInstance(menu);
        dialog.show();
        RecyclerView batches = dialog.findViewById(R.id.batch_rv);
        // Position 0 is the "全部" entry, so position 1 is the first real batch. The wait also makes
        // sure its view holder is bound before it is clicked.
        waitFor(() -> batches.getAdapter().getItemCount() == 3 && batches.findViewHolderForAdapterPosition(1) != null);
        assertEquals(DateUtils.getCurrentDate(), ((TextView) dialog.findViewById(R.id.pickup_date_tv)).getText().toString());
        assertEquals("全部", ((TextView) batches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv)).getText().toString());
        batches.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        // One queued job means only one appointment matched the chosen batch and today.
        assertEquals(1, queued.size());
        // only the morning batch's appointment of today, as the cloud prepared it
        assertEquals("蛋糕预订 YD0001\n草莓奶油蛋糕 8寸 x1\n取货 2026-12-16 10:00", queued.get(0).toPrintStrings(null).get(0));
        // The queued job carries printType 2.
        assertEquals(2, queued.get(0).printType);
    }
}
