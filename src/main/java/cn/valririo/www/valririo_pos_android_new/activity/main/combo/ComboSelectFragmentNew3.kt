/*
 * Lists the sale's promotion combo lines under a title and price read from the fragment's
 * arguments, and on confirm turns each line into a sale Product. newInstance packs the arguments
 * that onCreateView reads back by the same keys. setExtraAmount scales every line's quantity and
 * must be called before the confirm button is pressed. Both the list and confirm read
 * sellingData.promotionCombos at the moment they run.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.combo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.config.AppState
import app.config.CurrencyConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import java.math.BigDecimal

/**
 * A promotion combo (套餐): its products (sellingData.promotionCombos) at the combo's price. Confirm
 * puts them into the sale as one combo (the lines share the combo group and a batch uid, so the
 * sale prices them at the combo price), `extraAmount` combos at once.
 */
class ComboSelectFragmentNew3 : BaseFragment() {

    /**
     * Multiplier for each combo line's quantity; for example, a line of quantity 2 with
     * extraAmount 3 becomes a sale line of 6.
     */
    private var extraAmount: BigDecimal = BigDecimal.ONE
    private var count = 0

    fun setExtraAmount(extraAmount: BigDecimal?) {
        // A null argument falls back to one, so the multiply in confirm always has a value.
        this.extraAmount = extraAmount ?: BigDecimal.ONE
    }

    fun setCount(count: Int) {
        this.count = count
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_combo_select, container, false)
        val args = requireArguments()
        // An absent amount leaves the price text empty rather than showing a currency symbol
        // alone.
        val amount = args.getSerializable("amount") as BigDecimal?
        view.findViewById<TextView>(R.id.title_tv).text = args.getString("groupName")
        view.findViewById<TextView>(R.id.price_tv).text =
            if (amount == null) "" else CurrencyConfig.symbol + DecimalUtil.formatAmount(amount)
        val combos = AppState.sellingManager.sellingData.promotionCombos
        // Rows follow promotionCombos in order; a missing product shows a blank name, and a
        // missing quantity shows as 1.
        val rows = combos.map { combo ->
            (combo.sdkProduct?.name ?: "") + " ×" + DecimalUtil.formatQty(combo.productQuantity ?: BigDecimal.ONE)
        }
        view.findViewById<ListView>(R.id.combo_ls).adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows)
        view.findViewById<View>(R.id.cancel_btn).setOnClickListener { baseActivity.closeFragment() }
        view.findViewById<View>(R.id.ok_btn).setOnClickListener { confirm() }
        return view
    }

    private fun confirm() {
        val combos = AppState.sellingManager.sellingData.promotionCombos
        // Generated once before the loop, so every line made by this confirm carries the same
        // batch uid.
        val batchUid = DecimalUtil.generateUid()
        val lines = ArrayList<Product>()
        for (combo in combos) {
            // Combo lines without a product are skipped, so fewer lines than rows may reach the
            // sale.
            val sdkProduct = combo.sdkProduct ?: continue
            val line = Product(sdkProduct, (combo.productQuantity ?: BigDecimal.ONE).multiply(extraAmount))
            // The group uid is set only when the combo line has a group.
            combo.sdkPromotionComboGroup?.let { line.setGroupUid(it.uid) }
            line.setGroupBatchUId(batchUid)
            lines.add(line)
        }
        // The fragment closes even when no line was built; in that case nothing is added.
        baseActivity.closeFragment()
        if (lines.isNotEmpty()) {
            AppState.sellingManager.addProducts(lines)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(groupName: String?, amount: BigDecimal?, otherAmount: BigDecimal?, extra: String?): ComboSelectFragmentNew3 {
            val fragment = ComboSelectFragmentNew3()
            val args = Bundle()
            args.putString("groupName", groupName)
            args.putSerializable("amount", amount)
            args.putSerializable("otherAmount", otherAmount)
            args.putString("extra", extra)
            fragment.arguments = args
            return fragment
        }
    }
}
