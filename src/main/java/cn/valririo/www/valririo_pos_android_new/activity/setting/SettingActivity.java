package cn.valririo.www.valririo_pos_android_new.activity.setting;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/**
 * The till's settings screen (MainActivity.goToSetting opens it with the extra "target", request 12349).
 * Its pages (SettingFragment) are shown over it with showFragment; back goes to the page on top, which
 * saves it or keeps it open while an entry is wrong, then closes it. The screen's menu and toolbar are
 * not in the first commit, so the calls the pages make on opening change nothing.
 */
public class SettingActivity extends BaseActivity {

    /** A page below a settings entry (label format and offsets, kitchen printer) opened. */
    public void onSubSettingOpened() {
    }

    /** A page with its own title (mark number bounds, amount limits) opened. */
    public void setupToolbar() {
    }
}
