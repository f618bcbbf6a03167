/*
 * Lets the user type the weights of several pieces into a multi-line field, then sums them as the
 * product's quantity before handing the product on with postProduct(1).
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputPopup
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import java.math.BigDecimal

/**
 * Flow-in / flow-out of a weighed product in a chain store: the weights of several pieces, typed
 * one per line or separated by "+", added up into the line's quantity.
 */
class PopFlowInMultiInputFragment : StockInputPopup() {

    override fun bind() {
        titleTv.setText(R.string.stock_flow_multi_title)
        // Text input rather than numeric, so that "+" and line breaks can be typed.
        qtyEt.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
        qtyEt.setHint(R.string.stock_flow_multi_hint)
    }

    override fun onConfirm(): Boolean {
        var total = BigDecimal.ZERO
        // Splits on both separators: "1.2+0.8\n2" gives 1.2, 0.8 and 2 for a total of 4.0, and
        // blank pieces such as the middle one in "1++2" are skipped.
        for (part in qtyEt.text.toString().split('+', '\n')) {
            if (part.isBlank()) continue
            val weight = part.trim().toBigDecimalOrNull()
            if (weight == null || weight.signum() <= 0) {
                showToast(R.string.qty_error)
                return false
            }
            total = total.add(weight)
        }
        // Reached when every piece was blank, as with an empty field, since any zero or negative
        // piece has already failed above.
        if (total.signum() == 0) {
            showToast(R.string.qty_error)
            return false
        }
        product.qty = total
        // The text is kept as typed, so the pieces behind the total stay on record.
        product.flowInHistories = qtyEt.text.toString().trim()
        postProduct(1)
        return true
    }

    companion object {
        fun newInstance(product: Product, position: Int): PopFlowInMultiInputFragment {
            val fragment = PopFlowInMultiInputFragment()
            fragment.product = product
            fragment.position = position
            return fragment
        }
    }
}
