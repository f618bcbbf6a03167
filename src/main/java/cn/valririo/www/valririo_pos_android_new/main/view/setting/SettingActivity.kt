/*
 * Hosts the settings screen: a side menu whose entries swap fragments into content_ll, plus an
 * init-process page that opens only when the kitchen dashboard type is 1. Each fragment is created
 * once as a field and reused, so its state lasts across menu switches. Before any switch or back
 * navigation, allFragmentsReady asks the general, scale and reservation fragments to check and
 * save their input, and a failure keeps the current page. An @Subscribe handler uploads logs when
 * an OrderBundle of type 6663 arrives, which the general fragment posts.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.setting

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import ai.sync.AiServiceState
import app.kds.common.OrderBundle
import cn.valririo.www.valririo_pos_android_new.activity.setting.AI
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kds.BaseSettingActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import com.squareup.otto.Subscribe
import settings.AiSettings

/**
 * 描述: 设置界面
 */
class SettingActivity : BaseSettingActivity() {

    /**
     * Kept as fields so menu switches reuse the same instances and allFragmentsReady can call
     * their save methods directly.
     */
    private val generalFragment = SettingGeneralFragment()
    private val aboutFragment = SettingAboutFragment()
    private val scaleFragment = SettingScaleFragment()
    private val aiFragment = AI()
    private val reservationFragment = SettingReservationFragment()
    private val initProcessFragment = SettingInitProcessFragment()

    private fun onReturnClicked(v: View) {
        onBackPressed()
    }

    private fun onGeneralSettingsClicked(v: View) {
        switchMenu(findViewById(R.id.general_settings_tv), generalFragment)
    }

    private fun onScaleSettingsClicked(v: View) {
        switchMenu(findViewById(R.id.scale_settings_tv), scaleFragment)

    }

    private fun onReservationSettingsClicked(v: View) {
        switchMenu(findViewById(R.id.reservation_settings_tv), reservationFragment)

    }

    private fun onAboutSettingsClicked(v: View) {
        switchMenu(findViewById(R.id.about_setting_tv), aboutFragment)
    }

    /**
     * The AI page opens only while the AI service reports enabled; otherwise a toast is shown and
     * the menu stays as it is.
     */
    private fun onAiSettingsClicked(v: View) {
        if (!AiServiceState.isEnabled()) {
            showToast(getString(R.string.ai_service_not_available));
            return
        }
        switchMenu(findViewById(R.id.ai_settings_tv), aiFragment)
    }

    /**
     * Runs 150 ms after initViews. Clicking the general entry makes it the first page shown, and
     * the menu then slides in with an animation.
     */
    private fun showMenuWithAnimation() {
        val menu = findViewById<LinearLayout>(R.id.setting_menu_ll)
        menu.visibility = View.VISIBLE
        findViewById<TextView>(R.id.general_settings_tv).performClick()
        val animSide = AnimationUtils.loadAnimation(this, R.anim.setting_mune_scale_right)
        findViewById<LinearLayout>(R.id.setting_menu_ll).startAnimation(animSide)
    }

    /**
     * Clears the activated state on all five menu entries and marks the chosen one, if any, so
     * only that entry looks selected. Nothing changes when a fragment fails to save.
     */
    private fun switchMenu(currentMenuTv: View?, fragment: BaseFragment) {

        if (!allFragmentsReady()) {
            return
        }

        findViewById<TextView>(R.id.general_settings_tv).isActivated = false
        findViewById<TextView>(R.id.scale_settings_tv).isActivated = false
        findViewById<TextView>(R.id.reservation_settings_tv).isActivated = false
        findViewById<TextView>(R.id.about_setting_tv).isActivated = false
        findViewById<TextView>(R.id.ai_settings_tv).isActivated = false

        currentMenuTv?.isActivated = true

        replaceFragment(R.id.content_ll, fragment)
    }

    /**
     * Repeats the type check from the general fragment, so the page cannot open when the dashboard
     * is null or its type is not 1. The menu highlight is left as it was.
     */
    fun showInitProcessFragment() {
        if (AiSettings.kitchenDashBoard?.getType() != 1) {
            return
        }
        if (!allFragmentsReady()) {
            return
        }
        replaceFragment(R.id.content_ll, initProcessFragment)
    }

    /**
     * Back from the init-process page returns to general settings instead of leaving. Elsewhere
     * the activity leaves only after every fragment saves successfully.
     */
    override fun onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.content_ll) is SettingInitProcessFragment) {
            showGeneralSettings()
            return
        }
        if (!allFragmentsReady()) {
            return
        }
        goBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_v2)
        setupActivity()
    }

    @Subscribe
    fun onProcessEvent(event: OrderBundle) {
        if (event.type == 6663) {
            uploadLog()
        }
    }

    override fun initViews(): Boolean {
        //返回监听
        findViewById<TextView>(R.id.return_tv).setOnClickListener { onReturnClicked(it) }
        //菜单点击监听
        findViewById<TextView>(R.id.general_settings_tv).setOnClickListener { onGeneralSettingsClicked(it) }
        findViewById<TextView>(R.id.scale_settings_tv).setOnClickListener { onScaleSettingsClicked(it) }
        findViewById<TextView>(R.id.reservation_settings_tv).setOnClickListener { onReservationSettingsClicked(it) }
        findViewById<TextView>(R.id.about_setting_tv).setOnClickListener { onAboutSettingsClicked(it) }
        findViewById<TextView>(R.id.ai_settings_tv).setOnClickListener { onAiSettingsClicked(it) }
        //显示动画菜单
        findViewById<LinearLayout>(R.id.setting_menu_ll).postDelayed({ showMenuWithAnimation() }, 150)
        return super.initViews()
    }

    /**
     * Checks general, scale and reservation in that order and stops at the first failure, so later
     * fragments are not saved in that case.
     */
    private fun allFragmentsReady(): Boolean {
        if (!generalFragment.saveSettings()) {
            return false
        }
        if (!scaleFragment.saveScaleSettings()) {
            return false
        }
        if (!reservationFragment.checkAndSaveReceiptIp()) {
            return false
        }
        return true
    }

    /**
     * Used by the init-process fragment to return after cancel or after a successful submit.
     */
    fun showGeneralSettings() {
        switchMenu(findViewById<TextView>(R.id.general_settings_tv), generalFragment)
    }
}
