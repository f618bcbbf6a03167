/*
 * Groups the static entry points for ending a cashier session. startLogout routes the logout
 * through one of two helpers, depending on hasCashierPrintTemplate. finishLogout may queue a shift
 * receipt built from AppState.cashierData and then resets background services, device settings,
 * the session cache and the login time. handOverShift records an offline handover, saves cashier
 * data if the insert succeeds, and reports back through a delayed LoadingEvent on the bus.
 */
package app.handover

import android.content.Context
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.BasePrinter
import cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter
import cn.valririo.www.hardware.printer.oject.CashierReportPrinter
import cn.valririo.www.mo.CashierData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import app.config.AppState
import app.config.EventBusHolder
import app.config.GlobalConfig
import app.db.HandoverTable
import app.hang.DeviceSettings
import logger.AppLogger
import app.print.productsale.DeviceProfile
import takeout.PaymentRecordHelper
import takeout.RefundItemDao

/**
 * 退出登录辅助类
 */
object LogoutHelper {

    /**
     * 开始退出登录流程：若有与当前纸宽匹配的类型 7 打印模板则走 RefundItemDao，否则走 PaymentRecordHelper
     */
    @JvmStatic
    fun startLogout(context: Context?, cashierInputAmount: String?, requestTag: String) {
        // Both routes receive the same context, amount and request tag, so only the template check
        // decides which helper runs.
        if (hasCashierPrintTemplate()) {
            RefundItemDao.logout(context, cashierInputAmount, requestTag)
        } else {
            PaymentRecordHelper.logout(context, cashierInputAmount, requestTag)
        }
    }

    /**
     * 登出收尾：按需打印交班单，并清理登录状态
     */
    @JvmStatic
    fun finishLogout(isShiftPrint: Boolean) {
        val printerType = GlobalConfig.printerType
        // Printing happens only when isShiftPrint is true and printerType is 0, 1, 4 or 6. For any
        // other type the receipt is skipped, but the cleanup below still runs.
        if ((printerType == 0 || printerType == 1 || printerType == 6 || printerType == 4) && isShiftPrint) {
            val cashierDeviceInterfaceEnabled = AppState.hasAuth(1382324675028873891L)
            // A printerVendor of "ump" gets a CashierReportPrinter, and every other vendor gets a
            // HandoverReceiptPrinter. Both are built from AppState.cashierData and added to the
            // same print queue.
            if (GlobalConfig.printerVendor == "ump") {
                val cashierReportPrinter: BasePrinter = CashierReportPrinter(AppState.cashierData)
                // The cash drawer is requested only when the auth check above returns false.
                cashierReportPrinter.setNeedOpenDrawer(!cashierDeviceInterfaceEnabled)
                EventBusHolder.printQueue.addJob(cashierReportPrinter)
            } else {
                val cashierPrinter: BasePrinter = HandoverReceiptPrinter(AppState.cashierData)
                cashierPrinter.setNeedOpenDrawer(!cashierDeviceInterfaceEnabled)
                EventBusHolder.printQueue.addJob(cashierPrinter)
            }
        }
        // Cleanup runs after any print job has been queued, and it clears loginDatetime on the
        // same cashierData object that was handed to the printer.
        GlobalConfig.stopBackgroundServices()
        DeviceSettings.reset()
        AppState.sessionCache.clear()
        AppState.cashierData.loginDatetime = ""
    }

    /**
     * 离线交接班：写入交班记录，并延迟发送 LoadingEvent
     */
    @JvmStatic
    fun handOverShift(requestTag: String, logoutDatetime: String, msg: String, cashier: SdkCashier) {
        AppLogger.getInstance().log(
            "离线交接班,logoutDatetime = ", logoutDatetime, "，工号：",
            cashier.jobNumber, "，msg=", msg, "，cashierData = ", AppState.cashierData.toString()
        )
        // The return value is read as a row id, where -1 means nothing was inserted.
        val insertedId = HandoverTable.getInstance().insertHandoverForCashier(1, logoutDatetime, cashier)
        AppLogger.getInstance().log("离线交接班id = ", insertedId)
        // Cashier data is saved only for a valid id. The LoadingEvent is still posted when the
        // insert fails.
        if (insertedId > -1) {
            CashierData.saveCashierData(insertedId, 0)
        }
        postLoadingEvent(requestTag, 3, msg)
    }

    /**
     * 判断是否存在与当前纸宽匹配的类型 7 打印模板
     */
    @JvmStatic
    fun hasCashierPrintTemplate(): Boolean {
        val paperWidth = DeviceProfile.getPaperWidth()
        // 纸宽 32 对应尺寸 0，64 对应尺寸 2，其余为 1
        val size = when (paperWidth) {
            // Example: a paper width of 58 falls to size 1, so only a type 7 template with
            // templateSize 1 makes this return true.
            32 -> 0
            64 -> 2
            else -> 1
        }
        // With no templates the loop is skipped and the result is false. Otherwise the first match
        // returns true at once.
        if (ListUtil.isNotEmpty(GlobalConfig.printTemplates)) {
            for (template in GlobalConfig.printTemplates) {
                if (template.templateType == 7 &&
                    template.templateSize == size
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 延迟 500ms 后发送 LoadingEvent
     */
    @JvmStatic
    fun postLoadingEvent(tag: String, status: Int, msg: String) {
        // The event is built and posted on the app's handler 500 ms later, so the caller returns
        // before subscribers see it.
        ManagerApp.getInstance().handler.postDelayed({
            val loadingEvent = LoadingEvent()
            loadingEvent.tag = tag
            loadingEvent.status = status
            loadingEvent.msg = msg
            BusProvider.getInstance().post(loadingEvent)
        }, 500)
    }
}
