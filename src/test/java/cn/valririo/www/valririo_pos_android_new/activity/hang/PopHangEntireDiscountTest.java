/*
 * Opens PopHangEntireDiscount on a bare FragmentActivity, with a logged-in cashier and a cart
 * total set. It switches the dialog to amount entry, types a new total as key events and records
 * what the confirm callback delivers. Going by the worked comments, 120 is the order total, 20 the
 * part outside the discount and 100 the discountable part (120 = 20 + 100). The resulting discount
 * is (new total − 20) / 100 as a percentage.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.config.AppState;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;

/** The whole-order discount of a hung order entered as the new total: only the discountable part is scaled. */
@RunWith(RobolectricTestRunner.class)
public class PopHangEntireDiscountTest {

    /**
     * Discount handed to onConfirm; it stays null while the dialog refuses a total.
     */
    private BigDecimal applied;

    @After
    public void forgetClicks() {
        ClickUtil.reset();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click guard opens again on the main looper
    }

    /**
     * Sends each key as a key-down straight to the dialog's onKeyDown.
     */
    private void type(PopHangEntireDiscount pop, int... keys) {
        for (int key : keys) {
            pop.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    @Test
    public void aTotalBecomesTheDiscountOfTheDiscountablePartAboveTheCashiersLowest() {
        SdkCashier cashier = new SdkCashier(7L);
        // A lowest discount of 80 means the 70 that results below must be refused.
        cashier.setLowestDiscount(80);
        AppState.cashierData.setLoginCashier(cashier);
        AppState.sellingManager.sellingData.totalAmount = new BigDecimal(120);
        FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
        PopHangEntireDiscount pop = PopHangEntireDiscount.newInstance(new BigDecimal(100), new BigDecimal(120), new BigDecimal(20), new BigDecimal(100));
        pop.setResultListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                applied = (BigDecimal) data.getSerializableExtra("discount");
            }
        });
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pop).commitNow();
        // The amount row makes the typed digits a new total rather than a discount rate.
        screen.findViewById(R.id.amount_rl).performClick();

        type(pop, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER); // (90 - 20) / 100 = 70% < 80%
        assertNull(applied);

        // With no lowest discount, Enter alone confirms the 90 still typed, giving 70.
        cashier.setLowestDiscount(null);
        type(pop, KeyEvent.KEYCODE_ENTER);
        assertEquals(0, new BigDecimal(70).compareTo(applied));
    }

    @Test
    public void aTotalOfAnOrderWithNothingDiscountableIsRefused() {
        AppState.cashierData.setLoginCashier(new SdkCashier(7L));
        AppState.sellingManager.sellingData.totalAmount = new BigDecimal(20);
        FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
        // Here the whole total of 20 is outside the discount and the discountable part is zero.
        PopHangEntireDiscount pop = PopHangEntireDiscount.newInstance(new BigDecimal(100), new BigDecimal(20), new BigDecimal(20), BigDecimal.ZERO);
        pop.setResultListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                applied = (BigDecimal) data.getSerializableExtra("discount");
            }
        });
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pop).commitNow();
        screen.findViewById(R.id.amount_rl).performClick();

        type(pop, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER); // (20 - 20) / 0
        // The dialog delivers no discount instead of dividing by zero.
        assertNull(applied);
    }
}
