/*
 * Small printer helpers: a display name for a cloud printer's brand, a status code for a printer
 * uid, and a localized default name for fixed uids.
 */
package app.printer

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.ListUtil
import app.config.AppState
import app.db.CloudPrinterDao
import resources.ImageOptions

/**
 * Brand codes 2 to 5 each pick their own string; any other code, unknown ones included, falls back
 * to the else string.
 */
fun SdkCloudPrinter.brandName(): String {
    val id = when (brand) {
        2 -> R.string.yly_printer
        3 -> R.string.cs_cloud_printer
        4 -> R.string.xp_cloud_printer
        5 -> R.string.xp_cloud_printer_new
        else -> R.string.feie_printer
    }
    return ManagerApp.getInstance().getString(id)
}

// Without an IP: 3 when a cloud printer is stored for the uid, 4 when a Bluetooth device targets it, else 0.
fun checkPrinterStatus(printerUid: Long, ip: String?): Int {
    // A non-empty IP skips both lookups and returns 0. The stored cloud printer is checked first,
    // so a uid that is also targeted by Bluetooth gives 3.
    if (ip.isNullOrEmpty()) {
        val list = CloudPrinterDao.getInstance().query("uid=?", arrayOf(printerUid.toString()))
        if (ListUtil.isNotEmpty(list)) {
            return 3
        }
        for (ble in AppState.bluetoothPrinters) {
            if (ble.getTargetUid() == printerUid) {
                return 4
            }
        }
    }
    return 0
}

/**
 * Uids 1 to 5 and 7 get fixed localized names; 6 and all other uids return defaultName unchanged,
 * which may be null.
 */
fun defaultPrinterName(printerUid: Long, defaultName: String?): String? {
    return when (printerUid) {
        1L -> ImageOptions.getString(R.string.menu_receipt_printer)
        2L -> ImageOptions.getString(R.string.kitchen_print_ipt)
        3L -> ImageOptions.getString(R.string.menu_label_printer)
        4L -> ImageOptions.getString(R.string.menu_price_label_printer)
        5L -> ImageOptions.getString(R.string.delivery_print_ipt)
        7L -> ImageOptions.getString(R.string.package_receipt_printer_setting)
        else -> defaultName
    }
}
