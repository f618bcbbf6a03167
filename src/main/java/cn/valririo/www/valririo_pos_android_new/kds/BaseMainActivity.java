package cn.valririo.www.valririo_pos_android_new.kds;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/** Base of the production app's home screen. */
public class BaseMainActivity extends BaseActivity {

    /** Sets the screen's views up after setContentView. */
    public void initViews() {
    }
}
