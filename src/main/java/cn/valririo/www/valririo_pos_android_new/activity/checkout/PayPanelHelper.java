package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The pay panel after the amounts changed. */
public class PayPanelHelper {
    public static void refreshPanel(PayFragment fragment) {
    }
}
