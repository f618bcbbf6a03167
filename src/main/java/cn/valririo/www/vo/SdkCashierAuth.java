package cn.valririo.www.vo;

import java.io.Serializable;

/** One permission a cashier holds, by its auth id. */
public class SdkCashierAuth implements Serializable {
    private long authId;

    public SdkCashierAuth() {
    }

    public SdkCashierAuth(long authId) {
        this.authId = authId;
    }

    public long getAuthId() {
        return authId;
    }

    /** Names of the permissions the till names in its messages, by auth id. */
    private static final java.util.Map<Long, String> AUTH_NAMES = new java.util.HashMap<>();

    static {
        AUTH_NAMES.put(1625045733895762729L, "商品资料修改");
    }

    /** The name of a permission for messages; the auth id itself when the till does not name it. */
    public static String getAuthDescription(long authId) {
        String name = AUTH_NAMES.get(authId);
        return name != null ? name : String.valueOf(authId);
    }
}
