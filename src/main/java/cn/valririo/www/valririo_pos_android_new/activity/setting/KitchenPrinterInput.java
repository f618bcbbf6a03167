/*
 * Edits one printer's IP address and DSP flag, identified by a "uid" passed in the fragment
 * arguments together with its current "ip" and "use-dsp" values. onCreateView fills the form from
 * those arguments, prefilling a local network prefix when no IP is given. onBackPressed validates
 * the text and posts a SettingEvent carrying the uid, IP and flag. The test button sends a test
 * print to the typed address through the shared print queue, throttled by the time of the last
 * accepted test.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;

import app.config.EventBusHolder;

import logging.AppLog;

import app.hang.DeviceSettings;

public class KitchenPrinterInput extends SettingFragment {

    @BindView(R.id.ip_et)
    EditText ipEt;
    @BindView(R.id.test_btn)
    Button testBtn;
    @BindView(R.id.use_dsp_cb)
    CheckBox useDspCb;

    /**
     * Set by onCreateView only when no IP was supplied; otherwise it stays "", so only a freshly
     * prefilled field can match it in onBackPressed.
     */
    private String defaultIpPrefix = "";
    /**
     * Read from the "uid" argument and passed back unchanged in the posted event.
     */
    private long uid;

    public KitchenPrinterInput() {
        type = 3;
    }

    @Override
    public boolean onBackPressed() {
        AppLog.i("KitchenPrinterInput onBackPressed");
        String ip = ipEt.getText().toString();
        // Input passes if it is null or empty, still equals the prefilled prefix, or is a valid
        // IP; anything else shows a toast and returns true, and no event is posted.
        if (!(StringUtil.isNullOrEmpty(ip) || ip.equals(defaultIpPrefix) || ClickUtil.isValidIp(ip))) {
            showToast(R.string.input_ip_error);
            return true;
        }

        SettingEvent event = new SettingEvent();
        event.setType(17);
        event.setUid(uid);
        // Only the prefilled prefix is left: treat it as no IP
        if (ip.equals(defaultIpPrefix)) {
            ip = "";
        }
        event.setValueString(ip);
        AppLog.i("KitchenPrinterInput uid = " + uid);
        AppLog.i("KitchenPrinterInput ip = " + ip);
        event.setValueBoolean(useDspCb.isChecked());
        // The event carries the uid, the IP (possibly empty) and the check box state, and is
        // posted before returning false.
        BusProvider.getInstance().post(event);
        return false;
    }

    /**
     * Starts at 0, so the first valid tap always prints.
     */
    private long lastTestTime = 0;

    @OnClick(R.id.test_btn)
    public void onClick(View view) {
        String ip = ipEt.getText().toString();

        if (view.getId() == R.id.test_btn) {
            DeviceSettings.prepareTestPrint();

            if (ip.equals("") || !ClickUtil.isValidIp(ip)) {
                showToast(R.string.input_ip_error);
            } else {
                // At most one test print every 3 seconds
                if (System.currentTimeMillis() - lastTestTime > 3000) {
                    // Updated only when a print is sent, so rejected taps don't push the window
                    // back: taps at 0 s, 2 s and 3.5 s print, warn, then print.
                    lastTestTime = System.currentTimeMillis();
                    EventBusHolder.printQueue.printTest(ip, 0);
                } else {
                    showToast(R.string.print_test_warning);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_kitchen_printer_editor, container, false);
        ButterKnife.bind(this, rootView);
        ((SettingActivity) getActivity()).onSubSettingOpened();

        // getArguments() must be non-null here; a missing key gives 0 for getLong, false for
        // getBoolean and null for getString.
        uid = getArguments().getLong("uid");
        String ip = getArguments().getString("ip");
        boolean useDsp = getArguments().getBoolean("use-dsp");

        if (!StringUtil.isNullOrEmpty(ip)) {
            ipEt.setText(ip);
        } else {
            // Prefill with the local network prefix, e.g. "192.168.1."
            String localIp = ClickUtil.getDeviceAddress();
            if (!StringUtil.isNullOrEmpty(localIp)) {
                defaultIpPrefix = localIp.substring(0, localIp.lastIndexOf(".") + 1);
            } else {
                defaultIpPrefix = getString(R.string.default_input_ip);
            }
            ipEt.setText(defaultIpPrefix);
        }
        if (ipEt.length() > 0) {
            ipEt.setSelection(ipEt.length());
        }

        useDspCb.setChecked(useDsp);

        // Attached after setChecked above, so restoring the saved state shows no warning; only
        // ticking the box by hand does, and unticking shows nothing.
        useDspCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment
                            .newInstance(R.string.hint, R.string.use_kitchen_dsp_hint);
                    warningDialogFragment.setSingleButton(true);
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onConfirm(Intent intent) {
                        }
                    });
                    warningDialogFragment.show(KitchenPrinterInput.this);
                }
            }
        });

        ClickUtil.showKeyboard(ipEt);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard opened in onCreateView before the base class tears the view down.
        ClickUtil.hideKeyboard(ipEt);
        super.onDestroyView();
    }

    @Override
    public void onSettingClosed() {

    }
}
