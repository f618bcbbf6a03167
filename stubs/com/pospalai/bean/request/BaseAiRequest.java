// Stand-in for the AI scale SDK's request bean com.pospalai.bean.request.BaseAiRequest: the picture to recognise.
package com.pospalai.bean.request;

import android.graphics.Bitmap;

public class BaseAiRequest {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
