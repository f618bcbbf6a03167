package navigation;

import app.dialog.DialogHelper;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/** Opens the customer settings the member pay method needs (the checkout's hang warning's 'set now'). */
public class HangNavigator {
    public static void open(BaseActivity activity) {
        DialogHelper.openCustomerSetting(activity);
    }
}
