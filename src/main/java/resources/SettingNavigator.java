package resources;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;

/** Opens the till's settings screen from a pop-up; its printer and label pages are listed there. */
public final class SettingNavigator {

    private SettingNavigator() {
    }

    public static void openPrinterSetting(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    public static void openLabelMode(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }
}
