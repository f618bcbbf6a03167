/*
 * Shows the point-of-sale function menu for the logged-in cashier and hands the picked entry back
 * to the calling activity as an int "menu" extra with RESULT_OK. onCreate checks the login first.
 * setupMenus then builds four label arrays (checkout, product, stock, other) from string-array
 * resources chosen by posMode and industry, and extends them with feature flags. bindMenuGrids
 * feeds those same arrays to the grids, and onItemClick maps a tapped label back to a result code
 * by comparing it with localized strings, so labels and codes must stay in step. A help popup
 * loads a QR code through fetchQrCode and offers a remote-assistance app, and two entries open web
 * pages after an OAuth token request instead of finishing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.menu

import adapter.MenuGridAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import api.ApiConfig
import api.ApiRequest
import api.OauthHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.PackageLabelPrinter
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.view.CheckoutPopupWindow
import cn.valririo.www.valririo_pos_android_new.view.DownloadDialogFragment
import cn.valririo.www.util.BitmapUtils
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.view.StaticGridView
import cn.valririo.www.vo.SdkCashier
import codec.Base64Util
import channel.PayChannelConfig
import app.config.AppState
import app.config.EventBusHolder
import app.config.GlobalConfig
import upgrade.AppDownloader
import logging.AppLog
import org.json.JSONObject
import resources.ImageOptions
import resources.WebPageHelper
import app.takeout.FlowServiceCheck
import java.net.URLEncoder

/**
 * Serves as the single item-click listener for all five grids, telling them apart by comparing the
 * parent view with each grid looked up by id.
 */
class MenuActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Labels shown in the checkout, product, stock and other grids. A grid position indexes
     * straight into its array, so each adapter must be built from the array as setupMenus leaves
     * it. In posMode 3 and 4 only otherMenus is ever assigned.
     */
    private lateinit var checkoutMenus: Array<String>
    private lateinit var productMenus: Array<String>
    private lateinit var stockMenus: Array<String>
    private lateinit var otherMenus: Array<String>
    /**
     * Assigned only inside downloadRustdesk, before the dialog and listener callbacks that read it
     * are registered.
     */
    private lateinit var mDownloadManager: AppDownloader
    /**
     * Progress dialog of the running download; set back to null on success and on failure, and any
     * earlier one is dismissed before a new one is shown.
     */
    private var downloadDialog: DownloadDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_function_menu)
        // With no valid login the method returns before setupMenus, so the menu arrays stay
        // unassigned and no grid gets an adapter or a click listener.
        if (AppState.isLoggedOut() || AppState.cashierData.loginCashier == null) {
            isLoginInvalid = true
            handleLoginInvalid()
            return
        }
        // Must come before bindMenuGrids, which reads the arrays assigned here.
        setupMenus()
        findViewById<TextView>(R.id.cashier_name_tv).text = AppState.cashierData.loginCashier.name + " " + AppState.cashierData.loginCashier.jobNumber
        // The stored login time is normalized by DateUtil before it is put into the formatted
        // string resource.
        findViewById<TextView>(R.id.login_time_tv).text = getString(R.string.handover_login_time_str_new, DateUtil.normalizeDateTime(AppState.cashierData.loginDatetime))
        bindMenuGrids()
        findViewById<AppCompatTextView>(R.id.back_tv).setOnClickListener { goBack() }
        // The help entry's icon and text are set here in code, with the icon drawn on the left.
        findViewById<AppCompatTextView>(R.id.help_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.valririo_service, 0, 0, 0)
        findViewById<AppCompatTextView>(R.id.help_tv).setText(R.string.valririo_service)
    }

    /**
     * Handover button handler; it gives the same result code 0 as the handover grid entry.
     */
    fun onHandover(view: View) {
        finishWithMenuResult(0)
    }

    /**
     * Sends the choice back as the "menu" extra and closes. A call inside ClickUtil's
     * fast-double-click window returns early, so a quick second tap cannot set a second result.
     * The caller tells entries apart only by this number.
     */
    fun finishWithMenuResult(menu: Int) {
        if (ClickUtil.isFastDoubleClick()) return
        val intent = Intent()
        intent.putExtra("menu", menu)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Opens a white, focusable popup under the help entry and fills its QR image asynchronously.
     * Tapping outside closes it, and its two buttons lead to the notice popup with the run or the
     * install choice.
     */
    override fun onHelpClick(v: View?) {
        val helpPopup = CheckoutPopupWindow()
        val helpPopupContentView = LayoutInflater.from(this).inflate(R.layout.pop_valririo_service, null)
        helpPopup.setContentView(helpPopupContentView)
        helpPopup.setWidth(ImageOptions.getDimensionPixelSize(this, R.dimen.pop_valririo_service_width))
        helpPopup.setHeight(ImageOptions.getDimensionPixelSize(this, R.dimen.pop_valririo_service_height))
        helpPopup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        helpPopup.setOutsideTouchable(true)
        helpPopup.setFocusable(true)
        helpPopup.setElevation(ImageOptions.dp(10f).toFloat())
        // The x offset lines the popup's right edge up 16dp inside the anchor's right edge. For
        // example, an anchor 200px wide, a popup 600px wide and dp(16) = 32px give 200 - 600 - 32
        // = -432, so the popup extends to the left of the anchor.
        val popupX = findViewById<AppCompatTextView>(R.id.help_tv).width - helpPopup.getWidth() - ImageOptions.dp(16f).toInt()
        helpPopup.showAsDropDown(findViewById<AppCompatTextView>(R.id.help_tv), popupX, 0)

        val sunCodeIv = helpPopupContentView.findViewById<ImageView>(R.id.sun_code_iv)
        val loadingLl = helpPopupContentView.findViewById<LinearLayout>(R.id.loading_ll)
        val progressBar = helpPopupContentView.findViewById<ProgressBar>(R.id.progress_bar)
        val loadingTv = helpPopupContentView.findViewById<TextView>(R.id.loading_tv)
        val runRustdeskBtn = helpPopupContentView.findViewById<Button>(R.id.run_ra_btn)
        val installRustdeskBtn = helpPopupContentView.findViewById<Button>(R.id.install_ra_btn)

        // Each callback first checks helpPopup.isShowing, so a response that arrives after the
        // popup was closed changes no views.
        fetchQrCode().onSuccess { data ->
            if (helpPopup.isShowing) {
                if (data.isSuccess) {
                    var base64Str: String? = null
                    // A plain string result is taken as Base64 image data. Otherwise the raw JSON
                    // is parsed again and its result object's "base64code" is used.
                    if (data.result is String) {
                        base64Str = data.result as String
                    } else {
                        val res = JSONObject(data.raw).getJSONObject("result")
                        if (res.has("base64code")) {
                            val base64Url = res.getString("base64code")
                            // Keeps only the text after the first comma, e.g. "abc,XYZ" gives
                            // "XYZ". With no comma, or a comma as the last character, base64Str
                            // stays null and the failure text is shown.
                            val index = base64Url.indexOf(",")
                            if (index > -1 && index < base64Url.length - 1) {
                                base64Str = base64Url.substring(index + 1)
                            }
                        }
                    }

                    // This inner data shadows the response inside the block. A missing string or
                    // bytes that BitmapUtils cannot turn into a bitmap both end in the
                    // "fail_loaded" state.
                    val bitmap = if (base64Str != null) {
                        val data = Base64Util.decode(base64Str)
                        BitmapUtils.bytesToBitmap(data)
                    } else null

                    if (bitmap != null) {
                        sunCodeIv.setImageBitmap(bitmap)
                        loadingLl.visibility = View.GONE
                        sunCodeIv.visibility = View.VISIBLE
                    } else {
                        sunCodeIv.visibility = View.GONE
                        progressBar.visibility = View.GONE
                        loadingTv.setText(R.string.fail_loaded)
                    }
                } else {
                    // A response the server marks unsuccessful shows its own error text instead of
                    // the generic failure string.
                    sunCodeIv.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    loadingTv.text = data.allErrorMessage
                }
            }
        }.onError {
            // A request that fails outright hides the image and the spinner and shows the generic
            // failure text.
            if (helpPopup.isShowing) {
                sunCodeIv.visibility = View.GONE
                progressBar.visibility = View.GONE
                loadingTv.setText(R.string.fail_loaded)
            }
        }

        // The help popup is passed on so that the next step can close it once the app is launched
        // or the download has started.
        runRustdeskBtn.setOnClickListener { showRemoteHelpPopup(true, helpPopup) }
        installRustdeskBtn.setOnClickListener { showRemoteHelpPopup(false, helpPopup) }
    }

    /**
     * Requests an OAuth token and opens the product-management web page with it. The loading
     * indicator is dismissed on success, on an unsuccessful response and on error alike.
     */
    private fun openProductManager() {
        showLoading()
        val oauthDirectUrl = OauthHelper.requestOauthToken(tagPrefix + "oauth-token")
        oauthDirectUrl.onSuccess { data ->
            dismissLoading()
            if (data.isSuccess) {
                // On success the result is cast to String as the base URL; a non-string result
                // would throw here.
                val commUrl = data.result as String
                // The base URL and the "/pos/index.html" path are joined by
                // OauthHelper.buildRedirectUrl.
                val productManageUrl = OauthHelper.buildRedirectUrl(commUrl, "/pos/index.html")
                WebPageHelper.openWebPage(this@MenuActivity, productManageUrl, getString(R.string.menu_waimai_product_manager), false)
            } else {
                showToast(R.string.fail_loaded)
            }
        }.onError { dismissLoading();showToast(R.string.fail_loaded) }
    }

    private fun openTableOperationLog() {
        showLoading()
        val oauthDirectUrl = OauthHelper.requestOauthToken(tagPrefix + "oauth-token")
        oauthDirectUrl.onSuccess { data ->
            dismissLoading()
            if (data.isSuccess) {
                val commUrl = data.result as String
                // The page path, query included, is URL-encoded before it is passed as the
                // redirect target. The two extra flags are appended after the built URL, outside
                // the encoded part.
                val encodeUrl = URLEncoder.encode("/ClientFrame/TableOptLog/ClientLogs?clientType=pad")
                val productManageUrl = OauthHelper.buildEncodedRedirectUrl(commUrl, encodeUrl) + "&isGoToCloud=False&forClientFrame=False"
                WebPageHelper.openWebPage(this@MenuActivity, productManageUrl, getString(R.string.menu_table_operation_record), false)
            } else {
                showToast(R.string.fail_loaded)
            }
        }.onError { dismissLoading();showToast(R.string.fail_loaded) }
    }

    private fun showRemoteHelpPopup(isRun: Boolean, helpPopup: CheckoutPopupWindow) {
        AppLog.log("远程工具协议弹窗弹出")
        val privacyPopup = CheckoutPopupWindow()
        val privacyPopupContentView = LayoutInflater.from(this).inflate(R.layout.pop_valririo_service_privacy, null)
        privacyPopup.setContentView(privacyPopupContentView)
        privacyPopup.setWidth(ClickUtil.getScreenWidth(baseContext))
        // The height is the screen height plus a dimension resource, so the popup reaches past the
        // screen bottom when shown under the help entry.
        privacyPopup.setHeight(ClickUtil.getScreenHeight(baseContext) + ImageOptions.getDimensionPixelSize(this, R.dimen.hang_pop_header_width))
        privacyPopup.showAsDropDown(findViewById<AppCompatTextView>(R.id.help_tv), 0, 0)

        val closeIv = privacyPopupContentView.findViewById<ImageView>(R.id.close)
        val knowPrivacyTv = privacyPopupContentView.findViewById<TextView>(R.id.ikonw_privacy)
        val rootLl = privacyPopupContentView.findViewById<LinearLayout>(R.id.ll_root)

        // The close icon and a tap on the root layout only dismiss the notice; neither one runs or
        // installs anything.
        closeIv.setOnClickListener {
            if (privacyPopup.isShowing) privacyPopup.dismiss()
        }
        knowPrivacyTv.setOnClickListener {
            AppLog.log("远程工具协议弹窗点击了我已知悉")
            if (privacyPopup.isShowing) {
                privacyPopup.dismiss()
            }
            // Run keeps the help popup open unless the launch succeeds. Install closes it right
            // after the download has started.
            if (isRun) {
                launchRustdesk(helpPopup)
            } else {
                downloadRustdesk("https://files.example/Download/rustdesk/rustdesk.apk")
                if (helpPopup.isShowing) {
                    helpPopup.dismiss()
                }
            }
        }
        rootLl.setOnClickListener {
            if (privacyPopup.isShowing) privacyPopup.dismiss()
        }
    }

    /**
     * Launches the remote-assistance app by package name. A missing app or a missing launch intent
     * gives the "install_ra_fail" toast, and an exception while starting gives the
     * "open_rustdesk_fail_hint" toast. Only a successful start closes the help popup.
     */
    private fun launchRustdesk(helpPopup: CheckoutPopupWindow) {
        if (ClickUtil.isAppInstalled(ManagerApp.getInstance(), "com.carriez.flutter_hbb")) {
            val intent = packageManager.getLaunchIntentForPackage("com.carriez.flutter_hbb")
            if (intent != null) {
                try {
                    // Starts the app in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    if (helpPopup.isShowing) {
                        helpPopup.dismiss()
                    }
                } catch (e: Exception) {
                    showToast(R.string.open_rustdesk_fail_hint)
                }
            } else {
                showToast(R.string.install_ra_fail)
            }
        } else {
            showToast(R.string.install_ra_fail)
        }
    }

    /**
     * Chooses each grid's labels and then applies feature switches in a fixed order. The order
     * matters: later steps insert at positions or remove labels that earlier steps may have added.
     */
    private fun setupMenus() {
        // posMode 3 and 4 show only the single hys grid. They fill otherMenus and return before
        // the industry and feature steps, so none of the later additions appear in these modes.
        if (GlobalConfig.posMode == 3) {
            otherMenus = resources.getStringArray(R.array.system_menu_hys)
            findViewById<LinearLayout>(R.id.checkout_menu_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.product_menu_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.stock_menu_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.other_menu_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.hys_menu_ll).visibility = View.VISIBLE
            findViewById<StaticGridView>(R.id.hys_menu_sgv).setAdapter(MenuGridAdapter(this, otherMenus))
            findViewById<StaticGridView>(R.id.hys_menu_sgv).setOnItemClickListener(this)
            return
        } else if (GlobalConfig.posMode == 4) {
            otherMenus = resources.getStringArray(R.array.system_menu_hys_buy)
            findViewById<LinearLayout>(R.id.checkout_menu_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.product_menu_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.stock_menu_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.other_menu_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.hys_menu_ll).visibility = View.VISIBLE
            findViewById<StaticGridView>(R.id.hys_menu_sgv).setAdapter(MenuGridAdapter(this, otherMenus))
            findViewById<StaticGridView>(R.id.hys_menu_sgv).setOnItemClickListener(this)
            return
        }
        // Every step below reads these arrays. An industry without its own branch (9, fruit) gets
        // the general menus.
        when (GlobalConfig.industry) {
            1 -> {//普通餐饮
                checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                // In this app type, appointment and group-purchase entries are dropped from the
                // restaurant checkout grid and quick ordering is appended at its end.
                if (GlobalConfig.isValririoFoodApp()) {
                    checkoutMenus = checkoutMenus.filterNot { it == getString(R.string.menu_appointment) || it == getString(R.string.community_group_purchase_order) }.toTypedArray()
                    checkoutMenus = checkoutMenus.toMutableList().also { it.add(getString(R.string.menu_quick_ordering)) }.toTypedArray()
                }
                productMenus = resources.getStringArray(R.array.system_menu_product_food)
                stockMenus = resources.getStringArray(R.array.system_menu_stock)
                otherMenus = resources.getStringArray(R.array.system_menu_other)
            }

            0 -> {//零售
                checkoutMenus = resources.getStringArray(R.array.system_menu_checkout_bake)
                productMenus = resources.getStringArray(R.array.system_menu_product_retail)
                stockMenus = resources.getStringArray(R.array.system_menu_stock)
                otherMenus = resources.getStringArray(R.array.system_menu_other_retail)
            }

            2 -> {//服饰童装
                checkoutMenus = resources.getStringArray(R.array.system_menu_checkout_bake)
                productMenus = resources.getStringArray(R.array.system_menu_product_clothes_baby)
                stockMenus = resources.getStringArray(R.array.system_menu_stock)
                otherMenus = resources.getStringArray(R.array.system_menu_other)
            }

            3 -> {
                checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                // Industry 3 uses the flower product menu when DeviceUtil allows it, and the plain
                // product menu otherwise.
                productMenus = resources.getStringArray(if (DeviceUtil.useFlowerProductMenu()) R.array.system_menu_product_flower else R.array.system_menu_product)
                stockMenus = resources.getStringArray(R.array.system_menu_stock)
                otherMenus = resources.getStringArray(R.array.system_menu_other)
            }

            4 -> {
                checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                productMenus = resources.getStringArray(R.array.system_menu_product_clothes_baby)
                stockMenus = resources.getStringArray(R.array.system_menu_stock)
                otherMenus = resources.getStringArray(R.array.system_menu_other)
            }

            5 -> {//宠物行业
                checkoutMenus = resources.getStringArray(R.array.system_menu_checkout_pet)
                productMenus = resources.getStringArray(R.array.system_menu_product_pet)
                stockMenus = resources.getStringArray(R.array.system_menu_stock_pet)
                otherMenus = resources.getStringArray(R.array.system_menu_other)
            }

            6 -> {//烘焙
                checkoutMenus = resources.getStringArray(R.array.system_menu_checkout_bake)
                productMenus = resources.getStringArray(R.array.system_menu_product)
                stockMenus = resources.getStringArray(R.array.system_menu_stock)
                otherMenus = resources.getStringArray(R.array.system_menu_other)
            }

            7 -> {//生鲜
                checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                productMenus = resources.getStringArray(R.array.system_menu_product_fresh)
                stockMenus = resources.getStringArray(R.array.system_menu_stock)
                otherMenus = resources.getStringArray(R.array.system_menu_other_fresh)
            }

            8 -> {//服务
                checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                productMenus = resources.getStringArray(R.array.system_menu_product_service)
                stockMenus = resources.getStringArray(R.array.system_menu_stock)
                otherMenus = resources.getStringArray(R.array.system_menu_other)
            }

            else -> {
                checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                productMenus = resources.getStringArray(R.array.system_menu_product)
                stockMenus = resources.getStringArray(R.array.system_menu_stock)
                otherMenus = resources.getStringArray(R.array.system_menu_other)
            }
        }
        if (FlowServiceCheck.isAcceptanceNoticeEnabled()) {
            // insert the acceptance notice right after the flow sync entry
            stockMenus = stockMenus.toMutableList().also { list ->
                for (index in list.indices) {
                    // Nothing is added when the flow-sync label is absent, or when
                    // isValririoFoodApp is true. The break stops after the first match, so a
                    // repeated label gets only one notice.
                    if (list[index] == getString(R.string.menu_product_flow_sync) && !GlobalConfig.isValririoFoodApp()) {
                        list.add(index + 1, getString(R.string.menu_acceptance_notice))
                        break
                    }
                }
            }.toTypedArray()
        }
        // Bake-specific entry, appended only for industry 6 when the big-customer flag is on.
        if (GlobalConfig.industry == 6 && GlobalConfig.bakeBigCustomerEnabled) {
            checkoutMenus = checkoutMenus.toMutableList().also { it.add(getString(R.string.menu_bake_big_customer)) }.toTypedArray()
        }
        // && binds tighter than ||, so outbound is added either for industry 0 with retail
        // outbound not hidden, or when any one of the four device capabilities is present.
        if (GlobalConfig.industry == 0 && !DeviceUtil.hideRetailOutbound() || DeviceUtil.supportsSettingPlan() || DeviceUtil.supportsOutboundAndDebtRepayment() || DeviceUtil.supportsScanToPickup() || DeviceUtil.supportsOutbound()) {
            stockMenus = stockMenus.toMutableList().also { it.add(getString(R.string.menu_outbound)) }.toTypedArray()
        }
        if (DeviceUtil.supportsPartner()) {
            otherMenus = otherMenus.toMutableList().also { it.add(getString(R.string.menu_partner)) }.toTypedArray()
        }
        if (GlobalConfig.lossReportForCardEnabled) {
            checkoutMenus = checkoutMenus.toMutableList().also { it.add(getString(R.string.menu_loss_report_for_card)) }.toTypedArray()
        }
        if (DeviceUtil.supportsTableOperationRecord()) {
            otherMenus = otherMenus.toMutableList().also { it.add(getString(R.string.menu_table_operation_record)) }.toTypedArray()
        }
        // Setting plan is appended once even when several of these capabilities hold at the same
        // time.
        if (DeviceUtil.supportsScanToPickup() || DeviceUtil.supportsSettingPlan() || DeviceUtil.supportsTableOperationRecord()) {
            otherMenus = otherMenus.toMutableList().also { it.add(getString(R.string.menu_setting_plan)) }.toTypedArray()
        }
        if (DeviceUtil.supportsTableOperationRecord() || DeviceUtil.supportsScanToPickup()) {
            checkoutMenus = checkoutMenus.toMutableList().also { it.add(getString(R.string.menu_scan_to_pickup)) }.toTypedArray()
            // Report goes in at index 3 when otherMenus already holds more than three labels, and
            // at the front otherwise. For example, a size of 5 puts it fourth, and a size of 2
            // puts it first.
            otherMenus = otherMenus.toMutableList().also { it.add(if (it.size > 3) 3 else 0, getString(R.string.menu_report)) }.toTypedArray()
        }
        if (GlobalConfig.appType == "jpJiYong") {
            // Only checkoutMenus is filtered for this appType. The labels are removed wherever
            // they came from, including scan-to-pickup added just above.
            checkoutMenus = checkoutMenus.filterNot { it == getString(R.string.menu_web_order) || it == getString(R.string.community_group_purchase_order) || it == getString(R.string.menu_scan_to_pickup) || it == getString(R.string.menu_report) }.toTypedArray()
        }
        // Debt repayment is the last label appended, so it ends up at the end of the other grid.
        if (DeviceUtil.supportsDebtRepayment() || DeviceUtil.supportsOutboundAndDebtRepayment()) {
            otherMenus = otherMenus.toMutableList().also { it.add(getString(R.string.menu_debt_repayment)) }.toTypedArray()
        }
    }

    private fun bindMenuGrids() {
        // These modes set only otherMenus. Reading the unassigned lateinit arrays below would
        // throw, and the hys grid is already wired in setupMenus.
        if (GlobalConfig.posMode == 3 || GlobalConfig.posMode == 4) return

        findViewById<StaticGridView>(R.id.checkout_menu_sgv).adapter = MenuGridAdapter(this, checkoutMenus)
        findViewById<StaticGridView>(R.id.product_menu_sgv).adapter = MenuGridAdapter(this, productMenus)
        findViewById<StaticGridView>(R.id.stock_menu_sgv).adapter = MenuGridAdapter(this, stockMenus)
        findViewById<StaticGridView>(R.id.other_menu_sgv).adapter = MenuGridAdapter(this, otherMenus)
        findViewById<StaticGridView>(R.id.checkout_menu_sgv).onItemClickListener = this
        findViewById<StaticGridView>(R.id.product_menu_sgv).onItemClickListener = this
        findViewById<StaticGridView>(R.id.stock_menu_sgv).onItemClickListener = this
        findViewById<StaticGridView>(R.id.other_menu_sgv).onItemClickListener = this
    }

    /**
     * Finds the tapped label from the grid and the position. An unknown grid or an out-of-range
     * position gives "", which matches no label and so does nothing.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val menu = when (parent) {
            findViewById<StaticGridView>(R.id.checkout_menu_sgv) -> if (position < checkoutMenus.size) checkoutMenus[position] else ""
            findViewById<StaticGridView>(R.id.product_menu_sgv) -> if (position < productMenus.size) productMenus[position] else ""
            findViewById<StaticGridView>(R.id.stock_menu_sgv) -> if (position < stockMenus.size) stockMenus[position] else ""
            findViewById<StaticGridView>(R.id.other_menu_sgv) -> if (position < otherMenus.size) otherMenus[position] else ""
            findViewById<StaticGridView>(R.id.hys_menu_sgv) -> if (position < otherMenus.size) otherMenus[position] else ""
            else -> ""
        }
        AppLog.i("MenuPop onItemClick menu = $menu")
        // A single label can match only one branch, so each tap gives at most one result. Branches
        // up to bouquet making do not return, which is harmless because their labels are distinct.
        if (menu == getString(R.string.menu_handover)) {
            finishWithMenuResult(0)
        }
        if (menu == getString(R.string.menu_open_cash_box)) {
            finishWithMenuResult(1)
        }
        if (menu == getString(R.string.menu_product_back)) {
            // needNoPayment becomes true when some enabled pay method has a null code, or a code
            // other than 3, 11 and 13 that is missing from PayChannelConfig.ADD_PAY_CODES. The
            // inner return@forEach only skips to the next item and does not stop the loop.
            var needNoPayment = false
            AppState.customerPayMethods.forEach {
                val code = it.code
                if (it.enable == 1) {//是否启用
                    if (code == null || code != 3 && code != 11 && code != 13) {
                        var supportRefund = false
                        PayChannelConfig.ADD_PAY_CODES.forEach {
                            if (code != null && code == it) {
                                supportRefund = true
                                return@forEach
                            }
                        }
                        if (!supportRefund) {
                            needNoPayment = true
                            return@forEach
                        }
                    }
                }
            }
            // When no such method exists, a toast is shown and the menu stays open. Otherwise a
            // specific appType gets a "not supported" toast, and every other app finishes with 2.
            if (!needNoPayment) {
                ManagerApp.getInstance().showToast(R.string.need_refund_payment)
            } else {
                if (GlobalConfig.appType == "Wanyouhaima") {
                    showToast(getString(R.string.no_support_refund))
                } else {
                    finishWithMenuResult(2)
                }
            }
        }
        if (menu == getString(R.string.menu_add_customer)) {
            finishWithMenuResult(3)
        }
        if (menu == getString(R.string.menu_ticket_history)) {
            finishWithMenuResult(4)
        }
        if (menu == getString(R.string.menu_product_add)) {
            finishWithMenuResult(5)
        }
        if (menu == getString(R.string.menu_product_check)) {
            finishWithMenuResult(6)
        }
        if (menu == getString(R.string.menu_product_check_zero)) {
            finishWithMenuResult(7)
        }
        if (menu == getString(R.string.menu_product_request)) {
            finishWithMenuResult(8)
        }
        if (menu == getString(R.string.menu_product_flow_in)) {
            // Without flow-in permission the menu stays open with a warning instead of returning
            // 16.
            if (GlobalConfig.hasFlowInAuth) {
                finishWithMenuResult(16)
            } else {
                showToast(R.string.no_flow_in_auth_warning)
            }
        }
        if (menu == getString(R.string.menu_product_flow_out)) {
            finishWithMenuResult(9)
        }
        if (menu == getString(R.string.menu_product_flow_sync)) {
            finishWithMenuResult(13)
        }
        if (menu == getString(R.string.menu_web_order)) {
            finishWithMenuResult(14)
        }
        if (menu == getString(R.string.menu_produce)) {
            finishWithMenuResult(10)
        }
        if (menu == getString(R.string.menu_discard)) {
            finishWithMenuResult(11)
        }
        if (menu == getString(R.string.menu_setting)) {
            finishWithMenuResult(12)
        }
        if (menu == getString(R.string.menu_msg_center)) {
            finishWithMenuResult(15)
        }
        // Both the label-print and the price-label-print entries give the same result, 17.
        if (menu == getString(R.string.menu_label_print) || menu == getString(R.string.menu_price_label_print)) {
            finishWithMenuResult(17)
        }
        if (menu == getString(R.string.cash_income_expense)) {
            finishWithMenuResult(18)
        }
        if (menu == getString(R.string.menu_language)) {
            finishWithMenuResult(19)
        }
        if (menu == getString(R.string.menu_appointment)) {
            finishWithMenuResult(20)
        }
        if (menu == getString(R.string.menu_pet)) {
            finishWithMenuResult(21)
        }
        if (menu == getString(R.string.menu_prepaidcard)) {
            finishWithMenuResult(22)
        }
        if (menu == getString(R.string.menu_check_stock)) {
            finishWithMenuResult(23)
        }
        if (menu == getString(R.string.menu_product_edit)) {
            finishWithMenuResult(25)
        }
        if (menu == getString(R.string.menu_order_hexiao)) {
            finishWithMenuResult(24)
        }
        if (menu == getString(R.string.menu_package_print)) {
            // Needs a package-label printer registered in the print queue under key 0; otherwise a
            // toast asks for one to be set up first.
            if (EventBusHolder.printQueue.hasPrinter(PackageLabelPrinter::class.java, 0L)) {
                finishWithMenuResult(26)
            } else {
                showToast(R.string.set_label_printer_first)
            }
        }
        if (menu == getString(R.string.menu_package_print_history)) {
            finishWithMenuResult(40)
        }
        if (menu == getString(R.string.menu_adjust_product_price)) {
            if (GlobalConfig.hasAdjustPriceAuth) {
                // Needs both the store-level adjust-price flag and this cashier permission.
                // Without the permission, an authorization dialog opens; only an approval finishes
                // with 27, and a cancel leaves the menu open.
                if (AppState.hasAuth(1623053330421410274)) {
                    finishWithMenuResult(27)
                } else {
                    val fragment = AuthDialogFragment.newInstance(1623053330421410274)
                    fragment.show(this)
                    fragment.setCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onCancel() {

                        }

                        override fun onAuthorized(cashier: SdkCashier?) {
                            finishWithMenuResult(27)
                        }

                    })
                }
            } else {
                showToast(R.string.null_authid_adjust_product_price_account)
            }
        }
        if (menu == getString(R.string.menu_yidong)) {
            finishWithMenuResult(28)
        }
        if (menu == getString(R.string.menu_case_product)) {
            finishWithMenuResult(29)
        }
        if (menu == getString(R.string.menu_acceptance_notice)) {
            finishWithMenuResult(30)
        }
        if (menu == getString(R.string.set_the_scale)) {
            finishWithMenuResult(31)
        }
        if (menu == getString(R.string.menu_appointment_bake)) {
            finishWithMenuResult(32)
        }
        if (menu == getString(R.string.customer_pay_upgrade)) {
            finishWithMenuResult(33)
        }
        if (menu == getString(R.string.menu_bake_big_customer)) {
            finishWithMenuResult(34)
        }
        if (menu == getString(R.string.menu_outbound)) {
            finishWithMenuResult(35)
        }
        if (menu == getString(R.string.coupon_sale)) {
            finishWithMenuResult(36)
        }
        if (menu == getString(R.string.menu_partner)) {
            finishWithMenuResult(37)
        }
        if (menu == getString(R.string.menu_product_separate)) {
            finishWithMenuResult(38)
        }
        if (menu == getString(R.string.menu_loss_report_for_card)) {
            finishWithMenuResult(39)
        }
        if (menu == getString(R.string.menu_quick_cash_product)) {
            finishWithMenuResult(41)
        }
        if (menu == getString(R.string.menu_bouquet_making)) {
            finishWithMenuResult(42)
        }
        // Opens a web page instead of finishing, so this activity stays on screen behind it.
        if (menu == getString(R.string.menu_table_operation_record)) {
            openTableOperationLog()
            return
        }
        if (menu == getString(R.string.menu_quick_ordering)) {
            finishWithMenuResult(46)
            return
        }
        // Like the table operation record, this opens a web page and does not return a result.
        if (menu == getString(R.string.menu_waimai_product_manager)) {
            openProductManager()
            return
        }
        if (menu == getString(R.string.menu_setting_plan)) {
            finishWithMenuResult(105)
            return
        }
        if (menu == getString(R.string.menu_scan_to_pickup)) {
            finishWithMenuResult(106)
            return
        }
        if (menu == getString(R.string.community_group_purchase_order)) {
            finishWithMenuResult(107)
            return
        }
        if (menu == getString(R.string.menu_report)) {
            finishWithMenuResult(108)
            return
        }
        // The result codes at the end (46, 105 to 108, 203) come after the last ones above.
        if (menu == getString(R.string.menu_debt_repayment)) {
            finishWithMenuResult(203)
            return
        }
    }

    /**
     * Starts the download of the remote-assistance installer and shows a progress dialog whose
     * cancel button stops it. Any dialog still showing is dismissed first, so only one is up at a
     * time.
     */
    private fun downloadRustdesk(downloadUrl: String) {
        // Each download creates a new AppDownloader, and cancel and finishDownload act on this latest
        // one.
        mDownloadManager = AppDownloader(this)
        mDownloadManager.setMode(1)
        mDownloadManager.download(downloadUrl, "", "远程工具下载", ClickUtil.getDownloadPath())

        downloadDialog?.let {
            it.dismissAllowingStateLoss()
        }

        downloadDialog = DownloadDialogFragment.newInstance()
        downloadDialog?.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm() {

            }

            override fun onCancel() {
                // Cancels whichever downloader the field holds when the button is pressed.
                mDownloadManager.cancel()
                showToast(R.string.download_has_been_canceled)
            }

            override fun onConfirm(data: Intent?) {

            }

        })
        downloadDialog!!.show(this@MenuActivity)

        mDownloadManager.setListener(object : AppDownloader.DownloadListener {
            override fun onProgress(currentByte: Int, totalByte: Int) {
                // Multiplies as a Long so that large byte counts cannot overflow Int before the
                // division. For example, 512 of 2048 bytes gives 51200 / 2048 = 25%.
                val current = currentByte * 100L / totalByte
                AppLog.i("下载进度>>>>>" + current + "%")
                downloadDialog?.setProgress(current.toInt())
            }

            // Sets the dialog to full, closes it, clears the field and then lets AppDownloader
            // finish the download.
            override fun success() {
                downloadDialog?.setProgress(100)
                downloadDialog?.dismissAllowingStateLoss()
                downloadDialog = null
                mDownloadManager.finishDownload()
            }

            // A failed download closes the dialog and shows the network-error toast; the
            // downloader itself is left as it is.
            override fun failure() {
                downloadDialog?.dismissAllowingStateLoss()
                downloadDialog = null
                showToast(R.string.net_error_warning)
            }
        })
    }

    companion object {
        /**
         * Builds the QR-code request, queues it on the app's request queue and returns it so that
         * the caller can attach success and error callbacks.
         */
        fun fetchQrCode(): ApiRequest<Any> {
            // Copies the common parameters into a new HashMap, so the keys added below do not
            // change ApiConfig's own map.
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            val apiUrl: String
            // Industry 8 calls the POS host endpoint with the common parameters only. Every other
            // industry calls the support host with the cashier uid and the industry.
            if (GlobalConfig.industry == 8) {
                apiUrl = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/store/GetKFMiniCode")
            } else {
                // The same cashier uid is sent under two keys.
                params["cashierUid"] = AppState.getCashierUid()
                params["cashierId"] = AppState.getCashierUid()
                var industry = GlobalConfig.industry
                // industry codes 7 and 9 are swapped for this request
                industry = if (industry == 7) 9 else if (industry == 9) 7 else industry
                params["industry"] = industry
                apiUrl = ApiConfig.buildUrl(ApiConfig.supportHost, "/support/open/api/wxqrcode/generateCode")
            }
            val apiRequest = ApiRequest<Any>(apiUrl, params, Any::class.java, "")
            // Uses ApiRequest's default retry policy before the request is queued.
            apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
            ManagerApp.getRequestQueue().add(apiRequest)
            return apiRequest
        }
    }
}
