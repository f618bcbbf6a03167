/*
 * Shows the products of a customer order in a RecyclerView with three row kinds: editable rows for
 * current-price products, one title row summarising the rest, and plain rows for the rest, where a
 * group without a main product shows its items in a nested list. setDataList sorts the groups into
 * these rows and builds the title text that the title row reads later. Tapping the price of a
 * current-price row opens a keypad popup that writes the new price into the selling data. The add
 * and subtract buttons store their row position and direction in view tags, so one shared listener
 * can change the quantity in the selling manager, checking stock first.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelCustomerOrderingComboProductBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelEditCurrentPriceItemBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelEditCurrentPriceNormalItemBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelEditCurrentPriceTitleItemBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil

import selection.StockCheckDialog
import sync.ProductSyncManager

import app.config.AppState
import app.config.CurrencyConfig

import app.checkout.surcharge.SellingManager

import pricing.ProductPriceUpdater

import model.GroupItem

import logging.AppLog

import java.math.BigDecimal

class EvvoVelPopCustomerOrderingEditCurrentPriceAdapter(val activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Flattened rows in display order. Each entry carries a group, or null for the title row, and
     * the view type 0, 1 or 2 chosen in setDataList.
     */
    private val items = mutableListOf<GroupItem>()
    /**
     * Direction markers stored in the button tags and compared in clickListener.
     */
    private val plusType = 1
    private val minusType = -1
    /**
     * Summary text for the title row. It is null when no group falls outside the current-price
     * list, and then no title row exists.
     */
    private var combineInfo: String? = null

    /**
     * Rebuilds all rows from scratch. Current-price groups come first. They are followed by one
     * title row and then the other groups, but only if any other groups exist. A null list leaves
     * the adapter empty.
     */
    fun setDataList(groups: List<GroupProduct>?) {
        items.clear()
        combineInfo = null
        if (groups == null) return
        val currentList = mutableListOf<GroupProduct>()
        val comboList = mutableListOf<GroupProduct>()
        for (g in groups) {
            val main = g.mainProduct
            // A group with no main product always counts as a non-current group, even if its items
            // are current-price products.
            if (main != null && main.sdkProduct.isCurrentProduct) currentList.add(g) else comboList.add(g)
        }
        currentList.forEach { items.add(GroupItem(it, 0)) }
        if (comboList.isNotEmpty()) {
            var groupCount = BigDecimal.ZERO
            var qtySum = BigDecimal.ZERO
            items.add(GroupItem(null, 2))
            for (g in comboList) {
                items.add(GroupItem(g, 1))
                val main = g.mainProduct
                if (main != null) {
                    // A group with a main product counts once with that product's qty. A group
                    // without one counts each of its items. Example: a main-product group with qty
                    // 2 plus a group of three items with qty 1, 1 and 2 gives a count of 4 and a
                    // qty sum of 6.
                    groupCount = groupCount.add(BigDecimal.ONE)
                    qtySum = qtySum.add(main.qty)
                } else {
                    g.groupProducts.forEach { p ->
                        groupCount = groupCount.add(BigDecimal.ONE)
                        qtySum = qtySum.add(p.qty)
                    }
                }
            }
            combineInfo = activity.getString(R.string.product_combine_info, DecimalUtil.formatNumber(groupCount), DecimalUtil.formatNumber(qtySum))
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        // Types 0 and 2 are matched explicitly, and any other type, in practice 1, falls through
        // to the plain row.
        return when (viewType) {
            0 -> CurrentPriceItemHolder(AdapterEvvovelEditCurrentPriceItemBinding.inflate(inflater, parent, false))
            2 -> NormalTitleItemHolder(AdapterEvvovelEditCurrentPriceTitleItemBinding.inflate(inflater, parent, false))
            else -> NormalItemHolder(AdapterEvvovelEditCurrentPriceNormalItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CurrentPriceItemHolder -> holder.bind(position)
            is NormalTitleItemHolder -> holder.bind(position)
            is NormalItemHolder -> holder.bind(position)
        }
    }

    inner class CurrentPriceItemHolder(private val itemViewBinding: AdapterEvvovelEditCurrentPriceItemBinding) : RecyclerView.ViewHolder(itemViewBinding.root) {
        fun bind(position: Int) {
            // Rows of type 0 come only from currentList, so the group here is non-null and has a
            // main product.
            val product = items[position].groupProduct!!
            val main = product.mainProduct
            itemViewBinding.nameTv.text = main.sdkProduct.name
            bindTags(main, itemViewBinding.tagTv)
            itemViewBinding.symbolTv.text = CurrencyConfig.symbol
            itemViewBinding.qtyTv.text = "×" + DecimalUtil.formatAmount(main.qty)
            val price = main.priceAfterDiscount
            // When the selling manager rejects the current price for this product, the price field
            // stays blank and the popup starts from empty text.
            if (AppState.sellingManager.applyCurrentPrice(main.sdkProduct)) {
                itemViewBinding.priceTv.text = DecimalUtil.formatAmount(price)
            } else {
                itemViewBinding.priceTv.text = ""
            }
            itemViewBinding.amountTv.text = CurrencyConfig.symbol + DecimalUtil.formatAmount(main.amount)

            // The popup is created on the first tap after each bind and reused on later taps,
            // where only its target view is reset. The confirm callback is set again on every tap.
            var keyboardPopupWindow: GiftPopupWindow? = null
            itemViewBinding.priceLl.setOnClickListener {
                if (ClickUtil.isFastClick()) return@setOnClickListener
                if (keyboardPopupWindow == null) {
                    keyboardPopupWindow = GiftPopupWindow(itemViewBinding.priceTv, GiftPopupWindow.DEFAULT_MODE)
                    keyboardPopupWindow!!.setMode(0)
                } else {
                    keyboardPopupWindow!!.setTarget(itemViewBinding.priceTv)
                }
                keyboardPopupWindow!!.setOnConfirm {
                    // A blank entry on confirm changes nothing.
                    if (itemViewBinding.priceTv.text.toString().isEmpty()) return@setOnConfirm
                    val newPrice = DecimalUtil.parseDecimal(itemViewBinding.priceTv.text.toString())
                    // Every product in the selling data with the same uid gets the new price, not
                    // only this row's product. The steps after that update the stored price,
                    // recalculate discounts and then sync the product.
                    AppState.sellingManager.sellingData.products.forEach {
                        if (it.sdkProduct.uid == main.sdkProduct.uid) {
                            it.sdkProduct.sellPrice = newPrice
                        }
                    }
                    val sdkProduct = main.sdkProduct
                    ProductPriceUpdater.updatePrice(sdkProduct, newPrice)
                    AppState.sellingManager.recalcDiscountAsync()
                    ProductSyncManager.syncProduct(main.sdkProduct)
                }
                keyboardPopupWindow!!.show()
            }

            // Both buttons share clickListener, which reads the row position and the direction
            // back from these tags.
            itemViewBinding.subtractBtn.setTag(R.id.tag_position, position)
            itemViewBinding.subtractBtn.setTag(R.id.tag_type, minusType)
            itemViewBinding.subtractBtn.setOnClickListener(clickListener)

            itemViewBinding.addBtn.setTag(R.id.tag_position, position)
            itemViewBinding.addBtn.setTag(R.id.tag_type, plusType)
            itemViewBinding.addBtn.setOnClickListener(clickListener)
        }
    }

    inner class NormalItemHolder(private val itemViewBinding: AdapterEvvovelEditCurrentPriceNormalItemBinding) : RecyclerView.ViewHolder(itemViewBinding.root) {
        fun bind(position: Int) {
            val data = items[position]
            val main = data.groupProduct!!.mainProduct
            if (main != null) {
                itemViewBinding.nameTv.text = main.sdkProduct.name
                bindTags(main, itemViewBinding.tagTv)
                itemViewBinding.qtyTv.text = DecimalUtil.formatNumber(main.qty)
                // The unit price is derived, not stored: an amount of 10 with qty 4 shows as 2.5,
                // formatted as an amount.
                itemViewBinding.priceTv.text = DecimalUtil.formatAmount(DecimalUtil.divide(main.amount, main.qty))
                itemViewBinding.amountTv.text = CurrencyConfig.symbol + DecimalUtil.formatAmount(main.amount)
                itemViewBinding.comboLv.adapter = null
                itemViewBinding.comboLv.visibility = View.GONE
            } else {
                // A group without a main product shows its name, qty and subtotal, leaves the
                // price blank, and lists its items through the nested adapter.
                itemViewBinding.nameTv.text = data.groupProduct.groupName
                itemViewBinding.qtyTv.text = DecimalUtil.formatNumber(data.groupProduct.groupQty)
                itemViewBinding.amountTv.text = DecimalUtil.formatNumber(data.groupProduct.groupSubtotal)
                itemViewBinding.priceTv.text = ""
                itemViewBinding.tagTv.visibility = View.GONE
                itemViewBinding.comboLv.adapter = ComboProductAdapter(data.groupProduct.groupProducts)
                itemViewBinding.comboLv.visibility = View.VISIBLE
            }
        }
    }

    inner class NormalTitleItemHolder(private val itemViewBinding: AdapterEvvovelEditCurrentPriceTitleItemBinding) : RecyclerView.ViewHolder(itemViewBinding.root) {
        fun bind(position: Int) {
            itemViewBinding.titleTv.text = combineInfo ?: ""
        }
    }

    /**
     * Builds one tag line joined by "/" from three sources: the display label split on commas,
     * then each attribute, then the remarks. Example: label "A,B" plus an attribute "Large" with
     * value 3 and selectedQty 2 gives "A/B/Large(<symbol>3)X2". With no parts at all, the view is
     * hidden.
     */
    private fun bindTags(product: Product, tagTv: AppCompatTextView) {
        val xs = mutableListOf<CharSequence>()
        val display = SellingManager.getDisplayLabel(product.sdkProduct)
        if (display.isNotEmpty()) xs.addAll(display.split(","))
        val tags = product.tags
        if (ListUtil.isNotEmpty(tags)) {
            tags.forEach { pair ->
                val v = DecimalUtil.parseDecimal(pair.attributeValue)
                val sb = StringBuilder(32)
                sb.append(pair.attributeName)
                // An attribute whose value parses to zero is shown by name only.
                if (v.compareTo(BigDecimal.ZERO) != 0) {
                    sb.append("(").append(CurrencyConfig.symbol).append(pair.attributeValue).append(")")
                }
                if (pair.selectedQty > 1) sb.append("X").append(pair.selectedQty)
                xs.add(sb.toString())
            }
        }
        if (product.remarks.isNullOrEmpty().not()) {
            xs.add(product.remarks)
        }
        if (xs.isNotEmpty()) {
            val sb = StringBuilder()
            xs.forEach { sb.append(it).append("/") }
            // This drops the trailing "/" added after the last part.
            tagTv.text = sb.substring(0, sb.length - 1)
            tagTv.visibility = View.VISIBLE
        } else {
            tagTv.visibility = View.GONE
        }
    }

    /**
     * Called back by the stock dialog. If the user options have stockBelowZero set to a non-zero
     * value, stock is checked again before the product is added at the given position. Otherwise
     * the product is added without a check.
     */
    private fun applyQtyChange(p: Product, position: Int, step: BigDecimal) {
        val syncUserOption = AppState.userOption
        if (syncUserOption != null && syncUserOption.stockBelowZero != 0) {
            if (AppState.sellingManager.checkStockResult(p.sdkProduct, step)) {
                AppState.sellingManager.addProductAt(p, position, true, true)
            } else {
                ManagerApp.getInstance().showToast(R.string.stock_not_enough)
            }
        } else {
            AppState.sellingManager.addProductAt(p, position, true, true)
        }
    }

    /**
     * Adapter for the nested item list of a group without a main product. It reuses convertView
     * and keeps the holder in the view's tag, so it inflates a row only when there is no view to
     * reuse.
     */
    inner class ComboProductAdapter(private val products: List<Product>) : BaseAdapter() {
        override fun getCount(): Int = products.size

        override fun getItem(position: Int): Any = products[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ComboProductHolder
            val view: View
            if (convertView == null) {
                val binding = AdapterEvvovelCustomerOrderingComboProductBinding
                    .inflate(LayoutInflater.from(activity), parent, false)
                view = binding.root
                holder = ComboProductHolder(binding)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ComboProductHolder
            }
            holder.bind(products[position])
            return view
        }

        inner class ComboProductHolder(private val itemViewBinding: AdapterEvvovelCustomerOrderingComboProductBinding) {
            fun bind(product: Product) {
                itemViewBinding.nameTv.text = product.sdkProduct.name
                itemViewBinding.qtyTv.text = "x" + DecimalUtil.formatNumber(product.qty)
                bindTags(product, itemViewBinding.tagTv)
            }
        }
    }

    /**
     * Handles the add and subtract buttons. Taps are ignored when they come too fast, while the
     * selling manager is calculating, or when the button's tags are missing.
     */
    var clickListener: View.OnClickListener = View.OnClickListener { view ->
        AppLog.i("chllll onClickListener??????")
        if (ClickUtil.isFastClick()) {
            return@OnClickListener
        }
        if (SellingManager.isCalculating) {
            return@OnClickListener
        }
        val posTag = view.getTag(R.id.tag_position) ?: return@OnClickListener
        val position = posTag as Int
        val typeTag = view.getTag(R.id.tag_type) ?: return@OnClickListener
        val type = typeTag as Int

        val group = items[position].groupProduct!!
        val p = group.mainProduct!!
        val sdk = p.sdkProduct
        // The selling-data entry is found by matching groupIndex, not by row position. If no entry
        // matches, the tap does nothing.
        var productPosition = -1
        for (i in AppState.sellingManager.sellingData.products.indices) {
            if (AppState.sellingManager.sellingData.products[i].groupIndex == p.groupIndex) {
                productPosition = i
                break
            }
        }
        if (productPosition < 0) return@OnClickListener

        var qty = p.qty
        // The step comes from the product's extra settings, so one tap can change the qty by more
        // than 1.
        val step = AppState.loadProductExtra(sdk)
        if (type == minusType) {
            // Subtracting never goes below zero. For example, qty 1 with step 2 becomes 0, and the
            // product is then removed below.
            qty = if (qty.compareTo(step) >= 0) qty.subtract(step) else BigDecimal.ZERO
        } else if (type == plusType) {
            // The qty is refused once qty plus step would reach MAX_QTY, not only when it would go
            // over it.
            if (qty.add(step).compareTo(DecimalUtil.MAX_QTY) >= 0) {
                ManagerApp.getInstance().showToast(R.string.sale_qty_too_large); return@OnClickListener
            }
            // When the stock check fails, the change is handed to the stock dialog, which calls
            // applyQtyChange. A toast is shown only if the dialog declines to show. Either way,
            // the qty is not changed here.
            if (!AppState.sellingManager.checkStockResult(sdk, step)) {
                val stockDialog = StockCheckDialog(activity) { product ->
                    applyQtyChange(product, productPosition, step)
                }
                if (!stockDialog.showIfNeeded(p, step)) {
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough)
                }
                return@OnClickListener
            }
            qty = qty.add(step)
        }

        // A positive qty replaces the entry in place, and zero removes it.
        if (qty.compareTo(BigDecimal.ZERO) > 0) {
            p.qty = qty
            AppState.sellingManager.replaceProductAt(p, productPosition)
        } else {
            AppState.sellingManager.removeProductAt(productPosition, false)
        }
    }
        /**
         * Other code can read the listener but cannot replace it.
         */
        private set
}
