package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Volley's NetworkImageView that can also show a picture from this device: once setLocalImage(true),
 * laying it out does not reload (and so clear) it from its address.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    private boolean localImage;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocalImage(boolean localImage) {
        this.localImage = localImage;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!localImage) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
