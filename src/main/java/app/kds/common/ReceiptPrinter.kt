package app.kds.common

import android.content.Context
import app.config.EventBusHolder
import cn.valririo.www.hardware.printer.oject.ProductionPrintJob
import cn.valririo.www.mo.kds.CrossStorePrintInfo

/** Prints the text the cloud prepared (a cross-store print's printContent) as sent, through the print queue. */
class ReceiptPrinter(private val context: Context) {

    fun print(content: String, printType: Int, info: CrossStorePrintInfo) {
        val job = ProductionPrintJob(content)
        job.setPrintType(printType)
        EventBusHolder.printQueue?.addJob(job)
    }
}
