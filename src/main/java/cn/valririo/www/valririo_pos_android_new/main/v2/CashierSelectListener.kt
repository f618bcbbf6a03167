/*
 * Passes the cashier picked from a single-choice list, possibly null, to
 * MakeActivity.completeWork.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.vo.SdkCashier

class CashierSelectListener(
    private val activity: MakeActivity
) : DialogCommonListSelector.CashierCallback {
    override fun onSelected(cashier: SdkCashier?) {
        activity.completeWork(cashier)
    }
}
