/*
 * Runs after a page's downloads finish. It caches every row not flagged as deleted, then either
 * requests the next page with the original lastQueryTime and callback, or reports success on the
 * last page.
 */
package ai.sync;

import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import callback.OperationCallback;

import java.util.List;

import app.db.GlobalCache;

class SyncPageCallback implements OperationCallback {
    final PageImageIdsCallback pageCallback;

    @Override
    public void success() {
        final List<AiImageCloud> images = pageCallback.images;
        for (AiImageCloud image : images) {
            if (image.getIsDelete() == 1) {
                continue;
            }
            GlobalCache.getInstance().saveAiImage(image);
        }
        AiImageResponse response = pageCallback.response;
        // Paging continues while pageNumber is below totalPages; for example, page 2 of 3 loads
        // page 3, and page 3 of 3 finishes. An AiEvent is posted before each further page.
        if (response.getPageNumber() < response.getTotalPages()) {
            BusProvider.getInstance().post(new AiEvent(4));
            int nextPage = response.getPageNumber() + 1;
            LoadAiImagesPageCallback outer = pageCallback.outer;
            AiImageSync.loadAiImagePage(nextPage, outer.lastQueryTime, outer.callback);
        } else {
            pageCallback.outer.callback.success();
        }
    }

    SyncPageCallback(PageImageIdsCallback pageImageIdsCallback) {
        this.pageCallback = pageImageIdsCallback;
    }

    @Override
    public void error(String error) {
        // An error ends the sync with a prefixed message, and no further pages are requested.
        pageCallback.outer.callback.error("学习列表同步失败：" + error);
    }
}
