/*
 * Hosts a web address-picker page inside the app and returns the chosen address to the caller as
 * an activity result. onCreate reads the URL extra, or uses a built-in page if it is missing, and
 * sets up the title bar. loadWebPage then configures the WebView and registers AddressJsBridge
 * under the name "Android". The page ends the activity through the bridge: a confirm returns
 * RESULT_OK with the JSON under EXTRA_ADDRESS_JSON, and a cancel returns RESULT_CANCELED. The
 * title bar's back button also cancels, while the hardware back key first steps back through the
 * web history.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityCommWebBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.view.removeUnsafeInterfaces
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * App内 WebView 加载指定 URL；JS 通过 [Android.onAddressConfirm] / [Android.onAddressChange] /
 * [Android.onAddressCancel] 与宿主通信。
 *
 * Intent extra [EXTRA_URL]：地址选择页 URL。
 *
 * 成功确认地址：`Intent.getStringExtra(EXTRA_ADDRESS_JSON)` 为 JSON 字符串。
 */
class AddressPickerWebActivity : BaseActivity() {

    /**
     * Assigned in onCreate, and onDestroy checks isInitialized so teardown is skipped if the
     * binding was never inflated.
     */
    private lateinit var binding: ActivityCommWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCommWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val url = intent.getStringExtra(EXTRA_URL) ?: DEFAULT_ADDRESS_PICKER_URL

        binding.titleBar.setPageName(R.string.address_picker_title)
        binding.titleBar.action1Tv.visibility = View.GONE
        binding.titleBar.findViewById<View>(R.id.back_tv).setOnClickListener { onBackClick(it) }

        loadWebPage(url)
    }

    /**
     * Both clients are detached before destroy, so the Chrome client, which writes to
     * binding.progressBar, is released before the WebView goes away.
     */
    override fun onDestroy() {
        if (::binding.isInitialized) {
            binding.webview.stopLoading()
            binding.webview.webChromeClient = null
            binding.webview.webViewClient = null
            binding.webview.destroy()
        }
        super.onDestroy()
    }

    private fun onBackClick(view: View) {
        cancelAndFinish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebPage(url: String) {
        removeUnsafeInterfaces(binding.webview)
        val settings = binding.webview.settings
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.setGeolocationEnabled(true)
        settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webview, true)

        // A progress of 100 hides the bar, and any other value, for example 40, shows the bar at
        // 40.
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissionsCallback,
            ) {
                // Grants location access to the requesting origin, and the final false means the
                // grant is not kept for later requests.
                callback.invoke(origin, true, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    binding.progressBar.progress = 100
                    binding.progressBar.visibility = View.GONE
                } else {
                    binding.progressBar.progress = newProgress
                    binding.progressBar.visibility = View.VISIBLE
                }
            }
        }
        binding.webview.webViewClient = AddressPickerWebViewClient()
        // "Android" is the global object the page calls, for example
        // Android.onAddressConfirm(json), and it is registered before loadUrl so the first load
        // can see it.
        binding.webview.addJavascriptInterface(AddressJsBridge(), "Android")
        binding.webview.loadUrl(url)
    }

    /**
     * The back key navigates the web history while it can, and only falls through to the default
     * key handling once the WebView has no page to go back to.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.webview.canGoBack()) {
            binding.webview.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun cancelAndFinish() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun setResultAndFinish(json: String?) {
        // A null JSON from the page is passed on as an empty string, so on RESULT_OK the caller
        // always gets a non-null extra.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_ADDRESS_JSON, json.orEmpty()))
        finish()
    }

    inner class AddressJsBridge {

        @JavascriptInterface
        fun onAddressChange(json: String?) {
            // 预览可选；当前不强制处理
        }

        /**
         * JavascriptInterface methods are called on a WebView thread, not the main thread, so
         * setting the result and finishing are posted to the UI thread.
         */
        @JavascriptInterface
        fun onAddressConfirm(json: String?) {
            val act = this@AddressPickerWebActivity
            act.runOnUiThread { act.setResultAndFinish(json) }
        }

        @JavascriptInterface
        fun onAddressCancel(json: String?) {
            val act = this@AddressPickerWebActivity
            act.runOnUiThread { act.cancelAndFinish() }
        }
    }

    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_ADDRESS_JSON = "extra_address_json"
        /**
         * Used only when the launching Intent omits EXTRA_URL.
         */
        private const val DEFAULT_ADDRESS_PICKER_URL = "https://kds.vendor.example/app/cake_kds/#/address-picker"
    }
}
