/*
 * Keeps AI picture registrations in step between a remote recognition service reached through
 * AiApiClient and a local image table (AiImageDao) plus the image directory
 * AiServiceState.imageDir. The delete helpers remove a picture id remotely and then locally, or
 * locally only, and the list variant chains remote deletions one at a time through callbacks.
 * applyDetectResult crops the detected region on TaskExecutor and sends it to the service as a
 * replacement or a deletion. saveCroppedPictures and saveBitmapLocally write cropped JPEGs named
 * by picture id and record each id in the table. syncProducts compares local ids with the remote
 * id list, prunes local rows, and requests a remote sync when the remote side holds ids unknown
 * locally.
 */
package ai.sync;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.config.GlobalConfig;
import app.db.AiImageDao;
import app.db.ProductDao;

import cn.valririo.www.util.BitmapUtils;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiLocation;
import cn.valririo.www.vo.ai.AiProduct;
import cn.valririo.www.vo.ai.AiRegister;
import cn.valririo.www.vo.ai.AiRegisterPicture;
import cn.valririo.www.vo.ai.AiRespondData;

import app.executor.TaskExecutor;

import callback.OperationCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.AppLog;

import aiservice.AiApiClient;

/**
 * AI辅助工具
 */
public class AiSyncUtil {

    /**
     * 商品不存在或已删除时，删除计算棒上的注册数据
     */
    public static void deleteRemotePicture(AiProduct aiProduct) {
        // Returns without any work when AI is switched off in either AiServiceState or
        // GlobalConfig, so neither the remote call nor the local deletion happens.
        if (!AiServiceState.isAiEnabled() || GlobalConfig.isAiDisabled) {
            return;
        }
        // The product lookup uses the AiProduct's category as the barcode key; remote deletion
        // follows only when no product matches or the match has enable == -1.
        SdkProduct sdkProduct = ProductDao.getInstance().queryFirst("barcode=?", new String[]{aiProduct.getCategory()});
        if (sdkProduct == null || sdkProduct.getEnable() == -1) {
            // The local row is removed only after the remote delete succeeds; on error nothing
            // changes, so the row stays and a later call can try again.
            AiApiClient.getInstance().deletePicture(aiProduct.getPictureId(), new AiApiClient.AiApiCallback() {
                @Override
                public void success(AiRespondData respondData) {
                    AiImageDao.getInstance().deleteByImageId(aiProduct.getPictureId());
                }

                @Override
                public void error(String error) {

                }
            });
        }
    }


    /**
     * 删除计算棒数据
     */
    public static void deleteRegisteredData(String pictureId, boolean deleteRemote, final OperationCallback callback) {
        // With deleteRemote set, removing the local row and calling callback.success both wait for
        // deletePicture; a failure leaves the local row and passes the error to callback.error.
        if (deleteRemote) {
            AiApiClient.getInstance().deletePicture(pictureId, new AiApiClient.AiApiCallback() {
                @Override
                public void success(AiRespondData respondData) {
                    AppLog.i("jcs---->成功 删除计算棒已注册数据：" + pictureId);
                    AiImageDao.getInstance().deleteByImageId(pictureId);
                    callback.success();
                }

                @Override
                public void error(String error) {
                    AppLog.i("jcs---->失败 删除计算棒已注册数据：" + pictureId);
                    callback.error(error);
                }
            });
        } else {
            // The local-only path runs synchronously, so the callback fires before this method
            // returns.
            AiImageDao.getInstance().deleteByImageId(pictureId);
            callback.success();
        }
    }

    /**
     * 删除计算棒数据列表
     */
    public static void deleteRegisteredList(final List<String> pictureIds, final boolean deleteRemote, final OperationCallback callback) {
        // Remote deletions run one after another: each step removes the head of pictureIds and
        // recurses from the callback, which empties the caller's list. Example: [a, b] deletes a,
        // recurses with [b], then with [] and reports success.
        if (deleteRemote) {
            if (ListUtil.isNotEmpty(pictureIds)) {
                String pictureId = pictureIds.remove(0);
                deleteRegisteredData(pictureId, deleteRemote, new OperationCallback() {
                    @Override
                    public void success() {
                        deleteRegisteredList(pictureIds, deleteRemote, callback);
                    }

                    // A failed id does not stop the chain; the next id is still processed, and on
                    // this path the final result reported is success.
                    @Override
                    public void error(String error) {
                        deleteRegisteredList(pictureIds, deleteRemote, callback);
                    }
                });
            } else {
                callback.success();
            }
        } else {
            // The local-only path loops over the list without removing entries, so the caller's
            // list is left unchanged.
            for (String pictureId : pictureIds) {
                AiImageDao.getInstance().deleteByImageId(pictureId);
            }
            callback.success();
        }
    }


