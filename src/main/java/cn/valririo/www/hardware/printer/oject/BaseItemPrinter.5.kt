package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.HangTicket
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import app.db.CashierDao
import app.db.GuiderDao
import java.math.BigDecimal
import kotlin.jvm.JvmField
import logging.AppLog
import res.StringRes

abstract class BaseItemPrinter : BasePrinter() {

    @JvmField
    protected var hasQuantityTag = false
    @JvmField
    protected var subtotal: BigDecimal? = null

    private var templateMetaData: ClientPrintTemplateMetaData? = null
    protected lateinit var categoryLabel: String

    private var comboTemplate: String? = null

    @JvmField
    var discountMap: HashMap<BigDecimal, BigDecimal>? = null

    private var contextReady = false

    /**
     * Only the takeout barcode placeholder is filled. An empty orderSourceSn removes the
     * placeholder. The "#{美团订单一维码}" tag is cleared only for sources outside the three known
     * families.
     */
    fun applyDeliveryBarcode(printStr: String): String {
        var s = printStr
        if (s.contains("#{外卖出餐一维码}")) {
            val orderSource = ticket.orderSource
            if (ManagerApp.getInstance().getString(StringRes.order_source_meituan) == orderSource
                    || "MEITUAN_WAIMAI" == orderSource
                    || ManagerApp.getInstance().getString(StringRes.order_source_meituan_pinhaofan) == orderSource) {
                val orderSourceSn = ticket.orderSourceSn
                if (!TextUtils.isEmpty(orderSourceSn)) {
                    // Meituan codes carry an "M" prefix, which Eleme codes do not.
                    val mtCode = "M${StringUtil2.toMeituanCode(orderSourceSn)}"
                    AppLog.info("mtCode", "mtCode=$mtCode   ticket.getOrderSourceSn()=$orderSourceSn")
                    s = s.replace("#{外卖出餐一维码}", "_WAIMAI_$mtCode")
                } else {
                    s = s.replace("#{外卖出餐一维码}", "")
                }
            } else if (ManagerApp.getInstance().getString(StringRes.order_source_ele) == orderSource
                    || "ELEME_WAIMAI" == orderSource
                    || ManagerApp.getInstance().getString(StringRes.order_source_tfs) == orderSource
                    || ManagerApp.getInstance().getString(StringRes.order_source_ele_baopintuan) == orderSource) {
                val orderSourceSn = ticket.orderSourceSn
                if (!TextUtils.isEmpty(orderSourceSn)) {
                    val eleCode = StringUtil2.toElemeCode(orderSourceSn)
                    AppLog.info("eleCode", "eleCode=$eleCode   ticket.getOrderSourceSn()=$orderSourceSn")
                    s = s.replace("#{外卖出餐一维码}", "_WAIMAI_$eleCode")
                } else {
                    s = s.replace("#{外卖出餐一维码}", "")
                }
            } else if (ManagerApp.getInstance().getString(StringRes.order_source_jingdong) == orderSource
                    || "JDDJ_MIAOSONG" == orderSource) {
                val orderSourceSn = ticket.orderSourceSn
                if (!TextUtils.isEmpty(orderSourceSn)) {
                    AppLog.info("jingdongCode", "jingdongCode=$orderSourceSn")
                    val jdCode = "_WAIMAI_$orderSourceSn"
                    s = s.replace(
                            "#{外卖出餐一维码}",
                            if (!isAdvancedMode) "#barcode{$jdCode}" else jdCode
                    )
                } else {
                    s = s.replace("#{外卖出餐一维码}", "")
                }
            } else {
                s = s.replace("#{美团订单一维码}", "")
                        .replace("#{外卖出餐一维码}", "")
            }
        }
        return s
    }

    // Counts how many of the quantity, price, subtotal and size tags the item template uses.
    fun isSimpleProductItem(itemTemplateStr: String): Int {
        var i = 0
        if (itemTemplateStr.contains("#{数量}")) i++
        if (itemTemplateStr.contains("#{折后价}")) i++
        if (itemTemplateStr.contains("#{单价}")) i++
        if (itemTemplateStr.contains("#{小计}")) i++
        if (itemTemplateStr.contains("#{商品规格}") || itemTemplateStr.contains("#{规格}")) i++
        AppLog.debug("chl", "isSimpleProductItem cnt ===$i")
        return i
    }

