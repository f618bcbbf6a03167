package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import android.os.Bundle
import android.view.View
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.vo.DiscardHistory

/** Discard (loss) history: the records on the left, the chosen one's lines, revoke, modify and print on the right. */
class DiscardHistoryActivity : BaseActivity() {
    private lateinit var listFragment: DiscardHistoryListFragment
    private lateinit var detailFragment: DiscardDetailFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discard_history)
        findViewById<View>(R.id.back_btn).setOnClickListener { finish() }
        listFragment = DiscardHistoryListFragment()
        detailFragment = DiscardDetailFragment()
        listFragment.selectListener = object : DiscardHistoryListFragment.HistorySelectListener {
            override fun onHistorySelected(history: DiscardHistory?) {
                detailFragment.showHistory(history)
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.detail_fl, detailFragment)
            .replace(R.id.list_fl, listFragment)
            .commitNow()
    }

    internal fun getListFragment(): DiscardHistoryListFragment = listFragment
}
