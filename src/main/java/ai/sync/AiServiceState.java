package ai.sync;

/**
 * Whether the AI recognition service is usable on this device. The service is the AI scale SDK,
 * which this build does not carry: W() and X() (the loads GlobalConfig runs after reading the AI
 * and face settings) leave it off unless the system property ai.service is true (an attached
 * recogniser), and A0() reports it.
 */
public class AiServiceState {

    private static boolean available;

    /** Folder of the pictures the AI service takes (image ids are file names in it). */
    public static final String imageDir = settings.StoragePaths.rootPath + "aiImages";
    public static final String modelDir = settings.StoragePaths.rootPath + "aiModels";
    public static final String dataDir = settings.StoragePaths.rootPath + "aiData";

    /** The recognition model the production AI screen runs: the food-bake model, unpacked in the AI folder. */
    public static models.AiModel getModel() {
        String dir = settings.StoragePaths.rootPath + "aiModel/";
        return new models.FoodBakeModel("FoodBake", dir + "FoodBake.zip", dir + "FoodBake/libai.so");
    }

    /** Where the recogniser's learned pictures are synchronised to: the store's folder of the AI file store. */
    public static aimodel.SyncTarget getSyncTarget() {
        return new aimodel.SyncTarget("/ai/" + app.config.AppState.sdkUser.getAccount() + "/");
    }

    public static boolean A0() {
        return available;
    }

    public static void W() {
        available = Boolean.getBoolean("ai.service");
    }

    public static void X() {
        available = Boolean.getBoolean("ai.service");
    }

    /** Fresh-food detection (the SDK's fresh model) runs instead of the camera screen: not in this build. */
    public static boolean isFreshAiEnabled() {
        return false;
    }

    /** Recognition pictures are collected for the cloud: only through the SDK's uploader, not in this build. */
    public static boolean isCollectPicture() {
        return false;
    }

    /**
     * Uploads a recognition picture to folder path of the AI service's file store as fileName.
     * The SDK's uploader is not in this build: nothing is uploaded, and the log says so.
     */
    public static void uploadPicture(String fileName, String path, android.graphics.Bitmap bitmap, boolean overwrite) {
        logging.AppLog.i("AI service not in this build, picture not uploaded: " + path + fileName);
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
