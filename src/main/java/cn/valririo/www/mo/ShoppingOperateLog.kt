/*
 * Log entry for operations on the ticket screen. Construction captures the logged-in cashier, a
 * fresh uid and the current epoch milliseconds. operateType, shoppingUid and ticketUid default to
 * zero, and the product, payment and error fields stay null until set.
 */
package cn.valririo.www.mo

import app.config.AppState
import cn.valririo.www.util.DecimalUtil
import java.math.BigDecimal

/**
 * Ticket acivity 相关操作的日志记录
 */
class ShoppingOperateLog {
    var cashierUid = AppState.cashierData.loginCashier.uid // 员工编号
    var cashierName: String? = AppState.cashierData.loginCashier.name // 员工姓名
    var uid = DecimalUtil.nextUid()
    var operateDateTime = System.currentTimeMillis() // 操作时间
    var operateType = 0 // 操作类型

    var shoppingUid: Long = 0 // 购物车唯一编号
    var ticketUid: Long = 0 // 小票编号

    var productName: String? = null // 商品名称
    var operateContent: String? = null // 操作描述
    var quantity: BigDecimal? = null // 数量
    var price: BigDecimal? = null // 单价
    var barcode: String? = null // 商品条码
    var payAmount: BigDecimal? = null // 支付金额
    var errorMsg: String? = null // 错误描述
    var payName: String? = null
    var payCode: Int? = null
}
