/*
 * Drives a signed-in till through picking a combo from the weighing search, then checks what lands
 * in the cart and on the sale list. Setup starts the cloud server, empties the shared sale and
 * points the device's scale settings at a fresh temp file, so the search key opens the weighing
 * search. Teardown closes the scale the till built from those settings, clears the scale state and
 * deletes the file. The test filters the search by keyword, binds and clicks its single row,
 * confirms the combo dialog, and inspects the group and the drawn line.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest.startCloud;
import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.config.AppState;
import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import cn.valririo.www.hardware.electronic_scale.SerialScale;
import cloud.CloudServer;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** A promotion combo synced at sign-in, picked on the weighing search, goes into the cart as one group at its price
 * and the sale list draws it. */
@RunWith(RobolectricTestRunner.class)
public class ComboJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = startCloud();
        // The selling manager is shared app state, so it is emptied before each test; otherwise
        // lines from an earlier test would change the group count awaited below.
        AppState.sellingManager.clearSale();
        port = java.io.File.createTempFile("scale", ".txt");
        // a scale set up on the device as its settings store it: the search key opens the weighing search
        DeviceSettings.setScaleEnabled(true);
        DeviceSettings.setScalePort(port.getPath());
    }

    private java.io.File port;

    @After
    public void stopServer() {
        server.stop();
        ((SerialScale) AppState.scale).close();
        AppState.scale = null;
        GlobalConfig.scaleEnabled = false;
        port.delete();
    }

    @Test
    public void aComboPickedOnTheSearchIsOneGroupAtTheComboPriceDrawnOnTheSaleList() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        till.findViewById(R.id.search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment sell = (BaseFragment) till.getSupportFragmentManager().findFragmentByTag(MainSellFragment.class.getName());
        WeightSearchFragment search = (WeightSearchFragment) sell.childFragment;

        search.keywordEt.setText("早餐");
        // The search list fills in after the keyword changes, so the test waits until the adapter
        // exists and lists exactly one match.
        await(() -> search.productRv.getAdapter() != null && search.productRv.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) search.productRv.getAdapter();
        // No layout pass happens here, so the row is created and bound by hand through the
        // adapter; clicking its item view runs the handler a tap on the list would.
        RecyclerView.ViewHolder row = adapter.createViewHolder(search.productRv, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();

        ComboSelectFragmentNew3 combo = TillJobsTest.shown(till, ComboSelectFragmentNew3.class);
        assertNotNull(combo);
        combo.requireView().findViewById(R.id.ok_btn).performClick();
        // The group is added after the confirm click, so the test waits until exactly one group is
        // in the sale.
        await(() -> AppState.sellingManager.groupProducts.size() == 1);
        assertEquals("[牛角包 x1, 美式咖啡 x1]", TillJobsTest.lineNames().toString());
        GroupProduct group = AppState.sellingManager.groupProducts.get(0);
        assertEquals(GroupProduct.DISCOUNT_TYPE_PROMOTION_COMBO, group.getGroupType());
        assertEquals("早餐套餐", group.getGroupName());
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so 20
        // and 20.00 would not be equal.
        assertEquals(0, new BigDecimal("20").compareTo(group.getGroupSubtotal()));
        // the sale list draws the combo at its lines' original price, the combo price as its subtotal
        android.view.View line = TillJobsTest.lineView(till, 0);
        assertEquals(0, new BigDecimal("26.50").compareTo(amountIn(line, R.id.price_tv)));
        assertEquals(0, new BigDecimal("20").compareTo(amountIn(line, R.id.subtotal_tv)));
    }

    /**
     * Strips every character that is not a digit or a dot before parsing, so a label or currency
     * sign around 26.50 leaves 26.50; a minus sign would be stripped too.
     */
    private static BigDecimal amountIn(android.view.View row, int id) {
        return new BigDecimal(((android.widget.TextView) row.findViewById(id)).getText().toString().replaceAll("[^0-9.]", ""));
    }
}
