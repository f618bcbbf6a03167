/*
 * Registers handlers that find plans by id in "productionPlans" and change them in place (state,
 * items, listed requests). The save handler numbers each request from the count already held in
 * "stockFlowRequests". plansDue compares expectTime with the time slot as plain strings.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the cloud-erp endpoints that serve production plans (main.v2.PlanOrderActivity): the store's plans due in
 * a time slot (plain list and the ingredient-summary "lead" list), the summed materials of chosen plans, and saving
 * a picking / return request (chainStoreSupply/stockFlowRequest/save), which is listed on its plan; a plan's detail
 * (its products), the workshops to pick for, auditing / un-auditing a plan and saving its planned quantities
 * (main.v2.PlanOrderDetailActivity). Reads the seed's "productionPlans" (each with its store's "userId", "materials" and "items") and
 * "workshopUsers"; keeps saved requests in "stockFlowRequests".
 */
final class ProductionPlans {
    private ProductionPlans() {
    }

    static void register(CloudServer server) {
        server.on("cloud-erp/productPlan/productPlanList", request -> plansDue(server, request));
        server.on("cloud-erp/erpProductIngredientSummary/lead", request -> plansDue(server, request));
        server.on("cloud-erp/erpProductIngredientSummary/leadAllDetail", request -> {
            Map<String, JsonObject> summed = new LinkedHashMap<>();
            for (JsonElement id : request.getAsJsonArray("ids")) {
                JsonObject plan = ProductionHome.first(server.table("productionPlans"), "id", id.getAsString());
                if (plan == null) {
                    throw new CloudServer.Refusal(404, "生产计划不存在");
                }
                for (JsonElement m : plan.getAsJsonArray("materials")) {
                    JsonObject material = m.getAsJsonObject();
                    JsonObject sum = summed.computeIfAbsent(CloudServer.text(material, "productUid"), k -> {
                        JsonObject copy = material.deepCopy();
                        copy.addProperty("shouldQuantity", BigDecimal.ZERO);
                        return copy;
                    });
                    sum.addProperty("shouldQuantity", sum.get("shouldQuantity").getAsBigDecimal()
                            .add(material.get("shouldQuantity").getAsBigDecimal()));
                }
            }
            JsonArray list = new JsonArray();
            summed.values().forEach(list::add);
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        server.on("cloud-erp/productPlan/getErpProductionPlanDetail", request -> detail(plan(server, CloudServer.text(request, "id"))));
        server.on("cloud-erp/productPlan/loadPlanDetail", request -> detail(plan(server, CloudServer.text(request, "id"))));
        server.on("cloud-erp/erpProcessingOrder/getWorkshopUserOption", request -> server.table("workshopUsers"));
        server.on("cloud-erp/productPlan/checkProductPlan", request -> {
            JsonObject plan = plan(server, CloudServer.text(request, "pathId"));
            if (!CloudServer.text(plan, "state").equals("0")) {
                throw new CloudServer.Refusal(400, "计划不是待审核状态");
            }
            plan.addProperty("state", 1);
            return null;
        });
        server.on("cloud-erp/productPlan/antiCheckProductPlan", request -> {
            JsonObject plan = plan(server, CloudServer.text(request, "pathId"));
            if (!CloudServer.text(plan, "state").equals("1")) {
                throw new CloudServer.Refusal(400, "计划不是已审核状态");
            }
            plan.addProperty("state", 0);
            return null;
        });
        server.on("cloud-erp/productPlan/saveErpProductionPlan", request -> {
            plan(server, CloudServer.text(request, "id")).add("items", request.get("erpProductionPlanRequestItemDTOList"));
            return null;
        });
        server.on("cloud-erp/chainStoreSupply/stockFlowRequest/save", request -> {
            JsonArray saved = server.table("stockFlowRequests");
            JsonObject row = request.deepCopy();
            row.addProperty("orderNumber", String.format("LL%06d", saved.size() + 1));
            row.addProperty("status", 0);
            row.addProperty("statusName", "待审核");
            saved.add(row);
            JsonObject plan = ProductionHome.first(server.table("productionPlans"), "id",
                    CloudServer.text(request, "erpProductionPlanId"));
            if (plan != null) {
                JsonObject listed = new JsonObject();
                listed.add("orderNumber", row.get("orderNumber"));
                listed.add("status", row.get("status"));
                listed.add("statusName", row.get("statusName"));
                plan.getAsJsonArray("chainStoreStockFlowRequestList").add(listed);
                plan.addProperty("chainStoreStockFlowRequestState", 1);
            }
            return row.get("orderNumber").getAsString();
        });
    }

    private static JsonObject plan(CloudServer server, String id) throws CloudServer.Refusal {
        JsonObject plan = ProductionHome.first(server.table("productionPlans"), "id", id);
        if (plan == null) {
            throw new CloudServer.Refusal(404, "生产计划不存在");
        }
        return plan;
    }

    private static JsonObject detail(JsonObject plan) {
        JsonObject detail = new JsonObject();
        detail.add("id", plan.get("id"));
        detail.add("uid", plan.get("id"));
        detail.add("number", plan.get("number"));
        detail.add("billTime", plan.get("billTime"));
        detail.add("remark", plan.get("remark"));
        detail.add("items", plan.get("items"));
        return detail;
    }

    /** The request's store's plans whose expected completion falls in [beginTime, endTime). */
    private static JsonObject plansDue(CloudServer server, JsonObject request) {
        String begin = CloudServer.text(request, "beginTime");
        String end = CloudServer.text(request, "endTime");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.table("productionPlans")) {
            String expect = CloudServer.text(e.getAsJsonObject(), "expectTime");
            if (expect.compareTo(begin) >= 0 && expect.compareTo(end) < 0
                    && CloudServer.text(e.getAsJsonObject(), "userId").equals(ProductionHome.userId(server, request))) {
                list.add(e);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }
}
