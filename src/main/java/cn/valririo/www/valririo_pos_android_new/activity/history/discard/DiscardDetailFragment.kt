/*
 * Shows one discard record: its item list, a count-and-total summary, the remark and the cashier,
 * plus revoke, modify and print buttons. The record arrives as a serialized argument and is drawn
 * in onViewCreated through showHistory. showHistory fills each DiscardItem from ProductDao and
 * builds the Product objects that printing and the post-revoke restock both use. Revoke sends a
 * cancel request, puts stock back locally and asks the list fragment to reload. Modify opens
 * DiscardHistoryModifyActivity, and onActivityResult redraws the returned record and syncs the
 * list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.leapad.valririo.sync.entity.SyncDiscardReason
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.ProductDiscardPrinter
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.DiscardHistory
import cn.valririo.www.vo.DiscardItem
import cn.valririo.www.vo.DiscardPriceDisplayCalculator
import cn.valririo.www.vo.DiscardUnitDisplayResolver
import app.config.CurrencyConfig
import app.config.EventBusHolder
import app.config.AppState
import app.db.CashierDao
import app.db.ProductDao
import app.db.UnitDao
import com.android.volley.Response
import com.android.volley.VolleyError
import api.ApiConfig
import api.ApiRequest
import industry.IndustrySupport
import logger.AppLogger
import java.math.BigDecimal
import java.util.HashMap

class DiscardDetailFragment : BaseFragment() {
    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * The record now on screen, or null for the empty state. showHistory sets it, resetViews
     * clears it, the cancel request reads its id, and a successful cancel replaces it with a copy
     * whose status is 2.
     */
    private var history: DiscardHistory? = null
    private lateinit var revokeBtn: Button
    private lateinit var modifyBtn: Button
    private lateinit var printBtn: Button
    private lateinit var cashierNameTv: TextView
    private lateinit var summaryTv: TextView
    private lateinit var remarkTv: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DetailListAdapter
    private lateinit var listEndHint: TextView

    companion object {
        /**
         * Stores the record as a Serializable under the "history" key, which is the key onCreate
         * reads back.
         */
        fun newInstance(history: DiscardHistory): DiscardDetailFragment {
            return DiscardDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("history", history)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val serializable = it.getSerializable("history")
            if (serializable != null) {
                // If the arguments have no "history" entry, history stays null and onViewCreated
                // shows the empty state.
                history = serializable as DiscardHistory
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_discard_detail, container, false)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        listEndHint = rootView.findViewById(R.id.list_end_hint)
        remarkTv = rootView.findViewById(R.id.remark_tv)
        cashierNameTv = rootView.findViewById(R.id.cashier_name_tv)
        summaryTv = rootView.findViewById(R.id.summary_tv)
        revokeBtn = rootView.findViewById(R.id.revoke_btn)
        modifyBtn = rootView.findViewById(R.id.modify_btn)
        printBtn = rootView.findViewById(R.id.print_btn)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is only created here, and both resetViews and bindHistory use it and the
        // lateinit views. So showHistory must not run before onViewCreated.
        adapter = DetailListAdapter(mutableListOf())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        val h = history
        if (h == null) {
            resetViews()
        } else {
            showHistory(h)
        }
    }

    /**
     * Public entry for drawing a record. null clears the screen. Otherwise it fills the items from
     * product data, binds fresh click listeners to this record, then fills the views.
     */
    fun showHistory(history: DiscardHistory?) {
        val h = history
        if (h == null) {
            resetViews()
            return
        }

        this.history = h

        val productUids = h.items.map { it.productUid }
        val products = mutableListOf<Product>()
        // associateBy keeps the last item for each productUid. If two lines share a product, only
        // the last one is filled in and gets a Product.
        val discardMap = h.items.associateBy { it.productUid }
        // Products the query does not return are skipped. Their items keep their stored name and
        // unit and get no Product, so they are neither printed nor restocked on revoke.
        ProductDao.getInstance().queryByUids(7, productUids).forEach { sdkProduct ->
            discardMap[sdkProduct.uid]?.let { discardItem ->
                val flavorInfo = if ("1" == sdkProduct.attribute8) sdkProduct.attribute1 + ":" + sdkProduct.attribute2 else ""
                // Example: name "Milk", attribute6 "1L", attribute8 not "1" gives "Milk(1L) ",
                // with a trailing space because flavorInfo is empty.
                val suffer = if (!TextUtils.isEmpty(sdkProduct.attribute6)) "(${sdkProduct.attribute6})" else ""
                discardItem.name = sdkProduct.name + suffer + " " + flavorInfo
                discardItem.category = sdkProduct.sdkCategory.name
                discardItem.barcode = sdkProduct.barcode
                // The unit name comes from the product and the item's unit uid, with the item's
                // stored unit passed in as the fallback.
                discardItem.unit = DiscardUnitDisplayResolver.resolveUnitName(sdkProduct, discardItem.productUnitUid, discardItem.unit)
                // A line with no quantity is treated as one unit when the Product is built.
                val product = Product(sdkProduct, discardItem.quantity ?: BigDecimal.ONE)
                product.productUnitUid = discardItem.productUnitUid
                product.productUnitName = discardItem.unit
                // The reason is attached only when resolveReason finds or can build one.
                resolveReason(discardItem)?.let { reason ->
                    product.syncDiscardReason = reason
                }
                // Linking the Product back to its item lets onCancelResponse find the quantity and
                // unit to restock after a revoke.
                discardItem.product = product
                products.add(product)
            }
        }

        // Listeners are set again on every showHistory call. Each one captures this call's h and
        // products, so clicks always act on the latest record drawn.
        revokeBtn.setOnClickListener {
            // 撤销逻辑
            if (!IndustrySupport.isDiscardModifySupported()) {
                showToast(getString(R.string.discard_modify_cancel_not_supported_industry))
            } else {
                // The cancel request is sent only after the user confirms in the warning dialog.
                val dialogFragment = WarningDialogFragment.newInstance(R.string.check_zero_revoke_notice)
                dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        requestDiscardCancel()
                    }
                })
                dialogFragment.show(this)
            }
        }
        printBtn.setOnClickListener {
            // 打印逻辑
            val productDiscardPrinter = ProductDiscardPrinter(products, h.remarks)
            // Only the Products built above are printed, with the record's remarks.
            EventBusHolder.printQueue.addJob(productDiscardPrinter)
        }
        modifyBtn.setOnClickListener {
            if (!IndustrySupport.isDiscardModifySupported()) {
                showToast(getString(R.string.discard_modify_cancel_not_supported_industry))
                return@setOnClickListener
            }
            // bindHistory already hides the modify button for linked records; this check also
            // guards the click itself.
            if (h.hasOriginalDiscardInventoryLink()) {
                showToast(getString(R.string.discard_modify_not_allowed_with_original_link))
                return@setOnClickListener
            }

            // 修改逻辑
            this.history?.let { currentHistory ->
                val intent = Intent(context, DiscardHistoryModifyActivity::class.java)
                intent.putExtra("DiscardHistory", currentHistory)
                // Request code 6666 is the one onActivityResult matches to pick up the edited
                // record.
                startActivityForResult(intent, 6666)
            }
        }

        // Fills the views after the listeners are set, and decides which buttons are visible.
        bindHistory(h)
    }

    /**
     * Clears the record, the list and the texts, hides all three buttons and removes their
     * listeners. This way no click can act on a record that is no longer shown.
     */
    private fun resetViews() {
        history = null
        adapter.replaceItems(emptyList())
        listEndHint.visibility = View.GONE
        remarkTv.text = ""
        cashierNameTv.text = ""
        summaryTv.text = ""
        revokeBtn.visibility = View.GONE
        modifyBtn.visibility = View.GONE
        printBtn.visibility = View.GONE
        revokeBtn.setOnClickListener(null)
        modifyBtn.setOnClickListener(null)
        printBtn.setOnClickListener(null)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Builds a form request from the default API parameters plus a new uid, the record id and the
     * current cashier. The loading indicator stays up until onCancelResponse or onCancelError
     * dismisses it.
     */
    private fun requestDiscardCancel() {
        showLoading()
        val path = "pos/v1/discardInventory/cancelDiscardInventory"
        val params = HashMap<String, String>(ApiConfig.defaultParams)
        params["uid"] = DecimalUtil.newUid().toString()
        params["discardInventoryId"] = history?.id.toString()
        params["cashierUid"] = AppState.getCashierUid().toString()
        val request = ApiRequest(
            ApiConfig.buildUrl(ApiConfig.baseUrl, path),
            params,
            String::class.java,
            path
        )
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(
            Response.Listener<ApiRespondData<String>> { response ->
                onCancelResponse(response)
            }
        ).setErrorListener(
            Response.ErrorListener { volleyError: VolleyError? ->
                onCancelError(volleyError)
            }
        )
    }

    private fun onCancelResponse(response: ApiRespondData<String>) {
        dismissLoading()
        // A failed response is logged, and the toast shows the server's error text, or the generic
        // retry message if that text is empty.
        if (response.isSuccess) {
            showToast("撤销成功")
            // the till's own stock gets the revoked lines back, in base units as the discard took them
            history?.items?.mapNotNull { it.product }?.forEach { p ->
                p.sdkProduct.stock = p.sdkProduct.stock.add(p.qty.multiply(UnitDao.getInstance().getUnitRate(p.sdkProduct.uid, p.productUnitUid)))
                // Saves the stock changed on the line above. Example: quantity 2 in a unit with
                // rate 12 adds 24 to the product's stock.
                ProductDao.getInstance().updateStock(p.sdkProduct, 0)
            }
            // 更新当前单据状态为作废
            history = history?.copy(
                status = 2
            )
            // 通知ListFragment刷新
            val activity = this.activity as? DiscardHistoryActivity
            // Only the local copy's status changes here; the list reloads with no selection, and
            // this fragment does not rebind the record itself.
            val listFragment = activity?.getListFragment()
            if (listFragment != null) {
                listFragment.reloadAndSelect(null)
            }
        } else {
            AppLogger.getInstance().log("cancelDiscardInventory request error: " + response.raw)
            val msg = response.allErrorMessage
            showToast(
                if (StringUtil.isEmpty(msg)) {
                    "撤销失败，请重试"
                } else {
                    msg
                }
            )
        }
    }

    /**
     * Transport failures end the loading state and show and log Volley's error text. Stock and
     * status are left as they were.
     */
    private fun onCancelError(volleyError: VolleyError?) {
        dismissLoading()
        val msg = ApiRespondData.getVolleyErrorString(volleyError)
        showToast("撤销失败: " + msg)
        AppLogger.getInstance().log("cancelDiscardInventory request error: " + msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on a successful return from the modify screen started with request code 6666.
        if (requestCode == 6666 && resultCode == Activity.RESULT_OK) {
            // 取出修改后对象
            val updatedHistory = data?.getSerializableExtra("DiscardHistory") as? DiscardHistory
            if (updatedHistory != null) {
                // 回显
                showHistory(updatedHistory)
                // 同步主界面的单据列表缓存
                val activity = this.activity as? DiscardHistoryActivity
                val listFragment = activity?.getListFragment()
                // Puts the edited record into the list's cache before the reload below, so the
                // reload can select it.
                listFragment?.updateHistory(updatedHistory)
            }
            // 让ListFragment刷新并选中被修改的单据
            val updateId = updatedHistory?.id ?: history?.id
            val activity = this.activity as? DiscardHistoryActivity
            val listFragment = activity?.getListFragment()
            listFragment?.reloadAndSelect(updateId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the view map when the view is destroyed.
        clearViewCache()
    }

    private fun bindHistory(history: DiscardHistory) {
        adapter.replaceItems(history.items)
        listEndHint.visibility = if (history.items.isEmpty()) View.GONE else View.VISIBLE
        // Adds up all line quantities. Example: lines of 2 and 1.5 give 3.5.
        val totalQty = history.items.fold(BigDecimal.valueOf(0)) { acc, item -> acc.add(item.quantity) }
        // The calculator gets the permission check's result. When it returns null, the summary
        // shows "***" in place of the total.
        val totalAmount = DiscardPriceDisplayCalculator.resolveDisplayTotalAmount(
            history.items,
            AppState.hasAuth(1376879633495704861L)
        )
        val totalText = totalAmount?.let { "¥" + DecimalUtil.format(it) } ?: "***"
        // Example: two lines totalling 3.5 units at 10 gives "共报损 2 款 3.5 件，总价 ¥10" after
        // formatting.
        val summaryText = "共报损 ${history.items.size} 款 ${DecimalUtil.format(totalQty)} 件，总价 $totalText"
        summaryTv.text = summaryText
        remarkTv.text = if (history.remarks.isNullOrEmpty()) {
            "无"
        } else {
            history.remarks
        }
        val cashierText = formatCashier(history.cashierUid)
        cashierNameTv.text = if (cashierText.isEmpty()) {
            "无"
        } else {
            cashierText
        }
        // Revoke is offered only where the industry supports it and the status is neither 2, which
        // a successful cancel sets, nor -1.
        val canCancel = IndustrySupport.isDiscardModifySupported() && history.status != 2 && history.status != -1
        revokeBtn.isEnabled = canCancel
        revokeBtn.visibility = if (canCancel) View.VISIBLE else View.GONE
        // Modify needs everything revoke needs, and also a record that has no original discard
        // link.
        modifyBtn.visibility = if (canCancel && !history.hasOriginalDiscardInventoryLink()) View.VISIBLE else View.GONE
        printBtn.visibility = View.VISIBLE
    }

    /**
     * Returns "" for uids of zero or below, which bindHistory shows as "无". A known cashier shows
     * as name and job number with a space between. An unknown uid shows as its number.
     */
    private fun formatCashier(cashierUid: Long): String {
        if (cashierUid <= 0) {
            return ""
        }
        return CashierDao.getInstance().queryByUid(cashierUid)?.let { cashier ->
            "${cashier.name} ${cashier.jobNumber}"
        } ?: cashierUid.toString()
    }

    /**
     * Looks the reason up by uid in the synced reason list first. If it is not there, it builds an
     * enabled reason from the item's stored reason text. With no text, it returns null.
     */
    private fun resolveReason(item: DiscardItem): SyncDiscardReason? {
        val syncReason = AppState.discardReasons.firstOrNull { it.uid == item.reasonUid }
        if (syncReason != null) {
            return syncReason
        }
        val fallbackDetail = item.reason
        if (fallbackDetail.isNullOrEmpty()) {
            return null
        }
        return SyncDiscardReason().apply {
            uid = item.reasonUid
            detail = fallbackDetail
            enable = 1
        }
    }

    /**
     * Keeps its own list; replaceItems copies the new items into it, so the caller's list is never
     * held directly.
     */
    inner class DetailListAdapter(
        private val items: MutableList<DiscardItem>
    ) : RecyclerView.Adapter<DetailListAdapter.ItemViewHolder>() {
        inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val nameText: TextView = view.findViewById(R.id.nameText)
            private val categoryText: TextView = view.findViewById(R.id.categoryText)
            private val quantityText: TextView = view.findViewById(R.id.quantityText)
            private val priceText: TextView = view.findViewById(R.id.priceText)
            private val subtotalText: TextView = view.findViewById(R.id.subtotalText)
            private val seqText: TextView = view.findViewById(R.id.seqText)
            private val barcodeText: TextView = view.findViewById(R.id.barcodeText)

            fun bind(item: DiscardItem) {
                nameText.text = if (TextUtils.isEmpty(item.name)) "" else item.name
                // The row number shown starts at 1 and follows the row's position in the adapter.
                seqText.text = (absoluteAdapterPosition + 1).toString()
                barcodeText.text = if (TextUtils.isEmpty(item.barcode)) "" else item.barcode
                categoryText.text = if (TextUtils.isEmpty(item.reason)) "" else item.reason // 分类区域显示报损原因
                val unitName = DiscardUnitDisplayResolver.resolveUnitName(item)
                quantityText.text = DecimalUtil.format(item.quantity) + " " + unitName

                // Both calculators get the same permission result. If either the unit price or the
                // subtotal comes back null, both cells show "***".
                val unitPrice = AppState.hasAuth(1376879633495704861L)
                val rawPrice = DiscardPriceDisplayCalculator.resolveDisplayUnitPrice(item, unitPrice)
                val subtotal = DiscardPriceDisplayCalculator.resolveDisplaySubtotal(item, unitPrice)
                if (rawPrice == null || subtotal == null) {
                    priceText.text = "***"
                    subtotalText.text = "***"
                    return
                }
                priceText.text = CurrencyConfig.symbol + DecimalUtil.format(rawPrice)
                subtotalText.text = CurrencyConfig.symbol + DecimalUtil.format(subtotal)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_detail_list, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount() = items.size

        fun replaceItems(newItems: List<DiscardItem>) {
            items.clear()
            items.addAll(newItems)
            // Redraws every row, since the whole list has been replaced.
            notifyDataSetChanged()
        }
    }
}
