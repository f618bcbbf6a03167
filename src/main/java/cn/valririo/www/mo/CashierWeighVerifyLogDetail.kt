/*
 * One product line of a weighing review log, pairing expected and actual weight. Only the uid is
 * filled at construction; every other field starts null.
 */
package cn.valririo.www.mo

import cn.valririo.www.util.DecimalUtil
import java.math.BigDecimal

/**
 * 收银称重商品复核记录日志明细
 */
class CashierWeighVerifyLogDetail {
    var uid: Long = DecimalUtil.nextUid() // 本地主键
    var productUid: Long? = null // 商品编号
    var productBarcode: String? = null // 商品条码
    var productName: String? = null // 商品名称
    var quantity: BigDecimal? = null // 商品数量
    var expectedWeight: BigDecimal? = null // 商品预期重量
    var reallyWeight: BigDecimal? = null // 商品实际重量
    var totalAmount: BigDecimal? = null // 商品总价
}
