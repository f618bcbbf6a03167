/*
 * Passes the callback the cashier at the committed "selectPosition", or null when the list is null
 * or the index is out of range.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import app.kds.common.BaseDialog
import cn.valririo.www.vo.SdkCashier

class CashierResultListener(private val callback: DialogCommonListSelector.CashierCallback?,private val cashiers:List<SdkCashier>?): BaseDialog.ActivityResultCallBack {
    override fun onResult(data: Intent) {
        // Reads 0 when the extra is absent.
        val selectedPosition = data.getIntExtra("selectPosition", 0)
        callback?.onSelected(cashiers?.getOrNull(selectedPosition))
    }

    override fun onCancel() {
    }
}
