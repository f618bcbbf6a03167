/*
 * Feeds an ExpandableListView with orders that have already been placed. Each key of orderMap is
 * one group, and that key's list of EvvoVelGroupOrderItem entries are its children. Positions are
 * turned into data by taking the key at that index in the map's iteration order, so group
 * numbering follows that order. getGroupView and getChildView recycle rows through a holder stored
 * in the view tag. GroupHolder sums quantity and amount for the header, while ChildHolder shows
 * either a single item or a combo with a nested list of its members, and both kinds share
 * renderAttributeTags.
 */
package app.evvovel.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import app.config.AppState
import app.config.CurrencyConfig
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelOrderedDishesItemBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelOrderedDishesTitleBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterRemarkTagBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.TicketItemStandardPackage
import resources.ImageOptions
import java.math.BigDecimal

/**
 * @Description : 已下单菜品列表适配器.
 */
class EvvoVelOrderedDishesAdapter(
    val context: Context,
    val orderMap: Map<String, List<EvvoVelGroupOrderItem>>
) : BaseExpandableListAdapter() {

    /**
     * Reuses convertView when one is given and reads its ChildHolder from the tag; otherwise it
     * inflates a fresh row without a parent and stores the holder in the tag for later reuse.
     * Binding runs on every call, so every view the holder touches must be set again for each
     * item, not only when the row is inflated.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val v: View
        val childHolder: ChildHolder
        if (convertView == null) {
            val childBinding = AdapterEvvovelOrderedDishesItemBinding.inflate(LayoutInflater.from(context))
            v = childBinding.root
            childHolder = ChildHolder(childBinding)
            v.tag = childHolder
        } else {
            v = convertView
            childHolder = convertView.tag as ChildHolder
        }
        childHolder.bindChild(groupPosition, childPosition)
        return v
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val v: View
        val groupHolder: GroupHolder
        if (convertView == null) {
            val groupBinding = AdapterEvvovelOrderedDishesTitleBinding.inflate(LayoutInflater.from(context))
            v = groupBinding.root
            groupHolder = GroupHolder(groupBinding)
            v.tag = groupHolder
        } else {
            v = convertView
            groupHolder = convertView.tag as GroupHolder
        }
        groupHolder.bindGroup(groupPosition)
        return v
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Resolves the group by the key at groupPosition in map iteration order, the same lookup the
     * holders use, so counts and bound rows stay aligned.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    override fun getGroup(groupPosition: Int): Any {
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    override fun getGroupCount(): Int {
        return orderMap.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * @Description : 一级列表项 ViewHolder.
     */
    inner class GroupHolder(private val groupBinding: AdapterEvvovelOrderedDishesTitleBinding) {

        /**
         * Builds the header from the group's list, which must not be empty because the time comes
         * from the first entry's order createdDateTime. A single item adds its quantity and
         * subTotal, and a combo adds every member's quantity. Example: an item with quantity 2 and
         * subTotal 30, plus a two-member combo with quantities 1 and 1 and package price 50, gives
         * quantity 4 and amount 80. An entry with neither orderItem nor combo members adds
         * nothing.
         */
        fun bindGroup(groupPosition: Int) {
            val list = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            val title = DateUtil.formatDate(DateUtil.parseDateTime(list[0].order.createdDateTime), "onlyTime")
            var tempQty = BigDecimal.ZERO
            var tempAmount = BigDecimal.ZERO
            list.forEach {
                if (it.orderItem != null) {
                    tempQty = tempQty.add(it.orderItem.quantity)
                    tempAmount = tempAmount.add(it.orderItem.subTotal)
                } else if (it.comboItems != null && it.comboItems.isNotEmpty()) {
                    it.comboItems.forEach { item ->
                        tempQty = tempQty.add(item.quantity)
                    }
                    // Only member 0 supplies the combo's price, from its standardPackage JSON or
                    // else its promotionComboGroupSystemPrice, so a combo counts once in the
                    // amount however many members it has.
                    if (!it.comboItems[0].standardPackage.isNullOrEmpty()) {
                        val pack = JsonUtil.getGson().fromJson(it.comboItems[0].standardPackage, TicketItemStandardPackage::class.java)
                        tempAmount = tempAmount.add(pack.price)
                    } else {
                        tempAmount = tempAmount.add(it.comboItems[0].promotionComboGroupSystemPrice)
                    }
                }
            }
            // The title string receives the formatted time and the total quantity as its two
            // arguments.
            groupBinding.titleTv.text = TextUtil.format(R.string.chinese_food_ordered_dishes_title, title, TextUtil.formatDecimal(tempQty))
            groupBinding.amountTv.text = TextUtil.format(R.string.str_all) + CurrencyConfig.symbol + TextUtil.formatDecimal(tempAmount)
        }
    }

    /**
     * @Description : 二级列表项 ViewHolder.
     */
    inner class ChildHolder(private val childBinding: AdapterEvvovelOrderedDishesItemBinding) {

        /**
         * An entry with an orderItem is shown as a single product. Any other entry is treated as a
         * combo, so it must have non-null comboItems with at least one member, or the !! and the
         * index 0 throw.
         */
        fun bindChild(groupPosition: Int, childPosition: Int) {
            val item = orderMap.getValue(orderMap.keys.elementAt(groupPosition))[childPosition]
            if (item.orderItem != null) {
                val pendingItem = item.orderItem
                childBinding.nameTv.text = pendingItem.productName
                childBinding.priceTv.text = CurrencyConfig.symbol + TextUtil.formatDecimal(pendingItem.sellPrice)
                childBinding.qtyTv.text = TextUtil.formatDecimal(pendingItem.quantity)
                TextUtil.loadProductImage(childBinding.pictureIv, pendingItem.barcode, ImageOptions.getDefaultImageRes(false))
                renderAttributeTags(pendingItem, childBinding.pluTagPl)
                childBinding.comboLv.visibility = View.GONE
            } else {
                val combos = item.comboItems!!
                val tisp: TicketItemStandardPackage
                val combo1 = combos[0]
                // Without a standardPackage, name, price and quantity come from the combo-group
                // fields on the first member. The image comes from the combo group in
                // AppState.sellingManager whose uid matches; when none matches, loadImage gets a
                // null path with the combo placeholder.
                if (combo1.standardPackage.isNullOrEmpty()) {
                    childBinding.nameTv.text = combo1.promotionComboGroupName
                    childBinding.priceTv.text = CurrencyConfig.symbol + TextUtil.formatDecimal(combo1.promotionComboGroupSellPrice)
                    childBinding.qtyTv.text = TextUtil.formatDecimal(combo1.promotionComboGroupQuantity)
                    val pcg = AppState.sellingManager.comboGroups.firstOrNull { it.uid == combo1.promotionComboGroupUid }
                    if (pcg != null) {
                        TextUtil.loadImage(childBinding.pictureIv, pcg.defaultImagePath, ImageOptions.getComboImageRes(false))
                    } else {
                        TextUtil.loadImage(childBinding.pictureIv, null, ImageOptions.getComboImageRes(false))
                    }
                } else {
                    // With a standardPackage, the JSON is parsed into TicketItemStandardPackage
                    // for name, sellPrice and qty, and the image is always the combo placeholder.
                    tisp = JsonUtil.getGson().fromJson(combo1.standardPackage, TicketItemStandardPackage::class.java)
                    childBinding.nameTv.text = tisp.name
                    childBinding.priceTv.text = CurrencyConfig.symbol + TextUtil.formatDecimal(tisp.sellPrice)
                    childBinding.qtyTv.text = TextUtil.formatDecimal(tisp.qty)
                    TextUtil.loadImage(childBinding.pictureIv, null, ImageOptions.getComboImageRes(false))
                }
                // Single items hide comboLv and combos hide pluTagPl, so a recycled row never
                // keeps the other kind's views visible.
                childBinding.pluTagPl.visibility = View.GONE
                childBinding.comboLv.visibility = View.VISIBLE
                // A new CommonAdapter is set on every bind. It lists each combo member with its
                // name, its quantity as "×" plus the number (for example ×2) and its attribute
                // tags.
                childBinding.comboLv.adapter = object : CommonAdapter<PendingOrderItem>(context, item.comboItems, R.layout.adapter_evvovel_ordered_dishes_combo_item) {
                    override fun convert(helper: ViewHolder?, item: PendingOrderItem, position: Int) {
                        helper?.setText(R.id.name_tv, item.productName)
                        helper?.setText(R.id.qty_tv, "×" + TextUtil.formatDecimal(item.quantity))
                        renderAttributeTags(item, helper!!.getView(R.id.plu_tag_pl) as PredicateLayout)
                    }
                }
            }
        }

        /**
         * 渲染属性信息.
         */
        private fun renderAttributeTags(pendingOrderItem: PendingOrderItem, attributeLayout: PredicateLayout) {
            // Each attribute becomes one tag: its name, plus a space, the currency symbol and
            // discountPrice when that price is non-zero. A null price counts as zero, so the tag
            // is just the name. Example: "Large" at 2 becomes "Large " + symbol + "2", while
            // "Large" at 0 stays "Large".
            if (ListUtil.isNotEmpty(pendingOrderItem.productAttributes)) {
                val tagList = mutableListOf<String>()
                pendingOrderItem.productAttributes.forEach {
                    var price = it.discountPrice
                    if (price == null) {
                        price = BigDecimal.ZERO
                    }
                    val sb = StringBuilder(32)
                    sb.append(it.attributeName)
                    if (price.compareTo(BigDecimal.ZERO) != 0) {
                        sb.append(" ").append(CurrencyConfig.symbol).append(TextUtil.formatDecimal(it.discountPrice))
                    }
                    tagList.add(sb.toString())
                }
                attributeLayout.visibility = View.VISIBLE
                // The layout may belong to a recycled row, so old tags are cleared before the new
                // ones are added.
                attributeLayout.removeAllViews()
                tagList.forEach {
                    val tagBinding = AdapterRemarkTagBinding.inflate(LayoutInflater.from(context))
                    tagBinding.tagTv.text = it
                    attributeLayout.addView(tagBinding.root)
                }
            } else {
                // The layout is hidden when the item has no attributes, so tags from a previous
                // item do not stay on screen.
                attributeLayout.visibility = View.GONE
            }
        }
    }
}
