/*
 * Checks label printing from the till. A product is found by barcode, given a count of 2, and
 * printed on the label printer through the print queue, and its row must then show the finished
 * state. signIn sets a user, rebuilds the print queue, sets a label template holding only the
 * product name field, and saves product 7001. cleanUp puts back the template, the print events and
 * the product table.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint;

import static cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.RuntimeEnvironment;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.DbHelper;
import app.db.ProductDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import print.standin.LabelPrinterStandIn;

/** Label print from the till: a product found by barcode, its count, its labels on the label printer. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintMenuActivityTest {

    @Before
    public void signIn() {
        AppState.sdkUser = JsonUtil.getGson().fromJson(
                "{\"userId\":1001,\"account\":\"demo\",\"company\":\"示例烘焙店\",\"tel\":\"020-88886666\"}", SdkUser.class);
        // The queue is cleared before refreshConfig, and the test adds a printer to
        // EventBusHolder.printQueue, so it relies on refreshConfig setting a queue again.
        EventBusHolder.printQueue = null;
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        // the store's label template (synced from the cloud)
        GlobalConfig.labelTemplate = JsonUtil.getGson().fromJson("{\"template\":\"#{商品名称}\"}", SdkLabelPrintingTemplate.class);
        // An enabled product with the barcode searched for below; cleanUp deletes it by uid 7001.
        ProductDao.getInstance().saveProduct(JsonUtil.getGson().fromJson(
                "{\"uid\":7001,\"name\":\"法棍\",\"barcode\":\"690000007001\",\"sellPrice\":9,\"enable\":1}", SdkProduct.class));
    }

    @After
    public void cleanUp() {
        GlobalConfig.labelTemplate = null;
        // Print events from this test are cleared so that later tests start without them.
        AppState.printEvents.clear();
        DbHelper.getDatabase().delete("product", "uid=7001", null);
    }

    @Test
    public void aProductsLabelsGoToTheLabelPrinterAndTheListShowsThemPrinted() throws Exception {
        LabelPrinterStandIn label = new LabelPrinterStandIn("label", 3, 32);
        EventBusHolder.printQueue.addPrinter(label);
        LabelPrintMenuActivity activity = Robolectric.buildActivity(LabelPrintMenuActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.search_et)).setText("690000007001");
        // The barcode search runs on the click, and the idle lets its result show before the count
        // is typed.
        activity.findViewById(R.id.search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.qty_et)).setText("2");
        activity.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.list_lv);
        // One list row for the product, whatever its count.
        assertEquals(1, list.getAdapter().getCount());

        activity.findViewById(R.id.action_btn).performClick();
        // split with limit -1 keeps trailing empty parts, so n occurrences of "法棍" give n + 1
        // parts. With a count of 2 and a template holding only the name, 3 parts means two labels.
        // The loop waits up to about 3 s.
        for (int i = 0; i < 300 && label.getText().split("法棍", -1).length < 3; i++) {
            Thread.sleep(10);
        }
        // The printed text is the assertion message, so a failure shows what was actually printed.
        assertEquals(label.getText(), 3, label.getText().split("法棍", -1).length);
        await(() -> {
            // A fresh row view is taken from the adapter on each poll, so it reflects the job's
            // current state.
            TextView state = list.getAdapter().getView(0, null, list).findViewById(R.id.print_num_tv);
            return state.getText().toString().endsWith(activity.getString(R.string.job_print_finish));
        });
        // The "--- label ---" separator must appear in the printed text.
        assertTrue(label.getText().contains("--- label ---"));
    }
}
