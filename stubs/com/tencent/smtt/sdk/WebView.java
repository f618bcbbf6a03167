// Stand-in for Tencent X5's WebView (com.tencent.smtt.sdk, served by no registry): the system WebView
// (android.webkit.WebView), which the X5 one mirrors.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
