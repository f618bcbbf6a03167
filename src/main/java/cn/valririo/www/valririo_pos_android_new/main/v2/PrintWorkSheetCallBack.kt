/*
 * Links a confirmation dialog to the activity: confirming prints the captured work sheet through
 * printWorkSheet, and cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import app.kds.common.BaseDialog
import cn.valririo.www.mo.process.v1.WorkSheet

class PrintWorkSheetCallBack(private val activity: WorkSheetActivity, private val workSheet: WorkSheet) :
    BaseDialog.ActivityResultCallBack {
    override fun onResult(data: Intent?) {
        activity.printWorkSheet(workSheet)
    }

    override fun onCancel() {
    }
}
