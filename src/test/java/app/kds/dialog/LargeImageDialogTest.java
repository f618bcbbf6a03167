/*
 * Opens the large picture dialog on a plain activity with two picture addresses, then drives its
 * left, right and close controls, reading the page counter after each tap; taps past either end
 * leave the counter unchanged, and close dismisses the dialog.
 */
package app.kds.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The large picture dialog pages through its pictures and stops at either end. */
@RunWith(RobolectricTestRunner.class)
public class LargeImageDialogTest {

    @Test
    public void pagesThroughThePicturesAndStopsAtTheEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LargeImageDialog dialog = LargeImageDialog.Companion.create(activity);
        // Loopback addresses on port 9; only the count of two matters to the page counter.
        dialog.setImageUrls(new ArrayList<>(Arrays.asList("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png")));
        dialog.show();
        TextView page = dialog.findViewById(R.id.current_page_tv);
        assertEquals("1 / 2", page.getText().toString());
        // Left on the first page keeps the counter at 1 / 2.
        dialog.findViewById(R.id.page_left_ll).performClick();
        assertEquals("1 / 2", page.getText().toString());
        dialog.findViewById(R.id.page_right_ll).performClick();
        // The second right tap goes past the last page, so the counter stays at 2 / 2.
        dialog.findViewById(R.id.page_right_ll).performClick();
        assertEquals("2 / 2", page.getText().toString());
        dialog.findViewById(R.id.close_ll).performClick();
        // Close dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
