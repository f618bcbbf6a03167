package app.print.productsale

import cn.valririo.www.hardware.printer.oject.BasePrinter
import cn.valririo.www.mo.SdkCloudPrinter
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * A cloud receipt printer (brand feie/yly/cs/xp) registered by the store: the device prints by sending
 * each job as a document to its printer cloud. A job's lines become one text row each (drawn with
 * [writeText], 24 dots high); the brand's device class turns the draw calls into its document format in
 * [xmlBuilder]. The document goes, with the printer's serial number and key, as a form post to the
 * printer cloud at the system property `cloud.printer.url`; no such setting, or no answer, fails the job.
 */
abstract class CloudReceiptPrinter(val cloudPrinter: SdkCloudPrinter) : Printer() {

    companion object {
        const val NAME = "CloudPrinter"
        private const val ROW_HEIGHT = 24
    }

    /** The document of the job being printed. */
    protected val xmlBuilder = StringBuilder()
    protected var reversed = false
    abstract val isReversed: Boolean

    init {
        showName = cloudPrinter.name ?: ""
        index = cloudPrinter.uid.toInt()
        targetUid = cloudPrinter.uid
        // the document carries text, no ESC/POS commands
        DH_STR = ""; DHDW_STR = ""; CLR_H_STR = ""; CLR_HW_STR = ""; largeStart = ""; largeEnd = ""
        bigBoldOn = ""; bigBoldOff = ""; blockStyleOn = ""; blockStyleOff = ""; inlineStyleOn = ""; inlineStyleOff = ""
        tagStart = ""; tagEnd = ""; boldStart = ""; boldEnd = ""; emphasisStart = ""; emphasisEnd = ""
        emphasisOn = ""; emphasisOff = ""; highlightOn = ""; highlightOff = ""; styleStart = ""; styleEnd = ""
        reverseStart = ""; rtlCommand = ""; startCommand = ""; cutLine = ""
    }

    abstract fun checkSupported(): Boolean

    /** A job laid out by draw calls begins: its document starts empty. */
    open fun prepareJob(printJob: BasePrinter): Boolean {
        xmlBuilder.setLength(0)
        return true
    }

    /** Closes the job's document. */
    abstract fun finish()

    abstract fun setPageSize(width: Int, height: Int)

    abstract fun setReversePrint(reversePrint: Boolean)

    abstract fun writeText(outStream: OutputStream, x: Int, y: Int, printString: String, textType: Int)

    abstract fun writeMultiText(outStream: OutputStream, x: Int, y: Int, degree: Int, printString: String, xMulti: Int, yMulti: Int)

    abstract fun drawQrCode(qrCode: String, x: Int, y: Int)

    abstract fun drawBarcode(barcode: String, x: Int, y: Int, barWidth: Int, barHeight: Int)

    @Throws(IOException::class)
    override fun print(lines: List<String>, openDrawer: Boolean, cut: Boolean) {
        xmlBuilder.setLength(0)
        // bytes a device writes itself instead of tags follow the tags in the document
        val out = ByteArrayOutputStream()
        var y = 0
        for (line in lines) {
            for (row in line.replace("\r", "").removeSuffix("\n").split("\n")) {
                writeText(out, 0, y, row, 0)
                y += ROW_HEIGHT
            }
        }
        finish()
        send(xmlBuilder.toString() + out.toString("UTF-8"))
    }

    private fun send(document: String) {
        val server = System.getProperty("cloud.printer.url") ?: throw IOException("$showName: no printer cloud set")
        val form = "sn=" + URLEncoder.encode(cloudPrinter.sn ?: "", "UTF-8") + "&key=" + URLEncoder.encode(cloudPrinter.key ?: "", "UTF-8") +
                "&content=" + URLEncoder.encode(document, "UTF-8")
        val conn = URL(server).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 3000
            conn.readTimeout = 5000
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            conn.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("$showName: printer cloud answered ${conn.responseCode}")
            }
        } finally {
            conn.disconnect()
        }
    }
}
