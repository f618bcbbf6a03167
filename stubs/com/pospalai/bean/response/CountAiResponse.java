// Stand-in for the AI scale SDK's counting response com.pospalai.bean.response.CountAiResponse.
package com.pospalai.bean.response;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;

/**
 * Keeps the region, boxes, picture, labels and count type it is built with, but offers no getters
 * here; the picture is transient and is left out when serialised.
 */
public class CountAiResponse extends BaseAiResponse {
    private final Rect recRegion;
    private final List<Object> rectList;
    private final transient Bitmap bitmap;
    private final List<String> clsList;
    private final int countType;

    public CountAiResponse(Rect recRegion, List<Object> rectList, Bitmap bitmap, List<String> clsList, int countType) {
        this.recRegion = recRegion;
        this.rectList = rectList;
        this.bitmap = bitmap;
        this.clsList = clsList;
        this.countType = countType;
    }

}
