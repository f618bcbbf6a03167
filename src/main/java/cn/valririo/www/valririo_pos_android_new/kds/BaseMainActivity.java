package cn.valririo.www.valririo_pos_android_new.kds;

import cn.valririo.www.valririo_pos_android_new.base.UpgradeCheckActivity;

/** Base of the production app's home screen: on opening it checks for a new version of the app. */
public class BaseMainActivity extends UpgradeCheckActivity {
}
