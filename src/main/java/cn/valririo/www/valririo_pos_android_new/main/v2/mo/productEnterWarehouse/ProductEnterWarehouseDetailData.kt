/*
 * Holds one warehouse-entry record and its item list. Every field has a default, so the class can
 * be built with no arguments, and Serializable lets it pass through Java serialization.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.productEnterWarehouse

import java.io.Serializable

data class ProductEnterWarehouseDetailData(
    var id: Long = 0,
    var number: String = "",
    var state: Int = 0,
    var stateName: String = "",
    var billTime: String = "",
    var workshopName: String = "",
    var remark: String = "",
    var sourceDesc: String = "-",
    var createTime: String = "",
    var enterWarehouseList: ArrayList<ProductEnterWarehouseItemData> = ArrayList()
) : Serializable
