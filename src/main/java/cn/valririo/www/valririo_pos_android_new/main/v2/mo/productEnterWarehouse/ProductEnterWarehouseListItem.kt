/*
 * Holds one list row of bill data as a mutable Serializable data class; every field has a default,
 * so the no-argument constructor works.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.productEnterWarehouse

import java.io.Serializable

/**
 * quantity is a String defaulting to "0", while createSource defaults to -1 rather than 0.
 */
data class ProductEnterWarehouseListItem(
    var id: Long = 0L,
    var number: String = "",
    var billTime: String = "",
    var auditTime: String = "",
    var createTime: String = "",
    var workshopName: String = "",
    var state: Int = 0,
    var stateName: String = "",
    var createSource: Int = -1,
    var createSourceName: String = "",
    var sourceBillTypeName: String = "",
    var sourceOrderNo: String = "",
    var billType: Int = 0,
    var billTypeName: String = "",
    var quantity: String = "0",
    var productCount: Int = 0,
    var createCashierName: String = "",
    var remark: String = "",
) : Serializable
