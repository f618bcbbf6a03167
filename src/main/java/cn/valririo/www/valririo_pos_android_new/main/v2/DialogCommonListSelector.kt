/*
 * Offers a searchable list of strings from which one can be picked, and on commit reports the
 * picked string and its index in the full list. allKeyWords holds every choice, and shownKeyWords
 * holds the filtered subset on screen. A tap records the string and looks up its index in
 * allKeyWords, so filtering does not change which index is returned. requestCashierList fills the
 * choices and title from the cashier query, registers a CashierResultListener over that cashier
 * list and shows the dialog.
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
 * 通用选择 Dialog
 *
 */
class DialogCommonListSelector(context: Context):BaseDialog(context,R.style.customerDialog) {
    var allKeyWords = ArrayList<String>()
    val shownKeyWords = ArrayList<String>()
    var title = ""
    /**
     * Starts empty rather than null; the commit check relies on selectedIndex, not on this.
     */
    private var selectedKeyWord: String? = ""
    /**
     * -1 means nothing is picked; commit refuses until a tap sets it.
     */
    private var selectedIndex = -1
    //用于显示效果的适配器
    var adapter: CommonRecyclerViewAdapter<String>? = null
    companion object SelectorFactory {
        fun create(context: Context?): DialogCommonListSelector? {
            if (context == null) return null
            return DialogCommonListSelector(context)
        }
    }

    fun setupButtons() {
        findViewById<Button>(R.id.cancel_btn).apply {
            setOnClickListener { dismiss() }
        }

        findViewById<Button>(R.id.commit_btn).apply {
            setOnClickListener {
                if (selectedIndex != -1) {
                    setResultData(Intent().putExtra("selectPosition", selectedIndex).putExtra("selectKeyWord", selectedKeyWord))
                } else {
                    // With nothing picked, the title is shown as a toast and the dialog stays
                    // open.
                    showToast(title)
                    return@setOnClickListener
                }
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_list_selector_v2)
        initWindow(this)
        setupButtons()
        // Restarts the visible list from the full list each time the dialog is created.
        shownKeyWords.clear()
        shownKeyWords.addAll(allKeyWords)
        findViewById<TextView>(R.id.title_tv).text = title
        adapter = object : CommonRecyclerViewAdapter<String>(context, shownKeyWords, R.layout.adapter_flow_in_ware_house_v2) {
            override fun convert(holder: ViewHolder?, keyWord: String, position: Int) {
                holder!!.setText(R.id.name_tv, keyWord)
                // Compared by text, so duplicated strings are highlighted together.
                holder.convertView.isActivated = selectedKeyWord == keyWord
            }
        }

        adapter!!.setOnItemClickListener { view, holder, position ->
            selectedKeyWord = shownKeyWords.getOrNull(position)
            selectedIndex = allKeyWords.indexOf(selectedKeyWord)
            adapter?.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.selector_rv).apply {
            layoutManager = LinearLayoutManager(this@DialogCommonListSelector.context, LinearLayoutManager.VERTICAL, false)
            this.adapter = this@DialogCommonListSelector.adapter
        }

        findViewById<EditText>(R.id.search_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(result: Editable?) {
                shownKeyWords.clear()
                // Empty text restores every choice; otherwise a case-insensitive substring match
                // applies.
                if (result == null || result.isEmpty()) {
                    shownKeyWords.addAll(allKeyWords)
                } else {
                    allKeyWords.forEach {
                        if (it.contains(result.toString(), true)) {
                            shownKeyWords.add(it)
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /** The choices, shown in this order; the committed position indexes this list. */
    fun setItems(items: List<String>) {
        // Replaces the list, so it must run before the dialog is first shown for the visible rows
        // to use it.
        allKeyWords = ArrayList(items)
    }

    /** The title, also told when committing without a choice. */
    fun setHint(hint: String) {
        title = hint
    }

    interface CashierCallback{
        fun onSelected(cashier: SdkCashier?)
    }

    /**
     * 查询收银员信息
     *
     */
    fun requestCashierList(callback: CashierCallback) {
        val selector = this
        HttpRequest.getInstance()
            .requestJSONObject(this,
                "/cloud-erp/cashier/getCurrentCashierList",
                null,
                object : HttpCallBack<List<SdkCashier>>() {
                    override fun onSuccess(data: List<SdkCashier>?) {
                        // Each cashier shows as "name - jobNumber" in query order, which keeps
                        // indexes aligned with data; null data gives no rows.
                        val rawData = data?.map { "${it.name} - ${it.jobNumber}" }?: emptyList<String>()
                        selector.allKeyWords = ArrayList(rawData)
                        selector.title = context.getString(R.string.complete_opera_employee)
                        // CashierResultListener receives the same list, so the committed index
                        // picks the matching cashier.
                        selector.setResultCallBack(CashierResultListener(callback,data))
                        selector.show()
                    }
                    // A failed query leaves the dialog unshown.
                    override fun onFail(errorMsg: String?) {
                    }
                },
                "查询操作人员列表..."
            )
    }
}
