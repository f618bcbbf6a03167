package helper

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

/**
 * Opens a till function by its menu group and item. The production app holds none of the till's
 * function screens, so it tells the user the function is not available here.
 */
object ActivityNavigator {
    @JvmStatic
    fun open(activity: BaseActivity, menuGroup: Int, menuItem: Int) {
        activity.showToast(R.string.function_not_in_app)
    }

    /** The order history of the cashier who authorised it (request code 6012, as the menu's own entry). */
    @JvmStatic
    fun openHistoryOrders(activity: BaseActivity, cashier: SdkCashier?) {
        activity.startActivityForResult(Intent(activity, HistoryOrderActivityNew::class.java).putExtra("cashier", cashier), 6012)
    }

    @JvmStatic
    fun openSystemSettings(activity: BaseActivity) {
        activity.startActivity(Intent(activity, SettingActivity::class.java))
    }

    /** A cloud web page under its title. */
    @JvmStatic
    fun openWebPage(activity: BaseActivity, title: String?, url: String?) {
        activity.showFragment(CommWebFragment.newInstance(url, title))
    }

    // The till's menu entries whose screens are not in this app (mailing, order query and
    // verification, beauty, member transfer, other bills, reservations).
    @JvmStatic
    fun openMailing(activity: BaseActivity) = activity.showToast(R.string.function_not_in_app)

    @JvmStatic
    fun openOrderQuery(activity: BaseActivity) = activity.showToast(R.string.function_not_in_app)

    @JvmStatic
    fun openOrderVerification(activity: BaseActivity) = activity.showToast(R.string.function_not_in_app)

    @JvmStatic
    fun openBeauty(activity: BaseActivity) = activity.showToast(R.string.function_not_in_app)

    @JvmStatic
    fun openMemberTransfer(activity: BaseActivity) = activity.showToast(R.string.function_not_in_app)

    @JvmStatic
    fun openOtherBills(activity: BaseActivity) = activity.showToast(R.string.function_not_in_app)

    @JvmStatic
    fun openReservation(activity: BaseActivity) = activity.showToast(R.string.function_not_in_app)
}
