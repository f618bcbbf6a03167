/*
 * Checks how the warning dialog's buttons reach BaseDialogFragment.DialogCallback. press opens a
 * fresh dialog for every click, because each click must close it, and it collects events into one
 * shared list. One callback overrides only onCancel and is given three presses. A second callback
 * overrides confirm, negative and neutral and must get each of them. The final assertion fixes the
 * whole order of events across both callbacks.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseScreenTest;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogFragmentTest {

    /**
     * Opens a new dialog for this press, clicks the given button, checks that the dialog has
     * closed, and returns the shared list.
     */
    private static List<String> press(BaseScreenTest.Screen screen, int button, BaseDialogFragment.DialogCallback callback,
                                      List<String> events) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance("厨打", "打印失败");
        dialog.setNeutralText("忽略");
        dialog.setCallback(callback);
        dialog.show(screen);
        dialog.getDialog().findViewById(button).performClick();
        // Idling lets the dismissal posted by the click finish before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        return events;
    }

    @Test
    public void eachButtonReachesItsEventAndUnhandledOnesCountAsCancel() {
        BaseScreenTest.Screen screen = Robolectric.buildActivity(BaseScreenTest.Screen.class).setup().get();
        List<String> events = new ArrayList<>();
        // Overrides only onCancel; presses that reach any other method add no event through this
        // callback.
        BaseDialogFragment.DialogCallback cancelOnly = new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
        // These three presses add only two cancel entries to the list between them, as the final
        // assertion requires.
        press(screen, R.id.negative_btn, cancelOnly, events);
        press(screen, R.id.close_iv, cancelOnly, events);
        press(screen, R.id.neutral_btn, cancelOnly, events);
        // Does not override onCancel, so each event it logs comes from its own button.
        BaseDialogFragment.DialogCallback all = new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                events.add("confirm");
            }

            @Override
            public void onNegative() {
                events.add("negative");
            }

            @Override
            public void onNeutral() {
                events.add("neutral");
            }
        };
        press(screen, R.id.positive_btn, all, events);
        press(screen, R.id.negative_btn, all, events);
        press(screen, R.id.neutral_btn, all, events);
        // Two cancels from the first callback, then confirm, negative and neutral in click order.
        assertEquals(List.of("cancel", "cancel", "confirm", "negative", "neutral"), events);
    }
}
