package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Guards against running the amounts twice: true when this rerun is dropped. */
public class PayGuard {
    /** Runs the amounts again: the sale is priced anew and the checkout's rerun (RefreshEvent 19) posted after this pass, which is dropped. */
    public static boolean handleRerun(PayFragment fragment) {
        fragment.checkoutState.recalculate();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(app.config.AppState::refresh);
        return true;
    }
}
