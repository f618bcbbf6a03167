/*
 * Record of a cashier's review of weighed products. Each new instance captures a fresh uid, the
 * device name, the current date-time string, and the logged-in cashier's uid and name at
 * construction. Batch number, customer, authorizing admin, total weight and per-item details are
 * set afterwards.
 */
package cn.valririo.www.mo

import app.config.AppState
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import java.math.BigDecimal

/**
 * 收银称重商品复核记录日志
 */
class CashierWeighVerifyLog {
    var batchNo: Long = 0 // 批次号
    var uid: Long = DecimalUtil.nextUid() // 本地主键
    var operateType: Int? = null // 操作类型
    var deviceName: String? = DeviceUtil.getDeviceName() // 设备名称
    var customerUid: Long? = null // 客户编号
    var operateDateTime: String? = DateUtil.getDateTimeStr() // 操作时间
    var cashierUid: Long = AppState.getCashierUid() // 员工编号
    var cashierName: String? = AppState.getLoginCashierName() // 员工姓名
    var adminCashierUid: Long? = null // 授权员工编号
    var adminCashierName: String? = null // 授权员工姓名
    var totalWeight: BigDecimal? = null // 总重量
    var adminVerificationDetailLogs: ArrayList<CashierWeighVerifyLogDetail>? = null // 商品复核日志明细
}
