package cn.valririo.www.valririo_pos_android_new.activity.product

import cn.valririo.www.mo.Product

/** Zero stock-taking: the count of a product; products not counted go to zero when it is submitted. */
class PopCheckZeroInputFragment : PopCheckInputFragment() {

    override fun isZeroCheck(): Boolean = true

    companion object {
        fun newInstance(product: Product, position: Int): PopCheckZeroInputFragment {
            val fragment = PopCheckZeroInputFragment()
            fragment.product = product
            fragment.position = position
            return fragment
        }
    }
}
