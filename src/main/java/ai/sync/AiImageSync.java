/*
 * Keeps the device's AI product-image learning list in step with the cloud. It uploads cropped
 * product images under generated image ids, downloads cloud images into a local folder, extracts
 * features locally, and deletes entries from the cloud list, the local cache and the AiApiClient
 * feature registrations. Most flows are chains of asynchronous callbacks: each step removes the
 * head of a mutable list with remove(0) and calls itself again from the completion callback until
 * the list is empty. Static flags link the flows: registeringImage makes a second single-image
 * registration return early, syncing refuses overlapping study-list syncs, and
 * cloudUnifiedLearning is captured at the start of a batch sync and read during feature
 * extraction. Image ids have the form barcode&random-userId.jpg, and both the upload guard and the
 * barcode request parameter depend on that '&'.
 */
package ai.sync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Base64;

import cn.leapad.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.BitmapUtils;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;
import cn.valririo.www.vo.ai.AiLocation;
import cn.valririo.www.vo.ai.AiRegisterPicture;
import cn.valririo.www.vo.ai.AiRespondData;

import com.pospalai.AIRecognizer;

import recognition.RecognitionManager;

import api.ApiConfig;
import api.ApiRequest;
import app.executor.TaskExecutor;

import api.ApiCallback;
import api.ApiClient;
import callback.OperationCallback;

import app.config.AppState;
import app.config.GlobalConfig;
import app.db.GlobalCache;
import app.db.ProductDao;
import app.hang.DeviceSettings;

import logging.AppLog;

import logger.AppLogger;

import aiservice.AiApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the flags below are shared by every caller in the process and are
 * read and written from executor and network-callback threads.
 */
public class AiImageSync {
    /**
     * Set while registerModifiedResult or extractAndRegister is working on an image; each
     * completion callback and each abandoned branch clears it, so the next registration can start.
     */
    private static boolean registeringImage;
    /**
     * 标识学习图片列表正在同步中
     */
    public static boolean syncing;
    /**
     * 缓存当前总部账号云端统一学习管理配置
     */
    private static boolean cloudUnifiedLearning;

