package navigation;

import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import dialog.SellDialogs;

/** Finds the member the member's pay methods need (the checkout's sale has none): the sell screen's member search. */
public class HangNavigator {
    public static void open(BaseActivity activity) {
        SellDialogs.showCustomerSearch((MainActivity) activity);
    }
}
