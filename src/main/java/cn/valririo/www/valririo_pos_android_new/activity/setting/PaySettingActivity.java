package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.config.GlobalConfig;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The checkout's settings (its help key): the number (mark) pad shown, quick pay and offline payment allowed.
 * The checkout reads them again when this screen closes.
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

        Button backBtn = new Button(this);
        backBtn.setText(android.R.string.ok);
        backBtn.setOnClickListener(v -> finish());
        root.addView(backBtn);
        setContentView(root);
    }
}
