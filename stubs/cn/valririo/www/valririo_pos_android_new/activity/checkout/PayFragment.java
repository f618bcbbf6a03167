// Stand-in for the first-commit checkout screen activity.checkout.PayFragment
// (src/main/java/cn/valririo/www/valririo_pos_android_new/activity/checkout/PayFragment.java, still in
// sources-pending.txt: it needs some 150 classes and its 170-view layout that no file writes yet) so that the
// till's home screen, which opens it and checks for it, compiles. It holds only the members compiled files call,
// with their first-commit bodies; it shows nothing. Delete this file when PayFragment.java leaves sources-pending.txt.
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import logging.AppLog;

public class PayFragment extends BaseFragment {
    public static final String RECEIVE_THE_DEPOSIT = "receiveTheDeposit";
    private static long createdTime;

    public static PayFragment newInstance(boolean isReceiveDeposit) {
        if (createdTime != 0) {
            showDoubleOpenWarning();
            return null;
        }

        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean(RECEIVE_THE_DEPOSIT, isReceiveDeposit);
        fragment.setArguments(args);
        return fragment;
    }

    private static void showDoubleOpenWarning() {
        ManagerApp.getInstance().showToast("\u5df2\u7ecf\u6253\u5f00\u4e00\u4e2a\u6536\u94f6\u9875\u9762");
        AppLog.log("\u540c\u65f6\u6253\u5f00\u4e86\u4e24\u4e2a\u4ed8\u6b3e\u754c\u9762\uff0c\u65f6\u95f4=" + createdTime);
    }
}
