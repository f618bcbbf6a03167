/*
 * Shows a customer's prepaid cards in a two-column grid under three tabs: valid cards with a
 * balance, valid cards with none left, and invalid cards. Since those three tests cover every case
 * without overlap, each card appears in exactly one tab. newInstance puts the customer and card
 * list into the arguments, and onCreateView copies them out. setupViews then wires the tabs and
 * opens the all tab. applyFilter rebuilds the adapter's list, and any missing dates, amount or
 * name are taken from the card's rule, which is read from the database once per rule uid and then
 * cached.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.mo.SdkPrepaidCardRule
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterCustomerPrepaidCardItemBinding
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentCustomerPrepaidCardBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkCustomer
import java.math.BigDecimal
import kotlin.math.roundToInt
import app.db.PrepaidCardRuleDao

class CustomerPrepaidCardFragment : BaseFragment() {
    private var _binding: FragmentCustomerPrepaidCardBinding? = null

    private var customer: SdkCustomer? = null
    /**
     * The current tab. The view holder reads this when it binds, so applyFilter sets it before it
     * asks the adapter to rebind.
     */
    private var filter: Int = FILTER_ALL
    private val prepaidCards = ArrayList<PrepaidCard>()
    /**
     * The adapter's backing list. It is cleared and refilled in place, so the adapter always keeps
     * the same reference.
     */
    private val filteredPrepaidCards = ArrayList<PrepaidCard>()
    /**
     * Maps a rule uid to its rule, or to null when the query found nothing. containsKey tells a
     * cached null apart from a uid that was never looked up, so a missing rule is queried only
     * once.
     */
    private val ruleCache = HashMap<Long, SdkPrepaidCardRule?>()

    /**
     * Built with the fragment rather than the view, so the same adapter is reattached each time
     * setupViews runs.
     */
    private val adapter = CardAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCustomerPrepaidCardBinding.inflate(inflater, container, false)
        rootView = _binding!!.root

        customer = arguments?.getSerializable(ARG_CUSTOMER) as? SdkCustomer
        // If the argument is absent or of another type, the safe cast yields null and the grid
        // shows as empty.
        val list = arguments?.getSerializable(ARG_PREPAID_CARDS) as? ArrayList<PrepaidCard>
        // Clearing first stops a recreated view from duplicating the cards.
        prepaidCards.clear()
        prepaidCards.addAll(list ?: ArrayList())

        setupViews()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupViews() {
        // Returns without doing anything once the view has been destroyed.
        val binding = _binding ?: return

        binding.titleBar.backTv.setOnClickListener(::onBackClick)
        binding.allTab.setOnClickListener(::onFilterAllClick)
        binding.usedUpTab.setOnClickListener(::onFilterUsedUpClick)
        binding.expiredTab.setOnClickListener(::onFilterExpiredClick)
        binding.viewList.setOnClickListener(::onOpenCardListClick)
        binding.listRv.layoutManager = GridLayoutManager(activity, 2)
        // Adds the decoration only once per RecyclerView, so setting up again does not stack the
        // gaps.
        if (binding.listRv.itemDecorationCount == 0) {
            // 10dp of spacing; at a density of 2.0 this is 20 px.
            binding.listRv.addItemDecoration(SpacingDecoration(dpToPx(10)))
        }
        binding.listRv.adapter = adapter
        // Always opens on the all tab, whatever the previous filter was.
        applyFilter(FILTER_ALL)
    }

    private fun onBackClick(view: View) {
        if (ClickUtil.isFastClick()) return
        activity?.onBackPressed()
    }

    private fun onFilterAllClick(view: View) {
        if (ClickUtil.isFastClick()) return
        applyFilter(FILTER_ALL)
    }

    private fun onFilterUsedUpClick(view: View) {
        if (ClickUtil.isFastClick()) return
        applyFilter(FILTER_USED_UP)
    }

    private fun onFilterExpiredClick(view: View) {
        if (ClickUtil.isFastClick()) return
        applyFilter(FILTER_EXPIRED)
    }

    private fun onOpenCardListClick(view: View) {
        if (ClickUtil.isFastClick()) return
        // Nothing happens when the host activity is not a BaseActivity.
        val fragment = PrepaidCardFragment.newInstance()
        (activity as? BaseActivity)?.showFragment(fragment)
    }

    private fun applyFilter(target: Int) {
        val binding = _binding ?: return
        filter = target

        binding.allTab.isSelected = target == FILTER_ALL
        binding.usedUpTab.isSelected = target == FILTER_USED_UP
        binding.expiredTab.isSelected = target == FILTER_EXPIRED

        filteredPrepaidCards.clear()
        for (card in prepaidCards) {
            val shouldAdd = when (target) {
                FILTER_ALL -> isUsable(card)
                FILTER_USED_UP -> isUsedUp(card)
                FILTER_EXPIRED -> isInvalid(card)
                else -> false
            }
            if (shouldAdd) {
                filteredPrepaidCards.add(card)
            }
        }

        // A full refresh is needed because every row's style depends on filter, not only on which
        // cards are in the list.
        adapter.notifyDataSetChanged()
        binding.emptyTv.visibility = if (filteredPrepaidCards.isEmpty()) View.VISIBLE else View.GONE
    }

    // A card is invalid when disabled, marked with status 1, past its end date or not yet begun
    private fun isInvalid(card: PrepaidCard): Boolean {
        val cardStatus = card.status
        // A null status does not make the card invalid in this check.
        if (cardStatus != null && cardStatus == 1) return true
        // A null enable, or any value other than 1, makes the card invalid.
        if (card.enable != 1) return true
        val today = DateUtil.getDateTimeStr()
        val endDate = getEndDate(card)
        // An empty end date sets no end limit. Otherwise the card is invalid unless
        // DateUtil.isBefore(today, endDate) holds.
        if (!TextUtils.isEmpty(endDate) && !DateUtil.isBefore(today, endDate)) return true
        val beginDate = getBeginDate(card)
        // An empty begin date sets no start limit. Otherwise the card is invalid unless
        // DateUtil.isBefore(beginDate, today) holds.
        return !TextUtils.isEmpty(beginDate) && !DateUtil.isBefore(beginDate, today)
    }

    private fun isUsable(card: PrepaidCard): Boolean {
        // A null balance counts as zero, so a valid card without a balance goes to the used-up
        // tab.
        val balance = card.balance ?: BigDecimal.ZERO
        return !isInvalid(card) && balance > BigDecimal.ZERO
    }

    private fun isUsedUp(card: PrepaidCard): Boolean {
        val balance = card.balance ?: BigDecimal.ZERO
        return !isInvalid(card) && balance <= BigDecimal.ZERO
    }

    private fun getBeginDate(card: PrepaidCard): String? {
        // The card's own date wins. An empty string falls through to the rule's date.
        if (!TextUtils.isEmpty(card.beginDateTime)) {
            return card.beginDateTime
        }
        val rule = findRule(card)
        return rule?.beginDateTime
    }

    private fun getEndDate(card: PrepaidCard): String? {
        if (!TextUtils.isEmpty(card.endDateTime)) {
            return card.endDateTime
        }
        val rule = findRule(card)
        return rule?.endDateTime
    }

    private fun findRule(card: PrepaidCard): SdkPrepaidCardRule? {
        // A uid of zero or less means the card has no rule: no query runs and nothing is cached.
        if (card.ruleUid <= 0) return null
        if (ruleCache.containsKey(card.ruleUid)) {
            return ruleCache[card.ruleUid]
        }
        val list = PrepaidCardRuleDao.getInstance().queryRules(
            "uid=?",
            arrayOf(card.ruleUid.toString())
        )
        // Only the first row is used if the query returns several.
        val rule = if (!list.isNullOrEmpty()) list[0] else null
        ruleCache[card.ruleUid] = rule
        return rule
    }

    private fun resolveCardAmount(card: PrepaidCard): BigDecimal {
        // The card's own amount is used first, then the rule's amount, then zero.
        return card.cardAmount ?: (findRule(card)?.cardAmount ?: BigDecimal.ZERO)
    }

    private fun getRuleName(card: PrepaidCard): String {
        val rule = findRule(card)
        val name = rule?.name
        // A missing rule or an empty name shows as a dash.
        return if (TextUtils.isEmpty(name)) "-" else name!!
    }

    private fun formatDate(dateTime: String?): String {
        if (TextUtils.isEmpty(dateTime)) return "-"
        // TextUtils.isEmpty already covers null; this line only narrows the type to non-null.
        val value = dateTime ?: return "-"
        // Keeps at most the first ten characters and then turns every '-' into '/', so "AAAA-BB-CC
        // tail" becomes "AAAA/BB/CC".
        val date = if (value.length > 10) value.substring(0, 10) else value
        return date.replace('-', '/')
    }

    private fun getValidityText(card: PrepaidCard): String {
        val start = formatDate(getBeginDate(card))
        val end = formatDate(getEndDate(card))
        // Shows a single dash only when both dates are missing. If just one is missing, the range
        // shows a dash on that side.
        return if (start == "-" && end == "-") {
            "-"
        } else {
            getString(R.string.customer_prepaid_card_date_range, start, end)
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Rounds to the nearest pixel.
        return (dp * resources.displayMetrics.density).roundToInt()
    }

    private inner class CardAdapter : RecyclerView.Adapter<CardAdapter.CardViewHolder>() {
        inner class CardViewHolder(private val binding: AdapterCustomerPrepaidCardItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bind(prepaidCard: PrepaidCard) {
                // A null or empty card number shows as a dash.
                binding.cardNumberTv.text = if (TextUtils.isEmpty(prepaidCard.cardNumber)) "-" else prepaidCard.cardNumber
                binding.cardNameTv.text = getRuleName(prepaidCard)
                binding.faceValueTv.text = getString(
                    R.string.customer_prepaid_card_face_value,
                    DecimalUtil.formatAmount(resolveCardAmount(prepaidCard))
                )
                binding.validityTv.text = getValidityText(prepaidCard)

                // The style follows the current tab, not the card, so every row in a tab looks
                // alike.
                val active = (filter == FILTER_ALL)
                binding.balanceTag.visibility = if (active) View.VISIBLE else View.GONE
                binding.balanceValueTv.visibility = if (active) View.VISIBLE else View.GONE
                binding.statusTv.visibility = if (active) View.GONE else View.VISIBLE

                if (active) {
                    binding.card.setBackgroundResource(R.drawable.bg_customer_prepaid_card_balance)
                    binding.balanceValueTv.text = DecimalUtil.formatAmount(prepaidCard.balance ?: BigDecimal.ZERO)
                } else {
                    binding.card.setBackgroundResource(R.drawable.bg_customer_prepaid_card_status)
                    // Any tab other than all or used-up shows the expired label.
                    binding.statusTv.text = if (filter == FILTER_USED_UP) {
                        getString(R.string.customer_prepaid_card_filter_used_up)
                    } else {
                        getString(R.string.customer_prepaid_card_filter_expired)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val binding = AdapterCustomerPrepaidCardItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return CardViewHolder(binding)
        }

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            // The position indexes the filtered list, not prepaidCards.
            holder.bind(filteredPrepaidCards[position])
        }

        override fun getItemCount(): Int = filteredPrepaidCards.size
    }

    private class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Matches the two-span grid. The left column gets half the gap on its right and the
            // right column half on its left, so with spacing 20 the columns end up 10 + 10 apart.
            // A position of -1 gives -1 % 2 = -1, which is treated as the right column.
            val column = position % 2
            outRect.left = if (column == 0) 0 else spacing / 2
            outRect.right = if (column == 0) spacing / 2 else 0
            // The first row, positions 0 and 1, gets no top offset; each later row gets the full
            // spacing above it.
            if (position >= 2) {
                outRect.top = spacing
            }
        }
    }

    companion object {
        private const val ARG_CUSTOMER = "args_sdk_customer"
        private const val ARG_PREPAID_CARDS = "args_prepaid_cards"

        /**
         * applyFilter handles only these three values; any other value shows no cards.
         */
        private const val FILTER_ALL = 0
        private const val FILTER_USED_UP = 1
        private const val FILTER_EXPIRED = 2

        @JvmStatic
        fun newInstance(customer: SdkCustomer, prepaidCards: List<PrepaidCard>?): CustomerPrepaidCardFragment {
            val fragment = CustomerPrepaidCardFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_CUSTOMER, customer)
            // Copies the list into an ArrayList so it can be stored as Serializable and matches
            // the cast in onCreateView. A null list is stored as an empty one.
            bundle.putSerializable(ARG_PREPAID_CARDS, ArrayList(prepaidCards ?: emptyList()))
            fragment.arguments = bundle
            return fragment
        }
    }
}
