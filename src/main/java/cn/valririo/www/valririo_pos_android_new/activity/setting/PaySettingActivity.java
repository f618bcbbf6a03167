/*
 * Builds a column of checkboxes in code, each tied by addSwitch to one flag so that a tap writes
 * the flag at once. Seven of the eight switches are static fields of GlobalConfig, and the
 * wipe-zero switch goes through DeviceSettings. The OK button only finishes the screen, because
 * every change has already been written by its listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The checkout's settings (its help key): the number (mark) pad shown, quick pay and offline payment allowed,
 * the wipe-zero key shown and the delivery (dining) types offered. The checkout reads them again when this screen closes.
 */
public class PaySettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        // The box shows as on only when the pad is enabled and not hidden. A tap sets both fields
        // together: checking gives enabled true and hidden false, unchecking gives the reverse.
        // After a change here the two fields never disagree.
        addSwitch(root, R.string.pay_setting_number_pad, GlobalConfig.numberPadEnabled && !GlobalConfig.numberPadHidden, (b, checked) -> {
            GlobalConfig.numberPadEnabled = checked;
            GlobalConfig.numberPadHidden = !checked;
        });
        // Quick pay and offline payment are kept as "disabled" flags, so the box shows the negated
        // flag and writes back the negation of its checked state.
        addSwitch(root, R.string.pay_setting_quick_pay, !GlobalConfig.quickPayDisabled, (b, checked) -> GlobalConfig.quickPayDisabled = !checked);
        addSwitch(root, R.string.pay_setting_offline, !GlobalConfig.offlineDisabled, (b, checked) -> GlobalConfig.offlineDisabled = !checked);
        addSwitch(root, R.string.wipe_zero, DeviceSettings.isWipeZeroShown(), (b, checked) -> DeviceSettings.setWipeZeroShown(checked));
        // The general delivery switch and the three delivery-kind switches below it are
        // independent flags. Turning the general one off leaves the others as they are here.
        addSwitch(root, R.string.pay_setting_delivery, GlobalConfig.deliveryEnabled, (b, checked) -> GlobalConfig.deliveryEnabled = checked);
        addSwitch(root, R.string.pay_setting_delivery_current, GlobalConfig.deliveryCurrentEnabled, (b, checked) -> GlobalConfig.deliveryCurrentEnabled = checked);
        addSwitch(root, R.string.pay_setting_delivery_take, GlobalConfig.deliveryTakeEnabled, (b, checked) -> GlobalConfig.deliveryTakeEnabled = checked);
        addSwitch(root, R.string.pay_setting_delivery_send, GlobalConfig.deliverySendEnabled, (b, checked) -> GlobalConfig.deliverySendEnabled = checked);

        Button backBtn = new Button(this);
        backBtn.setText(android.R.string.ok);
        backBtn.setOnClickListener(v -> finish());
        root.addView(backBtn);
        setContentView(root);
    }

    /** A switch of the screen: its label, its state now and what a change sets. */
    private void addSwitch(LinearLayout root, int text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // The starting state is set before the listener is attached. Because of that, setChecked
        // does not fire the listener and rewrite the flag while the screen is being built.
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(text);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
        root.addView(checkBox);
    }
}
