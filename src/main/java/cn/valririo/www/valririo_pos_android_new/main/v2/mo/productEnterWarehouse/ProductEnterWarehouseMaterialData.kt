package cn.valririo.www.valririo_pos_android_new.main.v2.mo.productEnterWarehouse

import java.io.Serializable

/**
 * 产品入库单物料项
 */
data class ProductEnterWarehouseMaterialData(
    var workshopName: String = "",
    var productName: String = "",
    var barcode: String = "",
    var unitName: String = "",
    var quantity: String = "0",
    var assistUnitName: String = "",
    var assistUnitQty: String = "",
    var costPrice: String = "",
    var costAmount: String = "",
    var referenceOrderNo: String = "",
    var batchNo: String = ""
) : Serializable
