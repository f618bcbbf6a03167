/*
 * Replaces the product at a fixed list position with the one picked in the Sn select fragment,
 * then redraws the fragment's product list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.product.AppointmentProductSnSelectFragment

class ProductSnSelectCallback(
    private val fragment: BakeAppointmentDetailFragment,
    private val index: Int,
) : AppointmentProductSnSelectFragment.OnProductSelectListener {
    override fun onProductSelected(product: Product) {
        // The index is captured when this callback is built, so it must still be in range of
        // productList when the pick arrives.
        BakeAppointmentDetailFragment.productList(fragment)[index] = product
        BakeAppointmentDetailFragment.productAdapter(fragment)?.notifyDataSetChanged()
    }
}
