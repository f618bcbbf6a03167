// Stand-in for com.chanven.lib.cptr.PtrClassicFrameLayout of the pull-to-refresh library (no registry serves it):
// the frame with the library's classic header; here the plain PtrFrameLayout.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
