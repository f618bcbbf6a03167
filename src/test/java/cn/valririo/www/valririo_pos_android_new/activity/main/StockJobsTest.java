package cn.valririo.www.valririo_pos_android_new.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import api.ApiConfig;
import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.ProductDao;
import cloud.CloudServer;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInAdvanceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInConfirmFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import print.standin.ReceiptPrinterStandIn;

/** Stock and product work, each job from the till's function menu (the entry's code handed back as MenuActivity does). */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        AppState.cashierData = new CashierData();
        AppState.sellingManager.clearSale();
        AppState.sellingManager.funProducts.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalConfig.printFlowInReceipt = false;
    }

    private BigDecimal cloudStock(long uid) {
        return server.table("products").asList().stream().map(e -> e.getAsJsonObject())
                .filter(p -> p.get("uid").getAsLong() == uid).findFirst().get().get("stock").getAsBigDecimal();
    }

    /** A grid tap in the mode's list opens its quantity pop-up; the quantity typed in its field is confirmed on its pad. */
    private static <T extends androidx.fragment.app.Fragment> T pick(MainActivity till, String name, Class<T> popup, int qtyField, String qty) {
        TillJobsTest.tapProduct(till, name);
        T pop = TillJobsTest.shown(till, popup);
        assertNotNull(pop);
        ((TextView) pop.requireView().findViewById(qtyField)).setText(qty);
        pop.requireView().findViewById(R.id.key_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pop;
    }

    @Test
    public void goodsReceivedRaiseTheStockAndPrintASlip() throws Exception {
        MainActivity till = TillJobsTest.openTill();
        ReceiptPrinterStandIn receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        // the store prints a slip for goods received
        GlobalConfig.printFlowInReceipt = true;
        TillJobsTest.pickMenuEntry(till, 16);
        assertEquals(9, AppState.sellingManager.sellMode);

        pick(till, "全麦吐司", PopFlowInputFragment.class, R.id.current_stock_tv, "5");
        pick(till, "牛角包", PopFlowInputFragment.class, R.id.current_stock_tv, "3");
        assertEquals(2, AppState.sellingManager.funProducts.size());

        // the pay key commits the list: the amount paid, then the confirmation
        till.findViewById(R.id.check_out_btn).performClick();
        PopupFlowInAdvanceFragment advance = TillJobsTest.shown(till, PopupFlowInAdvanceFragment.class);
        ((EditText) advance.requireView().findViewById(R.id.qty_et)).setText("32.50");
        advance.requireView().findViewById(R.id.ok_btn).performClick();
        PopupFlowInConfirmFragment confirm = TillJobsTest.shown(till, PopupFlowInConfirmFragment.class);
        confirm.getDialog().findViewById(R.id.ok_btn).performClick();
        await(() -> cloudStock(2002L).compareTo(new BigDecimal("43")) == 0);
        assertEquals(0, new BigDecimal("35").compareTo(cloudStock(2001L)));
        await(() -> receipt.getText().contains("牛角包"));
        assertTrue(receipt.getText().contains("全麦吐司"));
        // the loading note closes on success: the list is emptied and the till sells again
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, AppState.sellingManager.funProducts.size());
        assertEquals(1, AppState.sellingManager.sellMode);
    }
}
