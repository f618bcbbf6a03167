/*
 * Builds its screen in code rather than from a layout: a title, a multi-choice list of serial
 * numbers, and Cancel/OK buttons. The list holds the line's current serials first, then the
 * product's in-stock serials not already present, so the first chosen.size rows start ticked. OK
 * rebuilds the serial list from the ticked rows in list order and stores it on both the line and
 * its sdkProduct.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.leapad.valririo.sync.entity.SyncProductSN
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import repository.ProductSnManager
import java.math.BigDecimal

/**
 * Flow-out: picks the serial numbers (SN) of a line's product from those in stock (table productSn);
 * those already on the line start picked. OK makes the line's quantity the number picked and hands
 * the line back (RESULT_OK, extra "product").
 */
class PopFlowOutSnSelectDialogFragment : BaseFragment() {

    /**
     * Set only by newInstance. onCreateView reads it at once, so building the fragment any other
     * way fails with an uninitialized lateinit property.
     */
    private lateinit var product: Product
    /**
     * Backs the adapter rows, so a row's position is also its index here when OK reads the ticks.
     */
    private val sns = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(-0x1)
        root.isClickable = true
        val titleTv = TextView(context)
        titleTv.gravity = Gravity.CENTER
        titleTv.textSize = 18f
        titleTv.setPadding(0, 24, 0, 24)
        titleTv.text = getString(R.string.enter_sn) + "：" + product.sdkProduct.name
        root.addView(titleTv)

        val chosen = product.productSnList?.map { it.sn } ?: emptyList()
        sns.clear()
        sns.addAll(chosen)
        // filterTo appends into sns while the predicate checks sns, so duplicates inside the stock
        // query are dropped too: chosen [A, B] and stock [B, C, C] give rows [A, B, C], with A and
        // B ticked.
        ProductSnManager.getInstance().queryInStockSns(product.sdkProduct.uid).filterTo(sns) { it !in sns }
        val snLv = ListView(context)
        snLv.id = R.id.list_view
        snLv.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        snLv.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_multiple_choice, sns)
        // Only the leading rows are ticked, because chosen was copied into sns first and in order.
        for (i in chosen.indices) {
            snLv.setItemChecked(i, true)
        }
        root.addView(snLv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        val buttons = LinearLayout(context)
        val cancelBtn = Button(context)
        cancelBtn.setText(android.R.string.cancel)
        cancelBtn.setOnClickListener { closePopup() }
        val okBtn = Button(context)
        okBtn.id = R.id.ok_btn
        okBtn.setText(android.R.string.ok)
        okBtn.setOnClickListener {
            val picked = ArrayList<SyncProductSN>()
            for (i in sns.indices) {
                if (snLv.isItemChecked(i)) {
                    picked.add(SyncProductSN(sns[i]))
                }
            }
            product.productSnList = picked
            product.sdkProduct.productSns = picked
            // The quantity follows the count: ticking three serials sets qty to 3, and ticking
            // none leaves an empty list and a quantity of 0.
            product.qty = BigDecimal.valueOf(picked.size.toLong())
            closePopup()
            setResult(Activity.RESULT_OK, Intent().putExtra("product", product))
        }
        buttons.addView(cancelBtn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(okBtn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        return root
    }

    companion object {
        fun newInstance(product: Product): PopFlowOutSnSelectDialogFragment {
            val fragment = PopFlowOutSnSelectDialogFragment()
            fragment.product = product
            return fragment
        }
    }
}
