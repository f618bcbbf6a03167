/*
 * A WebViewClient subclass that keeps all default behaviour for the address-picker WebView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import com.tencent.smtt.sdk.WebViewClient

internal class AddressPickerWebViewClient : WebViewClient()
