// Stand-in for the AI scale SDK's recognition response com.pospalai.bean.response.FreshAiResponse (no registry serves
// the SDK): the results and picture the app reads from it.
package com.pospalai.bean.response;

import com.pospalai.bean.AiFreshTwoResult;

import java.io.Serializable;
import java.util.List;

public class FreshAiResponse extends BaseAiResponse implements Serializable {
    private List<AiFreshTwoResult> results;

    private transient android.graphics.Bitmap bitmap;

    public FreshAiResponse(List<AiFreshTwoResult> results, android.graphics.Bitmap bitmap) {
        this.results = results;
        this.bitmap = bitmap;
    }

    /** The camera picture the items were recognised in. */
    public android.graphics.Bitmap getBitmap() {
        return bitmap;
    }

    /** The recognised items, best first. */
    public List<AiFreshTwoResult> getResults() {
        return results;
    }
}
