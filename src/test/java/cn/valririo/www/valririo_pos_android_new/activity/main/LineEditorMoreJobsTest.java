/*
 * Sells a croissant on the till, opens its line editor, fills its remark and guider rows through
 * their pop-ups, and checks both on the editor and then on the sale line. A CloudServer from
 * startCloud runs for each test, and the static sale is cleared first so that product 0 is the
 * croissant.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.openTill;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.shown;
import static cn.valririo.www.valririo_pos_android_new.activity.main.TillJobsTest.tapProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppState;
import cloud.CloudServer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The line editor's remark and guider rows, from the till's sale list. */
@RunWith(RobolectricTestRunner.class)
public class LineEditorMoreJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // The selling manager is static, so a line left by an earlier test would take row 0 and
        // product 0.
        AppState.sellingManager.clearSale();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void tap(android.view.View view) {
        view.performClick();
        // Idles the main looper so each pop-up has shown or closed before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remarkAndGuiderChosenInTheEditorGoOnTheLine() throws Exception {
        MainActivity till = openTill();
        tapProduct(till, "牛角包");
        ListView lines = till.findViewById(R.id.sale_ls);
        lines.performItemClick(null, 0, 0);
        // The first click picks the row and the second opens its editor.
        lines.performItemClick(null, 0, 0);
        ProductDetailFragmentNew editor = shown(till, ProductDetailFragmentNew.class);
        assertNotNull(editor);

        tap(editor.requireView().findViewById(R.id.remark_ll));
        PopupRemark remark = shown(till, PopupRemark.class);
        ((EditText) remark.requireView().findViewById(R.id.remark_et)).setText("少糖");
        // OK copies the typed remark onto the editor's remark row; the line itself changes only on
        // add.
        tap(remark.requireView().findViewById(R.id.ok_btn));
        assertEquals("少糖", ((TextView) editor.requireView().findViewById(R.id.remark_tv)).getText().toString());

        tap(editor.requireView().findViewById(R.id.guider_ll));
        PopupGuiderSelector guiders = shown(till, PopupGuiderSelector.class);
        ((ListView) guiders.requireView().findViewById(R.id.guider_lv)).performItemClick(null, 0, 0);
        // The first guider in the list is picked, and OK puts its name on the editor's guider row.
        tap(guiders.requireView().findViewById(R.id.ok_btn));
        assertEquals("小王", ((TextView) editor.requireView().findViewById(R.id.guider_tv)).getText().toString());

        // Add writes the remark and the guider onto the line and closes the editor.
        tap(editor.requireView().findViewById(R.id.add_ll));
        assertNull(shown(till, ProductDetailFragmentNew.class));
        Product line = AppState.sellingManager.sellingData.products.get(0);
        assertEquals("少糖", line.getRemarks());
        // Exactly one guider goes on the line for the single pick.
        assertEquals(1, line.getSdkGuiders().size());
        assertEquals("小王", line.getSdkGuiders().get(0).getName());
    }
}
