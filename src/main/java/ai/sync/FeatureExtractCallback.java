package ai.sync;

import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;

import callback.OperationCallback;

/** A batch page's features are extracted and cached: the next page is asked for, or the sync ends. */
class FeatureExtractCallback implements OperationCallback {
    final FilterImagesRunnable outer;

    FeatureExtractCallback(FilterImagesRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void success() {
        LoadAiImagesCallback page = outer.outer;
        if (outer.response.getPageNumber() < outer.response.getTotalPages()) {
            BusProvider.getInstance().post(new AiEvent(4));
            AiImageSync.loadAiImageBatch(outer.response.getPageNumber() + 1, page.lastQueryTime, page.callback);
        } else {
            page.callback.success();
        }
    }

    @Override
    public void error(String error) {
        outer.outer.callback.error(error);
    }
}
