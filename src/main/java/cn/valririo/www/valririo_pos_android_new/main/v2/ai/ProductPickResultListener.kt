/*
 * Handles the result of a product picker opened from BakeryKitchenAIFragment, acting only on
 * RESULT_OK and reading the picked SdkProduct from the "sdkproduct" extra. Without a preset
 * product, the pick is added to the fragment's selected products with quantity one unless its
 * barcode is already there. With a preset product, the pick is bound to it through bindProductSdk.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.ai

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

class ProductPickResultListener(val product: Product?, val fragment: BakeryKitchenAIFragment) : BaseFragment.ActivityResultCallBack {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // The !! and cast assume RESULT_OK always carries a serializable SdkProduct, so a
            // missing extra throws.
            val sdkProduct = data!!.getSerializableExtra("sdkproduct") as SdkProduct
            // No product given: the picked product is added as a new entry
            if (product == null) {
                var isRepeat = false
                if (ListUtil.isNotEmpty(fragment.selectedProducts)) {
                    for (product in fragment.selectedProducts) {
                        // Duplicates are judged by barcode alone. For example, picking barcode 123
                        // when an entry already has 123 shows a toast and adds nothing.
                        if (product.sdkProduct.getBarcode().equals(sdkProduct.getBarcode())) {
                            isRepeat = true
                            break
                        }
                    }
                }
                if (isRepeat) {
                    fragment.showToast("已经存在该商品")
                    return
                } else {
                    fragment.selectedProducts.add(Product(sdkProduct, BigDecimal.ONE))
                    // After an add, the adapter is rebuilt and reattached rather than notified.
                    fragment.bakeryAiProductAdapter = BakeryAiProductAdapter(
                        fragment.selectedProducts,
                        fragment.adapterListener
                    )
                    val productRv = fragment.findCachedViewById(R.id.productRv) as RecyclerView
                    productRv.adapter = fragment.bakeryAiProductAdapter
                    fragment.updateAdapterUi()
                }
            } else {
                fragment.bindProductSdk(product, sdkProduct)
            }
        }
    }
}
