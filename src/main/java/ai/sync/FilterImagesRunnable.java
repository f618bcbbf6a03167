/*
 * Queued on TaskExecutor by LoadAiImagesCallback: a non-empty row list goes to
 * AiImageSync.extractCloudFeatures with a FeatureExtractCallback, and an empty one completes the
 * sync callback at once.
 */
package ai.sync;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiImageResponse;

import java.util.List;

class FilterImagesRunnable implements Runnable {
    final LoadAiImagesCallback outer;
    final List images;
    final AiImageResponse response;

    @Override
    public void run() {
        if (ListUtil.isNotEmpty(images)) {
            AiImageSync.extractCloudFeatures(images, new FeatureExtractCallback(this));
        } else {
            this.outer.callback.success();
        }

    }

    FilterImagesRunnable(LoadAiImagesCallback loadAiImagesCallback, List rows, AiImageResponse result) {
        this.outer = loadAiImagesCallback;
        this.images = rows;
        this.response = result;
    }
}
