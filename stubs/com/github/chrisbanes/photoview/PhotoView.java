// Stand-in for PhotoView (com.github.chrisbanes.photoview), the zoomable image view library, which no
// Maven Central repository serves (JitPack only): a plain ImageView showing the whole picture, without pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
