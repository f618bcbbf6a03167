/*
 * Lets the user set label width, height and gap as whole numbers. onCreateView shows the current
 * values from GlobalConfig. onBackPressed checks the three fields, and on the first problem shows
 * a toast and returns true without saving anything. Only when all checks pass are the values
 * stored through DeviceSettings and a SettingEvent of type 18 posted, after which it returns
 * false.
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

public class LabelFormatFragment extends SettingFragment {
    @BindView(R.id.width_et)
    EditText widthEt;
    @BindView(R.id.height_et)
    EditText heightEt;
    @BindView(R.id.gap_et)
    EditText gapEt;

    @Override
    public boolean onBackPressed() {
        String width = widthEt.getText().toString();
        String height = heightEt.getText().toString();
        String gap = gapEt.getText().toString();
        // All three emptiness checks run before any parsing, so a width of "abc" with an empty
        // height reports the height first.
        if (width.equals("")) {
            showToast(R.string.label_input_width);
            return true;
        }
        if (height.equals("")) {
            showToast(R.string.label_input_height);
            return true;
        }
        if (gap.equals("")) {
            showToast(R.string.label_input_space);
            return true;
        }
        int widthInt;
        int heightInt;
        int spaceInt;
        try {
            // parseInt takes only an optional sign and digits, so "40.5" or " 40" lands in the
            // catch.
            widthInt = Integer.parseInt(width);
        } catch (NumberFormatException e) {
            showToast(R.string.label_input_width);
            return true;
        }
        try {
            heightInt = Integer.parseInt(height);
        } catch (NumberFormatException e) {
            showToast(R.string.label_input_height);
            return true;
        }
        try {
            spaceInt = Integer.parseInt(gap);
        } catch (NumberFormatException e) {
            showToast(R.string.label_input_space);
            return true;
        }
        // Width and height must not be zero; gap has no such check, so 0 is a valid gap.
        if (widthInt == 0) {
            showToast(R.string.label_width_error);
            return true;
        }
        if (heightInt == 0) {
            showToast(R.string.label_height_error);
            return true;
        }
        // Saving waits until every check has passed, so a rejected entry changes none of the three
        // values.
        DeviceSettings.saveLabelWidth(widthInt);
        DeviceSettings.saveLabelHeight(heightInt);
        DeviceSettings.saveLabelGap(spaceInt);
        SettingEvent event = new SettingEvent();
        // The event itself carries no values; it is posted only after all three saves.
        event.setType(18);
        BusProvider.getInstance().post(event);
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_label_format, container, false);
        ButterKnife.bind(this, rootView);
        ((SettingActivity) getActivity()).onSubSettingOpened();

        widthEt.setText(String.valueOf(GlobalConfig.labelWidth));
        heightEt.setText(String.valueOf(GlobalConfig.labelHeight));
        gapEt.setText(String.valueOf(GlobalConfig.labelGap));


        ClickUtil.showKeyboard(widthEt);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ClickUtil.hideKeyboard(widthEt);
        super.onDestroyView();
    }

    /**
     * Takes no arguments; the fields are filled from GlobalConfig instead.
     */
    public static final LabelFormatFragment newInstance() {
        return new LabelFormatFragment();
    }

    @Override
    public void onSettingClosed() {

    }
}
