/*
 * Builds a PopupWindow holding a white ListView of the given titles. Callers get it through
 * create(), attach a listener and show it themselves. A row tap first closes the popup, then
 * reports the row's index and title to whatever listener is set at that moment.
 */
package popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list of titles under a view. Picking a row dismisses it and hands the selection to the
 * listener as an Intent with "position" (the row) and "title".
 */
public class DropDownPopup extends PopupWindow {

    public interface OnItemSelectedListener {
        void onItemSelected(Intent data);
    }

    /**
     * Read on each tap, not when the popup is built, so it may be set or replaced after create().
     * While it is null, a tap only closes the popup.
     */
    private OnItemSelectedListener onItemSelectedListener;

    private DropDownPopup(Activity activity, final List<String> titles) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(new Intent().putExtra("position", position)
                        .putExtra("title", titles.get(position)));
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background together with outside touch lets a tap outside close the popup, and focus
        // lets the back key close it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public static DropDownPopup create(Activity activity, List<String> titles) {
        return new DropDownPopup(activity, titles);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }
}
