package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Takes over the payment after the ticket is submitted (true) or leaves it to the pay branches (false). */
public class PayInterceptor {
    public static boolean intercept(PayFragment fragment) {
        return false; // no payment outside the branches below takes over on this till (the partner brand pay is one of them)
    }
}
