package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Goes back to waiting for the online payment after its warning is closed. */
public class OnlinePayHelper {
    public static void resumeOnlinePay(PayFragment fragment) {
        fragment.updatePayUI("s2");
    }
}
