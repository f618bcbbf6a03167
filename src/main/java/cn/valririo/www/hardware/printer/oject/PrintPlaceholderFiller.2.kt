package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.AddressUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkCustomer
import app.config.AppState
import app.config.EventBusHolder
import res.StringRes
import kotlin.text.Regex

// Functions that fill or strip placeholders in print text for orders, customers and addresses.

fun removeOrderInfo(ticket: Ticket, printStr: String): String {

    val daySeq = resolveDaySeq(ticket)

    var printStr = printStr

    printStr = printStr.replace("", daySeq?:"")
    printStr = printStr.replace("", ticket.reservationTime?:"")
    printStr = printStr.replace("", ticket.orderSource?:"")
    printStr = printStr.replace("", if(ticket.orderSource==null) "" else "${ticket.orderSource}")


    if (ticket.orderSource != null && ticket.orderSource.contains("")) {
        printStr = printStr.replace("", "")
        printStr = printStr.replace("", "")
    }

    if (printStr.contains("")) {
        printStr =
            if (ticket.guaranteedOrder == 1 && TextUtil.getString(StringRes.order_source_jingdong) == ticket.orderSource) {
                printStr.replace("", TextUtil.getString(StringRes.jingdong_zhenxuan))
            } else {
                printStr.replace("", "")
            }
    }

    return printStr
}

fun BasePrinter.fillCustomerInfo(
    sdkCustomer: SdkCustomer?,
    printStr: String?,
    prefix: Boolean
): String {
    val originalStr = printStr
    var printStr = printStr
    if (sdkCustomer != null && sdkCustomer.uid != 0L) {
        // 获取会员名

        printStr = printStr!!.replace(
            "",
            (if (prefix) getResourceString(StringRes.customer_str) else "") + sdkCustomer.name
        )

        printStr = printStr.replace(
            "",
            (if (prefix) getResourceString(StringRes.the_customer) else "") + sdkCustomer.name
        )

        // 获取会员档案卡号


        printStr = printStr.replace(
            "",
            (if (prefix) getResourceString(StringRes.customer_num_str) else "") + sdkCustomer.number
        )

        // 获取客户组

        var sdkCustomerCategoryName: String? = ""
        if (sdkCustomer.sdkCustomerCategory != null) {
            sdkCustomerCategoryName = sdkCustomer.sdkCustomerCategory.name
            if (sdkCustomerCategoryName == null) {
                sdkCustomerCategoryName = getResourceString(StringRes.null_str)
            }
        }

        printStr = printStr.replace(
            "",
            (if (prefix) getResourceString(StringRes.customer_category_str) else "") + sdkCustomerCategoryName
        )

        // 获取手机号

        val customerTel = sdkCustomer.tel
        if (customerTel != null) {
            printStr = printStr.replace(
                "",
                (if (prefix) getResourceString(StringRes.tel_str) else "") + customerTel
            )
            printStr = printStr.replace(
                "",
                (if (prefix) getResourceString(StringRes.tel_str) else "") + customerTel
            )
            val ambiguousTel = customerTel.replace(
                "".toRegex(),
                "$1****$2"
            )
            printStr =
                printStr.replace("", (if (prefix) getResourceString(StringRes.tel_str) else "") + ambiguousTel)
            printStr = printStr.replace(
                "#{会员模糊手机号}", (if (prefix) getResourceString(
                    StringRes.tel_str
                ) else "") + ambiguousTel
            )
        }

        // 获取地址
        val addressIndex = printStr.indexOf("", 0)
        if (addressIndex > -1) {
            var address = sdkCustomer.address
            if (address != null) {
                if (address.contains("")) {
                    address = address.replace("", "")
                }
                address = address.replace("\n", " ").trim { it <= ' ' }
                // 找到地址上一个"\n"的下标即为用户地址的前缀
                val b = printStr.lastIndexOf("\n", addressIndex) + 1
                var before: String? = null
                if (b != addressIndex) {
                    before = printStr.substring(b, addressIndex)
                }

                if (address != "") {
                    val finalStr = StringBuilder(maxLineLen * 2)
                    val strList = printUtil.splitMaxLenString(
                        if (before != null) before + address else address
                    )
                    val strListSize = strList.size
                    for (i in 0 until strListSize) {
                        var str = strList[i]
                        if (i == strList.size - 1) {
                            str = str.replace(printer.LF, "")
                        }
                        finalStr.append(str)
                    }
                    printStr = printStr.replace(if (before != null) before + "" else "", finalStr.toString())
                    printStr = printStr.replace(if (before != null) before + "" else "", finalStr.toString())
                } else {
                    printStr = printStr.replace("", getResourceString(StringRes.null_str))


                    printStr = printStr.replace(
                        "",
                        getResourceString(StringRes.null_str)
                    )

                }
            } else {
                printStr = printStr.replace("", getResourceString(StringRes.null_str))
                printStr = printStr.replace("", getResourceString(StringRes.null_str))
            }
        }
    } else {
        printStr = removeTagBlock(printStr, "")
        printStr = removeTagBlock(printStr, "")
        printStr = removeTagBlock(printStr, "")
        printStr = removeTagBlock(printStr, "")
        printStr = removeTagBlock(printStr, "")
        printStr = removeTagBlock(printStr, "")

        printStr = printStr!!.replace("", "")
        printStr = printStr.replace("", "")
        printStr = printStr.replace("#{会员模糊手机号}", "")
        printStr = printStr.replace("", "")
    }

    return if (Regex("").matches(originalStr!!) || !Regex("").matches(printStr)) printStr else ""
}

