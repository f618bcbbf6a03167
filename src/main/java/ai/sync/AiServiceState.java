package ai.sync;

/**
 * Whether the AI recognition service is usable on this device. This build carries no AI
 * service: W() and X() (the loads GlobalConfig runs after reading the AI and face settings)
 * leave it off, and A0() reports it.
 */
public class AiServiceState {

    private static boolean available;

    /** Folder of the pictures the AI service takes (image ids are file names in it). */
    public static final String imageDir = settings.StoragePaths.rootPath + "aiImages";

    public static boolean A0() {
        return available;
    }

    public static void W() {
        available = false;
    }

    public static void X() {
        available = false;
    }

    public static boolean isEnabled() {
        return available;
    }
}
