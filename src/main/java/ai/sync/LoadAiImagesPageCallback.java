/*
 * Handles one page from AiImageSync.loadAiImagePage. Non-empty rows are downloaded through
 * downloadCloudImages and then handed to PageImageIdsCallback; an empty page ends the sync with
 * success, and errors are passed straight through without touching the cache.
 */
package ai.sync;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import api.ApiCallback;
import callback.OperationCallback;

import java.util.ArrayList;
import java.util.List;

class LoadAiImagesPageCallback implements ApiCallback {
    final String lastQueryTime;
    final OperationCallback callback;

    @Override
    public void error(ApiRespondData apiRespondData) {
        callback.error(apiRespondData.getVolleyErrorMessage());
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            final AiImageResponse response = (AiImageResponse) apiRespondData.getResult();
            final List<AiImageCloud> images = response.getRows();
            if (ListUtil.isNotEmpty(images)) {
                // downloadCloudImages empties images as it works, so a copy is taken first to keep
                // every row of the page for caching afterwards.
                List<AiImageCloud> tempImages = new ArrayList<>(images);
                AiImageSync.downloadCloudImages(images, new ArrayList<String>(images.size()), new PageImageIdsCallback(this, tempImages, response));
            } else {
                callback.success();
            }
        } else {
            callback.error(apiRespondData.getVolleyErrorMessage());
        }
    }

    LoadAiImagesPageCallback(String lastQueryTime, OperationCallback callback) {
        this.lastQueryTime = lastQueryTime;
        this.callback = callback;
    }
}
