// Stand-in for the first-commit app/production/ProductionNavigation.kt until it comes into the build (it is still in
// sources-pending.txt; it opens screens that are not in the build yet): the members the production screens in the
// build call. openWarnMessages and startMakeActivity(WithProducts) have the first-commit bodies; the AI service is not
// in the build, so startAiActivity gives the first-commit body's "not available" answer. openWorkSheet and
// openPlanOrderDetail have the first-commit bodies (openRequestDistribution and openAllocationPlan too); openReceiveAllocationPlanDetail names
// receiveAllocationPlan.ReceiveAllocationPlanDetailActivity by class name because that screen is not in the build yet.
// Delete it when that file leaves the list.
package app.production

import android.app.Activity
import android.content.Intent
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.process.v1.WorkSheet
import cn.valririo.www.mo.process.ErpProductionPlanListDTO
import cn.valririo.www.mo.process.RoughProcessOrderDTO
import cn.valririo.www.mo.process.v1.DateTimeSplitVo
import cn.valririo.www.mo.process.v1.enumerate.WorkState
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.v2.MakeActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.PlanOrderDetailActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.WarnMessageActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.WorkSheetActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.ErpProductionMessageDTO
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.ProductRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan.AllocationPlanActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan.ErpProductRequestTemplateGroupResponseDTO
import cn.valririo.www.valririo_pos_android_new.main.v2.requestDistribution.RequestDistributionActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.ReceiveAllocationPlan

class ProductionNavigation {
    companion object Navigator {
        private var warnMessageRequestCode = 102
        private var makeRequestCode = 100
        private var workSheetRequestCode = 99
        private var planOrderRequestCode = 101
        private var receiveAllocationRequestCode = 105
        private var requestDistributionRequestCode = 103
        private var allocationPlanRequestCode = 104

        val allocationPlanRequestCode1: Int
            get() = allocationPlanRequestCode

        val requestDistributionRequestCode1: Int
            get() = requestDistributionRequestCode

        val planOrderRequestCode1: Int
            get() = planOrderRequestCode

        val makeRequestCode1: Int
            get() = makeRequestCode

        val workSheetRequestCode1: Int
            get() = workSheetRequestCode

        val receiveAllocationRequestCode1: Int
            get() = receiveAllocationRequestCode

        fun openReceiveAllocationPlanDetail(
            mBaseActivity: BaseActivity,
            receiveAllocationPlan: ReceiveAllocationPlan,
            aiProduct: Product?
        ) {
            mBaseActivity.startActivityForResult(
                Intent().setClassName(mBaseActivity, "cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan.ReceiveAllocationPlanDetailActivity")
                    .putExtra("receiveAllocationPlan", receiveAllocationPlan)
                    .putExtra("aiProduct", aiProduct),
                receiveAllocationRequestCode1
            )
        }

        fun openAllocationPlan(
            mBaseActivity: BaseActivity,
            selectGroup: ErpProductRequestTemplateGroupResponseDTO?,
            date: String
        ) {
            mBaseActivity.startActivityForResult(
                Intent(mBaseActivity, AllocationPlanActivity::class.java)
                    .putExtra("selectGroup", selectGroup)
                    .putExtra("date", date),
                allocationPlanRequestCode1
            )
        }

        fun openRequestDistribution(
            mBaseActivity: BaseActivity,
            selectRequestDistribution: ProductRequest?
        ) {
            mBaseActivity.startActivityForResult(
                Intent(mBaseActivity, RequestDistributionActivity::class.java)
                    .putExtra("selectRequestDistribution", selectRequestDistribution),
                requestDistributionRequestCode1
            )
        }

        fun openPlanOrderDetail(
            mActivity: Activity,
            order: ErpProductionPlanListDTO,
            isProduceDetail: Boolean
        ) {
            mActivity.startActivityForResult(
                Intent(mActivity, PlanOrderDetailActivity::class.java)
                    .putExtra("selectPlanOrder", order)
                    .putExtra("isProduceDetail", isProduceDetail),
                planOrderRequestCode1
            )
        }

        fun startAiActivity(mBaseActivity: BaseActivity, aiUseType: Int) {
            mBaseActivity.showToast(mBaseActivity.getString(R.string.ai_service_not_available))
        }

        fun startMakeActivity(mActivity: Activity, workSheet: WorkSheet, makeType: Int) {
            startMakeActivityWithProducts(mActivity, workSheet, makeType, 1, null)
        }

        fun startMakeActivityWithProducts(
            mActivity: Activity,
            workSheet: WorkSheet,
            makeType: Int,
            fromType: Int,
            aiProducts: ArrayList<Product>?
        ) {
            mActivity.startActivityForResult(
                Intent(mActivity, MakeActivity::class.java)
                    .putExtra("workSheet", workSheet)
                    .putExtra("aiProducts", aiProducts)
                    .putExtra("fromType", fromType)
                    .putExtra("makeType", makeType),
                makeRequestCode
            )
        }

        fun openWarnMessages(
            mBaseActivity: BaseActivity,
            warnMessageList: ArrayList<ErpProductionMessageDTO>
        ) {
            if (warnMessageList.isEmpty()) {
                mBaseActivity.showToast("暂无预警信息")
                return
            }
            mBaseActivity.startActivityForResult(
                Intent(mBaseActivity, WarnMessageActivity::class.java)
                    .putExtra("warnMessageList", warnMessageList),
                warnMessageRequestCode
            )
        }

        fun openWorkSheet(
            mActivity: Activity,
            selectDatetime: DateTimeSplitVo,
            roughProcessOrder: RoughProcessOrderDTO?,
            currentWorkState: WorkState
        ) {
            mActivity.startActivityForResult(
                Intent(mActivity, WorkSheetActivity::class.java)
                    .putExtra("selectDatetime", selectDatetime)
                    .putExtra("currentWorkState", currentWorkState)
                    .putExtra("roughProcessOrder", roughProcessOrder),
                workSheetRequestCode1
            )
        }
    }
}
