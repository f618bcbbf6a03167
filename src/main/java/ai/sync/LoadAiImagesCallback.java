/*
 * Handles the response to AiImageSync.loadAiImageBatch. A successful response's rows are handed to
 * FilterImagesRunnable on TaskExecutor. A network error or an unsuccessful response reports the
 * error and then clears every cached AI image.
 */
package ai.sync;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import app.executor.TaskExecutor;

import api.ApiCallback;
import callback.OperationCallback;

import java.util.List;

import app.db.GlobalCache;

class LoadAiImagesCallback implements ApiCallback {
    final String lastQueryTime;
    final OperationCallback callback;

    @Override
    public void error(ApiRespondData apiRespondData) {
        callback.error(apiRespondData.getVolleyErrorMessage());
        GlobalCache.getInstance().clearAiImages();
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            // The result is cast to AiImageResponse, matching the class passed to ApiClient.post.
            final AiImageResponse response = (AiImageResponse) apiRespondData.getResult();
            final List<AiImageCloud> images = response.getRows();
            // Extraction is moved onto TaskExecutor, and this callback is passed along so that
            // later stages can reach lastQueryTime and the original callback.
            TaskExecutor.getInstance().execute(new FilterImagesRunnable(this, images, response));
        } else {
            callback.error(apiRespondData.getVolleyErrorMessage());
            GlobalCache.getInstance().clearAiImages();
        }
    }

    LoadAiImagesCallback(String lastQueryTime, OperationCallback callback) {
        this.lastQueryTime = lastQueryTime;
        this.callback = callback;
    }
}
