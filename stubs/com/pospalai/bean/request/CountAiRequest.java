// Stand-in for the AI scale SDK's counting request com.pospalai.bean.request.CountAiRequest.
package com.pospalai.bean.request;

import android.graphics.Rect;

public class CountAiRequest extends BaseAiRequest {
    /** 0 finds boxes only; any other value also names each box's class. */
    private int countType;
    private float scoreThreshold = 0.5f;
    private Rect recRegion;

    public int getCountType() {
        return countType;
    }

    public void setCountType(int countType) {
        this.countType = countType;
    }

    public float getScoreThreshold() {
        return scoreThreshold;
    }

    public void setScoreThreshold(float scoreThreshold) {
        this.scoreThreshold = scoreThreshold;
    }

    public Rect getRecRegion() {
        return recRegion;
    }

    public void setRecRegion(Rect recRegion) {
        this.recRegion = recRegion;
    }
}
