package cn.valririo.www.valririo_pos_android_new.base;

import android.app.Activity;

/** Base of the screens that hand a payment to an outside terminal and return its result. */
public class BaseExtPayActivity extends BaseActivity {

    /** The terminal operation was cancelled: the caller gets RESULT_CANCELED. */
    public void onTransactionCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
