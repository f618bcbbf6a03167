package cn.valririo.www.valririo_pos_android_new.kds;

import androidx.fragment.app.Fragment;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/** Base of the production app's settings screen: a menu and one settings page in a container. */
public class BaseSettingActivity extends BaseActivity {

    /** Called after setContentView. */
    protected void setupActivity() {
        initViews();
    }

    /** Sets the screen's views up; true when done. */
    public boolean initViews() {
        return true;
    }

    /** Shows this page in the container, in place of the one there. */
    public void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
