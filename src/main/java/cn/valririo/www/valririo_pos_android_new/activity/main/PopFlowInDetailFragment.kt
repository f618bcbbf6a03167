package cn.valririo.www.valririo_pos_android_new.activity.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.config.AppState
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment

/** The flow-in (goods received) list as it will be sent: one line per product with its quantity and buy price; a tap closes it. */
class PopFlowInDetailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(-0x1)
        for (product in AppState.sellingManager.funProducts) {
            val line = TextView(inflater.context)
            line.text = product.sdkProduct.name + "  x" + DecimalUtil.format(product.qty) + "  " +
                    DecimalUtil.format(product.sdkProduct.buyPrice)
            root.addView(line)
        }
        root.setOnClickListener { closePopup() }
        return root
    }

    companion object {
        fun newInstance(): PopFlowInDetailFragment = PopFlowInDetailFragment()
    }
}
