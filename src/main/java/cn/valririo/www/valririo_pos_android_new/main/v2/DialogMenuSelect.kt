/*
 * Shows a closable grid of extra menu entries, three per row, and opens the matching screen or
 * dialog when one is tapped. The caller fills menus before the dialog is shown. onCreate builds
 * the count label and the adapter from that list. A click is routed by comparing the tapped row's
 * displayed label with fixed string resources, so each MenuVo name must equal one of those strings
 * to do anything.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import resources.ImageOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan.DialogRequestTemplateGroup
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.MenuVo
import cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan.ReceiveAllocationPlanListActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.requestDistribution.RequestDistributionListActivity
import cn.valririo.www.util.StringResourceUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.kds.common.BaseDialog
import helper.ActivityNavigator
import app.takeout.FlowServiceCheck

//其他的菜单
class DialogMenuSelect(context: Context) : BaseDialog(context, R.style.customerDialog) {

    /**
     * Read in onCreate for the count and handed to the adapter, so it must be filled before
     * show(); later changes update neither the count nor the grid unless the adapter is notified.
     */
    var menus = ArrayList<MenuVo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_menu_select)
        initWindow(this)

        setCancelable(true)

        // 设置数量
        findViewById<TextView>(R.id.menu_select_count_tv).text = ImageOptions.getString(R.string.other_menu_select_count, menus.size)

        // 菜单列表
        val menuAdapter = object : CommonRecyclerViewAdapter<MenuVo>(mContext, menus, R.layout.adapter_other_menu) {
            override fun convert(holder: ViewHolder, menuVo: MenuVo, position: Int) {
                holder.setText(R.id.name_tv, menuVo.name)
                holder.getView<ImageView>(R.id.icon_iv).setImageResource(menuVo.iconId)
            }
        }
        findViewById<RecyclerView>(R.id.menu_rv).run {
            // Three columns, so for example seven menus fill two full rows plus one cell.
            layoutManager = GridLayoutManager(mContext, 3)
            adapter = menuAdapter
        }

        // 监听
        menuAdapter.setOnItemClickListener { view, vh, pos -> onMenuItemClick(view, vh, pos) }
        findViewById<ImageView>(R.id.close_iv).setOnClickListener { onCloseClick(it) }
    }

    // 关闭
    private fun onCloseClick(view: View?) {
        dismiss()
    }

    // 菜单点击
    private fun onMenuItemClick(view: View?, holder: ViewHolder, pos: Int) {
        // Routing uses the label text shown in the row, not the MenuVo itself.
        val name: CharSequence = holder.getTextView(R.id.name_tv).text
        // There is no else branch, so a label matching none of the strings does nothing, and the
        // dialog stays open in every branch.
        when {
            name == ImageOptions.getString(R.string.other_menu_flow_in_application) -> {
                if (FlowServiceCheck.isOpened()) {
                    // The cast requires the dialog to have been built with a BaseActivity context;
                    // any other context would throw here.
                    ActivityNavigator.open(mContext as BaseActivity, 5, 8)
                } else {
                    showToast(mContext.getString(R.string.open_new_flow_request_service_first))
                }
            }
            name == ImageOptions.getString(R.string.other_menu_request_distribution) -> {
                mContext.startActivity(Intent(mContext, RequestDistributionListActivity::class.java))
            }
            name == ImageOptions.getString(R.string.other_menu_seed_allocation) -> {
                val dialog = DialogRequestTemplateGroup.create(mContext)
                // create may return null, in which case nothing is shown.
                dialog?.show()
            }
            name == ImageOptions.getString(R.string.other_menu_flow_in_allocation) -> {
                mContext.startActivity(Intent(mContext, ReceiveAllocationPlanListActivity::class.java))
            }
        }
    }

    companion object {
        fun newInstance(context: Context?): DialogMenuSelect? {
            // Returns null for a null context, otherwise a new dialog built on it.
            return context?.run{DialogMenuSelect(this)}
        }
    }
}
