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

    /** Progress and end of a file upload to the AI service's file store. */
    public interface UploadCallback {
        void onProgress(long progress);

        void onComplete(boolean succeeded, String path);
    }

    /**
     * Uploads the local file to folder remotePath of the AI service's file store as fileName.
     * Without the AI service (this build) the upload fails at once and says so.
     */
    public static void uploadFile(boolean overwrite, int timeoutSeconds, String fileName, String remotePath,
                                  String localPath, UploadCallback callback) {
        callback.onComplete(false, cn.valririo.www.app.ManagerApp.getInstance().getString(
                cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.ai_service_unavailable_upload));
    }
}
