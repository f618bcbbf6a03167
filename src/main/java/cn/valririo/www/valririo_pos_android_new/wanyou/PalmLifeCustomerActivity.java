package cn.valririo.www.valririo_pos_android_new.wanyou;

import android.app.Activity;
import android.os.Bundle;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The PalmLife partner's member look-up the checkout opens for the Wanyou brand (request 12307, extras outCustomer / outData). The partner's platform is not reachable from this till: it says so and returns nothing. */
public class PalmLifeCustomerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToast(R.string.partner_platform_unreachable);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
