// Stand-in for the UVC camera library's preview view (com.serenegiant.usb.widget.UVCCameraTextureView; no registry
// serves the library): a plain TextureView the camera stand-in shows its preview on.
package com.serenegiant.usb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class UVCCameraTextureView extends TextureView {
    public UVCCameraTextureView(Context context) {
        super(context);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
