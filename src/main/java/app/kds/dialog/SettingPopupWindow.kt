/*
 * Builds the settings dropdown, which shows the current date, the app version and the logged-in
 * cashier's name, and offers hand-over, settings and update-check actions. All views are inflated
 * and wired once in the init block, so the date and cashier shown reflect the moment the popup was
 * created. Hand-over opens a confirmation tip. Only when the user confirms does it close the popup
 * and post an OrderBundle with code 6661. Settings opens SettingActivity, and the update check
 * works only when the context is a BaseActivity.
 */
package app.kds.dialog

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.config.AppState
import app.hang.DeviceSettings
import app.kds.common.AppUpgradeChecker
import app.kds.common.BaseDialog
import app.kds.common.OrderBundle
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.view.setting.SettingActivity
import cn.valririo.www.util.ClickUtil

class SettingPopupWindow(context: Context) : PopupWindow() {

    /**
     * Null when the context is not a BaseActivity, in which case the update check does nothing.
     */
    private val activity: BaseActivity? = context as? BaseActivity
    private var fileManager: AppUpgradeChecker? = null

    companion object {
        fun create(context: Context): SettingPopupWindow = SettingPopupWindow(context)
    }

    init {
        // The cast requires the layout's root to be a CardView, or construction throws.
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_setting, null) as CardView
        setContentView(contentView)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // With isOutsideTouchable set, a touch outside the window dismisses the popup.
        isOutsideTouchable = true
        setBackgroundDrawable(context.resources.getDrawable(R.drawable.transparent_clickable))

        val versionTv = contentView.findViewById<TextView>(R.id.version_tv)
        val timeTv = contentView.findViewById<TextView>(R.id.time_tv)
        val handOverLl = contentView.findViewById<LinearLayout>(R.id.menu_hand_over_ll)
        val cashierTv = contentView.findViewById<TextView>(R.id.cashier_tv)
        val settingLl = contentView.findViewById<LinearLayout>(R.id.menu_setting_ll)
        val checkUpdateLl = contentView.findViewById<LinearLayout>(R.id.menu_check_update_ll)

        // 设置显示数据
        timeTv.text = DateUtils.getCurrentDateChinese()
        versionTv.text = "V${ClickUtil.getVersionName()}"
        // The cashier is read from AppState at construction, so a later login change does not
        // update this text.
        cashierTv.text = AppState.cashierData.loginCashier.name

        // 交班按钮点击
        handOverLl.setOnClickListener {
            onHandOverClicked(context, it)
        }

        // 设置按钮点击
        settingLl.setOnClickListener {
            onSettingClicked(context, it)
        }

        // 检查更新按钮点击
        checkUpdateLl.setOnClickListener {
            onCheckUpdateClicked(it)
        }
    }

    private fun onHandOverClicked(context: Context, view: View) {
        val tip = DialogOperateTip.newInstance(context)
        tip.show()
        // onResult closes the popup before posting the event, and onCancel leaves everything
        // unchanged.
        tip.setResultCallBack(object : BaseDialog.ActivityResultCallBack {
            override fun onResult(data: Intent?) {
                dismiss()
                // 发布交班事件
                BusProvider.getInstance().post(OrderBundle(6661))
            }

            override fun onCancel() {}
        })
        // The message is set after show(), on a tip that is already visible.
        tip.setInfo(context.getString(R.string.hand_over_hit))
    }

    private fun onSettingClicked(context: Context, view: View) {
        context.startActivity(Intent(context, SettingActivity::class.java))
    }

    private fun onCheckUpdateClicked(view: View) {
        // A new checker is created on every tap and kept in fileManager. When there is no
        // BaseActivity it stays null and check is skipped.
        fileManager = activity?.let {
            AppUpgradeChecker.create(it, "kdsV2Process")
        }
        fileManager?.check()
    }
}
