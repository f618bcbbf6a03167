/*
 * Disconnects a Bluetooth device in a fixed order. First it removes the first queued label-print
 * job whose MAC matches the device, skipping non-Bluetooth printers. It then disconnects the
 * device from the print queue and drops it from the Bluetooth printer list. Finally it runs the
 * caller's callback and posts a setting event.
 */
package cn.valririo.www.mo

import app.config.EventBusHolder
import app.print.productsale.BleLabelPrintJob
import printsdk.PrintQueue

fun disconnectDevice(bleDeviceExt: BleDeviceExt, type: Int, printerUid: Long, setBlePrinter: () -> Unit) {
    PrintQueue.logger.info("Bluetooth disconnectDevice")
    for (blcDao in EventBusHolder.printQueue.getPrinters()) {
        // Printers that are not Bluetooth printers are skipped.
        val oldMacAddress = (blcDao as? BleLabelPrintJob)?.getMac()
        if (oldMacAddress != null && bleDeviceExt.macAddress == oldMacAddress) {
            EventBusHolder.printQueue.removePrinter(blcDao)
            break
        }
    }
    EventBusHolder.printQueue.disconnect(bleDeviceExt)
    EventBusHolder.bluetoothPrinters.remove(bleDeviceExt)
    setBlePrinter.invoke()
    PrintQueue.eventCallback.postSetting(type, printerUid, 4)
}
