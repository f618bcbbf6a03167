// Stand-in for Tencent X5's WebViewClient (com.tencent.smtt.sdk): the system WebViewClient.
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}
