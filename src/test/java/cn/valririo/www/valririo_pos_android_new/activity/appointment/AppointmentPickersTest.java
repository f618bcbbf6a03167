/*
 * Drives two appointment pickers under Robolectric: the time picker dialog, which a helper shows
 * on a plain host screen, and the web page activity that returns an address. The time tests press
 * rows in the hour and minute lists by position and read the chosen-time label. They then press OK
 * and inspect what the callback wrote into a list the test owns. The address test opens the picker
 * activity with a page URL and calls its script bridge the way the page would. It then checks the
 * result the activity set before finishing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.base.BaseScreenTest;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.AppointmentTimePicker;
import cn.valririo.www.view.PredicateLayout;

@RunWith(RobolectricTestRunner.class)
public class AppointmentPickersTest {

    /** Shows the time picker for 2099-01-01 on a screen; picked times ("h:m") and cancels go to picked. */
    private static AppointmentTimePicker showTimePicker(String time, String start, String end, List<String> picked) {
        // A bare host activity is built and taken through setup so the dialog has a live activity
        // to attach to.
        BaseScreenTest.Screen screen = Robolectric.buildActivity(BaseScreenTest.Screen.class).setup().get();
        AppointmentTimePicker picker = AppointmentTimePicker.Companion.newInstance(time, start, end, "2099-01-01");
        picker.setCallback(new AppointmentTimePicker.OnTimePickedListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                // Hour and minute are joined as plain ints, so nine thirty arrives as "9:30" with
                // no leading zero, which is what the second test expects.
                picked.add(hour + ":" + minute);
            }

            @Override
            public void onCancel() {
                picked.add("cancel");
            }
        });
        picker.show(screen);
        // Idling the main looper runs any posted work of show() so the dialog's views exist before
        // getDialog() is searched.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void timePickerReportsTheHourAndMinuteChosen() {
        List<String> picked = new ArrayList<>();
        AppointmentTimePicker picker = showTimePicker("14:00", null, null, picked);
        // A day ahead offers the fixed hours only; the default time's one starts chosen.
        PredicateLayout quick = picker.getDialog().findViewById(R.id.quick_time_pl);
        assertEquals(7, quick.getChildCount());
        assertTrue(quick.getChildAt(2).isActivated());
        ListView hours = picker.getDialog().findViewById(R.id.hour_list);
        // Hour rows map one to one onto hours, so row 15 is 15 o'clock; minute row 6 is :30, and
        // the label shows that choice.
        hours.performItemClick(null, 15, 15);
        ListView minutes = picker.getDialog().findViewById(R.id.minute_list);
        minutes.performItemClick(null, 6, 6);
        assertEquals("已选：15:30", ((TextView) picker.getDialog().findViewById(R.id.chose_info_tv)).getText().toString());
        // OK hands the choice to the callback; the looper is idled before the list is read.
        picker.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[15:30]", picked.toString());
    }

    @Test
    public void timePickerKeepsToItsStartAndEndTimes() {
        List<String> picked = new ArrayList<>();
        AppointmentTimePicker picker = showTimePicker("10:00", "09:30", "18:00", picked);
        // only the fixed hours 10, 12, 14, 16 and 18 lie between 09:30 and 18:00
        PredicateLayout quick = picker.getDialog().findViewById(R.id.quick_time_pl);
        assertEquals(5, quick.getChildCount());
        TextView chosen = picker.getDialog().findViewById(R.id.chose_info_tv);
        ListView hours = picker.getDialog().findViewById(R.id.hour_list);
        ListView minutes = picker.getDialog().findViewById(R.id.minute_list);
        // Row 20 lies past the 18:00 end, so the choice stays at the 10:00 default, as the label
        // shows.
        hours.performItemClick(null, 20, 20);
        assertEquals("已选：10:00", chosen.getText().toString());
        // 09:00 lies before the start: not taken
        hours.performItemClick(null, 9, 9);
        // With 09:00 chosen, OK reports nothing: the list stays empty, and neither a time nor
        // "cancel" is recorded.
        picker.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picked.isEmpty());
        // a whole hour inside the range offers its :00
        hours.performItemClick(null, 12, 12);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the minute list is the :00 row, and its content view must be enabled once 12
        // o'clock is chosen.
        assertTrue(minutes.getChildAt(0).findViewById(R.id.content_tv).isEnabled());
        hours.performItemClick(null, 9, 9);
        // 09:30 equals the start exactly, so the start bound is inclusive and this time is
        // reported.
        minutes.performItemClick(null, 6, 6);
        picker.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[9:30]", picked.toString());
    }

    @Test
    public void addressPickerReturnsTheAddressThePageConfirms() throws Exception {
        // The URL extra names the page the activity must load into its WebView; the shadow's last
        // loaded URL confirms it.
        Intent intent = new Intent().putExtra(AddressPickerWebActivity.EXTRA_URL, "http://127.0.0.1:18080/address-picker");
        ActivityController<AddressPickerWebActivity> controller =
                Robolectric.buildActivity(AddressPickerWebActivity.class, intent).setup();
        AddressPickerWebActivity activity = controller.get();
        android.webkit.WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:18080/address-picker", shadowOf(webView).getLastLoadedUrl());
        // The bridge is registered under the name "Android"; its method is looked up by name and
        // invoked by reflection, as the page's script would call it, so the test never names the
        // bridge's class.
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        bridge.getClass().getMethod("onAddressConfirm", String.class).invoke(bridge, "{\"address\":\"人民路1号\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming finishes the activity with RESULT_OK and hands the page's JSON back unchanged
        // under EXTRA_ADDRESS_JSON.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"address\":\"人民路1号\"}",
                shadowOf(activity).getResultIntent().getStringExtra(AddressPickerWebActivity.EXTRA_ADDRESS_JSON));
    }
}