fun BasePrinter.fillAddressLines(printStr: String): String {

    var printStr = printStr
    // 获取地址

    val addressIndex = printStr.indexOf("", 0)
    if (addressIndex > -1) {
        val address = AppState.currentUser.address
        if (address != null) {
            var address1 = address.replace("\n", " ").trim { it <= ' ' }
            var strList: MutableList<String>
            val b = printStr.lastIndexOf("\n", addressIndex) + 1
            var before: String? = null
            if (b != addressIndex) {
                before = printStr.substring(b, addressIndex)
            }

            if (address1 != "") {
                val finalStr = StringBuilder(maxLineLen * 2)
                address1 = if (before != null) before + address1 else address1
                address1 = AddressUtil.getRightAddress(address1)
                if (EventBusHolder.wholeAddressPrint || EventBusHolder.wholeAddressPrintAlt) {
                    printStr = printStr.replace(if (before != null) before + "" else "", address1)
                    return printStr
                } else {
                    strList = printUtil.splitMaxLenString(address1)
                }

                val strListSize = strList.size
                for (i in 0 until strListSize) {
                    var s = strList[i]
                    if (i == strList.size - 1) {
                        s = s.replace(printer.LF, "")
                    } else {
                        s = s.replace(printer.LF, "\n")
                    }
                    finalStr.append(s)
                }
                printStr = printStr.replace(if (before != null) before + "" else "", finalStr.toString())
            } else {
                printStr = printStr.replace("", getResourceString(StringRes.null_str))
            }
        } else {
            printStr = printStr.replace("", getResourceString(StringRes.null_str))
        }
    }
    return printStr
}

fun fillTicketRemark(ticket: Ticket, printStr: String): String {
    var printStr = printStr
    if (printStr.contains("")) {
        printStr = printStr.replace("", getDayNo2(ticket))
    }
    return printStr
}

fun BasePrinter.fillSimpleAddress(printStr: String): String {
    // 获取地址
    var printStr = printStr
    val addressIndex = printStr.indexOf("", 0)
    if (addressIndex > -1) {
        val address = AppState.currentUser.address
        if (address != null) {
            printStr = printStr.replace("", address)
        } else {
            printStr = printStr.replace("", getResourceString(StringRes.null_str))
        }
    }
    return printStr
}
