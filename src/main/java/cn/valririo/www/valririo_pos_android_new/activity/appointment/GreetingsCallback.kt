/*
 * Records the greeting chosen in the greetings dialog on the product, then redraws the fragment's
 * product list so the new text appears.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import cn.valririo.www.mo.Product

class GreetingsCallback(
    private val product: Product,
    private val fragment: BakeAppointmentDetailFragment,
) : AppointmentGreetingsDialogFragment.OnGreetingsListener {
    override fun onGreetingsSelected(greeting: String) {
        product.greetings = greeting
        BakeAppointmentDetailFragment.productAdapter(fragment)?.notifyDataSetChanged()
    }
}
