/*
 * Handles the work-sheet load started by DialogReceiveOrderScheme's commit. On success, it stamps
 * the selected scheme's createDatetime with the dialog's date text. It then starts
 * SchemeCreateWorkSheetGoActivity with the returned list and that scheme as extras. It holds the
 * dialog, so it reads the selection as it is when the response arrives.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import android.widget.TextView
import cn.valririo.www.mo.process.ErpProductionPlanQuoteBillDTO
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack

class LoadWorkSheetCallBack(private val scheme: DialogReceiveOrderScheme) :
    HttpCallBack<ArrayList<ErpProductionPlanQuoteBillDTO>>() {

    override fun onSuccess(dataList: ArrayList<ErpProductionPlanQuoteBillDTO>?) {
        scheme.getSelectedScheme()?.apply {
            createDatetime = scheme.findViewById<TextView>(R.id.order_date_tv).text.toString()
        }
        scheme.dialogContext.startActivity(
            Intent(scheme.dialogContext, SchemeCreateWorkSheetGoActivity::class.java)
                .putExtra("schemeGoList", dataList)
                .putExtra("selectScheme",scheme.getSelectedScheme())
        )
    }

    override fun onFail(errorMsg: String) {

    }
}
