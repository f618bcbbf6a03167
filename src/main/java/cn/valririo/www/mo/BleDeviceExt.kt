package cn.valririo.www.mo

import app.config.EventBusHolder
import dao.BaseDao
import printsdk.PrintQueue

fun disconnectDevice(bleDeviceExt: BleDeviceExt, type: Int, printerUid: Long, setBlePrinter: () -> Unit) {
    PrintQueue.logger.info("Bluetooth disconnectDevice")
    for (blcDao in EventBusHolder.printerManager.getPrinters()) {
        // Printers that are not BaseDao, or have no MAC address, are skipped.
        val oldMacAddress = (blcDao as? BaseDao)?.getMacAddress()
        if (oldMacAddress != null && bleDeviceExt.macAddress == oldMacAddress) {
            EventBusHolder.printerManager.removePrinter(blcDao)
            // Only the first printer with a matching address is removed.
            break
        }
    }
    EventBusHolder.printerManager.disconnect(bleDeviceExt)
    EventBusHolder.bleDevices.remove(bleDeviceExt)
    setBlePrinter.invoke()
    PrintQueue.statusReporter.report(type, printerUid, 4)
}
