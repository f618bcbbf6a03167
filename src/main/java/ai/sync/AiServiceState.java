package ai.sync;

/**
 * Whether the AI recognition service is usable on this device. The service is the AI scale SDK,
 * which this build does not carry: loadAfterAiSettings() and loadAfterFaceSettings() (the loads GlobalConfig runs after reading the AI
 * and face settings) leave it off unless the system property ai.service is true (an attached
 * recogniser), and isAvailable() reports it.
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

    public static boolean isAvailable() {
        return available;
    }

    public static void loadAfterAiSettings() {
        available = Boolean.getBoolean("ai.service");
    }

    public static void loadAfterFaceSettings() {
        available = Boolean.getBoolean("ai.service");
    }

    /** Stands for the AI scale SDK's fresh-food model, which this host lacks (ProcessAiFreshDetectView's stand-in detects nothing). */
    public static boolean isFreshAiEnabled() {
        return false;
    }

    /** Stands for the AI SDK's picture collection, which this host lacks. */
    public static boolean isCollectPicture() {
        return false;
    }

    /**
     * Uploads a recognition picture to folder path of the AI service's file store as fileName: written as a JPEG
     * in imageDir, then sent by uploadFile; the log says how it went.
     */
    public static void uploadPicture(String fileName, String path, android.graphics.Bitmap bitmap, boolean overwrite) {
        java.io.File file = new java.io.File(imageDir, fileName);
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            logging.AppLog.i("picture not uploaded: " + path + fileName + ", " + e);
            return;
        }
        uploadFile(overwrite, 30, fileName, path, file.getPath(), new UploadCallback() {
            @Override
            public void onProgress(long progress) {
            }

            @Override
            public void onComplete(boolean succeeded, String result) {
                logging.AppLog.i("picture " + (succeeded ? "uploaded: " : "not uploaded: ") + path + fileName + " " + result);
            }
        });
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
     * Uploads the local file to folder remotePath of the file server as fileName, through the AI service's uploader
     * (this build's stand-in posts it to the image server). Without the AI service the upload fails at once and says so.
     */
    public static void uploadFile(boolean overwrite, int timeoutSeconds, String fileName, String remotePath,
                                  String localPath, UploadCallback callback) {
        if (!available) {
            callback.onComplete(false, cn.valririo.www.app.ManagerApp.getInstance().getString(
                    cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.ai_service_unavailable_upload));
            return;
        }
        app.executor.TaskExecutor.getInstance().execute(() -> {
            try {
                com.google.gson.JsonObject body = new com.google.gson.JsonObject();
                body.addProperty("path", remotePath);
                body.addProperty("fileName", fileName);
                body.addProperty("file", java.util.Base64.getEncoder().encodeToString(
                        java.nio.file.Files.readAllBytes(new java.io.File(localPath).toPath())));
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                        api.ApiConfig.buildUrl(api.ApiConfig.IMAGE_SERVER, "pos/v1/ai/uploadFile")).openConnection();
                connection.setConnectTimeout(timeoutSeconds * 1000);
                connection.setReadTimeout(timeoutSeconds * 1000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try {
                    try (java.io.OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    }
                    String reply = new String(readAll(connection.getInputStream()), java.nio.charset.StandardCharsets.UTF_8);
                    boolean stored = connection.getResponseCode() == java.net.HttpURLConnection.HTTP_OK && reply.contains("\"success\"");
                    callback.onComplete(stored, stored ? remotePath + fileName : reply);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                callback.onComplete(false, e.toString());
            }
        });
    }

    public static boolean isAiEnabled() {
        return available;
    }

    /** Folder of the cloud study list's pictures downloaded to this device (image ids are file names in it). */
    public static final String localDir = settings.StoragePaths.rootPath + "aiStudy";

    /** The study list's features are extracted here, by the retail recogniser of the loaded model. */
    public static boolean isLocalModelEnabled() {
        return recognition.RecognitionManager.INSTANCE.getRetailRecognition() != null;
    }

    /** Makes the study picture's file ready in localDir, downloading it from the file server when missing. */
    public static void prepareFeature(cn.valririo.www.vo.ai.AiImageCloud image, callback.OperationCallback callback) {
        String localPath = localDir + java.io.File.separator + image.getImageId();
        if (new java.io.File(localPath).exists()) {
            callback.success();
            return;
        }
        downloadFile(localPath, api.ApiConfig.IMAGE_SERVER + "aistudyproductimage/" + image.getCollectUserId()
                + java.io.File.separator + image.getImageId(), callback);
    }

    public static void downloadFile(String localPath, String url, callback.OperationCallback callback) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            if (connection.getResponseCode() != java.net.HttpURLConnection.HTTP_OK) {
                callback.error(url + ": " + connection.getResponseCode());
                return;
            }
            byte[] file = readAll(connection.getInputStream());
            new java.io.File(localPath).getParentFile().mkdirs();
            java.nio.file.Files.write(new java.io.File(localPath).toPath(), file);
            callback.success();
        } catch (Exception e) {
            callback.error(e.toString());
        }
    }

    /** Removes the AI stick's registrations of the pictures (paths or ids; their file names), past failures. */
    public static void deleteImageIds(java.util.List<String> ids, callback.OperationCallback callback) {
        for (String id : ids) {
            aiservice.AiApiClient.getInstance().deleteFeature(new java.io.File(id).getName(), new aiservice.AiApiClient.AiApiCallback() {
                @Override
                public void success(cn.valririo.www.vo.ai.AiRespondData respondData) {
                }

                @Override
                public void error(String error) {
                }
            });
        }
        callback.success();
    }

    /** Registers this device's learned pictures (the aiImages table) on the AI stick; the first failure ends it. */
    public static void uploadLocalRegisters(aiservice.AiApiClient.AiApiCallback callback) {
        String[] failure = new String[1];
        for (cn.valririo.www.vo.ai.AiImage image : app.db.AiImageDao.getInstance().query(null, null, null)) {
            aiservice.AiApiClient.getInstance().register(image.getImageId(), new aiservice.AiApiClient.AiApiCallback() {
                @Override
                public void success(cn.valririo.www.vo.ai.AiRespondData respondData) {
                }

                @Override
                public void error(String error) {
                    failure[0] = error;
                }
            });
            if (failure[0] != null) {
                callback.error(failure[0]);
                return;
            }
        }
        callback.success(new cn.valririo.www.vo.ai.AiRespondData(null));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        try (java.io.InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    // ---- the till's fresh-food recognition on the weighing search (WeightSearchFragment) ----

    /** The till runs in AI mode: its search screens show the AI badge. */
    public static boolean aiMode;
    /** The learning screen, the study screen and unbinding a recognised product are locked for the cashier. */
    public static boolean learnLocked;
    public static boolean studyLocked;
    public static boolean bindingLocked;
    /** A study photo is recognised as the square preview shows it (centre-cropped), not as the whole frame. */
    public static boolean previewCrop;

    public static boolean isPreviewCropEnabled() {
        return previewCrop;
    }

    /** The weighing search recognises what is on the scale: the AI service is attached and a recognition mode is set. */
    public static boolean isFreshEnabled() {
        String mode = app.hang.DeviceSettings.getRecognitionMode();
        return available && mode != null && !mode.isEmpty() && !isMode(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.recognition_mode_close);
    }

    public static boolean isLearnLocked() {
        return learnLocked;
    }

    public static boolean isStudyLocked() {
        return studyLocked;
    }

    public static boolean isBindingLocked() {
        return bindingLocked;
    }

    /** The recognition modes (DeviceSettings' recognition mode, by its label) whose learning happens on the learning screen. */
    public static boolean isLearningMode() {
        return isMode(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.recognition_mode_learning);
    }

    public static boolean isCloudMode() {
        return isMode(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.recognition_mode_cloud);
    }

    public static boolean isHybridMode() {
        return isMode(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.recognition_mode_hybrid);
    }

    public static boolean isOnlineMode() {
        return isMode(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.recognition_mode_online);
    }

    private static boolean isMode(int labelRes) {
        return cn.valririo.www.app.ManagerApp.getInstance().getString(labelRes).equals(app.hang.DeviceSettings.getRecognitionMode());
    }
}
