/*
 * Drives the numeric pad popup that writes into a quantity TextView. The first key replaces the
 * number already shown, later keys append only while the decimal rules allow, and switching the
 * input type with refresh starts a new replacement. OK runs the confirm hook and closes the pad.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.valririo_pos_android_new.base.BaseScreenTest;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

@RunWith(RobolectricTestRunner.class)
public class GiftPopupWindowTest {

    /**
     * Clicks each key id in order on the popup's content view.
     */
    private static void press(GiftPopupWindow pad, int... keys) {
        for (int key : keys) {
            pad.getContentView().findViewById(key).performClick();
        }
    }

    @Test
    public void padReplacesTheShownNumberThenTypesWithinItsDecimals() {
        BaseScreenTest.Screen screen = Robolectric.buildActivity(BaseScreenTest.Screen.class).setup().get();
        TextView qtyTv = new TextView(screen);
        qtyTv.setText("5");
        ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).addView(qtyTv);
        boolean[] confirmed = {false};
        GiftPopupWindow pad = new GiftPopupWindow(qtyTv);
        pad.setOnConfirm(() -> confirmed[0] = true);
        pad.show();
        assertTrue(pad.isShowing());

        // Trace: 1 replaces the shown 5, then 2, dot, 3 and 4 give 12.34, while the following 5
        // and the second dot are dropped, so two decimals is the limit.
        press(pad, R.id.key_1, R.id.key_2, R.id.key_dot, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_dot);
        assertEquals("12.34", qtyTv.getText().toString());
        press(pad, R.id.key_del);
        assertEquals("12.3", qtyTv.getText().toString());

        // After input type 1 and refresh, 7 replaces 12.3, the dot is ignored and 8 appends,
        // giving 78.
        pad.setInputType(1);
        pad.refresh();
        press(pad, R.id.key_7, R.id.key_dot, R.id.key_8);
        assertEquals("78", qtyTv.getText().toString());

        // OK runs the confirm hook and then closes the pad.
        press(pad, R.id.key_ok);
        assertTrue(confirmed[0]);
        assertFalse(pad.isShowing());
    }
}
