/*
 * Forwards a multi-cashier selection to submitProduction with the stored flag, passing no single
 * cashier.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.vo.SdkCashier

class CashierMultiSelectListener(
    private val activity: MakeActivity,
    private val flag: Boolean
) : DialogCommonListMulSelector.CashierMulCallback {
    override fun onSelected(cashierList: List<SdkCashier>) {
        activity.submitProduction(flag, null, cashierList)
    }
}
