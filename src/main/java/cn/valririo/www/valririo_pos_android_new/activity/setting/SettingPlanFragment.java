/*
 * Builds its view in code: one checkbox loaded from DeviceSettings.isTouchMode and a save button.
 * The button writes the box's state back, closes the popup and sets an OK result with no data.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.hang.DeviceSettings;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The till's layout plan (MainActivity menu 105): whether it runs in touch mode. Saving closes the
 * page and answers RESULT_OK, on which the till lays itself out again when the plan changed.
 */
public class SettingPlanFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // A clickable root consumes taps on its empty space, so they do not fall through to views
        // behind the page. The white background covers those views.
        root.setClickable(true);
        CheckBox touchCb = new CheckBox(inflater.getContext());
        touchCb.setId(R.id.touch_mode_cb);
        touchCb.setText(R.string.setting_plan_touch_mode);
        touchCb.setChecked(DeviceSettings.isTouchMode());
        root.addView(touchCb);
        Button saveBtn = new Button(inflater.getContext());
        saveBtn.setId(R.id.save_btn);
        saveBtn.setText(R.string.customer_save);
        saveBtn.setOnClickListener(v -> {
            // The value is written even when it is unchanged, since nothing here compares it with
            // the old one. Leaving without pressing save keeps the stored mode.
            DeviceSettings.setTouchMode(touchCb.isChecked());
            closePopup();
            setResult(Activity.RESULT_OK, null);
        });
        root.addView(saveBtn);
        rootView = root;
        return rootView;
    }
}
