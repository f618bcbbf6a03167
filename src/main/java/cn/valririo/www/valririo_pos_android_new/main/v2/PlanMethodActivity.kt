/*
 * Fetches the list of RoughBomDTO records with state 1 from the server and shows them in a grid
 * whose column count depends on screen width. Typing in the search field filters the records by
 * name, and each card can open RoughAddActivity for its record. allList keeps every fetched
 * record, and displayList holds the filtered subset that the adapter draws. The watcher rebuilds
 * displayList from allList and then notifies the adapter. Views are fetched through a small
 * id-keyed cache.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.mo.process.RoughBomDTO
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.http.HttpCallBack
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.util.DensityUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

import logging.AppLog

import org.json.JSONObject


class PlanMethodActivity: BaseActivity() {

    /**
     * Only non-null lookups are stored, so an id that is missing from the layout is searched again
     * on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Rows shown by the adapter; it is cleared and refilled in place rather than replaced, and
     * notifyDataSetChanged follows each refill.
     */
    val displayList = ArrayList<RoughBomDTO>()

    /**
     * Unfiltered server result that every filter pass starts from.
     */
    val allList = ArrayList<RoughBomDTO>()

    var adapter: CommonRecyclerViewAdapter<RoughBomDTO>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_method_v2)

        bindClickListeners()

        (getView(R.id.back_tv) as TextView).post {
            // The fetch starts before the watcher is attached, so typing can begin before any
            // response arrives; in that case only displayList changes, because adapter is still
            // null.
            loadRoughBomList()
            (getView(R.id.search_et) as EditText).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    displayList.clear()
                    // Matching is a case-sensitive substring test on name: "ab" matches "xabc" but
                    // not "AB".
                    if (s?.isNotEmpty() == true) {
                        displayList.addAll(allList.filter {
                            it.name.contains(s.toString())
                        })
                        (getView(R.id.clear_iv) as ImageView).visibility = View.VISIBLE
                    } else {
                        // Empty text restores the full list; INVISIBLE hides the clear icon but
                        // keeps its layout space.
                        displayList.addAll(allList)
                        (getView(R.id.clear_iv) as ImageView).visibility = View.INVISIBLE
                    }
                    // The safe call skips the refresh while the response is still pending.
                    adapter?.notifyDataSetChanged()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    /**
     * Clearing the search text fires afterTextChanged with empty text, which restores the full
     * list and hides the clear icon.
     */
    fun bindClickListeners() {
        (getView(R.id.back_tv) as TextView).setOnClickListener { onBackPressed() }
        (getView(R.id.clear_iv) as ImageView).setOnClickListener { (getView(R.id.search_et) as EditText).setText("") }
    }

    // Returns the cached view for the id, looking it up once on first use
    fun getView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * The usable width is the px2dp result minus 32, divided by 317 and rounded down, with a floor
     * of 1. For example, 992 gives 3 columns, and 300 gives 0, which is raised to 1. The floor
     * keeps GridLayoutManager's span count at or above 1 and also keeps the log line from dividing
     * by zero.
     */
    fun calcSpanCount(): Int {
        val contentWidth = DensityUtil.px2dp(baseActivity, baseActivity.resources.displayMetrics.widthPixels) - 32
        val itemWidth = BigDecimal.valueOf(317)
        val count: BigDecimal = BigDecimal.valueOf(contentWidth.toLong()).divide(itemWidth, 0, RoundingMode.DOWN).max(BigDecimal.ONE)
        AppLog.i("itemWidthDp:${contentWidth / count.toInt()}  count.toInt():${count}.toInt()")
        return count.toInt()
    }

    fun loadRoughBomList() {
        val requestData = JSONObject().apply {
            put("state", 1)
        }

        HttpRequest.getInstance().requestJSONObject(baseActivity,
            "/cloud-erp/erpProcessFlow/getRoughBomList", requestData,
            object : HttpCallBack<ArrayList<RoughBomDTO>>() {
                override fun onSuccess(datas: ArrayList<RoughBomDTO>) {
                    // Results are appended without clearing either list first.
                    if (ListUtil.isNotEmpty(datas)) {
                        displayList.addAll(datas)
                        allList.addAll(datas)
                    }

                    // A new adapter is built on each success, and the span count is computed at
                    // that moment.
                    adapter = object : CommonRecyclerViewAdapter<RoughBomDTO>(baseActivity, displayList, R.layout.adapter_plan_method_v2) {
                        override fun convert(holder: ViewHolder, roughBom: RoughBomDTO, position: Int) {
                            holder.setText(R.id.name_tv, roughBom.name)
                            holder.setText(R.id.main_material_name_tv, getString(R.string.main_material_name, roughBom.mainMaterialName))
                            holder.setText(R.id.audit_time_tv, getString(R.string.audit_time, roughBom.auditTime))
                            // The record is read from displayList at click time using the bound
                            // position. Type 0 is sent from by_main_material_tv and type 1 from
                            // by_bom_tv.
                            holder.setOnClickListener(R.id.by_main_material_tv) {
                                startActivity(
                                    Intent(baseActivity, RoughAddActivity::class.java)
                                        .putExtra("roughBom", displayList[position] as Serializable)
                                        .putExtra("type", 0)
                                )
                            }
                            holder.setOnClickListener(R.id.by_bom_tv) {
                                startActivity(
                                    Intent(baseActivity, RoughAddActivity::class.java)
                                        .putExtra("roughBom", displayList[position] as Serializable)
                                        .putExtra("type", 1)
                                )
                            }
                        }
                    }
                    (getView(R.id.plan_method_rv) as RecyclerView).layoutManager = GridLayoutManager(baseActivity, calcSpanCount())
                    (getView(R.id.plan_method_rv) as RecyclerView).adapter = adapter
                }

                // On failure no adapter is attached and the grid stays empty.
                override fun onFail(msg: String) {
                }

            }, "查询中...")
    }

}
