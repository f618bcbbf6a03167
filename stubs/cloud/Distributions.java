package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Stand-in for the cloud-erp endpoints that serve distributing goods to the stores that requested them
 * (要货分货, main.v2.requestDistribution): the received product requests (productionStatus 2) of the
 * kitchen due to arrive in a time range, with their items; distributing one (the quantities sent per
 * product go to "storeDistributions", the request becomes distributed, productionStatus 4). Also planning the
 * allocation of requested goods (分货, main.v2.allocationPlan): allocation batches ("requestTemplateGroups": a name, an
 * arrival date and the order templates it gathers, "requestTemplates"), added and deleted (not once planned); a
 * batch's products summed from the requests of its templates arriving that day, each with the requesting stores
 * (proposed: what they asked for), or the plan saved for it ("allocationPlans"); the stores of the region
 * ("storeUsers"). Reads the seed's "productRequests" (with their "productRequestTemplateId").
 */
final class Distributions {
    private Distributions() {
    }

    static void register(CloudServer server) {
        server.on("cloud-erp/store/production/loadRequestDistributionList", request -> {
            String begin = CloudServer.text(request, "beginDateTime");
            String end = CloudServer.text(request, "endDateTime");
            JsonArray list = new JsonArray();
            for (JsonElement e : server.table("productRequests")) {
                JsonObject row = e.getAsJsonObject();
                String arrive = CloudServer.text(row, "specifiedArriveTime");
                if (CloudServer.text(row, "productionUserId").equals(CloudServer.text(request, "productionUserId"))
                        && CloudServer.text(row, "productionStatus").equals("2")
                        && arrive.compareTo(begin) >= 0 && arrive.compareTo(end) <= 0) {
                    JsonObject bill = row.deepCopy();
                    bill.addProperty("productionState", "已接单");
                    for (JsonElement i : bill.getAsJsonArray("items")) {
                        JsonObject item = i.getAsJsonObject();
                        item.add("productBarcode", item.get("barcode"));
                        item.add("userId", row.get("userId"));
                        item.add("productRequestId", row.get("id"));
                    }
                    list.add(bill);
                }
            }
            return list;
        });
        server.on("cloud-erp/store/production/storeDistribution", request -> {
            JsonObject row = ProductionHome.first(server.table("productRequests"), "id", CloudServer.text(request, "productRequestId"));
            if (row == null) {
                throw new CloudServer.Refusal(404, "要货单不存在");
            }
            if (!CloudServer.text(row, "productionStatus").equals("2")) {
                throw new CloudServer.Refusal(400, "要货单不可分货");
            }
            JsonArray items = request.getAsJsonArray("storeDistributionRequestItemDTOList");
            for (JsonElement i : items) {
                JsonElement quantity = i.getAsJsonObject().get("transferQuantity");
                if (quantity == null || quantity.getAsBigDecimal().compareTo(BigDecimal.ZERO) <= 0) {
                    throw new CloudServer.Refusal(400, "分货数量须大于0");
                }
            }
            JsonObject distribution = new JsonObject();
            distribution.add("productRequestId", row.get("id"));
            distribution.add("requestUserId", request.get("requestUserId"));
            distribution.add("items", items);
            server.table("storeDistributions").add(distribution);
            row.addProperty("productionStatus", 4);
            return null;
        });
        server.on("cloud-erp/erpProductRequestTemplateGroup/getErpProductRequestTemplateGroupList", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.table("requestTemplateGroups")) {
                JsonObject group = e.getAsJsonObject();
                if (CloudServer.text(group, "arriveDate").equals(CloudServer.text(request, "date"))) {
                    JsonObject row = group.deepCopy();
                    row.addProperty("canDelete", plan(server, CloudServer.text(group, "uid")) == null);
                    list.add(row);
                }
            }
            return list;
        });
        server.on("cloud-erp/erpProductRequestTemplateGroup/getErpProductRequestTemplateGroupItemById", request -> server.table("requestTemplates"));
        server.on("cloud-erp/erpProductRequestTemplateGroup/editErpProductRequestTemplateGroup", request -> {
            if (CloudServer.text(request, "name").isEmpty() || request.getAsJsonArray("templateUids").isEmpty()) {
                throw new CloudServer.Refusal(400, "请输入分货批次名称并选择订货模版");
            }
            long uid = 0;
            for (JsonElement e : server.table("requestTemplateGroups")) {
                uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsLong());
            }
            JsonObject group = new JsonObject();
            group.addProperty("uid", uid + 1);
            group.add("name", request.get("name"));
            group.add("arriveDate", request.get("arriveDate"));
            group.add("templateUids", request.get("templateUids"));
            server.table("requestTemplateGroups").add(group);
            return null;
        });
        server.on("cloud-erp/erpProductRequestTemplateGroup/deleteErpProductRequestTemplateGroup", request -> {
            JsonObject group = group(server, CloudServer.text(request, "groupUid"));
            if (plan(server, CloudServer.text(group, "uid")) != null) {
                throw new CloudServer.Refusal(400, "分货批次已有分货计划，不能删除");
            }
            server.table("requestTemplateGroups").remove(group);
            return null;
        });
        server.on("cloud-erp/userOption/getStoreUserWithSameRegion", request -> server.table("storeUsers"));
        server.on("cloud-erp/erpAllocationPlan/getProductSummaryList", request -> {
            JsonObject group = group(server, CloudServer.text(request, "groupUid"));
            JsonObject saved = plan(server, CloudServer.text(group, "uid"));
            if (saved != null) {
                return saved.get("allocationPlanListResponseDTOList");
            }
            java.util.Map<String, JsonObject> products = new java.util.LinkedHashMap<>();
            for (JsonElement e : server.table("productRequests")) {
                JsonObject row = e.getAsJsonObject();
                if (!group.getAsJsonArray("templateUids").contains(row.get("productRequestTemplateId"))
                        || !CloudServer.text(row, "specifiedArriveTime").startsWith(CloudServer.text(group, "arriveDate"))
                        || CloudServer.text(row, "productionStatus").equals("3")) {
                    continue;
                }
                for (JsonElement i : row.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    JsonObject product = products.computeIfAbsent(CloudServer.text(item, "productUid"), k -> {
                        JsonObject p = new JsonObject();
                        p.add("productUid", item.get("productUid"));
                        p.add("barCode", item.get("barcode"));
                        p.add("productName", item.get("productName"));
                        p.add("productUnitName", item.get("productUnitName"));
                        p.add("productUnitUid", item.get("productUnitUid"));
                        p.addProperty("amount", BigDecimal.ZERO);
                        JsonObject stocked = ProductionHome.first(server.table("products"), "uid", k);
                        p.add("stock", stocked == null ? new com.google.gson.JsonPrimitive(0) : stocked.get("stock"));
                        p.add("erpAllocationPlanItemList", new JsonArray());
                        return p;
                    });
                    product.addProperty("amount", product.get("amount").getAsBigDecimal().add(item.get("quantity").getAsBigDecimal()));
                    JsonObject store = new JsonObject();
                    store.add("userId", row.get("userId"));
                    store.add("userName", row.get("userName"));
                    store.add("productOrderId", row.get("id"));
                    store.add("orderNumber", row.get("orderNumber"));
                    store.add("productUid", item.get("productUid"));
                    store.add("productUnitUid", item.get("productUnitUid"));
                    store.add("productUnitName", item.get("productUnitName"));
                    store.add("requestQuantity", item.get("quantity"));
                    store.add("allocationQuantity", item.get("quantity"));
                    product.getAsJsonArray("erpAllocationPlanItemList").add(store);
                }
            }
            JsonArray list = new JsonArray();
            products.values().forEach(list::add);
            return list;
        });
        server.on("cloud-erp/erpAllocationPlan/saveErpAllocationPlan", request -> {
            JsonObject group = group(server, CloudServer.text(request, "groupUid"));
            JsonObject saved = plan(server, CloudServer.text(group, "uid"));
            if (saved != null) {
                server.table("allocationPlans").remove(saved);
            }
            server.table("allocationPlans").add(request);
            return null;
        });
    }

    private static JsonObject group(CloudServer server, String uid) throws CloudServer.Refusal {
        JsonObject group = ProductionHome.first(server.table("requestTemplateGroups"), "uid", uid);
        if (group == null) {
            throw new CloudServer.Refusal(404, "分货批次不存在");
        }
        return group;
    }

    private static JsonObject plan(CloudServer server, String groupUid) {
        return ProductionHome.first(server.table("allocationPlans"), "groupUid", groupUid);
    }
}
