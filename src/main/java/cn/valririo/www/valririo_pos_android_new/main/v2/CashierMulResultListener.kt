/*
 * Turns the "selectPositions" list from a dialog result into the cashiers at those positions, in
 * that order, and hands them to the callback. A missing extra gives an empty list, and cancelling
 * does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import app.kds.common.BaseDialog
import cn.valririo.www.vo.SdkCashier

class CashierMulResultListener(private val callback: DialogCommonListMulSelector.CashierMulCallback,private val cashiers:ArrayList<SdkCashier>?): BaseDialog.ActivityResultCallBack {
    override fun onResult(data: Intent?) {
        val selectedPositions = data?.getSerializableExtra("selectPositions") as? ArrayList<*>
        val selectedCashierList = ArrayList<SdkCashier>()
        selectedPositions?.forEach {
            // Each element is read as a Number; indexes past the list, or a null list, are
            // skipped.
            val cashier = cashiers?.getOrNull((it as Number).toInt())
            if (cashier != null) {
                selectedCashierList.add(cashier)
            }
        }

        callback.onSelected(selectedCashierList)
    }

    override fun onCancel() {
    }
}
