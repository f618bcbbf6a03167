/*
 * Turns a generated-print reply into production print jobs. Each response's print data is logged
 * and added to the shared print queue as a ProductionPrintJob, in list order. An empty list or a
 * failed request adds nothing.
 */
package app.production

import cn.valririo.www.hardware.printer.oject.ProductionPrintJob
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.GeneratorPrintResponse
import cn.valririo.www.util.ListUtil
import app.config.EventBusHolder
import logging.AppLog

class ProductionPrintCallBack : HttpCallBack<List<GeneratorPrintResponse>>() {
    override fun onSuccess(printDataList: List<GeneratorPrintResponse>) {
        if (ListUtil.isNotEmpty(printDataList)) {
            for (printData in printDataList) {
                val printCommand = printData.printData
                AppLog.i("GeneratorPrint:$printCommand")
                EventBusHolder.printQueue.addJob(ProductionPrintJob(printCommand))
            }
        }
    }

    override fun onFail(errMsg: String) {
    }
}
