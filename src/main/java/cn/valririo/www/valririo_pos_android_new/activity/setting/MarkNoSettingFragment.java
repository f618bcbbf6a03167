/*
 * Edits one mark number that acts as either a lower or an upper bound, as chosen by the fragment
 * arguments. It hands the value on through the event bus and does not save it itself. onCreateView
 * reads the description, both bounds and the mode, then pre-fills the field with the bound being
 * edited. validateAndSubmit parses the text and checks it only against the opposite bound. It
 * returns true after showing a hint, and false once a type 24 SettingEvent carrying the value and
 * mode is posted.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;

import logging.AppLog;

public class MarkNoSettingFragment extends SettingFragment {

    @BindView(R.id.markno_desc)
    TextView markNoDescTv;
    @BindView(R.id.markno_et)
    EditText markNoEt;
    private String markNoDesc;
    /**
     * The defaults match the argument defaults read in onCreateView. They apply only until that
     * method runs.
     */
    private int minValue = 1;
    private int maxValue = 9999;
    /**
     * When true, the entered number is the lower bound and is checked against maxValue. Otherwise
     * it is the upper bound and is checked against minValue.
     */
    private boolean isMinMode = false;

    /**
     * 显示错误信息提示框
     */
    private void showHint() {
        // markNoDesc fills the string's placeholder. It is null if the arguments carried no
        // description.
        String hint = getString(R.string.markno_input_hint, markNoDesc);
        AppLog.debug("devlog", "hint  = " + hint);
        showToast(hint);
    }

    @Override
    public boolean validateAndSubmit() {
        String markNo = markNoEt.getText().toString();
        int value;
        // Empty input is not an error. It falls back to the current bound for the mode.
        if (!TextUtils.isEmpty(markNo)) {
            // Non-digit text and numbers outside the int range both fail here and show the hint.
            try {
                value = Integer.parseInt(markNo);
            } catch (NumberFormatException e) {
                showHint();
                return true;
            }
            // Both checks are strict. With maxValue 9999, min mode accepts 9998 and rejects 9999.
            // With minValue 1, max mode rejects 1 and accepts 2.
            if (isMinMode) {
                if (value >= maxValue) {
                    showHint();
                    return true;
                }
            } else {
                if (value <= minValue) {
                    showHint();
                    return true;
                }
            }
        } else {
            if (isMinMode) {
                value = minValue;
            } else {
                value = maxValue;
            }
        }
        // The receiver tells the two bounds apart only by valueBoolean, because both use type 24.
        SettingEvent event = new SettingEvent();
        event.setType(24);
        event.setValueInt(value);
        event.setValueBoolean(isMinMode);
        BusProvider.getInstance().post(event);
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_markno_input, container, false);
        ButterKnife.bind(this, rootView);

        ((SettingActivity) getActivity()).setupToolbar();

        // Arguments must be set before the view is created, since the bundle is read without a
        // null check.
        Bundle bundle = getArguments();
        //标签描述
        markNoDesc = bundle.getString("key_markno_desc");
        minValue = bundle.getInt("key_markno_min_value",1);
        maxValue = bundle.getInt("key_markno_max_value",9999);
        isMinMode =bundle.getBoolean("key_markno_is_min",false);
        markNoDescTv.setText(markNoDesc);

        if(isMinMode){
            markNoEt.setText(""+minValue);
        }else{
            markNoEt.setText(""+maxValue);
        }
        // The keyboard opened here is closed again in onDestroyView.
        ClickUtil.showSoftInput(markNoEt);



        return rootView;
    }

    @Override
    public void onDestroyView() {
        ClickUtil.hideSoftInput(markNoEt);

        super.onDestroyView();
    }

    /**
     * Left empty on purpose: the value leaves this screen only through the event posted in
     * validateAndSubmit.
     */
    @Override
    public void saveSettings() {

    }
}
