@file:JvmName("WebViewSecurity")

package cn.valririo.www.view

import android.webkit.WebView

/**
 * Removes the JavaScript interfaces the system WebView adds by itself, which a page could call.
 */
fun removeUnsafeInterfaces(webView: WebView) {
    webView.removeJavascriptInterface("searchBoxJavaBridge_")
    webView.removeJavascriptInterface("accessibility")
    webView.removeJavascriptInterface("accessibilityTraversal")
}