    /**
     * 应用识别结果
     *
     * @param sdkProduct      商品
     * @param bitmap          用户输入的截图
     * @param detectResult    识别结果
     * @param operationResult 操作行为
     */
    public static void applyDetectResult(final SdkProduct sdkProduct, final Bitmap bitmap, final AiDetectResult detectResult, final String operationResult) {
        // Returns early when AI is off or there is no bitmap; otherwise detectResult must carry a
        // location and at least one AiProduct.
        if (!AiServiceState.isAiEnabled() || bitmap == null) {
            return;
        }
        final AiLocation location = detectResult.getLocation();
        // Cropping, compression and the network call run on TaskExecutor, so the bitmap must not
        // be recycled by the caller before the task runs.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int x = location.getX();
                // The box is clamped to the bitmap: negative left/top become 0 and right/bottom
                // are capped at width/height. Example: a 640x480 bitmap with x=-5, y=10,
                // right=700, bottom=300 gives Rect(0, 10, 640, 300).
                if (x < 0) {
                    x = 0;
                }
                int y = location.getY();
                if (y < 0) {
                    y = 0;
                }
                int right = location.getRight();
                if (right > bitmapWidth) {
                    right = bitmapWidth;
                }
                int bottom = location.getBottom();
                if (bottom > bitmapHeight) {
                    bottom = bitmapHeight;
                }
                AppLog.i("jcs----> x=" + x + " y=" + y + " right=" + right + " bottom=" + bottom);
                final Bitmap cropped = BitmapUtils.crop(new Rect(x, y, right, bottom), bitmap);
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The crop is encoded as JPEG at quality 100 into memory; toByteArray copies the
                // bytes, so closing the stream afterwards does not affect what was sent.
                cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // Only the first AiProduct of the result is used.
                AiProduct aiProduct = detectResult.getAiProducts().get(0);
                switch (operationResult) {
                    case "modify_result":
                        // Replacement happens only for a non-empty picture id containing "&";
                        // otherwise this case does nothing. The part before the first "&" is sent
                        // as the second id, e.g. "p1&p2" gives "p1".
                        if (StringUtil.isNotEmpty(aiProduct.getPictureId()) && aiProduct.getPictureId().contains("&")) {
                            final String pictureId = aiProduct.getPictureId();
                            String orderPictureId = pictureId.split("&")[0];//第一张图片
                            AiApiClient.getInstance().replaceDetectResult(pictureId, orderPictureId, sdkProduct.getBarcode(), out.toByteArray(), new AiApiClient.AiApiCallback() {
                                @Override
                                public void success(AiRespondData respondData) {
                                    // The registration returned by the service is passed with the
                                    // cropped bitmap to AiRegisterUploader, whose outcome is
                                    // ignored here.
                                    AiRegister aiRegister = respondData.getResult();
                                    if (aiRegister != null) {
                                        AiRegisterUploader.upload(aiRegister, cropped, new OperationCallback() {
                                            @Override
                                            public void success() {

                                            }

                                            @Override
                                            public void error(String error) {

                                            }
                                        });
                                    } else {
                                        AppLog.i("jcs---->计算棒替换失败");
                                    }
                                }

                                @Override
                                public void error(String error) {

                                }
                            });
                        }
                        break;
                    case "delete_result":
                        String pictureId = aiProduct.getPictureId();
                        // The barcode comes from the product attached to the AiProduct, not from
                        // the sdkProduct argument.
                        String barcode = aiProduct.getSdkProduct().getBarcode();
                        AiApiClient.getInstance().deleteDetectResult(pictureId, barcode, out.toByteArray(), new AiApiClient.AiApiCallback() {
                            @Override
                            public void success(AiRespondData respondData) {
                                AppLog.i("jcs---->计算棒删除成功");
                                // The cropped bitmap is recycled only once the remote delete has
                                // succeeded.
                                if (cropped != null && !cropped.isRecycled()) {
                                    cropped.recycle();
                                }
                            }

                            @Override
                            public void error(String error) {

                            }
                        });
                        break;
                }
                // The stream is closed as soon as the request is dispatched, before any remote
                // callback arrives.
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 按各区域裁剪图片并保存到本地
     *
     * @param recommendPictures 需要裁剪保存的图片区域
     * @param bitmap            原始图片
     */
    public static void saveCroppedPictures(List<AiRegisterPicture> recommendPictures, Bitmap bitmap, OperationCallback callback) {
        // Runs on the caller's thread, clamping each region exactly as applyDetectResult does;
        // callback.success is called after the loop whether or not each region was written.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        for (AiRegisterPicture aiRegisterPicture : recommendPictures) {
            int x = aiRegisterPicture.getX();
            if (x < 0) {
                x = 0;
            }
            int y = aiRegisterPicture.getY();
            if (y < 0) {
                y = 0;
            }
            int right = aiRegisterPicture.getRight();
            if (right > bitmapWidth) {
                right = bitmapWidth;
            }
            int bottom = aiRegisterPicture.getBottom();
            if (bottom > bitmapHeight) {
                bottom = bitmapHeight;
            }
            AppLog.i("jcs----> x = " + x + " y= " + y + " right =" + right + " bottom = " + bottom);
            Bitmap cropped = BitmapUtils.crop(new Rect(x, y, right, bottom), bitmap);
            // The region's picture id serves as both file name and table key; ids without "&" are
            // skipped by saveBitmapLocally.
            saveBitmapLocally(aiRegisterPicture.getPicture(), cropped);
        }
        callback.success();
    }

