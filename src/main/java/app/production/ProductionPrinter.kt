/*
 * Builds and sends production requests: an allocation check by stock flow, print generation for
 * kitchen orders, and print generation for production plans. Each call builds a JSONObject body
 * and hands it, with an endpoint path, to the shared HttpRequest instance, together with the
 * callback that handles the reply. The print callbacks queue the returned print data as jobs. The
 * allocation callback may open the plan detail screen.
 */
package app.production

import android.content.Context
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.process.ErpProductionPlanQuoteBillDetailDTO
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.main.http.HttpRequest
import cn.valririo.www.valririo_pos_android_new.main.v2.mo.GeneratorPrintRequest
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import settings.AiSettings

class ProductionPrinter {

    companion object PrintActions {
        fun checkAllocation(
            baseActivity: BaseActivity,
            stockFlowId: Int,
            aiProduct: Product?
        ) {
            // The body carries the stock flow id and the user id read from AiSettings at call
            // time.
            val jsonObject = JSONObject()
            jsonObject.put("stockFlowId", stockFlowId)
            jsonObject.put("userId", AiSettings.getUserId())
            HttpRequest.getInstance().requestJSONObject(
                baseActivity,
                "/cloud-erp/receiveAllocationPlan/checkAllocationByStockFlow",
                jsonObject,
                AllocationCheckCallBack(baseActivity, aiProduct),
                "入库中..."
            )
        }

        /**
         * Callers must pass a BaseActivity as context, because the request call casts it and any
         * other Context type would throw.
         */
        fun printKitchenOrders(context: Context, kitchenOrderList: List<KitchenOrderMo>) {
            if (ListUtil.isEmpty(kitchenOrderList)) return
            val generatorPrintRequestList = ArrayList<GeneratorPrintRequest>()
            for (kitchenOrder in kitchenOrderList) {
                val generatorPrintRequest = GeneratorPrintRequest().apply {
                    uid = kitchenOrder.appointmentUid.toLong()
                    userId = kitchenOrder.crossStoreFromUserId.toLong()
                    // Orders with a positive appointment uid get bill type 1 and all others get 2.
                    // For example, appointmentUid 0 gives uid 0 and billType 2.
                    billType = if (kitchenOrder.appointmentUid > 0) 1 else 2
                    orderId = kitchenOrder.orderId.toLong()
                }
                generatorPrintRequestList.add(generatorPrintRequest)
            }
            val jsonObject = JSONObject()
            try {
                // Gson serializes the list through the type token, and the resulting JSON text is
                // parsed back into a JSONArray for the body.
                jsonObject.put(
                    "orderList",
                    JSONArray(
                        JsonUtil.getGson().toJson(
                            generatorPrintRequestList,
                            GeneratorPrintRequestListType().type
                        )
                    )
                )
            } catch (e: JSONException) {
                // After a JSON failure the request is still sent, but without orderList.
                e.printStackTrace()
            }
            HttpRequest.getInstance().requestJSONObject(
                context as BaseActivity,
                "/cloud-erp/erpPrint/generatorPrint",
                jsonObject,
                ErpPrintCallBack()
            )
        }

        fun printProductionPlans(
            context: Context,
            productionPlanQuoteBillDetailList: java.util.ArrayList<ErpProductionPlanQuoteBillDetailDTO>?
        ) {
            // Only a non-null empty list returns early. A null list continues and sends an empty
            // id list.
            if (productionPlanQuoteBillDetailList != null && productionPlanQuoteBillDetailList.isEmpty()) return

            val jsonObject = JSONObject()
            try {
                val sourceIdList = ArrayList<Long>()
                if (productionPlanQuoteBillDetailList != null) {
                    for (erpProductionPlanQuoteBillDetailDTO in productionPlanQuoteBillDetailList) {
                        if (erpProductionPlanQuoteBillDetailDTO.erpProductionPlanSourceIdList != null) {
                            for (erpProductionPlanSourceId in erpProductionPlanQuoteBillDetailDTO.erpProductionPlanSourceIdList) {
                                // Removes duplicates while keeping first-seen order. For example,
                                // details with ids [5, 7] and [7, 9] yield [5, 7, 9].
                                if (!sourceIdList.contains(erpProductionPlanSourceId)) {
                                    sourceIdList.add(erpProductionPlanSourceId)
                                }
                            }
                        }
                    }
                }
                jsonObject.put("erpProductionPlanSourceIdList", JSONArray(JsonUtil.getGson().toJson(sourceIdList)))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            HttpRequest.getInstance().requestJSONObject(
                context as BaseActivity, "/cloud-erp/store/production/generatorPrint",
                jsonObject, ProductionPrintCallBack()
            )
        }
    }
}
