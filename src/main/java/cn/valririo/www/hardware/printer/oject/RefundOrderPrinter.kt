/*
 * Builds the printable lines of a refund ticket from the custom print template of type 8, filling
 * its #{...} placeholders with store, order and refund-request data. toPrintStrings first checks
 * through KitchenPrinter that the printer takes type 8 tickets. It then runs prepareLayout, which
 * loads, formats and sizes the template, and returns an empty list when no template results.
 * Refunded quantities are merged per order item into clones of the ticket items passed in as data.
 * These are rendered with the inherited item helpers, spliced into the checkList block, and the
 * text is split into printer lines.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.AppState
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import app.db.TicketDao
import logging.AppLog
import app.print.productsale.KitchenPrinter
import app.print.productsale.PrintUtil
import app.print.productsale.Printer
import java.math.BigDecimal

class RefundOrderPrinter(
    ticket: Ticket,
    private val productOrderAndItems: ProductOrderAndItems,
    data: Any?,
    type: Int
) : TicketPrintBuilder(ticket, data, type) {

    init {
        // data is taken as the ticket's items; refunded items are cloned from this list, matched
        // by productOrderItemId.
        sdkTicketItems = data as MutableList<SdkTicketItem>?
        uid = ticket.sdkTicket.uid
    }

    /**
     * Computed once at construction from whether TicketDao holds a ticket with this sn; it picks
     * between the local sn and the web order number for the original-document placeholder.
     */
    private var ticketExist = TicketDao.getInstance().existsBySn(ticket.sdkTicket.sn)

    override fun prepareLayout() {
        AppLog.i("DDDDDD maxLineLen:" + maxLineLen)

        // 查找类型为 8 的打印模板
        val customTemplate = findPrintTemplate(8)
        // When no type 8 template is found, template and isAdvancedMode are left as they were, and
        // hasTemplate in toPrintStrings decides whether anything prints.
        if (!customTemplate.isNullOrEmpty()) {
            template = customTemplate
            isAdvancedMode = true
            template = TextUtil.formatTemplate(template)
            adjustColumnWidths()
        }
    }


    /**
     * Synchronized because each call rewrites this builder's printer, printUtil, template and item
     * flags and then reads them back.
     */
    @Synchronized
    override fun toPrintStrings(printer: Printer): ArrayList<String> {
        // A null match means this printer is not set up for type 8 tickets for this ticket's
        // tables and filter key, so it gets no lines.
        if (KitchenPrinter.matchPrinter(printer, ticket.sdkRestaurantTables, 8, KitchenPrinter.getFilterKey(ticket), this) == null) {
            return ArrayList()
        }

        this.printer = printer
        printUtil = PrintUtil(this.printer)

        // Runs on every call, after printer and printUtil are set for the current printer.
        prepareLayout()

        if (!hasTemplate()) {
            return ArrayList()
        }

        // 替换特殊字符
        AppLog.i("FFFFFF template = $template")
        var printStr = template
        // The bracket pairs become the printer's own control strings: [[ ]] map to DH_STR and
        // CLR_H_STR, and [% %] to DHDW_STR and CLR_HW_STR.
        printStr = printStr.replace("[[", printer.DH_STR)
        printStr = printStr.replace("]]", printer.CLR_H_STR)
        printStr = printStr.replace("[%", printer.DHDW_STR)
        printStr = printStr.replace("%]", printer.CLR_HW_STR)
        AppLog.i("FFFFFF printStr = $printStr")


        // Dropping carriage returns keeps each split line free of a trailing \r and lets the
        // searches below for markers followed by \n match.
        printStr = printStr.replace("\r", "")

        // 填入基础信息
        val company = AppState.sdkUser?.company ?: ""
        // Both branches give the same result: a missing or empty company name leaves the
        // placeholder blank.
        printStr = if (!TextUtils.isEmpty(company)) {
            printStr.replace("#{店名}", company)
        } else {
            printStr.replace("#{店名}", "")
        }

        val webOrderNo = ticket.sdkTicket.webOrderNo
        // A ticket without a web order number falls back to snSuffix of the ticket.
        val orderNo = if (StringUtil.isEmpty(webOrderNo))
            snSuffix(ticket)
        else webOrderNo

        printStr = fillTicketInfo(ticket, orderNo, printStr)
        printStr = removeOrderInfo(ticket, printStr)

        // 处理外卖单号
        val orderSourceSn = ticket.orderSourceSn
        // With no takeout order number, removeTagBlock takes out the block around the tag instead
        // of printing an empty field.
        printStr = if (android.text.TextUtils.isEmpty(orderSourceSn)) {
            removeTagBlock(printStr, "#{外卖单号}")!!
        } else {
            printStr.replace("#{外卖单号}", orderSourceSn)
        }

        printStr = printStr.replace("#{原派单序号}", ticket.daySeq ?: "")
        printStr = printStr.replace("#{原单据号}", if (ticketExist) ticket.sdkTicket.sn else productOrderAndItems.orderNo)
        printStr = printStr.replace("#{外卖平台原单号}", productOrderAndItems.orderSourceKey)
        printStr = printStr.replace("#{打印时间}", DateUtil.getDateTimeStr())

        // 退单信息
        val productOrderRefundRequestList = productOrderAndItems.productOrderRefundRequestList
        if (ListUtil.isNotEmpty(productOrderRefundRequestList)) {
            // Only the latest request, the last in the list, supplies time, reason and refund
            // number. With no requests, all three placeholders print blank.
            val refundData = productOrderRefundRequestList!!.last()
            printStr = printStr.replace("#{退单时间}", refundData.createDateTime ?: "")
            printStr = printStr.replace("#{退单原因}", refundData.refundReason ?: "")
            printStr = printStr.replace("#{外卖平台退单号}", refundData.refundOrderNo ?: "")
        } else {
            printStr = printStr.replace("#{退单时间}", "")
            printStr = printStr.replace("#{退单原因}", "")
            printStr = printStr.replace("#{外卖平台退单号}", "")
        }

        // 【计算退单商品总数】
        var totalCount: BigDecimal? = null
        // Sums quantities over every request, not just the last: requests of 2 and of 1+1 give 4.
        // A null list leaves totalCount null for formatQuantity, while an empty list gives 0.
        if (productOrderRefundRequestList != null) {
            var count = BigDecimal.valueOf(0)
            for (orderRefundRequest in productOrderRefundRequestList) {
                var tmp = BigDecimal.valueOf(0)
                for (refundRequestItem in orderRefundRequest.productOrderRefundRequestItemList) {
                    tmp = tmp.add(refundRequestItem.productQuantity)
                }
                count = count.add(tmp)
            }
            totalCount = count
        }
        printStr = printStr.replace("#{退单商品总数}", DecimalUtil.formatQuantity(totalCount))

        // 【退单商品处理 checkList】
        val refundBeginKey = "#{:start}-checkList<退菜>"
        val refundEndKey = "#{:end}"
        val refundBeginIndex = printStr.indexOf(refundBeginKey)
        // The end marker is searched from past the begin marker and its following character, so
        // the first #{:end} after the block is taken.
        val refundEndIndex = printStr.indexOf(refundEndKey, refundBeginIndex + refundBeginKey.length + 1)

        if (refundBeginIndex > -1 && refundEndIndex > -1) {
            // 起始标记之后还需跳过一个字符
            var promo = printStr.substring(refundBeginIndex + refundBeginKey.length + 1, refundEndIndex)
            // The block body goes to parseComboTemplate and expandComboItems before
            // itemTemplateStr and itemTemplateWithComboStr are read below.
            parseComboTemplate(promo)
            expandComboItems(promo)

            // The flags are only ever set to true here, never cleared, so a value set earlier
            // stays.
            if (itemTemplateStr.contains("#{品类}")) {
                hasCategoryTag = true
            }
            if (itemTemplateStr.contains("#{品类-TR}")) {
                hasCategoryTrTag = true
            }

            if (!productOrderAndItems.productOrderRefundRequestList.isNullOrEmpty()) {
                val refundSdkTicketItems = ArrayList<SdkTicketItem>()
                for (orderRefundRequest in productOrderAndItems.productOrderRefundRequestList) {
                    for (refundRequestItem in orderRefundRequest.productOrderRefundRequestItemList) {
                        // Items are merged by productOrderItemId across all requests. The first
                        // occurrence clones the matching ticket item with the refunded quantity
                        // and amount, and later ones add to it; an item refunded 1 and then 2
                        // prints once with quantity 3. Refund items with no matching ticket item
                        // are skipped.
                        var existItem: SdkTicketItem? = null
                        for (sdkTicketItem in refundSdkTicketItems) {
                            if (sdkTicketItem.productOrderItemId == refundRequestItem.productOrderItemId) {
                                existItem = sdkTicketItem
                                break
                            }
                        }

                        if (existItem != null) {
                            existItem.quantity = existItem.quantity.add(refundRequestItem.productQuantity)
                            existItem.totalAmount = existItem.totalAmount.add(refundRequestItem.productTotalAmount)
                        } else {
                            val oldItem = sdkTicketItems!!.find { it.productOrderItemId == refundRequestItem.productOrderItemId }
                            if (oldItem != null) {
                                // Quantity and amount are set on the clone, so the ticket's own
                                // item keeps its values.
                                val cloned = oldItem.clone() as SdkTicketItem
                                cloned.quantity = refundRequestItem.productQuantity
                                cloned.totalAmount = refundRequestItem.productTotalAmount
                                refundSdkTicketItems.add(cloned)
                            }
                        }
                    }
                }

                val promoStr2 = StringBuilder(768)
                for (item in refundSdkTicketItems) {
                    appendSdkTicketItem(promoStr2, item)
                }

                // Matches only when the template holds #item-退菜, a line break, the combo item
                // template and #item in sequence. The begin and end markers are removed only in
                // this branch, so with no refund requests they stay in the text.
                val refundItemTemplateKey = "#item-退菜\n$itemTemplateWithComboStr#item"
                val refundItemContent = promoStr2.toString()
                printStr = printStr.replace(refundItemTemplateKey, refundItemContent)
                printStr = printStr.replace(refundBeginKey, "")
                printStr = printStr.replace(refundEndKey, "")
            }
        }


        // Any #item section left outside the refund block is expanded by buildItemLines after
        // prepareTemplate has read the filled string.
        prepareTemplate(printStr)
        if (printStr.contains("#item\n")) {
            printStr = buildItemLines(printStr)
        }


        AppLog.i("FFFFFF printStr = $printStr")
        // Each piece gets the printer's lineEnd, including the one after a final line break, which
        // may be empty.
        val strings = printStr.split("\n")
        val list = ArrayList<String>()
        for (str in strings) {
            list.add(str + printer.lineEnd)
        }
        return list
    }


}