    /**
     * 保存计算棒图片到本地
     *
     * @param pictureId 唯一id
     */
    public static void saveBitmapLocally(String pictureId, Bitmap croppedBitmap) {
        // Only ids containing "&" are stored; null and other ids return without writing anything.
        if (pictureId == null || !pictureId.contains("&")) {
            return;
        }
        try {
            String pictureDir = AiServiceState.imageDir;
            File dir = new File(pictureDir);
            // mkdir creates only the last directory level, so the parent path must already exist.
            if (!dir.exists()) {
                dir.mkdir();
            }
            String picturePath = pictureDir + File.separator + pictureId;
            // The file is named by the raw picture id and an existing file with that name is
            // overwritten.
            FileOutputStream fos = new FileOutputStream(picturePath);
            try {
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } finally {
                fos.close();
            }
            //存入数据库
            AiImageDao.getInstance().save(pictureId);
            AppLog.i("jcs---->图片本地保存成功" + pictureId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 同步计算棒商品文件
     *
     * @param barcodes 计算棒返回的商品图片id
     */
    public static void syncProducts(final String[] barcodes, final OperationCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //商品总数为空，计数棒的商品图片文件也需要删除
                if (barcodes == null || barcodes.length <= 0) {
                    AiImageDao.getInstance().deleteByQuery(null, null);
                    File picFolder = new File(AiServiceState.imageDir);
                    if (picFolder.exists()) {
                        FileUtil.delete(picFolder);
                    }
                    callback.success();
                    return;
                }
                // A mutable copy lets matched ids be removed while comparing.
                List<String> barcodeList = new ArrayList<>(barcodes.length);
                Collections.addAll(barcodeList, barcodes);
                List<AiImage> aiImages = AiImageDao.getInstance().query(null, null, null);
                if (ListUtil.isNotEmpty(aiImages)) {
                    AppLog.i("jcs---->本地表商品总数：" + " = " + aiImages.size());
                    AppLog.i("jcs---->计算棒返回的商品总数：" + " = " + barcodeList.size());
                    List<String> deleteList = new ArrayList<>();
                    //比较本地表中存在的商品，判断商品是否存在计算棒中
                    for (AiImage aiImage : aiImages) {
                        boolean existence = false;
                        if (ListUtil.isNotEmpty(barcodeList)) {
                            // Each local row that matches removes one remote id, and the break
                            // leaves the loop right after that removal. Afterwards barcodeList
                            // holds remote ids with no local row and deleteList holds local ids
                            // absent remotely. Example: local {A, B}, remote {B, C} deletes A and
                            // leaves {C}.
                            for (String id : barcodeList) {
                                if (aiImage.getImageId().equals(id)) {
                                    barcodeList.remove(id);
                                    existence = true;
                                    break;
                                }
                            }
                        }
                        if (!existence) {
                            deleteList.add(aiImage.getImageId());
                        }
                    }
                    if (ListUtil.isNotEmpty(deleteList)) {
                        AppLog.i("jcs---->本地表需要删除的商品总数：" + " = " + deleteList.size());
                        for (String id : deleteList) {
                            AiImageDao.getInstance().deleteByImageId(id);
                        }
                    }
                }
                if (ListUtil.isNotEmpty(barcodeList)) {
                    AppLog.i("jcs---->本地图片跟计算棒不匹配，需要拷贝文件，不匹配总数量:" + barcodeList.size());
                    for (String id : barcodeList) {
                        AppLog.i("jcs---->本地不存在的 ： " + id);
                    }
                    // Unknown remote ids trigger requestRemoteSync and then
                    // AiServiceState.uploadLocalRegisters in sequence; a failure at either step
                    // goes to callback.error.
                    AiApiClient.getInstance().requestRemoteSync(new AiApiClient.AiApiCallback() {
                        @Override
                        public void success(AiRespondData respondData) {
                            AiServiceState.uploadLocalRegisters(new AiApiClient.AiApiCallback() {
                                @Override
                                public void success(AiRespondData respondData) {
                                    callback.success();
                                }

                                @Override
                                public void error(String error) {
                                    callback.error(error);
                                }
                            });
                        }

                        @Override
                        public void error(String error) {
                            callback.error(error);
                        }
                    });
                } else {
                    callback.error("同步完成");
                    AppLog.i("jcs---->本地文件跟计算棒匹配一致，无需同步");
                }
            }
        });

    }
}
