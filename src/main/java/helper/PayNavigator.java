package helper;

import android.app.Activity;
import android.widget.Toast;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The stock-check screens of other devices: the check-mode picker (check type 6), the handheld/PDA check and
 * the self-service check activity. None of those devices' screens is part of this till, so each says so.
 */
public class PayNavigator {

    public static void toCheckModeSelect(Activity activity) {
        Toast.makeText(activity, R.string.check_screen_not_on_device, Toast.LENGTH_SHORT).show();
    }

    public static void toDeviceCheck(Activity activity) {
        Toast.makeText(activity, R.string.check_screen_not_on_device, Toast.LENGTH_SHORT).show();
    }

    public static void toCheckActivity(Activity activity) {
        Toast.makeText(activity, R.string.check_screen_not_on_device, Toast.LENGTH_SHORT).show();
    }
}
