package settings;

/** Switches of the production app that the cloud's per-user config (6046, 6047, 6054) and its init set. */
public class FeatureFlags {

    private static boolean flag6046;
    private static boolean flag6047;
    private static boolean flag6054;
    private static boolean initFlag;

    public static void setFlag6046(boolean enabled) {
        flag6046 = enabled;
    }

    public static void setFlag6047(boolean enabled) {
        flag6047 = enabled;
    }

    public static void setFlag6054(boolean enabled) {
        flag6054 = enabled;
    }

    public static void setInitFlag(boolean enabled) {
        initFlag = enabled;
    }
}
