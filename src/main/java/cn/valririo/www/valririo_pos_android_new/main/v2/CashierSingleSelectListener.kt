/*
 * Forwards one chosen cashier, possibly null, to submitProduction with the stored flag and no
 * cashier list.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.vo.SdkCashier

class CashierSingleSelectListener(
    private val activity: MakeActivity,
    private val flag: Boolean
) : DialogCommonListSelector.CashierCallback {
    override fun onSelected(cashier: SdkCashier?) {
        activity.submitProduction(flag, cashier, null)
    }
}