    protected open fun expandComboItems(printStr: String) {
        if (printStr.contains("#item-退菜")) {
            var comboStartIndex = printStr.indexOf("#item-退菜\n", 0)
            if (comboStartIndex > -1) {
                // Searching from comboStartIndex + 6 steps past "#item-", so the opening tag
                // itself is never matched. From a group marker, + 6 steps past "#item1", so the
                // end is the next "#item" tag after that marker.
                val comboGroupIndex = printStr.indexOf("#item1\n", comboStartIndex + 6)
                val comboEndIndex = printStr.indexOf(
                        "#item",
                        if (comboGroupIndex > -1) comboGroupIndex + 6 else comboStartIndex + 6
                )
                if (comboEndIndex > -1) {
                    val partialItemTemplate: String
                    if (comboStartIndex < comboEndIndex) {
                        // skip past the "#item-退菜\n" tag line
                        comboStartIndex += 9
                        setItemTemplateWithComboStr(printStr.substring(comboStartIndex, comboEndIndex))
                        AppLog.log("itemTemplateWithComboStr = ${getItemTemplateWithCombo()}")
                        partialItemTemplate = if (comboTemplate != null) {
                            // The regex is greedy, so it removes everything from the first
                            // "#item1-套餐" to the last "#item1" line, including any text between
                            // several combo blocks.
                            getItemTemplateWithCombo().replace("#item1-套餐[\\s\\S]*#item1\\n".toRegex(), "")
                        } else {
                            getItemTemplateWithCombo()
                        }
                    } else {
                        partialItemTemplate = getItemTemplateStr()
                    }
                    setItemTemplateStr(partialItemTemplate)
                }
            }
        }
    }

    /**
     * Keeps each standard package together: items with a non-zero package uid are grouped in order
     * of their first appearance, then unpackaged items follow. For example, [A(p1), B, C(p2),
     * D(p1)] becomes [A, D, C, B]. The input list itself is returned when it has at most one item
     * or no packaged items.
     */
    protected fun groupPackageProducts(products: List<Product>): List<Product> {
        if (products.size <= 1) return products
        val packageMap = LinkedHashMap<Long, MutableList<Product>>()
        val nonPackageList = ArrayList<Product>()
        for (product in products) {
            val tsp = product.ticketItemStandardPackage
            if (tsp != null && tsp.uid != 0L) {
                packageMap.getOrPut(tsp.uid) { ArrayList() }.add(product)
            } else {
                nonPackageList.add(product)
            }
        }
        if (packageMap.isEmpty()) return products
        val result = ArrayList<Product>()
        for (group in packageMap.values) {
            result.addAll(group)
        }
        result.addAll(nonPackageList)
        return result
    }

    /**
     * Items with a null cartId share the "" key. Groups keep the order in which each cartId first
     * appears. A null list gives null, and an empty list gives an empty map.
     */
    fun groupProductsByCartId(products: List<Product>?): Map<String, List<Product>>? {
        if (products == null) return null
        val map = LinkedHashMap<String, MutableList<Product>>()
        for (product in products) {
            val cartId = product.cartId ?: ""
            map.getOrPut(cartId) { ArrayList() }.add(product)
        }
        return map
    }

    fun groupTicketItemsByCartId(sdkTicketItems: List<SdkTicketItem>?): Map<String, List<SdkTicketItem>>? {
        if (sdkTicketItems == null) return null
        val map = LinkedHashMap<String, MutableList<SdkTicketItem>>()
        for (sdkTicketItem in sdkTicketItems) {
            val cartId = sdkTicketItem.cartId ?: ""
            map.getOrPut(cartId) { ArrayList() }.add(sdkTicketItem)
        }
        return map
    }

    /**
     * Same ordering rule as groupPackageProducts, applied to ticket items.
     */
    protected fun groupPackageTicketItems(ticketItems: List<SdkTicketItem>): List<SdkTicketItem> {
        if (ticketItems.size <= 1) return ticketItems
        val packageMap = LinkedHashMap<Long, MutableList<SdkTicketItem>>()
        val nonPackageList = ArrayList<SdkTicketItem>()
        for (item in ticketItems) {
            val tsp = item.ticketItemStandardPackage
            if (tsp != null && tsp.uid != 0L) {
                packageMap.getOrPut(tsp.uid) { ArrayList() }.add(item)
            } else {
                nonPackageList.add(item)
            }
        }
        if (packageMap.isEmpty()) return ticketItems
        val result = ArrayList<SdkTicketItem>()
        for (group in packageMap.values) {
            result.addAll(group)
        }
        result.addAll(nonPackageList)
        return result
    }

    /**
     * The divider and the customer block are printed only if a name, phone or address exists. A
     * remark alone prints nothing.
     */
    protected fun addCustomerInfo(printStrings: ArrayList<String>) {
        if (!TextUtils.isEmpty(ticket.orderName) || !TextUtils.isEmpty(ticket.orderTel) || !TextUtils.isEmpty(ticket.orderAddress)) {
            printStrings.add(printUtil.dividerLine())
            if (!TextUtils.isEmpty(ticket.orderName)) {
                printStrings.add(getResourceString(StringRes.name_str) + ticket.orderName + printer.lineEnd)
            }
            if (!TextUtils.isEmpty(ticket.orderTel)) {
                printStrings.add(getResourceString(StringRes.tel_str) + ticket.orderTel + printer.lineEnd)
            }
            if (!TextUtils.isEmpty(ticket.orderAddress)) {
                printStrings.add(getResourceString(StringRes.addr_str) + ticket.orderAddress + printer.lineEnd)
            }
            if (!TextUtils.isEmpty(ticket.orderComment)) {
                printStrings.add(getResourceString(StringRes.customer_remarks_str) + ticket.orderComment + printer.lineEnd)
            }
        }
    }

