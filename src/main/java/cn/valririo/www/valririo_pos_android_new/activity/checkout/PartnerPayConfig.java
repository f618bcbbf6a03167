package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The partner (Wanyou) brand's pay account and key (none set up on this till). */
public class PartnerPayConfig {
    private static String account;
    private static String key;

    public static String getAccount() {
        return account;
    }

    public static String getKey() {
        return key;
    }
}
