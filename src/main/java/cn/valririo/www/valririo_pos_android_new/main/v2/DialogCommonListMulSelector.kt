/*
 * Offers a searchable list of strings where any number can be ticked, and on commit reports both
 * the ticked strings and their indexes in the full list. allKeyWords holds every choice, and
 * shownKeyWords holds the filtered subset on screen. selectedKeyWords holds the ticked strings,
 * kept by text so ticks survive filtering. requestCashierList fills allKeyWords and title from the
 * cashier query, registers a CashierMulResultListener over that same cashier list and shows the
 * dialog, so the reported indexes pick cashiers in query order.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.kds.common.BaseDialog
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkCashier

/**
 * 通用多选 Dialog，支持搜索
 *
 */
class DialogCommonListMulSelector(context: Context):BaseDialog(context,R.style.customerDialog) {
    /**
     * Must be filled before the dialog is first shown, because onCreate copies it into
     * shownKeyWords; committed positions index this list.
     */
    var allKeyWords = ArrayList<String>()
    /**
     * Only ever cleared and refilled, so the list given to the adapter in onCreate is the one that
     * changes.
     */
    val shownKeyWords = ArrayList<String>()
    /**
     * Shown as the heading and also used as the toast when committing with nothing ticked.
     */
    var title = ""
    private val selectedKeyWords = ArrayList<String>()
    /**
     * Rebuilt from selectedKeyWords on every commit.
     */
    private val selectedPositions = ArrayList<Int>()
    companion object MulSelectorFactory {
        fun create(context: Context?): DialogCommonListMulSelector? {
            if (context == null) return null
            return DialogCommonListMulSelector(context)
        }
    }

    fun setupButtons() {
        findViewById<Button>(R.id.cancel_btn).apply {
            setOnClickListener { dismiss() }
        }

        findViewById<Button>(R.id.commit_btn).apply {
            setOnClickListener {
                if (selectedKeyWords.isNotEmpty()) {
                    selectedPositions.clear()
                    // Positions follow the order in which rows were ticked, not list order. For
                    // example, with choices A, B, C, ticking C then A gives positions 2 then 0. A
                    // string listed twice maps to its first index.
                    selectedKeyWords.forEach {
                        selectedPositions.add(allKeyWords.indexOf(it))
                    }
                    // Both lists go in as Serializable extras, which is how
                    // CashierMulResultListener reads selectPositions back.
                    setResultData(Intent().putExtra("selectPositions", selectedPositions).putExtra("selectKeyWords", selectedKeyWords))
                } else {
                    showToast(title)
                    return@setOnClickListener
                }

                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_list_mul_selector_v2)
        initWindow(this)
        setupButtons()
        shownKeyWords.clear()
        shownKeyWords.addAll(allKeyWords)

        findViewById<TextView>(R.id.title_tv).text = title

        val adapter = object : CommonRecyclerViewAdapter<String>(context, shownKeyWords, R.layout.adapter_common_mul_v2) {
            override fun convert(holder: ViewHolder?, keyWord: String, position: Int) {
                holder!!.setText(R.id.name_tv, keyWord)
                // Matching by text marks every row whose string equals a ticked one.
                holder.convertView.isActivated = selectedKeyWords.contains(keyWord)
            }
        }

        adapter.setOnItemClickListener { view, holder, position ->
            val keyWord = shownKeyWords[position]
            if (selectedKeyWords.contains(keyWord)) {
                selectedKeyWords.remove(keyWord)
            } else {
                selectedKeyWords.add(keyWord)
            }
            adapter.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.selector_rv).apply {
            layoutManager = LinearLayoutManager(this@DialogCommonListMulSelector.context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
        }

        findViewById<EditText>(R.id.search_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(result: Editable?) {
                shownKeyWords.clear()
                // Empty search text shows every choice. Otherwise a case-insensitive substring
                // match applies, so typing "ab" keeps "AB - 12".
                if (result == null || result.isEmpty()) {
                    shownKeyWords.addAll(allKeyWords)
                } else {
                    allKeyWords.forEach {
                        if (it.contains(result.toString(), true)) {
                            shownKeyWords.add(it)
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    interface CashierMulCallback{
        fun onSelected(cashierList: List<SdkCashier>)
    }

    /**
     * 查询收银员信息，多选
     *
     */
    fun requestCashierList(callback: CashierMulCallback) {
        val me = this
        HttpRequest.getInstance()
            .requestJSONObject(this,
                "/cloud-erp/cashier/getCurrentCashierList",
                null,
                object : HttpCallBack<ArrayList<SdkCashier>>() {
                    override fun onSuccess(data: ArrayList<SdkCashier>?) {
                        // Each cashier becomes "name - jobNumber" in query order; null data gives
                        // an empty list.
                        val rawData = data?.map { "${it.name} - ${it.jobNumber}" }?: emptyList<String>()
                        me.allKeyWords = ArrayList(rawData)
                        me.title = context.getString(R.string.complete_opera_employee)
                        // The listener gets the raw list so each position maps straight back to
                        // the cashier it came from.
                        me.setResultCallBack(CashierMulResultListener(callback,data))
                        me.show()
                    }
                    // On failure the dialog is not shown.
                    override fun onFail(errorMsg: String?) {
                    }
                },
                "查询操作人员列表..."
            )
    }
}
