/*
 * Handles a pick from the value selector for a product's bake KDS. The picked entry is taken from
 * the fragment's bakeKdsResults list by position and stored on the product. It is then copied to
 * the matching product in the shared selling data, and its client number is shown in the row's kds
 * text view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.util.ListUtil
import app.config.AppState

class BakeKdsSelectCallback(
    private val product: Product,
    private val fragment: BakeAppointmentDetailFragment,
    private val holder: BakeAppointmentDetailFragment.ProductViewHolder,
) : PopValueSelector.OnSelectListener {
    override fun onSelect(position: Int, value: String) {
        product.bakeKds = BakeAppointmentDetailFragment.bakeKdsResults(fragment)!![position]
        // Products are matched by sdkProduct uid, and only the first match is updated. When the
        // selling list is empty, only the local product and the label change.
        if (ListUtil.isNotEmpty(AppState.sellingManager.sellingData.products)) {
            for (currentProduct in AppState.sellingManager.sellingData.products) {
                if (currentProduct.sdkProduct.uid == product.sdkProduct.uid) {
                    currentProduct.bakeKds = product.bakeKds
                    break
                }
            }
        }

        holder.itemBinding.kdsTv.text = BakeAppointmentDetailFragment.bakeKdsResults(fragment)!![position].showClientNo()
    }

    override fun onCancel() = Unit
}
