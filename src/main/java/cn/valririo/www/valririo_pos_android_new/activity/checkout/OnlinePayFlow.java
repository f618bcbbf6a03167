package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** The online payment under way: its pay method, and its status answers. */
public class OnlinePayFlow {
    private static SdkCustomerPayMethod payMethod;

    public static SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public static void setPayMethod(SdkCustomerPayMethod payMethod) {
        OnlinePayFlow.payMethod = payMethod;
    }

    /** The status arrived (kept in the page's fragmentState). */
    public static void onStatusResult() {
        PayMethodManager.notifyStatus(1);
    }

    public static void onStatusError(int status) {
        PayMethodManager.notifyStatus(status);
    }
}
