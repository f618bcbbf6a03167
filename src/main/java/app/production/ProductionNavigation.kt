/*
 * Central launcher for the production screens. Each method packs its arguments into an Intent
 * under fixed extra keys and starts the target activity, mostly for a result tagged with a
 * per-screen request code. The codes sit in private fields exposed through read-only properties,
 * so callers can match results in onActivityResult against the same values. Two launchers check
 * preconditions first and show a toast instead of navigating: the AI launcher checks service state
 * and model selection, and the warning screen refuses an empty list. Only the AI screen is started
 * without a request code.
 */
package app.production

import android.app.Activity
import android.content.Intent
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.process.ErpProductionPlanListDTO
import cn.valririo.www.mo.process.RoughProcessOrderDTO
import cn.valririo.www.mo.process.v1.DateTimeSplitVo
import cn.valririo.www.mo.process.v1.WorkSheet
import cn.valririo.www.mo.process.v1.enumerate.WorkState
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.main.v2.MakeActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.PlanOrderDetailActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.WarnMessageActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.WorkSheetActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.ai.AiActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan.AllocationPlanActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.ErpProductionMessageDTO
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.ProductRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan.ErpProductRequestTemplateGroupResponseDTO
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan.ReceiveAllocationPlan
import cn.valririo.www.valririo_pos_android_new.main.v2.receiveAllocationPlan.ReceiveAllocationPlanDetailActivity
import cn.valririo.www.valririo_pos_android_new.main.v2.requestDistribution.RequestDistributionActivity
import app.config.GlobalConfig
import settings.AiSettings

class ProductionNavigation {
    companion object Navigator {
        /**
         * Holds one request code per target screen. Nothing in this class reassigns them, so each
         * screen's results arrive under a distinct, stable value from 99 to 105.
         */
        private var requestDistributionRequestCode = 103
        private var allocationPlanRequestCode = 104

        private var receiveAllocationRequestCode = 105
        private var warnMessageRequestCode = 102
        private var workSheetRequestCode = 99
        private var makeRequestCode = 100

        private var planOrderRequestCode = 101


        /**
         * Read-only views of the private codes, for comparison with the requestCode received in
         * onActivityResult.
         */
        val makeRequestCode1: Int
            get() = makeRequestCode

        val planOrderRequestCode1: Int
            get() = planOrderRequestCode

        val allocationPlanRequestCode1: Int
            get() = allocationPlanRequestCode

        val requestDistributionRequestCode1: Int
            get() = requestDistributionRequestCode

        val receiveAllocationRequestCode1: Int
            get() = receiveAllocationRequestCode

        val warnMessageRequestCode1: Int
            get() = warnMessageRequestCode

        val workSheetRequestCode1: Int
            get() = workSheetRequestCode

        /**
         * Launches the AI screen only when the service is available and a model is chosen. The
         * checks run in that order, so the unavailable-service message wins when both fail.
         */
        fun startAiActivity(mBaseActivity: BaseActivity, aiUseType: Int) {
            if (!GlobalConfig.isAiServiceAvailable()) {
                mBaseActivity.showToast(mBaseActivity.getString(R.string.ai_service_not_available))
                return
            }
            if (GlobalConfig.isAiModelNotSelected()) {
                mBaseActivity.showToast(mBaseActivity.getString(R.string.ai_model_select_first))
                return
            }
            // The use type is stored in AiSettings before launch and also sent as an extra, so it
            // can be read from settings and from the Intent.
            AiSettings.aiUseType = aiUseType
            mBaseActivity.startActivity(
                Intent(mBaseActivity, AiActivity::class.java).putExtra(
                    "aiUseType",
                    aiUseType
                )
            )
        }

        /**
         * Opens the allocation plan screen for a date. selectGroup may be null and is still
         * written as an extra.
         */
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

        /**
         * Shortcut that launches the make screen with fromType 1 and no AI products.
         */
        fun startMakeActivity(mActivity: Activity, workSheet: WorkSheet, makeType: Int) {
            startMakeActivityWithProducts(mActivity, workSheet, makeType, 1, null)
        }

        /**
         * Starts the make screen, whose result comes back under makeRequestCode1. aiProducts may
         * be null, as the shortcut above passes it.
         */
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
                makeRequestCode1
            )
        }

        /**
         * Opens a plan order's detail screen. isProduceDetail is passed through unchanged for the
         * target screen.
         */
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

        /**
         * Called from the allocation-check callback once a plan has items. The optional AI product
         * travels with the plan.
         */
        fun openReceiveAllocationPlanDetail(
            mBaseActivity: BaseActivity,
            receiveAllocationPlan: ReceiveAllocationPlan,
            aiProduct: Product?
        ) {
            mBaseActivity.startActivityForResult(
                Intent(mBaseActivity, ReceiveAllocationPlanDetailActivity::class.java)
                    .putExtra("receiveAllocationPlan", receiveAllocationPlan)
                    .putExtra("aiProduct", aiProduct),
                receiveAllocationRequestCode1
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

        /**
         * An empty list shows a toast and returns without launching, so this method never sends
         * the warning screen an empty list.
         */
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
                warnMessageRequestCode1
            )
        }

        /**
         * Opens the work sheet for a chosen time slot and work state. roughProcessOrder may be
         * null.
         */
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
