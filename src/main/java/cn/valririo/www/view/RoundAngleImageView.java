package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** A network image (Volley) shown in the product rows of the AI screen. */
public class RoundAngleImageView extends NetworkImageView {
    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
