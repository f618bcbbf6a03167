/*
 * Switches the sell screen into mode 10 and checks that a tapped product is held in funProducts
 * rather than the sale, that its row shows the name and a print-count stepper, and that the mode
 * title's pop-up opens the settings screen. Both funProducts and sellMode are static, so they are
 * reset after each test.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppState;
import app.dialog.PackageLabelPrintAdapter;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The sell screen's package-label mode (10): the product picked, its print count, the print settings pop-up. */
@RunWith(RobolectricTestRunner.class)
public class PackageLabelModeTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        AppState.sellingManager.clearSale();
    }

    @After
    public void stopServer() {
        server.stop();
        // funProducts and sellMode outlive the test; without this reset the next test would start
        // in mode 10 with a product already listed.
        AppState.sellingManager.funProducts.clear();
        AppState.sellingManager.sellMode = 1;
    }

    @Test
    public void thePickedProductIsListedWithItsPrintCountAndTheTitleOpensThePrintSettings() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        ((MainSellFragment) till.currentFragment).switchMode(10);
        TillJobsTest.tapProduct(till, "牛角包");
        assertEquals(1, AppState.sellingManager.funProducts.size());
        // In this mode a tapped product goes to funProducts only, and the sale stays empty.
        assertEquals(0, AppState.sellingManager.sellingData.products.size());

        ListView list = till.findViewById(R.id.sale_ls);
        assertTrue(list.getAdapter() instanceof PackageLabelPrintAdapter);
        assertEquals("牛角包", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.value_tv)).getText().toString());
        // The adapter builds several rows for one product; row 4 holds its print-count stepper.
        android.view.View stepper = list.getAdapter().getView(4, null, list);
        assertEquals("1", ((TextView) stepper.findViewById(R.id.qty_tv)).getText().toString());
        stepper.findViewById(R.id.add_ib).performClick();
        // The count starts at 1 and the plus key raises it to 2 on the product itself.
        assertEquals(2, AppState.sellingManager.funProducts.get(0).getPrintCnt());

        till.findViewById(R.id.mode_tv).performClick();
        // The pop-up is not a view of the activity, so it is reached through Robolectric's
        // application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.printer_setting_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the printer setting starts SettingActivity, which is seen as the activity's next
        // started intent.
        Intent opened = shadowOf(till).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
    }
}
