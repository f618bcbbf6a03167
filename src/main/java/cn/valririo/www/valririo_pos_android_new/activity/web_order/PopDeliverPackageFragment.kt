/*
 * Reuses StockInputDialog's fields: the quantity field holds the package count, the extra text
 * field holds the weight, and the first checkbox holds the platform-packs choice. The platform
 * name is shown as the info text. Confirm checks the count and passes all three values to the
 * listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import android.view.View
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputDialog
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import java.math.BigDecimal

/**
 * Delivery of a web order: how many packages (the order's quantity to start with), their weight,
 * and whether the delivery platform packs it.
 */
class PopDeliverPackageFragment : StockInputDialog() {

    interface PackageConfirmListener {
        fun onConfirm(packageNum: BigDecimal, packageWeight: BigDecimal?, isPackageNeeded: Boolean)
    }

    private var totalQuantity: BigDecimal? = null
    private var platformName: String? = null
    private var listener: PackageConfirmListener? = null

    fun setTotalQuantity(quantity: BigDecimal?) {
        totalQuantity = quantity
    }

    fun setPlatformName(name: String?) {
        platformName = name
    }

    fun setListener(listener: PackageConfirmListener) {
        this.listener = listener
    }

    override fun bind() {
        titleTv.setText(R.string.stock_package_title)
        infoTv.text = platformName
        // With no quantity given, the count starts at 1. toPlainString shows a value such as 1E+1
        // as 10.
        qtyEt.setText((totalQuantity ?: BigDecimal.ONE).toPlainString())
        textEt.visibility = View.VISIBLE
        textEt.inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
        textEt.setHint(R.string.stock_package_weight_hint)
        firstCb.visibility = View.VISIBLE
        firstCb.setText(R.string.stock_package_by_platform)
    }

    override fun onConfirmClick() {
        val num = qty()
        // A null count, zero or a negative count keeps the dialog open and shows no message.
        if (num == null || num.signum() <= 0) {
            return
        }
        dismissAllowingStateLoss()
        // The weight is optional: empty or unparsable text gives null. For example, "2.5" becomes
        // 2.5 and "abc" becomes null.
        listener?.onConfirm(num, textEt.text.toString().trim().toBigDecimalOrNull(), firstCb.isChecked)
    }

    companion object {
        fun newInstance(): PopDeliverPackageFragment = PopDeliverPackageFragment()
    }
}
