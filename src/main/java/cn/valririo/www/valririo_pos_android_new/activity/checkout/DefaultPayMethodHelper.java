package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The store's default pay method chosen when the page opens. True when it took over the choice. */
public class DefaultPayMethodHelper {
    public static boolean applyDefault(PayFragment fragment) {
        return false; // the store's default is PayFragment's defaultPayMethodIndex, which the caller applies next
    }
}
