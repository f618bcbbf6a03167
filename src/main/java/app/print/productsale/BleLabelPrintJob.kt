/*
 * Drives a Bluetooth LE label printer for the print queue. initPrinter starts a connection to the
 * fixed MAC address; after an MTU request, the GATT callback searches the device's services for a
 * writable characteristic and records the outcome in status. Print data written through
 * getOutputStream collects in a shared buffer. endJob moves each job's bytes into a pending list,
 * and completePrint sends those chunks one at a time, blocking on a monitor until the write
 * callback reports each chunk finished. A disconnect releases the device with the BLE manager and
 * clears the device, service and characteristic, so that a later connect can start over.
 */
package app.print.productsale

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.SystemClock
import app.config.EventBusHolder
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException
import cn.valririo.www.hardware.printer.oject.TestPrinter
import com.clj.fastble.data.BleDevice
import printsdk.PrintQueue
import printsdk.PrintQueue.logger as printerLog
import printerapi.PrinterInternal
import java.io.ByteArrayOutputStream
import java.io.OutputStream

class BleLabelPrintJob(private val mac: String, index: Long, private val type: Int) : AbstractPrinter(),
    PrinterInternal {
    private var device: BleDevice? = null
    private var writeService: BluetoothGattService? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * status starts at -1 and is reset to -1 on each connect attempt; it is set to 0 when a writer
     * is found or a whole chunk is written, 3 on a failure and 2 after a disconnect, and
     * isInitedOK accepts only 0.
     */
    private var status = -1
    /**
     * Every stream returned by getOutputStream writes here; the bytes stay until endJob moves them
     * into bytesArray, or until completePrint clears them because there is no device.
     */
    private val ops = ByteArrayOutputStream(8192)
    /**
     * Each path sets status before raising writeDone under lock, so the thread waiting in
     * completePrint reads that chunk's result when it wakes.
     */
    private val writeCallback = object : BleWriteCallback() {
        override fun onWriteFailure(e: BleException) {
            printerLog.error("PrintLabelByBle onWriteFailure,data:$ops")
            printerLog.error("PrintLabelByBle onWriteFailure: $e")
            status = 3
            synchronized(lock) {
                writeDone = true
                lock.notify()
            }
        }

        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
            printerLog.info("PrintLabelByBle onWriteSuccess current = $current")
            // Success is reported per packet, and only the call where current equals total ends
            // the wait: a chunk sent as 3 packets wakes the waiter once, on current = 3.
            if (current == total) {
                printerLog.info("PrintLabelByBle onWriteSuccess all")
                status = 0
                synchronized(lock) {
                    writeDone = true
                    lock.notify()
                }
            }
        }
    }
    /**
     * This is a getter, so each access builds a new stream object, but all of them write into the
     * same ops buffer.
     */
    private val bleOutputStream get() = BleLabelOutputStream()
    private val oneByte = ByteArray(1)
    /**
     * Holds one entry per finished job; endJob fills it and completePrint empties it after every
     * entry has been sent.
     */
    private val bytesArray = ArrayList<ByteArray>()
    private val lock = java.lang.Object()
    /**
     * Guarded by lock; completePrint clears it before each write and tests it in a loop, so a
     * notify that comes before wait starts is not lost.
     */
    private var writeDone = false

    override fun checkStatus(): Boolean {
        throw AbstractMethodError()
    }

    /**
     * Sets the inherited printer fields from the constructor: index becomes targetUid and the MAC
     * address doubles as the name.
     */
    init {
        super.device = 4
        targetUid = index
        name = mac
    }

    /**
     * Scans the services from last to first and keeps the first one in that order that has a
     * usable characteristic. That service and characteristic address every write in completePrint,
     * and the result is published both as status and as a state event.
     */
    private fun getWriter(gatt: BluetoothGatt) {
        if (!gatt.services.isNullOrEmpty()) {
            printerLog.info("PrintLabelByBle getWriter 111")
            val gattServiceList = gatt.services
            for (i in gattServiceList.indices.reversed()) {
                val bluetoothGattService = gattServiceList[i]
                writeCharacteristic = findWriteCharacteristic(bluetoothGattService)
                if (writeCharacteristic != null) {
                    printerLog.info("PrintLabelByBle getWriter 222")
                    writeService = bluetoothGattService
                    break
                }
            }
        }
        if (writeCharacteristic != null && writeService != null) {
            printerLog.info("PPPPP PrintLabelByBle2 service = ${writeService!!.uuid}" + " writeCharacteristic = ${writeCharacteristic!!.uuid}")
            status = 0
            updateState(1)
        } else {
            status = 3
            updateState(4)
        }
    }

    // Prefers a characteristic with write support, then one with write-without-response
    private fun findWriteCharacteristic(bluetoothGattService: BluetoothGattService): BluetoothGattCharacteristic? {
        var bluetoothGattCharacteristic =
            bluetoothGattService.characteristics?.firstOrNull {
                (it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
            }
        if (bluetoothGattCharacteristic != null) {
            return bluetoothGattCharacteristic
        }
        for (characteristic in bluetoothGattService.characteristics ?: emptyList()) {
            if ((characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                bluetoothGattCharacteristic = characteristic
                break
            }
        }
        return bluetoothGattCharacteristic
    }

    // The connection state is reported as the printer's setting event (type, target uid, state).
    private fun updateState(state: Int) {
        PrintQueue.eventCallback?.postSetting(type, targetUid, state)
    }

    fun getMac(): String {
        return mac
    }

    private val gattCallback = object : BleGattCallback() {
        override fun onStartConnect() {
            status = -1
            updateState(0)
            printerLog.info("PrintLabelByBle onStartConnect")
        }

        override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
            status = 3
            updateState(4)
            printerLog.error("PrintLabelByBle onConnectFail: $exception")
        }

        // The device is stored before the MTU request so that completePrint and the disconnect
        // cleanup can refer to it. Both MTU outcomes go on to getWriter, so a refused MTU is only
        // logged and does not stop setup.
        override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
            printerLog.info("000 PrintLabelByBle onConnectSuccess bleDevice = $bleDevice")
            device = bleDevice
            SystemClock.sleep(100L)
            EventBusHolder.bleManager.setMtu(bleDevice, 512, object : BleMtuChangedCallback() {
                override fun onMtuChanged(mtu: Int) {
                    printerLog.info("PrintLabelByBle onMtuChanged mtu = $mtu")
                    SystemClock.sleep(100L)
                    getWriter(gatt)
                }

                override fun onSetMTUFailure(exception: BleException?) {
                    printerLog.info("PrintLabelByBle onSetMTUFailure exception = $exception")
                    SystemClock.sleep(100L)
                    getWriter(gatt)
                }
            })
            printerLog.info("111 PrintLabelByBle onConnectSuccess bleDevice = $bleDevice")
        }

        // The status parameter shadows the field, so the job's own status is reached through
        // this@BleLabelPrintJob. Setting device to null here is what lets connect() open a new
        // connection later.
        override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
            gatt.disconnect()
            gatt.close()
            writeCharacteristic?.let {
                EventBusHolder.bleManager.removeWriteCallback(this@BleLabelPrintJob.device, it.uuid.toString())
            }
            EventBusHolder.bleManager.clearCallbacks(this@BleLabelPrintJob.device)
            EventBusHolder.bleManager.removeConnection(this@BleLabelPrintJob.device)
            EventBusHolder.bleManager.releaseDevice(this@BleLabelPrintJob.device)
            writeCharacteristic = null
            writeService = null
            this@BleLabelPrintJob.device = null
            this@BleLabelPrintJob.status = 2
            updateState(3)
            printerLog.info("PrintLabelByBle onDisConnected")
        }
    }

    /**
     * Does nothing while a device is held, or when the BLE manager is missing, unsupported or
     * switched off. The result arrives later through gattCallback, with the timeout set to 10000.
     */
    private fun connect() {
        if (device != null) return
        if (!(EventBusHolder.bleManager != null && EventBusHolder.bleManager.isBleSupported() && EventBusHolder.bleManager.isBluetoothEnabled())) return
        printerLog.info("PrintLabelByBle connect mac = $mac")
        EventBusHolder.bleManager.setConnectTimeout(10000)
        EventBusHolder.bleManager.connect(mac, gattCallback)
        printerLog.info("PrintLabelByBle connect end")
    }

    override fun isInitedOK(): Boolean {
        printerLog.info("PrintLabelByBle isInitedOK = ${status == 0}")
        return status == 0
    }

    override fun getPrinterStatus(): Int = status

    /**
     * Returns true as soon as a connection has been requested; readiness has to be checked
     * afterwards through isInitedOK or getPrinterStatus.
     */
    override fun initPrinter(): Boolean {
        super.initPrinter()
        connect()
        return true
    }

    /**
     * With disposable set, it registers the printer, waits 2 s, polls isInitedOK once a second up
     * to 30 times, queues a TestPrinter job and polls for its status to reach 2 every 500 ms up to
     * 30 times (about 15 s). It unregisters the printer on every exit. Without disposable, it only
     * queues the test job and leaves the printer registered.
     */
    override fun test(disposable: Boolean): Boolean {
        EventBusHolder.printQueue.addPrinter(this)
        SystemClock.sleep(2000L)
        printerLog.info("PrintLabelByBle test.disposable = $disposable")
        if (disposable) {
            var count = 30
            while (true) {
                if (isInitedOK()) {
                    printerLog.info("PrintLabelByBle isInitedOK")
                    break
                } else {
                    SystemClock.sleep(1000L)
                    // Because of the pre-decrement, the 30th failed poll returns false, after
                    // about 30 s on top of the first 2 s.
                    if (--count == 0) {
                        EventBusHolder.printQueue.removePrinter(this)
                        return false
                    }
                }
            }
            SystemClock.sleep(1000L)
            val labelJob = TestPrinter()
            EventBusHolder.printQueue.addJob(labelJob, this)
            var maxCount = 30
            while (true) {
                if (labelJob.status == 2) {
                    SystemClock.sleep(3000L)
                    break
                }
                SystemClock.sleep(500L)
                if (--maxCount == 0) {
                    EventBusHolder.printQueue.removePrinter(this)
                    return false
                }
            }
            EventBusHolder.printQueue.removePrinter(this)
        } else {
            val labelJob = TestPrinter()
            EventBusHolder.printQueue.addJob(labelJob, this)
        }
        return true
    }

    override fun getOutputStream(): OutputStream = bleOutputStream
    override fun release() {}

    /**
     * Each call turns everything written since the last endJob into one chunk, so two jobs give
     * two chunks, sent as separate writes.
     */
    override fun endJob() {
        val bytes = ops.toByteArray()
        bytesArray.add(bytes)
        ops.reset()
    }

    override fun shutdown() {
        device?.let {
            val bleManager = EventBusHolder.bleManager
            if (bleManager != null) {
                bleManager.disconnect(it)
                printerLog.error("PrintLabelByBle shutdown")
            }
        }
    }

    /**
     * Blocks the calling thread until each chunk's write callback fires, so the callbacks have to
     * arrive on a different thread from the one calling here.
     */
    override fun completePrint(): Boolean {
        // With no connection, the open buffer is cleared and nothing is sent.
        if (device == null) {
            ops.reset()
            return false
        }
        val bleClient = EventBusHolder.bleManager ?: return false
        var allWritten = true
        for (item in bytesArray) {
            printerLog.info("PrintLabelByBle dataJob = ${item.size}")
            // Cleared before write is called, because the callback may set it before this thread
            // reaches wait.
            synchronized(lock) { writeDone = false }
            bleClient.write(
                device!!,
                writeService!!.uuid.toString(),
                writeCharacteristic!!.uuid.toString(),
                item,
                true,
                true,
                2L,
                writeCallback
            )
            synchronized(lock) {
                while (!writeDone) lock.wait()
            }
            // status carries the chunk's outcome from the callback; a failed chunk does not stop
            // the remaining chunks from being sent.
            if (status != 0) allWritten = false
        }
        bytesArray.clear()
        printerLog.info("PrintLabelByBle completePrint, printerStatus = $status")
        // The result is false if any chunk's write callback reported a failure.
        return allWritten
    }

    override fun getAddress(): String {
        return mac
    }

    override fun getPrinterName(): String {
        return "低功耗蓝牙标签机"
    }

    /**
     * Only the single-byte and whole-array writes are overridden, and both append to ops; other
     * overloads fall back to OutputStream's per-byte path, and nothing is sent until endJob and
     * completePrint.
     */
    inner class BleLabelOutputStream : OutputStream() {
        override fun write(b: Int) {
            ops.write(b)
        }

        override fun write(b: ByteArray) {
            ops.write(b)
        }
    }
}
