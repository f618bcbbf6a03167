package ai.sync;

import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import java.util.List;

/** A page of the study list is downloaded: it is cached and the next page asked for (SyncPageCallback). */
class PageImageIdsCallback implements AiImageSync.ImageIdsCallback {
    final LoadAiImagesPageCallback outer;
    final List<AiImageCloud> images;
    final AiImageResponse response;

    PageImageIdsCallback(LoadAiImagesPageCallback outer, List<AiImageCloud> images, AiImageResponse response) {
        this.outer = outer;
        this.images = images;
        this.response = response;
    }

    @Override
    public void onImageIdsReady(List<String> ids) {
        new SyncPageCallback(this).success();
    }
}
