package cn.valririo.www.valririo_pos_android_new.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityTest.await;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import api.ApiConfig;
import app.config.AppState;
import app.config.CurrencyConfig;
import cloud.CloudServer;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivityTest;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The till (MainActivity and its sell screen), signed in through the launcher entry against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TillJobsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.fromSeed("stubs/cloud/seed.json").start(0);
        ApiConfig.setServer(server.getUrl());
        AppState.cashierData = new CashierData();
        AppState.sellingManager.clearSale();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs cashier 1001 in on the till entry and starts the screen the sign-in opened. */
    static MainActivity openTill() throws Exception {
        Intent home = WelcomeActivityTest.signIn(WelcomeActivityTest.launch("WelcomeActivity"), "demo", "1001", "1234");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity till = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(till.currentFragment instanceof MainSellFragment);
        return till;
    }

    static void tapProduct(MainActivity till, String name) {
        RecyclerView grid = till.findViewById(R.id.product_rv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1200, 4000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.contentEquals(((TextView) cell.findViewById(R.id.name_tv)).getText())) {
                cell.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no product " + name);
    }

    /** A barcode scanner (a key wedge): the code's digits as key presses, then enter. */
    static void scan(MainActivity till, String code) throws Exception {
        for (char c : (code + "\n").toCharArray()) {
            int keyCode = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            till.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0));
            till.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    static List<String> lineNames() {
        List<String> names = new ArrayList<>();
        for (Product line : AppState.sellingManager.sellingData.products) {
            names.add(line.getSdkProduct().getName() + " x" + line.getQty().stripTrailingZeros().toPlainString());
        }
        return names;
    }

    @Test
    public void cashierBuildsASaleFromTheGridAndAScanPayKeyKeepsIt() throws Exception {
        MainActivity till = openTill();
        assertEquals(View.VISIBLE, till.findViewById(R.id.empty_tv).getVisibility());
        GridView categories = till.findViewById(R.id.category_gv);
        assertEquals("全部商品", ((TextView) categories.getAdapter().getView(0, null, categories).findViewById(R.id.ctg_name_tv)).getText().toString());
        categories.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        tapProduct(till, "全麦吐司");
        tapProduct(till, "牛角包");
        scan(till, "690000000005");
        await(() -> AppState.sellingManager.sellingData.products.size() == 3);

        assertEquals("[全麦吐司 x1, 牛角包 x1, 美式咖啡 x1]", lineNames().toString());
        ListView lines = till.findViewById(R.id.sale_ls);
        assertEquals(3, lines.getAdapter().getCount());
        assertEquals(till.getString(R.string.sell_total_info, "3", CurrencyConfig.symbol + "38.50"), ((TextView) till.findViewById(R.id.amount_tv)).getText().toString());
        TextView payKey = till.findViewById(R.id.check_out_btn);
        assertEquals(till.getString(R.string.sell_pay_key, CurrencyConfig.symbol + "38.50"), payKey.getText().toString());

        payKey.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(till.getString(R.string.checkout_not_in_build), ShadowToast.getTextOfLatestToast());
        assertEquals(3, AppState.sellingManager.sellingData.products.size());
        assertNotNull(till.currentFragment);
        assertTrue(till.currentFragment instanceof MainSellFragment);
    }
}
