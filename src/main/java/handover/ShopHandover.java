package handover;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity;
import cn.valririo.www.vo.SdkCashier;

/** Opens the shift's handover page once a cashier with the permission asked for it (or authorised it); the answer comes back under 12346. */
public class ShopHandover {

    public static void showHandover(Activity activity, SdkCashier cashier) {
        activity.startActivityForResult(new Intent(activity, HandoverActivity.class), 12346);
    }
}
