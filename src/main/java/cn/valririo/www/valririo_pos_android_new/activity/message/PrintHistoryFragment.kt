/*
 * Lists stored print records in a ListView, or shows an empty-state layout when there are none.
 * onViewCreated opens a cursor from PrintHistoryDao that skips rows whose printState is "2", and
 * onDestroyView closes it, so the adapter reads rows only between those two calls. Each row is
 * turned into a PrintConfig, and Holder maps its copies, height, footnote and header values to the
 * row's texts. Tapping a row queries the record again by uid, using the adapter's item id, and
 * opens it in a detail dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CursorAdapter
import cn.valririo.www.hardware.printer.oject.PrintConfig
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.JsonUtil
import app.db.DbHelper
import app.db.PrintHistoryDao
import kotlinx.android.synthetic.main.adapter_print_history.view.*
import kotlinx.android.synthetic.main.fragment_print_history.*
import logging.AppLog

class PrintHistoryFragment : BaseFragment() {
    /**
     * Null until onViewCreated runs, and still null if the query returns no cursor.
     */
    private var cursor: Cursor? = null

    init {
        selectedPosition = -1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_print_history, container, false)
        this.rootView = rootView
        return rootView
    }

    override fun onDestroyView() {
        // Closed before super so the cursor opened in onViewCreated does not outlive the list that
        // reads it.
        DbHelper.closeCursor(cursor)
        super.onDestroyView()
    }


    /**
     * Assigned only when the cursor has rows, so nothing may read it when the empty layout is
     * shown.
     */
    private lateinit var adapter: PrintHistoryCursorAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cursor is queried again each time the view is created. Rows whose printState equals
        // "2" are left out.
        cursor = PrintHistoryDao.getInstance().queryCursor("printState!=?", arrayOf("2"))
        // A null cursor or one with zero rows takes the empty-state branch.
        if (cursor != null && cursor!!.count > 0) {
            msg_null_rl.visibility = View.GONE
            history_ls.visibility = View.VISIBLE
            adapter = PrintHistoryCursorAdapter(cursor!!)
            history_ls.apply {
                // Qualified because a bare adapter inside apply would mean the ListView's own
                // property.
                adapter = this@PrintHistoryFragment.adapter
                // CursorAdapter supplies id from the cursor's _id column, and the click handler
                // uses it as the uid.
                setOnItemClickListener { parent, view, position, id -> onHistoryItemClick(parent, view, position, id) }
            }
        } else {
            msg_null_rl.visibility = View.VISIBLE
            history_ls.visibility = View.GONE
        }
    }



    private fun onHistoryItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        AppLog.log("dbg >>> uid >>>", id)
        // The record is read fresh by uid rather than from the shared cursor's position.
        val list = PrintHistoryDao.getInstance().queryList("uid=?", arrayOf(id.toString()))
        // If no row matches the uid, the tap does nothing.
        if (list.size > 0) {
            val task = list[0]
            PrintHistoryDetailDialogFragment.newInstance(task).show(this)
        }

    }

    inner class PrintHistoryCursorAdapter(mCursor: Cursor) : CursorAdapter(activity, mCursor, false) {
        override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
            // CursorAdapter has already moved the cursor to this row's position.
            val task = PrintHistoryDao.getInstance().toPrintRecord(cursor)
            val holder = view?.tag as Holder
            // Rebinding is skipped when the holder already shows a record equal to this one, by
            // PrintConfig's equals.
            if (holder.task == null || holder.task != task) {
                holder.bind(task)
            }
        }

        /**
         * Called only when no recycled view is available. The holder is stored in the tag so
         * bindView can fetch it.
         */
        override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_print_history, parent, false)
            val holder = Holder(view)
            view.tag = holder
            return view
        }
        inner class Holder(private val itemView: View) {
            var task: PrintConfig? = null
                private set

            fun bind(task: PrintConfig) {
                // Only copies values 1, 2 and 3 set a label. Any other value leaves a recycled
                // row's old label in place.
                when (task.getCopies()) {
                    1 -> itemView.type_tv.text = "普通票据打印"
                    2 -> itemView.type_tv.text = "价签打印"
                    3 -> itemView.type_tv.text = "厨房票据打印"
                }
                itemView.time_tv.text = task.getTitle()
                itemView.print_abstract_tv.text = task.getFooter()
                // Cleared first so a recycled row does not keep another record's device text.
                itemView.device_info_tv.text = ""
                // Only for copies 3 is the footnote parsed as a LocalUserPrinter JSON. A printer
                // named A at ip B shows as "A(B)".
                if(!task.getFootnote().isNullOrEmpty() && task.getCopies() == 3){
                    val localUserPrinter = JsonUtil.gson().fromJson(task.getFootnote(), LocalUserPrinter::class.java)
                    val name = localUserPrinter.getUserPrinter().getName()
                    val ip = localUserPrinter.getIp()
                    itemView.device_info_tv.text ="$name($ip)"
                }
                // Height 2 hides the result message. Heights 4, 1 and any other value each pick a
                // status label and show the header as the result message.
                if (task.getHeight() == 2) {
                    itemView.result_msg_tv.visibility = View.GONE
                    itemView.state_tv.text = "成功"
                } else {
                    when (task.getHeight()) {
                        4 -> itemView.state_tv.text = "正在重试"
                        1-> itemView.state_tv.text = "正在打印"
                        else ->
                            itemView.state_tv.text = "失败"
                    }
                    itemView.result_msg_tv.visibility = View.VISIBLE
                    itemView.result_msg_tv.text = task.getHeader()
                }

            }

        }
    }


}
