/*
 * Renders receipt drawing calls as XML elements for a cloud printer instead of writing bytes to a
 * stream. Each draw method appends a QRC, TEXT or BARC element to xmlBuilder, with x and y divided
 * by 8 and content escaped by TextUtils.htmlEncode. The write overrides ignore the OutputStream
 * and delegate to the private draw methods, and prepareJob resets jobReady before passing the job
 * to the parent.
 */
package app.print.productsale

import android.text.TextUtils
import cn.valririo.www.hardware.printer.oject.BasePrinter
import cn.valririo.www.mo.SdkCloudPrinter
import printsdk.PrintQueue
import java.io.OutputStream

class XmlReceiptPrinter(cloudPrinter: SdkCloudPrinter) : CloudReceiptPrinter(cloudPrinter) {

    override val isReversed: Boolean
        get() = reversed
    private var printNormal = 1
    private var pageWidth = 40
    private var pageHeight = 30
    private var jobReady = 1

    override fun checkSupported(): Boolean {
        throw AbstractMethodError()
    }

    override fun prepareJob(printJob: BasePrinter): Boolean {
        jobReady = 1;
        return super.prepareJob(printJob)
    }

    override fun finish() {}

    override fun drawQrCode(qrCode: String, x: Int, y: Int) {
        // Integer division truncates: x=100, y=20 becomes x="12" y="2"; htmlEncode escapes
        // characters such as < and & so the content cannot break the element.
        xmlBuilder.append("""<QRC x="${x / 8}" y="${y / 8}">${TextUtils.htmlEncode(qrCode)}</QRC>""")
    }

    /**
     * Only stores the size; no XML is written here.
     */
    override fun setPageSize(width: Int, height: Int) {
        pageWidth = width
        pageHeight = height
    }

    /**
     * The stream and degree are not passed on; output goes only into xmlBuilder.
     */
    override fun writeMultiText(outStream: OutputStream, x: Int, y: Int, degree: Int, printString: String, xMulti: Int, yMulti: Int) {
        drawMultiText(x, y, printString, xMulti, yMulti)
    }

    override fun writeText(outStream: OutputStream, x: Int, y: Int, printString: String, textType: Int) {
        drawText(x, y, printString, textType)
    }

    private fun drawMultiText(x: Int, y: Int, printString: String, xMulti: Int, yMulti: Int) {
        // Empty strings produce no element at all.
        if (TextUtils.isEmpty(printString)) {
            return
        }
        PrintQueue.logger.log("chl", "TTTTT string = $printString ==x =$x === y =$y")
        val x = x / 8
        val y = y / 8
        // xMulti and yMulti are written unchanged as the width and height scale, while font and
        // rotation are fixed values.
        xmlBuilder.append("""<TEXT x="${x}" y="${y}" xw="$xMulti" yh="$yMulti" f="7" r="0">${TextUtils.htmlEncode(printString)}</TEXT>""")
    }

    private fun drawText(x: Int, y: Int, printString: String, textType: Int) {
        if (TextUtils.isEmpty(printString)) {
            return
        }
        PrintQueue.logger.log("chl", "TTTTT string = $printString ==x =$x === y =$y")
        var xw = 1
        var yh = 1
        // Maps textType to scale factors: 2 doubles both, 3 doubles width only, 1 doubles height
        // only, and any other value keeps 1 by 1.
        when (textType) {
            2 -> {
                xw = 2
                yh = 2
            }
            3 -> xw = 2
            1 -> {
                xw = 1
                yh = 2
            }
            else -> {
                xw = 1
                yh = 1
            }
        }
        xmlBuilder.append("""<TEXT x="${x / 8}" y="${y / 8}" xw="$xw" yh="$yh" f="7" r="0">${TextUtils.htmlEncode(printString)}</TEXT>""")
    }

    override fun setReversePrint(reversePrint: Boolean) {
        // Stores 1 for normal and 0 for reversed printing.
        printNormal = if (!reversePrint) 1 else 0
    }

    override fun drawBarcode(barcode: String, x: Int, y: Int, barWidth: Int, barHeight: Int) {
        // barWidth and barHeight are copied unscaled, unlike x and y, which are divided by 8; the
        // symbology is fixed to code128.
        xmlBuilder.append("""<BARC x="${x / 8}" y="${y / 8}" w="$barWidth" h="$barHeight" s= "2" r="0" n="1" ct="code128" a="left">${TextUtils.htmlEncode(barcode)}</BARC>""")
    }

    override fun getName(): String {
        return NAME
    }
}
