package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the cloud-erp endpoints that serve receiving transfer orders (货流单) into the kitchen
 * (main.v2.receiveAllocationPlan): the orders created in a time range, receiving or rejecting one, and
 * putting an order's products away in picked batches (收货调拨: the order's receive plan, a batch added to or
 * deleted from one of its items), and the waiting orders that carry a product. Reads the seed's "stockFlows" (generalStatus 2 waiting, 3 rejected,
 * 4 received; items with their quantities); keeps the receive plans in "receiveAllocationPlans".
 */
final class ReceiveAllocations {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ReceiveAllocations() {
    }

    static void register(CloudServer server) {
        server.on("cloud-erp/receiveAllocationPlan/getStockFlowList", request -> {
            String begin = CloudServer.text(request, "beginDateTime");
            String end = CloudServer.text(request, "endDateTime");
            JsonArray list = new JsonArray();
            for (JsonElement e : server.table("stockFlows")) {
                String created = CloudServer.text(e.getAsJsonObject(), "createdDateTime");
                if (created.compareTo(begin) >= 0 && created.compareTo(end) <= 0) {
                    list.add(order(server, e.getAsJsonObject()));
                }
            }
            return list;
        });
        // The orders waiting to be received that carry the product (the AI screen's recognised one), newest first:
        // one row per order line of it, with what its receive plan has put away so far.
        server.on("cloud-erp/receiveAllocationPlan/getRecentStockFlows", request -> {
            String productUid = CloudServer.text(request, "productUid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : server.table("stockFlows")) {
                JsonObject flow = e.getAsJsonObject();
                JsonObject line = ProductionHome.first(flow.getAsJsonArray("items"), "productUid", productUid);
                if (line == null || !CloudServer.text(flow, "generalStatus").equals("2")) {
                    continue;
                }
                JsonObject plan = ProductionHome.first(server.table("receiveAllocationPlans"), "stockFlowId", CloudServer.text(flow, "id"));
                JsonObject planItem = plan == null ? null : ProductionHome.first(plan.getAsJsonArray("items"), "id", CloudServer.text(line, "id"));
                JsonObject row = new JsonObject();
                row.add("stockFlowId", flow.get("id"));
                row.add("orderNumber", flow.get("billNO"));
                row.add("createdDateTime", flow.get("createdDateTime"));
                row.add("productName", line.get("productName"));
                row.add("barcode", line.get("barcode"));
                row.add("productUnitName", line.get("productUnitName"));
                row.add("unitQuantity", line.get("quantity"));
                row.add("allocationAmount", planItem == null ? new com.google.gson.JsonPrimitive(0) : planItem.get("allocationQuantity"));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject row) -> CloudServer.text(row, "createdDateTime")).reversed());
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            return list;
        });
        server.on("cloud-erp/receiveAllocationPlan/confirmReceive", request -> {
            JsonObject flow = waiting(server, request);
            flow.addProperty("generalStatus", 4);
            flow.addProperty("confirmedTime", LocalDateTime.now().format(TIME));
            return null;
        });
        server.on("cloud-erp/receiveAllocationPlan/rejectStockFlow", request -> {
            waiting(server, request).addProperty("generalStatus", 3);
            return null;
        });
        // The order's receive plan (made on first use): one item per order line, with the batches put away so far.
        server.on("cloud-erp/receiveAllocationPlan/checkAllocationByStockFlow", request -> {
            JsonObject flow = stockFlow(server, CloudServer.text(request, "stockFlowId"));
            if (CloudServer.text(flow, "generalStatus").equals("3")) {
                throw new CloudServer.Refusal(400, "货流单已拒收");
            }
            JsonObject plan = ProductionHome.first(server.table("receiveAllocationPlans"), "stockFlowId", CloudServer.text(flow, "id"));
            if (plan == null) {
                long uid = 900000 + flow.get("id").getAsLong();
                plan = new JsonObject();
                plan.addProperty("id", uid);
                plan.addProperty("uid", uid);
                plan.add("stockFlowId", flow.get("id"));
                plan.add("originalOrderNo", flow.get("billNO"));
                plan.add("userId", request.get("userId"));
                JsonArray items = new JsonArray();
                for (JsonElement i : flow.getAsJsonArray("items")) {
                    JsonObject line = i.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("id", line.get("id"));
                    item.addProperty("allocationPlanUid", uid);
                    item.add("productUid", line.get("productUid"));
                    item.add("productName", line.get("productName"));
                    item.add("barcode", line.get("barcode"));
                    item.add("productUnitName", line.get("productUnitName"));
                    item.add("originalRevProductUnitUid", line.get("productUnitUid"));
                    item.add("originalRevQuantity", line.get("quantity"));
                    item.addProperty("allocationQuantity", BigDecimal.ZERO);
                    item.add("stockFlowId", flow.get("id"));
                    item.add("batchList", new JsonArray());
                    items.add(item);
                }
                plan.add("items", items);
                server.table("receiveAllocationPlans").add(plan);
            }
            JsonObject reply = plan.deepCopy();
            reply.add("originalOrder", order(server, flow));
            return reply;
        });
        server.on("cloud-erp/receiveAllocationPlan/createAllocationItemBatch", request -> {
            JsonObject plan = ProductionHome.first(server.table("receiveAllocationPlans"), "uid", CloudServer.text(request, "receiveAllocationPlanUid"));
            JsonObject item = plan == null ? null : ProductionHome.first(plan.getAsJsonArray("items"), "id", CloudServer.text(request, "allocationPlanItemId"));
            if (item == null) {
                throw new CloudServer.Refusal(404, "收货商品不存在");
            }
            if (CloudServer.text(stockFlow(server, CloudServer.text(plan, "stockFlowId")), "generalStatus").equals("4")) {
                throw new CloudServer.Refusal(400, "货流单已完成");
            }
            BigDecimal quantity = request.get("allocationQuantity").getAsBigDecimal();
            if (quantity.signum() <= 0) {
                throw new CloudServer.Refusal(400, "拣货数量须大于0");
            }
            JsonObject batch = new JsonObject();
            batch.addProperty("id", nextBatchId(server));
            batch.add("userId", request.get("userId"));
            batch.add("productUid", item.get("productUid"));
            batch.add("productName", item.get("productName"));
            batch.add("allocationProductUnitUid", request.get("allocationProductUnitUid"));
            batch.addProperty("allocationQuantity", quantity);
            batch.add("allocationPlanItemId", item.get("id"));
            batch.add("receiveAllocationPlanUid", plan.get("uid"));
            batch.addProperty("allocationCreateTime", LocalDateTime.now().format(TIME));
            batch.add("imageUrl", request.get("imageUrl"));
            item.getAsJsonArray("batchList").add(batch);
            item.addProperty("allocationQuantity", item.get("allocationQuantity").getAsBigDecimal().add(quantity));
            return item;
        });
        server.on("cloud-erp/receiveAllocationPlan/deleteAllocationItemBatch", request -> {
            String id = CloudServer.text(request, "id");
            for (JsonElement p : server.table("receiveAllocationPlans")) {
                for (JsonElement i : p.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    JsonObject batch = ProductionHome.first(item.getAsJsonArray("batchList"), "id", id);
                    if (batch != null) {
                        item.getAsJsonArray("batchList").remove(batch);
                        item.addProperty("allocationQuantity", item.get("allocationQuantity").getAsBigDecimal()
                                .subtract(batch.get("allocationQuantity").getAsBigDecimal()));
                        return item;
                    }
                }
            }
            throw new CloudServer.Refusal(404, "拣货记录不存在");
        });
    }

    /** The order as the list shows it: its product kinds, and how many of them have something put away. */
    private static JsonObject order(CloudServer server, JsonObject flow) {
        JsonObject order = flow.deepCopy();
        order.remove("items");
        order.addProperty("productKindQuantity", flow.getAsJsonArray("items").size());
        int allocated = 0;
        JsonObject plan = ProductionHome.first(server.table("receiveAllocationPlans"), "stockFlowId", CloudServer.text(flow, "id"));
        if (plan != null) {
            for (JsonElement i : plan.getAsJsonArray("items")) {
                if (i.getAsJsonObject().get("allocationQuantity").getAsBigDecimal().signum() > 0) {
                    allocated++;
                }
            }
        }
        order.addProperty("allocatedKindQuantity", allocated);
        return order;
    }

    private static long nextBatchId(CloudServer server) {
        long max = 0;
        for (JsonElement p : server.table("receiveAllocationPlans")) {
            for (JsonElement i : p.getAsJsonObject().getAsJsonArray("items")) {
                for (JsonElement b : i.getAsJsonObject().getAsJsonArray("batchList")) {
                    max = Math.max(max, b.getAsJsonObject().get("id").getAsLong());
                }
            }
        }
        return max + 1;
    }

    private static JsonObject stockFlow(CloudServer server, String id) throws CloudServer.Refusal {
        JsonObject flow = ProductionHome.first(server.table("stockFlows"), "id", id);
        if (flow == null) {
            throw new CloudServer.Refusal(404, "货流单不存在");
        }
        return flow;
    }

    private static JsonObject waiting(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        JsonObject flow = stockFlow(server, CloudServer.text(request, "stockFlowId"));
        if (!CloudServer.text(flow, "generalStatus").equals("2")) {
            throw new CloudServer.Refusal(400, "货流单已处理");
        }
        return flow;
    }
}
