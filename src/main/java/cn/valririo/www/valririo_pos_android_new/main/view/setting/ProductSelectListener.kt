/*
 * Takes the product picked in the selection dialog and stores it, with its uid, as the parent or
 * the child product of the init-process fragment, then refreshes the names shown.
 */
package cn.valririo.www.valririo_pos_android_new.main.view.setting

import android.content.Intent

import app.kds.common.BaseDialog
import cn.valririo.www.mo.process.v1.Product

internal class ProductSelectListener(
    private val isParent: Boolean,
    private val fragment: SettingInitProcessFragment
) : BaseDialog.ActivityResultCallBack {
    override fun onResult(data: Intent?) {
        // Only the first entry of the returned list is used; a missing extra or an empty list
        // leaves the fragment unchanged.
        val product = (data?.getSerializableExtra("selectProductList") as? List<Product>)?.firstOrNull()
        if (product != null) {
            if (isParent) {
                fragment.parentProduct = product
                fragment.parentProductUid = product.getProductUid()
            } else {
                fragment.childProduct = product
                fragment.childProductUid = product.getProductUid()
            }
            fragment.refreshProductNames()
        }
    }
    override fun onCancel() {}
}
