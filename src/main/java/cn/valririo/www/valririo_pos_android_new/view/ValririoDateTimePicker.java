/*
 * Builds its dialog in code from a date picker and a 24-hour time picker stacked vertically. The
 * start text is split into year, month, day, hour and minute to preset both pickers. OK formats
 * the pickers' values back into text for the listener, and Cancel calls onCancel. Without a
 * listener, both buttons only close the dialog.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

/**
 * Picks a date and a time, starting from the text "yyyy-MM-dd HH:mm" it is created with, and hands
 * back the picked value in the same form.
 */
public class ValririoDateTimePicker extends BaseDialogFragment {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(String datetime);

        void onCancel();
    }

    /**
     * Instances made through this factory get the start text. One made with new has none, so its
     * pickers start at now.
     */
    public static class Factory {
        public ValririoDateTimePicker create(String datetime) {
            ValririoDateTimePicker picker = new ValririoDateTimePicker();
            picker.datetime = datetime;
            return picker;
        }
    }

    public static final Factory factory = new Factory();

    private String datetime;
    private int titleRes;
    private OnDateTimeSetListener listener;

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DatePicker datePicker = new DatePicker(requireContext());
        TimePicker timePicker = new TimePicker(requireContext());
        // Set before presetting, so the hour is read as 0 to 23.
        timePicker.setIs24HourView(true);
        // "yyyy-MM-dd HH:mm"; any other text leaves the pickers at now
        String[] parts = datetime == null ? new String[0] : datetime.trim().split("[- :]");
        // Fewer than five parts keep the pickers at now; parts after the fifth, such as seconds,
        // are ignored.
        if (parts.length >= 5) {
            // A part that is not a number stops the presetting there. A bad hour, for example,
            // leaves the date already set and the time at now.
            try {
                // DatePicker counts months from 0, hence the minus one here and the plus one on
                // OK.
                datePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
                timePicker.setHour(Integer.parseInt(parts[3]));
                timePicker.setMinute(Integer.parseInt(parts[4]));
            } catch (NumberFormatException ignored) {
            }
        }
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(content)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) {
                        // Locale.US keeps the digits ASCII. Each field is zero-padded, so hour 9
                        // and minute 7 give "09:07".
                        listener.onDateTimeSet(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
        // A title resource of 0 means the dialog has no title.
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        return builder.create();
    }
}
