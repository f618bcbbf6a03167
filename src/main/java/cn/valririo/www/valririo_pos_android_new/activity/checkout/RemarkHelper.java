package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import app.config.AppState;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/** The checkout's remark key: the remark pop-up, whose text becomes the sale's remark (printed on the ticket). */
public class RemarkHelper {

    public static void openRemark(PayFragment fragment, int type, int position) {
        if (!(fragment.getActivity() instanceof BaseActivity)) {
            return;
        }
        PopupRemark popupRemark = PopupRemark.newInstance(AppState.sellingManager.sellingData.remark);
        popupRemark.setOnRemarkListener((PopupRemark.OnRemarkListener) remark -> AppState.sellingManager.sellingData.remark = remark);
        ((BaseActivity) fragment.getActivity()).showFragment(popupRemark);
    }
}
