/*
 * Wraps the cloud's product and picture endpoints. Every request goes through post, which lays the
 * call's own parameters over a copy of the common parameters. syncProductsByUids fetches product
 * rows by uid and hands the answer to the handlers held in its Call, which are read only when the
 * answer arrives. syncProduct chains that fetch with saveSyncResults to store the rows locally.
 * Pictures go up as Base64 text through uploadImage, which also has a Future form.
 * saveProductImages stores picture records locally only after the cloud reports success.
 */
package sync;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import app.db.ProductDao;
import app.db.ProductImageDao;
import cn.leapad.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.vo.SyncData;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductSpuImage;

/** Product rows and product pictures between the till and the cloud. */
public class ProductSyncManager {

    /**
     * Shared instance behind the static syncProduct and the Future form of uploadImage.
     */
    public static final ProductSyncManager INSTANCE = new ProductSyncManager();

    /** A request under way: what to do with its answer. */
    public static class Call {
        /**
         * Either handler may stay null, and the matching answer is then dropped.
         */
        private Consumer<ApiRespondData> success;
        private Consumer<VolleyError> error;

        public Call onSuccess(Consumer<ApiRespondData> success) {
            this.success = success;
            return this;
        }

        public Call onError(Consumer<VolleyError> error) {
            this.error = error;
            return this;
        }
    }

    /**
     * The common parameters are copied first, so a key the call also gives replaces the common
     * value, and ApiConfig.commonParams itself is left unchanged.
     */
    private static void post(String path, Map<String, Object> params, Class<?> resultClass, ApiCallback callback) {
        Map<String, Object> all = new HashMap<>(ApiConfig.commonParams);
        all.putAll(params);
        ApiClient.request(ApiConfig.getUrl(path), ManagerApp.getContext(), all, resultClass, null, callback);
    }

    /**
     * Returns a new mutable map, so callers such as uploadImage can add further keys to it.
     */
    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** The cloud's rows of these products (a SyncData), e.g. to learn whether a uid is taken. */
    public Call syncProductsByUids(List<Long> uids) {
        Call call = new Call();
        post("pos/v1/product/syncByUids", one("uids", uids), SyncData.class, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                if (call.success != null) {
                    call.success.accept(data);
                }
            }

            @Override
            public void error(ApiRespondData data) {
                if (call.error != null) {
                    // Passes on the response's own VolleyError when it has one; otherwise it
                    // builds one from all the response's error messages.
                    call.error.accept(data.getVolleyError() != null ? data.getVolleyError() : new VolleyError(data.getAllErrorMessage()));
                }
            }
        });
        return call;
    }

    /** Brings the product's row here from the cloud (its sync by uid, stored). */
    public static Call syncProduct(SdkProduct product) {
        // The result is cast to the SyncData class the request asked for. Only successful answers
        // are stored, because no error handler is set here.
        return INSTANCE.syncProductsByUids(java.util.Collections.singletonList(product.getUid())).onSuccess(data -> INSTANCE.saveSyncResults(((SyncData) data.getResult()).getSyncDefinitionItemExecuteResults()));
    }

    /** Stores the product rows of a sync answer here. */
    public void saveSyncResults(List<SyncDefinitionItemExecuteResult> results) {
        for (SyncDefinitionItemExecuteResult result : results) {
            // Only SyncProduct results that carry rows are stored, and results for other entities
            // in the same answer are skipped.
            if ("SyncProduct".equals(result.getEntityName()) && result.getResult() != null && result.getResult().getRowResults() != null) {
                for (Map<String, Object> row : result.getResult().getRowResults()) {
                    // Each row map is turned back into JSON and then read as an SdkProduct, so its
                    // keys must match the product's Gson field names.
                    ProductDao.getInstance().saveProduct(JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(row), SdkProduct.class));
                }
            }
        }
    }

    /** Sends a picture file; the cloud keeps it under savePath. */
    public void uploadImage(String savePath, String filePath, ApiCallback callback) {
        Map<String, Object> params = one("savePath", savePath);
        try {
            // Reads the whole file into memory and encodes it on a single line (NO_WRAP).
            params.put("data", android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(new java.io.File(filePath).toPath()), android.util.Base64.NO_WRAP));
        } catch (java.io.IOException e) {
            // When the file cannot be read, no request is sent, and the callback gets an error
            // reply with status "error" and the exception's message.
            ApiRespondData failed = new ApiRespondData();
            failed.setStatus("error");
            failed.setMessages(new String[]{e.getMessage()});
            callback.error(failed);
            return;
        }
        post("pos/v1/image/updateProductImage", params, String.class, callback);
    }

    /** Sends a picture file (as uploadImage above); the future completes with the cloud's reply, or with the failure. */
    @SuppressWarnings("rawtypes")
    public static java.util.concurrent.Future<ApiRespondData> uploadImage(String savePath, String filePath) {
        java.util.concurrent.CompletableFuture<ApiRespondData> future = new java.util.concurrent.CompletableFuture<>();
        INSTANCE.uploadImage(savePath, filePath, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                future.complete(data);
            }

            @Override
            public void error(ApiRespondData data) {
                // An error reply also completes the future normally, so a caller learns of a
                // failure from the reply itself, not from an exception thrown by get.
                future.complete(data);
            }
        });
        return future;
    }

    /** Tells the cloud which pictures the products have; stores them here once it agrees. */
    public void saveProductImages(List<SdkProductImage> images, ApiCallback callback) {
        post("pos/v1/image/sendproductimage", one("productImages", images), null, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                // Picture records are inserted only when the reply reports success. The caller's
                // success callback is still called with the reply either way.
                if (data.isSuccess()) {
                    for (SdkProductImage image : images) {
                        ProductImageDao.getInstance().insertImage(image);
                    }
                }
                callback.success(data);
            }

            @Override
            public void error(ApiRespondData data) {
                callback.error(data);
            }
        });
    }

    /**
     * Passes the cloud's reply straight to the caller, with nothing stored locally.
     */
    public void saveSpuImages(List<SdkProductSpuImage> images, ApiCallback callback) {
        post("pos/v1/image/saveSpuImages", one("spuImages", images), null, callback);
    }

    public void deleteSpuImages(ArrayList<Long> uids, ApiCallback callback) {
        post("pos/v1/image/deleteSpuImages", one("uids", uids), null, callback);
    }

    public void deleteProductImages(ArrayList<Long> uids, ApiCallback callback) {
        post("pos/v1/image/deleteProductImages", one("uids", uids), null, callback);
    }
}
