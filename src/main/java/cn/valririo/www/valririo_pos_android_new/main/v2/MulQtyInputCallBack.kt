/*
 * Receives the result of the multiplier keyboard dialog opened from RoughAddActivity. It parses
 * the "inputQty" extra and writes it to the activity's roughBom.mulQty only when the value is
 * strictly positive. The plan list is redrawn either way, so rows recompute qty × multiplier.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import android.content.Intent

import app.kds.common.BaseDialog

import cn.valririo.www.util.DecimalUtil

import java.math.BigDecimal

/**
 * 倍数输入对话框回调: 输入值大于 0 时更新 roughBom.mulQty, 并刷新计划列表。
 */
class MulQtyInputCallBack(private val activity: RoughAddActivity) : BaseDialog.ActivityResultCallBack {

    override fun onResult(data: Intent?) {
        val str = data?.getStringExtra("inputQty")
        val inputQty = DecimalUtil.str2Decimal(str)
        // Zero or negative input keeps the previous multiplier. For example, entering 0 leaves a
        // multiplier of 1.5 unchanged.
        if (inputQty.compareTo(BigDecimal.ZERO) > 0) {
            activity.roughBom.mulQty = inputQty
        }
        activity.planAdapter?.notifyDataSetChanged()
    }

    override fun onCancel() {}
}
