/*
 * Carries one order's data under a numeric type. The type is fixed when the bundle is built, and
 * every other field stays null until set.
 */
package app.kds.common

import cn.valririo.www.mo.Product
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO
import cn.valririo.www.mo.process.ProcessOrderMaterialDTO

class OrderBundle(type: Int) {
    /**
     * Read-only from outside. The constructor argument is the only way to set it.
     */
    var type: Int = type
        private set
    var products: ArrayList<Product>? = null
    var remark: String? = null
    var kitchenOrders: List<KitchenOrderMo>? = null
    var materialOrder: ProcessOrderMaterialDTO? = null
    var productOrder: ProcessOrderProductDTO? = null

    companion object
}
