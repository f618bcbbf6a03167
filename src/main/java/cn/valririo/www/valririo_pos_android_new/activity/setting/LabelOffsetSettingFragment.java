/*
 * Lets the user set the label top offset, left offset and line height as whole numbers, prefilled
 * from GlobalConfig when the view is created. onBackPressed rejects an empty or non-integer field
 * with a toast and returns true. Otherwise it stores all three through DeviceSettings, posts a
 * SettingEvent of type 19 and returns false.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;

import app.config.GlobalConfig;

import app.hang.DeviceSettings;

public class LabelOffsetSettingFragment extends SettingFragment {
    @BindView(R.id.top_offset_et)
    EditText topOffsetEt;
    @BindView(R.id.left_offset_et)
    EditText leftOffsetEt;
    @BindView(R.id.line_height_et)
    EditText lineHeightEt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_label_setting, container, false);
        ButterKnife.bind(this, rootView);
        ((SettingActivity) getActivity()).onSubSettingOpened();

        topOffsetEt.setText(String.valueOf(GlobalConfig.labelTopOffset));
        leftOffsetEt.setText(String.valueOf(GlobalConfig.labelLeftOffset));
        lineHeightEt.setText(String.valueOf(GlobalConfig.labelLineHeight));

        ClickUtil.showKeyboard(topOffsetEt);
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        String topOffset = topOffsetEt.getText().toString();
        String leftOffset = leftOffsetEt.getText().toString();
        String lineHeight = lineHeightEt.getText().toString();
        // Emptiness is checked for all three fields before any is parsed, so an empty line height
        // is reported even when the top offset is "x".
        if (topOffset.equals("")) {
            showToast(R.string.label_input_top_margin);
            return true;
        }
        if (leftOffset.equals("")) {
            showToast(R.string.label_input_left_margin);
            return true;
        }
        if (lineHeight.equals("")) {
            showToast(R.string.label_input_line_height);
            return true;
        }
        int topOffsetInt;
        int leftOffsetInt;
        int lineHeightInt;
        try {
            // A parse failure reuses the prompt for that field; "3.5" or "1e2" is refused.
            topOffsetInt = Integer.parseInt(topOffset);
        } catch (NumberFormatException e) {
            showToast(R.string.label_input_top_margin);
            return true;
        }
        try {
            leftOffsetInt = Integer.parseInt(leftOffset);
        } catch (NumberFormatException e) {
            showToast(R.string.label_input_left_margin);
            return true;
        }
        try {
            lineHeightInt = Integer.parseInt(lineHeight);
        } catch (NumberFormatException e) {
            showToast(R.string.label_input_line_height);
            return true;
        }
        // Nothing is stored until all three fields parse; any integer passes, including 0 and
        // negatives such as -8.
        DeviceSettings.saveLabelTopOffset(topOffsetInt);
        DeviceSettings.saveLabelLeftOffset(leftOffsetInt);
        DeviceSettings.saveLabelLineHeight(lineHeightInt);
        SettingEvent event = new SettingEvent();
        // Posted after the three saves; the event carries no values.
        event.setType(19);
        BusProvider.getInstance().post(event);
        return false;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard that onCreateView opened on the top offset field before the base
        // teardown.
        ClickUtil.hideKeyboard(topOffsetEt);
        super.onDestroyView();
    }

    @Override
    public void onSettingClosed() {

    }
}