    protected open fun fillOrderTemplate(hangTicket: HangTicket, danHao: String?, printStr: String): String {
        val sdkSocketOrder = hangTicket.sdkSocketOrder
        var str = printStr

        val cashierUid = sdkSocketOrder.cashierUid
        // Only the first cashier matching the uid is used. With no match, both cashier tags are
        // blanked.
        val sdkCashiers = CashierDao.getInstance().query("uid=?", arrayOf("" + cashierUid))
        if (ListUtil.isNotEmpty(sdkCashiers)) {
            val sdkCashier = sdkCashiers[0]
            val cashierName = sdkCashier.name
            str = str.replace("#{收银员姓名}", cashierName)
            val jobNumber = sdkCashier.jobNumber
            str = str.replace("#{收银员工号}", jobNumber)
        } else {
            str = str.replace("#{收银员姓名}", "")
                    .replace("#{收银员工号}", "")
        }
        str = str.replace("#{单据号}", "" + sdkSocketOrder.number)
        var markNo: String? = PrintPlaceholderFiller.buildMarkNo(
                this,
                templateMetaData,
                sdkSocketOrder.sdkRestaurantTables,
                sdkSocketOrder.markNO,
                null,
                null
        )
        // The ticket's daySeq takes precedence, and the order's markNO is the fallback pickup
        // code.
        val daySeq = if (ticket.daySeq != null) ticket.daySeq else sdkSocketOrder.markNO
        if (markNo == null) markNo = ""
        str = replaceMarkNo(str, markNo)
        str = str.replace("#{取餐码}", daySeq ?: getResourceString(StringRes.null_str))
        str = str.replace(
                "#{点送方式}",
                sdkSocketOrder.foodType ?: getResourceString(StringRes.null_str)
        )
        str = str.replace(
                "#{支付方式}",
                sdkSocketOrder.payment ?: getResourceString(StringRes.null_str)
        )
        str = str.replace("#{打印时间}", DateUtil.getDateTimeStr())
        str = str.replace("#{下单时间}", sdkSocketOrder.datetime)
        str = str.replace("#{到店时间}", sdkSocketOrder.datetime)
        val count = hangTicket.sdkSocketOrder.count
        // A diner count of zero or less prints the null string instead of the number.
        if (count > 0) {
            str = str.replace("#{就餐人数}", "" + count)
        } else {
            str = str.replace(
                    "#{就餐人数}",
                    getResourceString(StringRes.null_str)
            )
        }
        val mark = sdkSocketOrder.remark
        str = if (!TextUtils.isEmpty(mark)) {
            str.replace("#{备注}", getResourceString(StringRes.mark_str) + mark)
                    .replace(
                            "#{备注}" + "\n",
                            (getResourceString(StringRes.mark_str) + mark).trimIndent()
                    )
        } else {
            PrintPlaceholderFiller.removePlaceholder(this, str, "#{备注}")!!
        }
        if (str.contains("#{导购员}")) {
            val guiderUid = sdkSocketOrder.guiderUid
            // guiderUid must be non-null whenever the template contains the guider tag, because
            // the !! throws otherwise.
            val sdkGuiders = GuiderDao.getInstance().query("uid=?", arrayOf("" + guiderUid!!))
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                val guider = sdkGuiders[0]
                AppLog.log("sdkGuider = $guider")
                if (guider != null && guider.uid != 0L) {
                    val replaceNick = guider.name + "/" + guider.jobNumber
                    str = str
                            .replace("#{导购员}" + "\n", replaceNick.trimIndent())
                            .replace("#{导购员}", replaceNick)
                }
            } else {
                str = str.replace(
                        "#{导购员}",
                        getResourceString(StringRes.null_str)
                )
            }
        }
        // Tax and service fee tags are always blanked on this ticket.
        str = str.replace("#{税费}", "")
        str = str.replace("#{服务费}", "")
        return str
    }

    /**
     * Only the first non-empty meta string is parsed. If parsing fails, the field stays null, so a
     * later call parses again.
     */
    fun loadTemplateMeta(meta: String) {
        if (TextUtils.isEmpty(meta)) return
        if (templateMetaData == null) {
            var metaData: ClientPrintTemplateMetaData? = null
            try {
                metaData = JsonUtil.getGson().fromJson(meta, ClientPrintTemplateMetaData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            templateMetaData = metaData
        }
    }
}
