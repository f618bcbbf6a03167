package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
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

        CheckBox numberPadCb = new CheckBox(this);
        numberPadCb.setText(R.string.pay_setting_number_pad);
        numberPadCb.setChecked(GlobalConfig.numberPadEnabled && !GlobalConfig.numberPadHidden);
        numberPadCb.setOnCheckedChangeListener((b, checked) -> {
            GlobalConfig.numberPadEnabled = checked;
            GlobalConfig.numberPadHidden = !checked;
        });
        root.addView(numberPadCb);

        CheckBox quickPayCb = new CheckBox(this);
        quickPayCb.setText(R.string.pay_setting_quick_pay);
        quickPayCb.setChecked(!GlobalConfig.quickPayDisabled);
        quickPayCb.setOnCheckedChangeListener((b, checked) -> GlobalConfig.quickPayDisabled = !checked);
        root.addView(quickPayCb);

        CheckBox offlineCb = new CheckBox(this);
        offlineCb.setText(R.string.pay_setting_offline);
        offlineCb.setChecked(!GlobalConfig.offlineDisabled);
        offlineCb.setOnCheckedChangeListener((b, checked) -> GlobalConfig.offlineDisabled = !checked);
        root.addView(offlineCb);

        CheckBox wipeZeroCb = new CheckBox(this);
        wipeZeroCb.setText(R.string.wipe_zero);
        wipeZeroCb.setChecked(DeviceSettings.isWipeZeroShown());
        wipeZeroCb.setOnCheckedChangeListener((b, checked) -> DeviceSettings.setWipeZeroShown(checked));
        root.addView(wipeZeroCb);

        CheckBox deliveryCb = new CheckBox(this);
        deliveryCb.setText(R.string.pay_setting_delivery);
        deliveryCb.setChecked(GlobalConfig.deliveryEnabled);
        deliveryCb.setOnCheckedChangeListener((b, checked) -> GlobalConfig.deliveryEnabled = checked);
        root.addView(deliveryCb);

        CheckBox currentCb = new CheckBox(this);
        currentCb.setText(R.string.pay_setting_delivery_current);
        currentCb.setChecked(GlobalConfig.deliveryCurrentEnabled);
        currentCb.setOnCheckedChangeListener((b, checked) -> GlobalConfig.deliveryCurrentEnabled = checked);
        root.addView(currentCb);

        CheckBox takeCb = new CheckBox(this);
        takeCb.setText(R.string.pay_setting_delivery_take);
        takeCb.setChecked(GlobalConfig.deliveryTakeEnabled);
        takeCb.setOnCheckedChangeListener((b, checked) -> GlobalConfig.deliveryTakeEnabled = checked);
        root.addView(takeCb);

        CheckBox sendCb = new CheckBox(this);
        sendCb.setText(R.string.pay_setting_delivery_send);
        sendCb.setChecked(GlobalConfig.deliverySendEnabled);
        sendCb.setOnCheckedChangeListener((b, checked) -> GlobalConfig.deliverySendEnabled = checked);
        root.addView(sendCb);

        Button backBtn = new Button(this);
        backBtn.setText(android.R.string.ok);
        backBtn.setOnClickListener(v -> finish());
        root.addView(backBtn);
        setContentView(root);
    }
}