    /**
     * 总部账号学习列表管理配置
     */
    public static void loadStoreAiConfig(OperationCallback callback) {
        // Reads the account's cloud learning-management config and mirrors one switch into both
        // GlobalConfig and DeviceSettings.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/LoadStoreAiConfig");
        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("account", AppState.sdkUser.getAccount());
        // The response body is parsed as SyncUserConfig; on a network error the callback is
        // optional and only receives the error message.
        ApiClient.post(url, ManagerApp.getContext(), map, SyncUserConfig.class, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                AppLogger.getInstance().error("接口访问失败：pos/v1/Product/LoadStoreAiConfig" + data.getVolleyErrorMessage());
                if (callback != null) {
                    callback.error(data.getVolleyErrorMessage());
                }
            }

            @Override
            public void success(ApiRespondData data) {
                AppLog.info("dev---->loadStoreAiConfig = " + data.getRaw());
                if (data.isSuccess()) {
                    // The switch is on only when the result is non-null, its config type is 20001
                    // and its value is exactly the string "1"; any other config turns it off in
                    // both places.
                    SyncUserConfig config = (SyncUserConfig) data.getResult();
                    if (config != null
                            && config.getConfigTypeNumber() == 20001
                            && "1".equals(config.getConfigValue())) {
                        GlobalConfig.aiManagementCloud = true;
                        AppLogger.getInstance().error("总部账号配置开启云端统一学习管理");
                        DeviceSettings.setCloudUnifiedLearning(true);
                    } else {
                        GlobalConfig.aiManagementCloud = false;
                        DeviceSettings.setCloudUnifiedLearning(false);
                    }
                    AppLog.info("dev---->aiManagementCloud = " + GlobalConfig.aiManagementCloud);
                }
                // callback.success is called whether or not data.isSuccess() was true; when it was
                // false the stored switch is left as it was.
                if (callback != null) {
                    callback.success();
                }
            }
        }, ApiRequest.defaultOptions());
    }

    /**
     * 替换商品时提交裁剪后的商品图片
     */
    public static void registerModifiedResult(SdkProduct sdkProduct, final Bitmap source, AiDetectResult r, String operateType) {
        // Does nothing unless AI is enabled and a source bitmap is given; a call made while
        // registeringImage is set is dropped, not queued.
        if (AiServiceState.isAiEnabled() && source != null) {
            if (registeringImage) {
                return;
            }
            registeringImage = true;
            // The location is read on the calling thread, while cropping and both uploads run on
            // TaskExecutor.
            final AiLocation location = r.getLocation();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int width = source.getWidth();
                    int height = source.getHeight();
                    int x = location.getX();
                    // The detection box is clamped to the bitmap: negative x or y become 0, and
                    // right or bottom past the edge become width or height. For example, box (-5,
                    // 10, 700, 300) on a 640x480 image becomes (0, 10, 640, 300).
                    x = x >= 0 ? x : 0;
                    int y = location.getY();
                    y = y >= 0 ? y : 0;
                    int right = location.getRight();
                    right = right <= width ? right : width;
                    int bottom = location.getBottom();
                    bottom = bottom <= height ? bottom : height;
                    AppLog.info("dev----> x=" + x + " y=" + y + " right=" + right + " bottom=" + bottom);
                    Rect rect = new Rect(x, y, right, bottom);
                    Bitmap cropBitmap = BitmapUtils.crop(rect, source);
                    // Only the operate type "modify_result" uploads anything; any other type just
                    // clears the flag.
                    if ("modify_result".equals(operateType)) {
                        // A new id is built from the product's barcode plus a random part, so it
                        // always contains the '&' that saveImageAndUpload requires.
                        final String imageId = buildImageId(sdkProduct.getBarcode());
                        AppLog.info("dev----->本地生成imageId = " + imageId);
                        //本地保存并上传图片
                        saveImageAndUpload(imageId, cropBitmap, new OperationCallback() {
                            @Override
                            public void error(String error) {
                                registeringImage = false;
                            }

                            // Once the file upload has succeeded, the id is posted to the learning
                            // list without a feature value; the flag is cleared on either outcome
                            // of that second request.
                            @Override
                            public void success() {
                                //提交到云端学习列表，操作类型为2
                                uploadAiImage(imageId, "2", null, new OperationCallback() {
                                    @Override
                                    public void error(String error) {
                                        registeringImage = false;
                                    }

                                    @Override
                                    public void success() {
                                        registeringImage = false;
                                    }
                                });
                            }
                        });
                    } else {
                        registeringImage = false;
                    }
                }
            });
        }
    }

    /**
     * 逐个保存并上传待学习的商品图片，全部处理完后同步学习列表
     */
    public static void registerPictureList(final List<AiRegisterPicture> pictures, final Bitmap fullBitmap, final OperationCallback callback) {
        // This is the recursive step: an empty list ends the chain by syncing the study list, and
        // the caller's callback receives success even when that sync fails or is refused.
        if (ListUtil.isEmpty(pictures)) {
            syncStudyList(new OperationCallback() {
                @Override
                public void error(String error) {
                    callback.success();
                }

                @Override
                public void success() {
                    callback.success();
                }
            });
            return;
        }
        // pictures is consumed in place, one head element per call, so the caller's list is empty
        // once the chain finishes.
        final AiRegisterPicture aiRegisterPicture = pictures.remove(0);
        int width = fullBitmap.getWidth();
        int height = fullBitmap.getHeight();
        // The clamping is the same as in registerModifiedResult: left and top are floored at 0,
        // and right and bottom are capped at the full bitmap's size.
        int x = aiRegisterPicture.getX();
        x = x >= 0 ? x : 0;
        int y = aiRegisterPicture.getY();
        y = y >= 0 ? y : 0;
        int right = aiRegisterPicture.getRight();
        right = right <= width ? right : width;
        int bottom = aiRegisterPicture.getBottom();
        bottom = bottom <= height ? bottom : height;
        AppLog.info("dev----> x = " + x + " y= " + y + " right =" + right + " bottom = " + bottom);
        Rect rect = new Rect(x, y, right, bottom);
        Bitmap cropBitmap = BitmapUtils.crop(rect, fullBitmap);
        // The picture string is used unchanged as the image id, so saveImageAndUpload rejects it
        // unless it contains '&'.
        final String picID = aiRegisterPicture.getPicture();
        // The remaining list, the full bitmap, the caller's callback and the current picture are
        // all passed to RegisterPictureCallback for the next step.
        saveImageAndUpload(picID, cropBitmap, new RegisterPictureCallback(picID, pictures, fullBitmap, callback, aiRegisterPicture));
    }

    /**
     * 提交图片到云端学习列表
     */
    public static void uploadAiImage(String picture, String operateType, String feature, final OperationCallback callback) {
        // Posts one learning-list entry; no result class is given because only success or failure
        // is used.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/AiImageUpload");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("account", AppState.sdkUser.getAccount());
        // The barcode is the part of the id before the first '&'; for example, "6901234&xyz-7.jpg"
        // gives "6901234", and an id without '&' is sent whole as the barcode.
        params.put("barcode", picture.split("&")[0]);
        params.put("imageId", picture);
        // feature is sent only when non-empty: registerModifiedResult passes null, while
        // extractAndRegister passes the Base64 feature text.
        if (StringUtil.isNotEmpty(feature)) {
            params.put("feature", feature);
        }
        params.put("operateType", operateType);
        ApiClient.post(url, ManagerApp.getContext(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                AppLog.info("dev---->registerPictureDataCloud 成功");
                // Success is reported on any successful HTTP response; data.isSuccess() is not
                // checked here.
                callback.success();
            }

            @Override
            public void error(ApiRespondData data) {
                callback.error(data.getVolleyErrorMessage());
            }
        }, ApiRequest.defaultOptions());
    }

    /**
     * 根据提交的商品图片提取图片特征值并上传
     */
    public static void extractAndRegister(SdkProduct sdkProduct, final Bitmap cropBitmap) {
        // This uses the same guard as registerModifiedResult, but it sets the flag before any
        // check, so every failing branch below must clear it again.
        if (registeringImage) {
            return;
        }
        registeringImage = true;
        RecognitionManager recognitionManager = RecognitionManager.INSTANCE;
        if (recognitionManager.getRetailRecognition() != null && cropBitmap != null) {
            // The buffer is sized by the extractor's byte-feature length and filled in place by
            // extractFeature, which returns a status code rather than the feature.
            byte[] feature = new byte[recognitionManager.getRetailRecognition().getExtractor().getByteFeatureLength()];
            int res = recognitionManager.getRetailRecognition().getExtractor().extractFeature(cropBitmap, feature);
            if (res == AIRecognizer.SUCCESS) {
                // NO_WRAP leaves out line breaks, so the feature is sent as a single-line Base64
                // string.
                final String featureStr = Base64.encodeToString(feature, Base64.NO_WRAP);
                final String imageId = buildImageId(sdkProduct.getBarcode());
                //本地保存并上传图片
                saveImageAndUpload(imageId, cropBitmap, new OperationCallback() {
                    @Override
                    public void error(String error) {
                        registeringImage = false;
                    }

                    // The order matters: the image file must reach the file server first, and only
                    // then is the id together with its feature posted to the learning list.
                    @Override
                    public void success() {
                        //提交到云端学习列表，操作类型为2
                        uploadAiImage(imageId, "2", featureStr, new OperationCallback() {
                            @Override
                            public void error(String error) {
                                registeringImage = false;
                            }

                            @Override
                            public void success() {
                                registeringImage = false;
                            }
                        });
                    }
                });
            } else {
                // Extraction returned a code other than SUCCESS, so nothing is saved or uploaded.
                registeringImage = false;
            }
        } else {
            // No retail recognition is loaded, or no bitmap was given.
            registeringImage = false;
        }
    }

    /**
     * 商品图片本地保存，并上传到文件服务器
     */
    public static void saveImageAndUpload(final String imageId, final Bitmap fullBitmap, final OperationCallback callback) {
        // The path is built before the id is checked so that every failure branch can remove a
        // file left under that name.
        String learningImage = AiServiceState.imageDir + File.separator + imageId;
        final File file = new File(learningImage);
        // Only ids containing '&' are accepted, matching the barcode&suffix form from
        // buildImageId; a null id, or one without '&', removes any file at that path and fails
        // with a name error.
        if (imageId != null && imageId.contains("&")) {
            try {
                File dir = new File(AiServiceState.imageDir);
                // mkdir creates only the last directory level, and its result is not checked; if
                // creation fails, the FileOutputStream below throws and the outer catch reports
                // the error.
                if (!dir.exists()) {
                    dir = new File(AiServiceState.imageDir);
                    dir.mkdir();
                }
                // The id is the file name, so saving again under the same id overwrites the
                // earlier file.
                FileOutputStream fos = new FileOutputStream(learningImage);
                // The stream is closed in finally so that a failed compress still releases the
                // file; the exception then reaches the outer catch, which deletes the partial
                // file.
                try {
                    fullBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                } finally {
                    fos.close();
                }
                AppLog.info("dev---->图片本地保存成功" + imageId);
                // The remote folder is /aistudyproductimage/ followed by the user id, the same
                // layout downloadCloudImages uses when it rebuilds the download URL from
                // collectUserId.
                AiServiceState.uploadFile(false, 15, imageId, "/aistudyproductimage/" + AppState.sdkUser.getUserId() + File.separator, learningImage, new AiServiceState.UploadCallback() {
                    @Override
                    public void onProgress(long progress) {
                    }

                    @Override
                    public void onComplete(boolean isSuccess, String error) {
                        // The local copy is kept only when the upload succeeds; a failed upload
                        // deletes it before the error is reported.
                        if (isSuccess) {
                            callback.success();
                        } else {
                            if (file.exists()) {
                                file.delete();
                            }
                            callback.error("注册失败：" + error);
                        }
                    }
                });
            } catch (Exception e) {
                //保存或上传出错时删除本地图片文件
                if (file.exists()) {
                    file.delete();
                }
                callback.error("注册失败：" + e.toString());
            }
        } else {
            if (file.exists()) {
                file.delete();
            }
            callback.error("注册失败，名称错误");
        }
    }

    /**
     * 将本地学习目录中的图片逐个保存并上传
     */
    public static void syncLocalImages(final OperationCallback callback) {
        // Re-uploads every entry in localDir, using each file name as the image id; a missing
        // directory, an empty one, or a null listFiles result (an I/O error) all fail with the
        // same message.
        File folder = new File(AiServiceState.localDir);
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                // A mutable copy is made because registerLocalFiles removes from the head of the
                // list.
                List<File> localImages = new ArrayList<>(files.length);
                Collections.addAll(localImages, files);
                registerLocalFiles(localImages, callback);
            } else {
                callback.error("无本地学习列表");
                AppLog.info("dev--->本地无数据");
            }
        } else {
            callback.error("无本地学习列表");
            AppLog.info("dev--->本地无数据");
        }
    }

    /**
     * Handles one file per call and passes the rest to RegisterLocalFileCallback; an empty list
     * ends with success.
     */
    static void registerLocalFiles(final List<File> images, final OperationCallback callback) {
        if (ListUtil.isNotEmpty(images)) {
            File file = images.remove(0);
            String fileName = file.getName();
            // decodeFile returns null for a file it cannot decode; for an id containing '&', the
            // resulting exception from compress is caught in saveImageAndUpload and reported as an
            // error.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            saveImageAndUpload(fileName, bitmap, new RegisterLocalFileCallback(fileName, images, callback));
        } else {
            callback.success();
        }
    }

    /**
     * 下载云端学习列表
     */
    synchronized static void downloadCloudImages(final List<AiImageCloud> cloudImages, final List<String> ids, final ImageIdsCallback callback) {
        // Walks the cloud rows one at a time, removing each from the list; ids collects the local
        // paths of rows whose image is present after its step, and the callback receives them once
        // the list is empty.
        if (ListUtil.isNotEmpty(cloudImages)) {
            final AiImageCloud aiImageCloud = cloudImages.remove(0);
            // Rows with isDelete == 1 have their feature registration and cache entry removed; the
            // chain continues whether or not the delete succeeds, and nothing is added to ids.
            if (aiImageCloud.getIsDelete() == 1) {
                deleteRegisteredFeature(aiImageCloud.getImageId(), new OperationCallback() {
                    @Override
                    public void error(String error) {
                        downloadCloudImages(cloudImages, ids, callback);
                    }

                    @Override
                    public void success() {
                        downloadCloudImages(cloudImages, ids, callback);
                    }
                });
            } else {
                String localImage = AiServiceState.localDir + File.separator + aiImageCloud.getImageId();
                // localDir is created here if missing (one level only), because both the existence
                // check and the download write into it.
                File file = new File(AiServiceState.localDir);
                if (!file.exists()) {
                    file.mkdir();
                }
                File localImg = new File(localImage);
                // An id whose canonical path leaves localDir, for example one containing "../", is
                // skipped and logged, so a name from the server cannot place a file outside that
                // folder.
                if (!isInsideDir(AiServiceState.localDir, localImg)) {
                    AppLog.info("dev---->图片名称无效 = " + aiImageCloud.getImageId());
                    downloadCloudImages(cloudImages, ids, callback);
                } else if (!localImg.exists()) {
                    // The URL mirrors the upload layout: IMAGE_SERVER + "aistudyproductimage/" +
                    // collectUserId + separator + imageId.
                    String imgUrl = ApiConfig.IMAGE_SERVER + "aistudyproductimage/" + aiImageCloud.getCollectUserId() + File.separator + aiImageCloud.getImageId();
                    AppLog.info("dev---->本地不存在 需下载 imgUrl = " + imgUrl);
                    AiServiceState.downloadFile(localImage, imgUrl, new OperationCallback() {
                        @Override
                        public void error(String error) {
                            // A failed download is skipped and its path is not added to ids, so
                            // only images that exist locally are reported.
                            downloadCloudImages(cloudImages, ids, callback);
                        }

                        @Override
                        public void success() {
                            ids.add(localImage);
                            downloadCloudImages(cloudImages, ids, callback);
                        }
                    });
                } else {
                    AppLog.info("dev---->本地已存在无需下载");
                    // An existing file is reused as it is; its content is not compared with the
                    // cloud copy.
                    ids.add(localImage);
                    downloadCloudImages(cloudImages, ids, callback);
                }
            }
        } else {
            callback.onImageIdsReady(ids);
        }
    }

    /**
     * 提取下载下来的云端图片特征值
     */
    static void extractCloudFeatures(final List<AiImageCloud> cloudImages, final OperationCallback callback) {
        // Consumes cloudImages head-first. For each row it either drops it, caches it as received,
        // extracts its feature locally, or skips it. No row stops the chain, and callback.success
        // is called once the list is empty.
        if (ListUtil.isNotEmpty(cloudImages)) {
            final AiImageCloud aiImageCloud = cloudImages.remove(0);
            // Rows flagged deleted leave the local cache only; unlike downloadCloudImages, the
            // feature registration is not touched here.
            if (aiImageCloud.getIsDelete() == 1) {
                //已删除的图片从本地缓存移除
                GlobalCache.getInstance().deleteAiImage(aiImageCloud.getImageId());
                extractCloudFeatures(cloudImages, callback);
            } else if (!cloudUnifiedLearning && !StringUtil.isEmpty(aiImageCloud.getFeature())) {
                //未开启云端统一学习且已有特征值时直接保存
                AppLog.info("dev---->特征值已经存在");
                // Used when cloud unified learning was off at sync start and the row already
                // carries a feature; no image is needed.
                GlobalCache.getInstance().saveAiImage(aiImageCloud);
                extractCloudFeatures(cloudImages, callback);
            } else if (ProductDao.getInstance().existsByWhere("barcode=? AND enable=?", new String[]{aiImageCloud.getBarcode(), "1"})) {
                AppLog.info("dev---->本地提取特征值");
                // prepareFeature runs first; if it fails, the row is skipped without being cached.
                AiServiceState.prepareFeature(aiImageCloud, new OperationCallback() {
                    @Override
                    public void error(String error) {
                        extractCloudFeatures(cloudImages, callback);
                    }

                    @Override
                    public void success() {
                        // The image is read from localDir under its id, the same path
                        // downloadCloudImages writes to; a null bitmap skips extraction but
                        // continues the chain.
                        Bitmap bitmap = BitmapFactory.decodeFile(AiServiceState.localDir + File.separator + aiImageCloud.getImageId());
                        if (bitmap != null) {
                            //提取特征值
                            RecognitionManager recognitionManager = RecognitionManager.INSTANCE;
                            // The buffer size comes from the retail recognition's
                            // getFeatureLength, and extractFeature fills it in place.
                            byte[] featureByQIO = new byte[recognitionManager.getRetailRecognition().getFeatureLength()];
                            int res = recognitionManager.getRetailRecognition().extractFeature(bitmap, featureByQIO);
                            AppLog.info("dev---->currentThread 特征值提取结果 = " + res);
                            // If extraction fails, the row is not saved to the cache, but the
                            // chain still moves on to the next row.
                            if (res == AIRecognizer.SUCCESS) {
                                String feature = Base64.encodeToString(featureByQIO, Base64.NO_WRAP);
                                aiImageCloud.setFeature(feature);
                                GlobalCache.getInstance().saveAiImage(aiImageCloud);
                            }
                        }
                        extractCloudFeatures(cloudImages, callback);
                    }
                });
            } else {
                // There is no enabled local product with this barcode, so the row is neither
                // cached nor extracted.
                AppLog.info("dev---->本地不存在该商品，不处理 = " + aiImageCloud.getBarcode());
                extractCloudFeatures(cloudImages, callback);
            }
        } else {
            callback.success();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. A trailing separator is
     * added to the base, so /data/img2/a.jpg does not count as inside /data/img, and the directory
     * itself does not count either. Any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File target) {
        try {
            String base = new File(dir).getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 生成图片imageId
     */
    public static String buildImageId(String barcode) {
        // For example, barcode "6901" and user id 12 give "6901&" + 28 random characters +
        // "-12.jpg"; uploadAiImage splits on this '&' to recover the barcode.
        return barcode + "&" + DecimalUtil.randomString(28) + "-" + AppState.sdkUser.getUserId() + ".jpg";
    }

    /**
     * 删除计算棒学习数据
     */
    private static void deleteRegisteredFeature(String imageId, final OperationCallback callback) {
        // The cached image is removed only after AiApiClient reports success; on failure the cache
        // entry stays and the error is passed on.
        AiApiClient.getInstance().deleteFeature(imageId, new AiApiClient.AiApiCallback() {
            @Override
            public void success(AiRespondData result) {
                AppLog.info("dev---->成功 删除计算棒已注册数据：" + imageId);
                GlobalCache.getInstance().deleteAiImage(imageId);
                callback.success();
            }

            @Override
            public void error(String error) {
                AppLog.info("dev---->失败 删除计算棒已注册数据：" + imageId);
                callback.error(error);
            }
        });
    }

    /**
     * The list it receives holds the full local file paths collected by downloadCloudImages, not
     * bare image ids.
     */
    public interface ImageIdsCallback {
        void onImageIdsReady(List<String> ids);
    }

    /**
     * Deletes the feature registrations of the given pictures one by one and then calls
     * callback.error naming pictureID. After a failed delete, the error text replaces pictureID in
     * the final message.
     */
    static void rollbackRegisteredPictures(final List<AiRegisterPicture> registeredPictures, final String pictureID, final OperationCallback callback) {
        AppLog.info("dev---->接口失败，删除计算棒已注册数据");
        if (ListUtil.isNotEmpty(registeredPictures)) {
            AiRegisterPicture registeredPicture = registeredPictures.remove(0);
            String picture = registeredPicture.getPicture();
            deleteRegisteredFeature(picture, new OperationCallback() {
                @Override
                public void success() {
                    rollbackRegisteredPictures(registeredPictures, pictureID, callback);
                }

                @Override
                public void error(String error) {
                    rollbackRegisteredPictures(registeredPictures, error, callback);
                }
            });
        } else {
            callback.error("学习失败：" + pictureID);
        }
    }

    /**
     * 删除云端学习图片
     */
    public static void deleteStoreAiImage(final String imageId, final boolean needDelete, final OperationCallback callback) {
        // Removes one image from the cloud list. The local cache entry is removed only after the
        // server reports success; with needDelete set, the feature registration is deleted next
        // and its outcome becomes the callback's.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/DelStoreAiImage");
        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("account", AppState.sdkUser.getAccount());
        map.put("imageId", imageId);
        ApiClient.post(url, ManagerApp.getContext(), map, null, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                AppLogger.getInstance().error("pos/v1/Product/DelStoreAiImage", "，失败：", data.getVolleyErrorMessage());
                callback.error(data.getVolleyErrorMessage());
            }

            @Override
            public void success(ApiRespondData data) {
                if (data.isSuccess()) {
                    GlobalCache.getInstance().deleteAiImage(imageId);
                    if (needDelete) {
                        //计算棒删除注册数据
                        deleteRegisteredFeature(imageId, callback);
                    } else {
                        callback.success();
                    }
                } else {
                    callback.error(data.getVolleyErrorMessage());
                }
            }
        }, ApiRequest.defaultOptions());
    }

    /**
     * 批量删除云端学习图片
     */
    public static void deleteStoreAiImages(final List<String> imageIds, final boolean needDelete, final OperationCallback callback) {
        // Deletes ids head-first from the passed list and carries on past failures, so the
        // callback only ever receives success.
        if (ListUtil.isNotEmpty(imageIds)) {
            deleteStoreAiImage(imageIds.remove(0), needDelete, new OperationCallback() {
                @Override
                public void error(String error) {
                    deleteStoreAiImages(imageIds, needDelete, callback);
                }

                @Override
                public void success() {
                    deleteStoreAiImages(imageIds, needDelete, callback);
                }
            });
        } else {
            callback.success();
        }
    }

    /**
     * POS端查询图片列表
     */
    static void loadAiImagePage(final int pageIndex, final String lastQueryTime, OperationCallback callback) {
        // Requests one page of 20 rows, adding lastQueryTime only when it is non-empty.
        // LoadAiImagesPageCallback downloads the rows, and SyncPageCallback later asks for the
        // next page with the same lastQueryTime.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/LoadAiImages");
        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("account", AppState.sdkUser.getAccount());
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 20);
        if (StringUtil.isNotEmpty(lastQueryTime)) {
            map.put("lastQueryTime", lastQueryTime);
        }
        ApiClient.post(url, ManagerApp.getContext(), map, AiImageResponse.class, 0, new LoadAiImagesPageCallback(lastQueryTime, callback), ApiRequest.pagedOptions());
    }

    /**
     * 同步学习列表
     */
    public static void syncStudyList(final OperationCallback callback) {
        // A sync that is already running makes this call fail at once with an error; the request
        // is not queued.
        if (syncing) {
            callback.error("正在同步中");
            return;
        }
        syncing = true;
        // Everything else runs on TaskExecutor, and each outcome below clears syncing before
        // calling back, so a later sync can start.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(AiServiceState.localDir);
                if (!file.exists()) {
                    file.mkdir();
                }
                // The same lastQueryTime is passed to every page request of this sync.
                String lastQueryTime = GlobalCache.getInstance().getLastQueryTime();
                // Without a local model, the paged path only downloads and caches rows. Otherwise
                // the batch path extracts features and marks the retail recognition as updating
                // until it finishes.
                if (!AiServiceState.isLocalModelEnabled()) {
                    loadAiImagePage(1, lastQueryTime, new OperationCallback() {
                        @Override
                        public void error(String error) {
                            BusProvider.getInstance().post(new ToastEvent(error));
                            syncing = false;
                            callback.error(error);
                        }

                        @Override
                        public void success() {
                            syncing = false;
                            // Success posts a plain string on the bus, while failure posts a
                            // ToastEvent carrying the error.
                            BusProvider.getInstance().post("学习列表同步成功");
                            callback.success();
                        }
                    });
                } else if (RecognitionManager.INSTANCE.getRetailRecognition() != null && RecognitionManager.INSTANCE.getRetailRecognition().getExtractor() != null) {
                    RecognitionManager.INSTANCE.getRetailRecognition().setUpdating(true);
                    // Captured once here so that extractCloudFeatures uses the same value for
                    // every row of this sync.
                    cloudUnifiedLearning = DeviceSettings.isCloudUnifiedLearningEnabled();
                    loadAiImageBatch(1, lastQueryTime, new OperationCallback() {
                        @Override
                        public void error(String error) {
                            BusProvider.getInstance().post(new ToastEvent(error));
                            syncing = false;
                            RecognitionManager.INSTANCE.getRetailRecognition().setUpdating(false);
                            callback.error(error);
                        }

                        @Override
                        public void success() {
                            syncing = false;
                            BusProvider.getInstance().post("学习列表同步成功");
                            RecognitionManager.INSTANCE.getRetailRecognition().setUpdating(false);
                            callback.success();
                        }
                    });
                } else {
                    // Neither path can run because the recognition or its extractor is missing, so
                    // the flag is released immediately.
                    syncing = false;
                    callback.error("未初始化，请尝试重启");
                    AppLog.info("dev---->模型未初始化，无法处理数据同步");
                }
            }
        });
    }

    /**
     * 批量查询ai图片列表数据
     */
    static void loadAiImageBatch(final int pageIndex, final String lastQueryTime, final OperationCallback callback) {
        // The request matches loadAiImagePage except for its 50-row page size and its handler,
        // LoadAiImagesCallback, which routes the rows to feature extraction instead of download.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/LoadAiImages");
        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("account", AppState.sdkUser.getAccount());
        map.put("pageIndex", pageIndex);
        //强制每页50条
        map.put("pageSize", 50);
        if (StringUtil.isNotEmpty(lastQueryTime)) {
            map.put("lastQueryTime", lastQueryTime);
        }
        ApiClient.post(url, ManagerApp.getContext(), map, AiImageResponse.class, 0, new LoadAiImagesCallback(lastQueryTime, callback), ApiRequest.pagedOptions());
    }

    /**
     * Passes both outcomes of syncStudyList through unchanged, so a refusal because a sync is
     * already running reaches the caller as an error.
     */
    private static void resyncStudyList(final OperationCallback callback) {
        syncStudyList(new OperationCallback() {
            @Override
            public void error(String error) {
                callback.error(error);
            }

            @Override
            public void success() {
                callback.success();
            }
        });
    }

    /**
     * Compares the given strings with cached image ids on TaskExecutor, and each branch ends with
     * resyncStudyList. A null or empty array clears all cached AI images before the resync.
     */
    public static void pruneRemovedProducts(final String[] barcodes, final OperationCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (barcodes == null || barcodes.length <= 0) {
                    GlobalCache.getInstance().deleteAiImages(null, null);
                    resyncStudyList(callback);
                } else {
                    List<String> barcodeList = new ArrayList<>(barcodes.length);
                    Collections.addAll(barcodeList, barcodes);
                    List<AiImage> aiImages = GlobalCache.getInstance().queryAiImages(null, null, null, null);
                    // For example, with input ["a", "b"] and cached ids ["b", "c"],
                    // needDeleteImages becomes ["a"] and needSyncImages becomes ["c"].
                    final List<String> needDeleteImages = new ArrayList<>();
                    final List<String> needSyncImages = new ArrayList<>();
                    //传入列表中有而本地缓存中没有的图片
                    for (String barcode : barcodeList) {
                        boolean exist = false;
                        if (ListUtil.isNotEmpty(aiImages)) {
                            for (AiImage aiImage : aiImages) {
                                if (aiImage.getImageId().equals(barcode)) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            needDeleteImages.add(barcode);
                        }
                    }
                    //本地缓存中有而传入列表中没有的图片
                    if (ListUtil.isNotEmpty(aiImages)) {
                        // The nested loops compare every cached id with every input string, so the
                        // cost grows with the product of the two sizes.
                        for (AiImage image : aiImages) {
                            boolean exist = false;
                            if (ListUtil.isNotEmpty(barcodeList)) {
                                for (String s : barcodeList) {
                                    if (image.getImageId().equals(s)) {
                                        exist = true;
                                        break;
                                    }
                                }
                            }
                            if (!exist) {
                                needSyncImages.add(image.getImageId());
                            }
                        }
                    }
                    // Both lists are empty, so there is nothing to reconcile and the study list is
                    // resynced directly.
                    if (!ListUtil.isNotEmpty(needDeleteImages) && !ListUtil.isNotEmpty(needSyncImages)) {
                        resyncStudyList(callback);
                    } else {
                        // clearCallback runs the second phase once deletions finish;
                        // deleteImageIds only reports success, so its error method is not reached
                        // from here.
                        final OperationCallback clearCallback = new OperationCallback() {
                            @Override
                            public void error(String error) {
                            }

                            @Override
                            public void success() {
                                if (ListUtil.isNotEmpty(needSyncImages)) {
                                    // Cached rows for the missing ids are read back by id and
                                    // downloaded, and the resulting local paths are passed to
                                    // AiServiceState.deleteImageIds; either outcome ends in a
                                    // resync.
                                    List<AiImageCloud> aiImages = GlobalCache.getInstance().queryAiImagesByIds(needSyncImages);
                                    if (ListUtil.isNotEmpty(aiImages)) {
                                        AiImageSync.downloadCloudImages(aiImages, new ArrayList<String>(aiImages.size()), new ImageIdsCallback() {
                                            @Override
                                            public void onImageIdsReady(List<String> ids) {
                                                AiServiceState.deleteImageIds(ids, new OperationCallback() {
                                                    @Override
                                                    public void error(String error) {
                                                        resyncStudyList(callback);
                                                    }

                                                    @Override
                                                    public void success() {
                                                        resyncStudyList(callback);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        resyncStudyList(callback);
                                    }
                                } else {
                                    resyncStudyList(callback);
                                }
                            }
                        };
                        if (ListUtil.isNotEmpty(needDeleteImages)) {
                            AppLog.info("dev---->计算棒需要删除的商品总数： = " + needDeleteImages.size());
                            // Both outcomes continue into clearCallback, so a failed delete does
                            // not stop the reconciliation.
                            deleteImageIds(needDeleteImages, new OperationCallback() {
                                @Override
                                public void error(String error) {
                                    clearCallback.success();
                                }

                                @Override
                                public void success() {
                                    clearCallback.success();
                                }
                            });
                        } else {
                            clearCallback.success();
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the feature registration for each id in turn, consuming the list and ignoring
     * individual failures; it always finishes with success.
     */
    private static void deleteImageIds(final List<String> imageIds, final OperationCallback callback) {
        if (ListUtil.isNotEmpty(imageIds)) {
            deleteRegisteredFeature(imageIds.remove(0), new OperationCallback() {
                @Override
                public void error(String error) {
                    deleteImageIds(imageIds, callback);
                }

                @Override
                public void success() {
                    deleteImageIds(imageIds, callback);
                }
            });
        } else {
            callback.success();
        }
    }

}
