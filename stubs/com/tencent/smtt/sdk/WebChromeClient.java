// Stand-in for Tencent X5's WebChromeClient (com.tencent.smtt.sdk): the system WebChromeClient, handing the
// system callbacks on to the X5-shaped ones (X5 WebView, GeolocationPermissionsCallback).
package com.tencent.smtt.sdk;

import android.webkit.GeolocationPermissions;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class WebChromeClient extends android.webkit.WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    @Override
    public final void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged((WebView) view, newProgress);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        GeolocationPermissionsCallback x5Callback = callback::invoke;
        onGeolocationPermissionsShowPrompt(origin, x5Callback);
    }
}
