package helper

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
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
}
