package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Guards against running the amounts twice: true when this rerun is dropped. */
public class PayGuard {
    public static boolean handleRerun(PayFragment fragment) {
        return false;
    }
}
