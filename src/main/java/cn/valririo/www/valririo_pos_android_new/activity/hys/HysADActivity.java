package cn.valririo.www.valririo_pos_android_new.activity.hys;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The full-screen advertisement the till shows after it stood idle (business mode 4); a touch closes
 * it. cancelAdTimer closes a shown one when the till turns the idle advertisement off.
 */
public class HysADActivity extends BaseActivity {

    private static Activity shown;

    public static void cancelAdTimer() {
        if (shown != null) {
            shown.finish();
            shown = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView adTv = new TextView(this);
        adTv.setText(R.string.app_name);
        adTv.setTextSize(48);
        adTv.setGravity(Gravity.CENTER);
        adTv.setOnClickListener(v -> finish());
        setContentView(adTv);
        shown = this;
    }

    @Override
    protected void onDestroy() {
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }
}
