/*
 * Drives the production home screen: it fills in the clock and the logged-in cashier, then wires
 * each menu tile to the screen it opens, with several second copies of a tile forwarding their
 * click to the first. Once the root layout has been posted, it loads the kitchen dashboard, whose
 * type picks which section and folder entries appear. It also sends the user's settings to the
 * config endpoint, and the reply sets AiSettings flags. Each resume reloads the ERP messages
 * behind the warning icon, Otto subscriptions react to init, loading, order and auto-reception
 * events, and the clock timer runs until onDestroy.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.process.KitchenDashBoard
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.ProductRequestAutoReceptionEvent
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpApi
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.ErpProductionMessageDTO
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.MenuVo
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.ProcessAPPConfigResponseDTOResult
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.UserConfig
import cn.valririo.www.valririo_pos_android_new.main.view.MainProcessActivity
import cn.valririo.www.util.JsonUtil
import resources.ImageOptions
import cn.valririo.www.util.DensityUtil

import app.config.AppState
import app.hang.DeviceSettings
import cn.valririo.www.hardware.electronic_scale.SerialScale
import app.kds.common.OrderBundle
import app.kds.dialog.SettingPopupWindow
import app.production.ProductionNavigation
import logging.AppLog
import logger.AppLogger
import settings.AiSettings
import service.ServiceStarter
import com.squareup.otto.Subscribe

import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONObject

import java.util.Timer
import java.util.TimerTask

class MenuActivity : BaseMainActivity() {
    /**
     * Holds the ERP messages last returned by loadErpMessages. The list object stays the same and
     * is cleared and refilled in place, so the warning-message screen gets whatever it holds at
     * the moment of the click.
     */
    private var erpMessages = ArrayList<ErpProductionMessageDTO>()
    /**
     * Updates the clock label. It is created with the activity, scheduled in onCreate and
     * cancelled in onDestroy.
     */
    private var timer:Timer? = Timer()
    /**
     * The folder dialog's entries. buildMenuItems rebuilds them after each dashboard load, so the
     * list is empty until that request succeeds.
     */
    private var menuItems = ArrayList<MenuVo>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_v2)
        afterSetContentView()
        // The first run comes at once and the next every 30,000 ms. Timer threads cannot touch
        // views, so the label is set inside runOnUiThread, and only the first 16 characters of the
        // date string are kept.
        timer?.schedule(object : TimerTask(){
            override fun run() {
                runOnUiThread {
                    findViewById<TextView>(R.id.date_time_tv).text = DateUtils.getCurrentDateStr().substring(0, 16)
                }
            }

        },0,1000*30)
        findViewById<TextView>(R.id.cashier_tv).text = AppState.cashierData.loginCashier.name + " " + AppState.cashierData.loginCashier.jobNumber
        AiSettings.setUseNewUI(baseActivity,0)
        // the scale the scale settings page sets up (its type, on its port) starts with the production home
        if (DeviceSettings.getScaleType() > 0 && AppState.scale == null) {
            AppState.scale = SerialScale(DeviceSettings.getScalePort())
        }
        bindClickListeners()
        // Posting to the root layout delays the dashboard, settings and debug setup until the view
        // hierarchy from setContentView is attached.
        findViewById<LinearLayout>(R.id.root_ll).post {
            initDebugView()
        }

    }

    /**
     * Cancelling stops the 30-second task, so it no longer posts label updates for a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    // 初始化菜单点击事件
    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.menu_process_ll).setOnClickListener { openProcessActivity(it) }
        findViewById<LinearLayout>(R.id.menu_process_ll2).setOnClickListener { clickProcessMenuAlt(it) }
        findViewById<LinearLayout>(R.id.menu_rough_ll).setOnClickListener { openRoughActivity(it) }
        findViewById<LinearLayout>(R.id.menu_rough_ll2).setOnClickListener { clickRoughMenuAlt(it) }
        findViewById<LinearLayout>(R.id.menu_plan_ll).setOnClickListener { openPlanOrderActivity(it) }
        findViewById<LinearLayout>(R.id.menu_plan_ll_parent).setOnClickListener { clickPlanMenu(it) }
        findViewById<LinearLayout>(R.id.menu_plan_ll_back_kitchen).setOnClickListener { clickPlanBackKitchenMenu(it) }
        findViewById<LinearLayout>(R.id.menu_ai_plan_ll).setOnClickListener { openAiPlanActivity(it) }
        findViewById<LinearLayout>(R.id.menu_picking_ll).setOnClickListener { openPickingMainProcess(it) }
        findViewById<LinearLayout>(R.id.menu_picking_ll_parent).setOnClickListener { clickPickingMenu(it) }
        findViewById<LinearLayout>(R.id.menu_return_ll).setOnClickListener { openReturnMainProcess(it) }
        findViewById<LinearLayout>(R.id.menu_return_ll_parent).setOnClickListener { clickReturnMenu(it) }
        findViewById<LinearLayout>(R.id.menu_reservation_ll).setOnClickListener { openReservationCheck(it) }
        findViewById<ImageView>(R.id.go_pop_setting_iv).setOnClickListener { showSettingPopup(it) }
        findViewById<LinearLayout>(R.id.store_order_ll).setOnClickListener { openStoreOrderActivity(it) }
        findViewById<LinearLayout>(R.id.store_order_sum_receive_ll).setOnClickListener { showReceiveOrderScheme(it) }
        findViewById<LinearLayout>(R.id.menu_ai_ll).setOnClickListener { openAiFlow(it) }
        findViewById<LinearLayout>(R.id.menu_ai_ll2).setOnClickListener { openAiFlowAlt(it) }
        findViewById<ImageView>(R.id.warn_iv).setOnClickListener { showErpMessages(it) }
        findViewById<LinearLayout>(R.id.menu_folder_ll).setOnClickListener { showFolderMenuSelect(it) }
        findViewById<LinearLayout>(R.id.menu_folder_ll2).setOnClickListener { clickFolderMenuAlt(it) }
    }

    private fun openProcessActivity(view: View) {
        startActivity(Intent(baseActivity, ProcessActivity::class.java))
    }

    /**
     * The duplicate process tile has no action of its own. performClick runs the primary tile's
     * listener, so both open ProcessActivity. The rough, plan, picking, return and folder
     * duplicates below follow the same pattern.
     */
    private fun clickProcessMenuAlt(view: View) {
        findViewById<LinearLayout>(R.id.menu_process_ll).performClick()
    }

    private fun openRoughActivity(view: View) {
        startActivity(Intent(baseActivity, RoughActivity::class.java))
    }
    private fun clickRoughMenuAlt(view: View) {
        findViewById<LinearLayout>(R.id.menu_rough_ll).performClick()
    }

    private fun openPlanOrderActivity(view: View) {
        startActivity(Intent(baseActivity, PlanOrderActivity::class.java))
    }

    private fun clickPlanMenu(view: View) {
        findViewById<LinearLayout>(R.id.menu_plan_ll).performClick()
    }

    /**
     * This entry is only made visible by showBackKitchenEntry. Like the plan parent tile, it
     * triggers the plan tile's click and so opens PlanOrderActivity.
     */
    private fun clickPlanBackKitchenMenu(view: View) {
        findViewById<LinearLayout>(R.id.menu_plan_ll).performClick()
    }

    private fun openAiPlanActivity(view: View) {
        startActivity(Intent(baseActivity, AiPlanActivity::class.java))
    }

    /**
     * MainProcessActivity serves several menus. The "menuType" extra picks the mode: 2 for picking
     * here, 3 for returns and 4 for reservation checks.
     */
    private fun openPickingMainProcess(view: View) {
        startActivity(Intent(baseActivity, MainProcessActivity::class.java).putExtra("menuType", 2))
    }

    private fun clickPickingMenu(view: View) {
        findViewById<LinearLayout>(R.id.menu_picking_ll).performClick()
    }

    private fun openReturnMainProcess(view: View) {
        startActivity(Intent(baseActivity, MainProcessActivity::class.java).putExtra("menuType", 3))
    }

    private fun clickReturnMenu(view: View) {
        findViewById<LinearLayout>(R.id.menu_return_ll).performClick()
    }

    /**
     * Reservation checks need a client number. When DeviceSettings has none, whether null or
     * empty, a toast asks for one and nothing is opened.
     */
    private fun openReservationCheck(view: View) {
        if (TextUtils.isEmpty(DeviceSettings.getClientNo())) {
            showToast(getString(R.string.set_client_no_first))
            return
        }
        startActivity(Intent(baseActivity, MainProcessActivity::class.java).putExtra("menuType", 4))
    }

    private fun showSettingPopup(view: View) {
        val popupMenu = SettingPopupWindow.create(baseActivity)
        // The negative dp value, converted to pixels, shifts the drop-down up by 10dp from its
        // default spot under the settings icon.
        val positionOffset = DensityUtil.dp2px(baseActivity,-10f)
        popupMenu.showAsDropDown(findViewById<ImageView>(R.id.go_pop_setting_iv), 0,
            positionOffset)
    }

    private fun openStoreOrderActivity(view: View) {
        startActivity(Intent(baseActivity, StoreOrderActivity::class.java))
    }

    private fun showReceiveOrderScheme(view: View) {
        var dialog = DialogReceiveOrderScheme.create(baseActivity)
        dialog?.show()
    }

    private fun openAiFlow(view: View) {
        ProductionNavigation.startAiActivity(baseActivity, 0)
    }

    private fun openAiFlowAlt(view: View) {
        ProductionNavigation.startAiActivity(baseActivity, 0)
    }

    private fun showErpMessages(view: View) {
        ProductionNavigation.openWarnMessages(baseActivity, erpMessages)
    }

    private fun showFolderMenuSelect(view: View) {
        val dialog = DialogMenuSelect.newInstance(baseActivity)
        dialog?.menus = menuItems
        dialog?.show()
    }

    private fun clickFolderMenuAlt(view: View) {
        findViewById<LinearLayout>(R.id.menu_folder_ll).performClick()
    }

    /**
     * Picks the folder entries from the kitchen type saved by loadDashboard. Type 0 gets three
     * entries and leaves out request distribution; any other type, or a null dashboard, gets four.
     * The same count is then written to both folder labels, so a type-0 kitchen shows 3 and the
     * others show 4.
     */
    private fun buildMenuItems() {
        menuItems.clear()
        val dashBoard = AiSettings.kitchenDashBoard
        if (dashBoard != null && dashBoard.getType() == 0) {
            menuItems.add(MenuVo(ImageOptions.getString(R.string.other_menu_flow_in_application), R.drawable.v2_ic_menu_flow_in))
            menuItems.add(MenuVo(ImageOptions.getString(R.string.other_menu_seed_allocation), R.drawable.v2_ic_menu_allocation))
            menuItems.add(MenuVo(ImageOptions.getString(R.string.other_menu_flow_in_allocation), R.drawable.v2_ic_menu_flow_in_allocation))
        } else {
            menuItems.add(MenuVo(ImageOptions.getString(R.string.other_menu_flow_in_application), R.drawable.v2_ic_menu_flow_in))
            menuItems.add(MenuVo(ImageOptions.getString(R.string.other_menu_request_distribution), R.drawable.v2_ic_menu_request_distribution))
            menuItems.add(MenuVo(ImageOptions.getString(R.string.other_menu_seed_allocation), R.drawable.v2_ic_menu_allocation))
            menuItems.add(MenuVo(ImageOptions.getString(R.string.other_menu_flow_in_allocation), R.drawable.v2_ic_menu_flow_in_allocation))
        }

        findViewById<TextView>(R.id.menu_folder_tv).text = getString(
            R.string.other_menu_select_count, menuItems.size
        )
        findViewById<TextView>(R.id.menu_folder_tv2).text = getString(
            R.string.other_menu_select_count, menuItems.size
        )
    }

    /**
     * Only ever shows the back-kitchen plan entry and never hides it, so once it appears it stays
     * visible for the life of this activity, even if a later reply clears the setting.
     */
    private fun showBackKitchenEntry() {
        if (AiSettings.isBackKitchenPlanEnabled()) {
            findViewById<LinearLayout>(R.id.menu_plan_ll_back_kitchen).visibility = View.VISIBLE
        }
    }

    /**
     * Builds the request body for the config endpoint. userIdList is a one-element JSON array
     * holding the current user id, and userConfigList is the current settings serialized by Gson
     * through an explicit List<UserConfig> type, then parsed back into a JSONArray so it nests
     * inside the JSONObject.
     */
    private fun uploadUserSettings() {
        val params = JSONObject().apply {
            put("userIdList", JSONArray(JsonUtil.getGson().toJson(listOf<Long>(AiSettings.getUserId()))))
            put("userConfigList", JSONArray(
                JsonUtil.getGson()
                    .toJson(UserConfig.buildUploadCurrentSettingConfigs(), object : TypeToken<List<UserConfig>>() {}.type)
            ))
        }
        loadProcessConfig(params)
    }
    private fun loadProcessConfig(params: JSONObject) {


        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/erpProcessAPPUserConfig/getProcessAPPConfig", params,
            object : HttpCallBack<ProcessAPPConfigResponseDTOResult?>() {
                // Only the first entry of result.list is read. Entries whose configValue is null
                // or empty are skipped, so the matching flags keep their earlier values.
                override fun onSuccess(result: ProcessAPPConfigResponseDTOResult?) {
                    if (result != null) {
                        val userConfigList = result.list.getOrNull(0)?.userConfigList
                        if (userConfigList != null) {
                            userConfigList.forEach { config ->
                                val value = config.configValue ?: return@forEach
                                if (value.isEmpty()) {
                                    return@forEach
                                }
                                // Boolean settings are on only for exactly "1". Any other
                                // non-empty text, such as "0" or "true", turns them off.
                                val enabled = config.configValue == "1"
                                when (config.configTypeNumber) {
                                    6046 -> AiSettings.setFlag6046(enabled)
                                    6047 -> AiSettings.setFlag6047(enabled)
                                    6054 -> AiSettings.setFlag6054(enabled)
                                    6060 -> AiSettings.flag6060 = enabled
                                    6065 -> AiSettings.flag6065 = enabled
                                    // The two numeric settings handle bad input differently. For
                                    // 6066, "3" stores 3 while "abc" leaves the old value; for
                                    // 6078, "abc" stores 0. Type numbers not listed here are
                                    // ignored.
                                    6066 -> value.toIntOrNull()?.let { AiSettings.flag6066 = it }
                                    6071 -> AiSettings.flag6071 = enabled
                                    6072 -> AiSettings.flag6072 = enabled
                                    6073 -> AiSettings.flag6073 = enabled
                                    6075 -> AiSettings.autoReception = enabled
                                    6078 -> AiSettings.flag6078 = value.toIntOrNull() ?: 0
                                    6079 -> AiSettings.flag6079 = enabled
                                    6081 -> AiSettings.flag6081 = enabled
                                }
                            }
                            // Runs after every flag has been applied, so it sees the back-kitchen
                            // setting from this reply.
                            showBackKitchenEntry()
                        }
                    }
                }

                // On failure nothing changes: the flags keep their earlier values and the
                // back-kitchen entry stays as it was.
                override fun onFail(errorMsg: String?) {
                }
            })
    }

    private fun loadDashboard() {
        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/processAppBase/settings/loadDashboard",
            null,
            object : HttpCallBack<KitchenDashBoard?>() {
                override fun onSuccess(result: KitchenDashBoard?) {
                    // The dashboard is stored before buildMenuItems runs, because that method
                    // reads AiSettings.kitchenDashBoard to choose its entries.
                    AiSettings.kitchenDashBoard = result
                    // All three kitchen sections are hidden first, so at most one is visible
                    // afterwards. A null result or an unknown type leaves all of them hidden and
                    // the kitchen name label unchanged.
                    findViewById<LinearLayout>(R.id.center_kitchen_model_ll).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.back_kitchen_model_ll).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.parent_kitchen_model_ll).visibility = View.GONE
                    when (result?.getType()) {
                        0 -> {
                            findViewById<LinearLayout>(R.id.center_kitchen_model_ll).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.kitchen_type_name_tv).text = getString(R.string.kitchen_type_name_center)
                        }

                        1 -> {
                            findViewById<LinearLayout>(R.id.back_kitchen_model_ll).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.kitchen_type_name_tv).text = getString(R.string.kitchen_type_name_back)
                        }

                        2 -> {
                            findViewById<LinearLayout>(R.id.parent_kitchen_model_ll).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.kitchen_type_name_tv).text = getString(R.string.kitchen_type_name_parent)
                        }
                    }
                    // Rough and AI plan tiles are hidden for every dashboard type. The VIP user
                    // request is only sent after a successful dashboard load.
                    buildMenuItems()
                    setRoughMenuVisible(false)
                    setAiPlanMenuVisible(false)
                    HttpRequest.getInstance().requestJSONObject(
                        baseActivity,
                        "/cloud-erp/vipUser/getVipUserInfo",
                        null,
                        VipUserInfoCallBack(),
                        "初始化..."
                    )
                }

                override fun onFail(errorMsg: String?) {
                }

            },
            "初始化..."
        )
    }


    private fun setAiPlanMenuVisible(visible: Boolean)
    {
        findViewById<LinearLayout>(R.id.menu_ai_plan_ll).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun setRoughMenuVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.menu_rough_ll).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.menu_rough_ll2).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Starts the dashboard load and the settings upload back to back without waiting. The two
     * replies can arrive in either order, since neither depends on the other.
     */
    private fun initDebugView() {
        loadDashboard()
        uploadUserSettings()
        if (AppLog.isDebug()) {
            findViewById<EditText>(R.id.debug_ip_et).visibility = View.VISIBLE
            // In debug builds the field starts with the current base URL, and DebugIpTextWatcher
            // then writes each edit back to HttpApi.BASE_URL.
            findViewById<EditText>(R.id.debug_ip_et).setText(HttpApi.BASE_URL)
            findViewById<EditText>(R.id.debug_ip_et).addTextChangedListener(DebugIpTextWatcher())
        } else {
            findViewById<EditText>(R.id.debug_ip_et).visibility = View.GONE
        }
    }

    private fun loadErpMessages() {
        val params = JSONObject().apply {
            put("userId", AiSettings.getUserId())
        }
        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/erpProductionMessage/getMessageList",
            params,
            object : HttpCallBack<ArrayList<ErpProductionMessageDTO>?>() {
                override fun onSuccess(result: ArrayList<ErpProductionMessageDTO>?) {
                    // The old list is cleared before the result is checked, so an empty or null
                    // reply also removes earlier messages and turns the warning icon off. A failed
                    // request leaves both list and icon as they were.
                    getErpMessageList().clear()
                    if (result.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.warn_iv).isActivated = false
                        return
                    }
                    findViewById<ImageView>(R.id.warn_iv).isActivated = true
                    getErpMessageList().addAll(result)
                }

                override fun onFail(errorMsg: String?) {
                }
            }
        )
    }

    /**
     * Returns the live list, not a copy, so callers that change it also change what the warning
     * screen will show.
     */
    fun getErpMessageList(): ArrayList<ErpProductionMessageDTO> {
        return erpMessages
    }

    @Subscribe
    fun onInitEvent(event: InitEvent) {
        // Acts only on type-6 events, and only while this screen is in the foreground. The two
        // feature flags and the init flag are reset after handleInitReady runs.
        if (!isInForeground || event.type != 6) {
            return
        }
        handleInitReady()
        AiSettings.setFlag6046(false)
        AiSettings.setFlag6047(false)
        AiSettings.setInitFlag(false)
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // Loading events whose tag contains "product-request" are ignored here. Otherwise only
        // callback codes 1 and 4 close the loading indicator, and every other code leaves it open.
        if (event.tag.contains("product-request")) {
            return
        }
        if (event.callBackCode == 1 || event.callBackCode == 4) {
            dismissLoading()
        }
    }

    @Subscribe
    fun onProcessEvent(event: OrderBundle) {
        // 6661 and 6662 both refresh orders, and 6662 also refreshes sub-orders. 6667 simulates a
        // tap on the process tile, which opens ProcessActivity. Other types are ignored.
        when (event.type) {
            6661 -> {
                refreshOrders()
            }
            6662 -> {
                refreshOrders()
                refreshSubOrders(true)
            }
            6667 -> {findViewById<LinearLayout>(R.id.menu_process_ll).performClick()}
        }
    }

    @Subscribe
    fun onProductRequestAutoReceptionEvent(event: ProductRequestAutoReceptionEvent) {
        requestAutoReception()
    }

    /**
     * Posting to the root layout delays the message reload until the layout has been handled.
     * Because it runs on every resume, returning from another screen also brings the warning icon
     * up to date.
     */
    override fun onResume() {
        super.onResume()
        findViewById<LinearLayout>(R.id.root_ll).post {
            loadErpMessages()
        }
    }

    private fun requestAutoReception() {
        // Auto reception is switched by config type 6075 in loadProcessConfig. Until that reply
        // sets it, or if it arrives off, the event is only logged and no request is sent.
        if (!AiSettings.autoReception) {
            AppLogger.getInstance().e("autoReception disabled by config(6075)")
            return
        }
        HttpRequest.getInstance().requestJSONObject(
            baseActivity,
            "/cloud-erp/store/production/autoReception",
            null, AutoReceptionCallBack()
        )
    }

    /**
     * This handler also receives every InitEvent that onInitEvent gets, since Otto delivers each
     * event to all subscribers of its type. It starts the service only for type 0, whether or not
     * the screen is in the foreground.
     */
    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        AppLog.i("DDDDDDDDD onSericeInitedOK")
        if (event.type == 0) {
            ServiceStarter.start()
        }
    }

    // Applies the edited debug address to the request base URL
    private class DebugIpTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Runs after every keystroke, so BASE_URL holds the whole current text even while it is
         * only half typed. Requests sent before editing ends use that partial address.
         */
        override fun afterTextChanged(s: Editable?) {
            HttpApi.BASE_URL = s.toString()
        }
    }

    /**
     * Both outcomes of the auto-reception request are ignored, so neither success nor failure
     * changes the screen.
     */
    private class AutoReceptionCallBack : HttpCallBack<Any?>() {
        override fun onSuccess(result: Any?) {
        }

        override fun onFail(errorMsg: String?) {
        }
    }

    /**
     * Both outcomes of the VIP user info request are ignored. Being an inner class, it still holds
     * a reference to this activity.
     */
    private inner class VipUserInfoCallBack : HttpCallBack<Any?>() {
        override fun onSuccess(result: Any?) {
        }

        override fun onFail(errorMsg: String?) {
        }
    }
}
