package cn.valririo.www.valririo_pos_android_new.wanyou;

import android.app.Activity;
import android.os.Bundle;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The Wanyou partner's member / coupon look-up the checkout opens for that brand (request 12306; its result carries OUT_CUSTOMER / OUT_COUPON). The partner's platform is not reachable from this till: it says so and returns nothing. */
public class WanYouCustomerOrCouponActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToast(R.string.partner_platform_unreachable);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
