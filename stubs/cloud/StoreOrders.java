/*
 * Registers handlers on the given server that read and change its shared tables in place, so a
 * status set by one call is seen by the next. A request is waiting while its productionStatus
 * reads 0; updateProductionStatus, autoReception and scheduleOrder each move it on, and only
 * waiting requests are listed by scheme. The scheme flow chains ids: the bills'
 * erpProductionPlanSourceId values go to loadProductRequestDetail and generatorPrint. The item ids
 * gathered per product in the detail go to scheduleOrder, which marks every request holding one of
 * them as 2. It numbers the order from the count of stored orders, so with none stored it gives
 * SC000001.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the cloud-erp endpoints that serve the production kitchen the stores' product requests
 * (要货单, main.v2.StoreOrderActivity): the buyer areas (档口), the requests of one area whose arrival time
 * falls in a time slot, and accepting / rejecting a request, or all the store's waiting ones at once (autoReception, config 6075);
 * receiving by scheme (接单方案,
 * main.v2.DialogReceiveOrderScheme and the SchemeCreateWorkSheet screens): the store's schemes, its waiting requests of a
 * scheme's areas arriving on the chosen day, their products summed, scheduling the production of those products
 * (the requests become received) and the production slips to print. Reads the seed's "buyerAreas",
 * "productRequests" (the producing store's "productionUserId", arrival times "yyyy-MM-dd HH:mm:ss") and
 * "productionSettings" (each with its store's "userId"); keeps scheduled production in
 * "productionOrders".
 */
final class StoreOrders {
    private StoreOrders() {
    }

    static void register(CloudServer server) {
        server.on("cloud-erp/store/productionSetting/getBuyerAreaList", request -> server.table("buyerAreas"));
        server.on("cloud-erp/store/production/loadProductRequestList", request -> {
            String begin = CloudServer.text(request, "beginDateTime");
            String end = CloudServer.text(request, "endDateTime");
            String area = CloudServer.text(request, "buyerAreaUid");
            JsonArray list = new JsonArray();
            for (JsonElement e : server.table("productRequests")) {
                JsonObject row = e.getAsJsonObject();
                String arrive = CloudServer.text(row, "specifiedArriveTime");
                if (CloudServer.text(row, "productionUserId").equals(CloudServer.text(request, "productionUserId"))
                        && CloudServer.text(row, "buyerAreaUid").equals(area)
                        && arrive.compareTo(begin) >= 0 && arrive.compareTo(end) < 0) {
                    list.add(row);
                }
            }
            return list;
        });
        server.on("cloud-erp/store/production/updateProductionStatus", request -> {
            JsonObject row = ProductionHome.first(server.table("productRequests"), "id", CloudServer.text(request, "id"));
            if (row == null) {
                throw new CloudServer.Refusal(404, "要货单不存在");
            }
            if (!CloudServer.text(row, "productionStatus").equals("0")) {
                throw new CloudServer.Refusal(400, "要货单已处理");
            }
            row.add("productionStatus", request.get("productionStatus"));
            return null;
        });
        server.on("cloud-erp/store/production/autoReception", request -> {
            int accepted = 0;
            for (JsonElement e : server.table("productRequests")) {
                if (CloudServer.text(e.getAsJsonObject(), "productionStatus").equals("0")
                        && CloudServer.text(e.getAsJsonObject(), "productionUserId").equals(ProductionHome.userId(server, request))) {
                    e.getAsJsonObject().addProperty("productionStatus", 2);
                    accepted++;
                }
            }
            return accepted;
        });
        server.on("cloud-erp/store/productionSetting/loadSettingList", request -> {
            JsonArray settings = new JsonArray();
            for (JsonElement e : server.table("productionSettings")) {
                if (CloudServer.text(e.getAsJsonObject(), "userId").equals(ProductionHome.userId(server, request))) {
                    settings.add(e);
                }
            }
            return settings;
        });
        server.on("cloud-erp/store/production/saveProductRequest", request -> {
            setting(server, request).add("beginTime", request.get("beginTime"));
            return null;
        });
        server.on("cloud-erp/store/production/loadProductRequestBySettingId", request -> {
            JsonObject setting = setting(server, request);
            String day = CloudServer.text(request, "beginTime");
            JsonArray bills = new JsonArray();
            for (JsonElement e : server.table("productRequests")) {
                JsonObject row = e.getAsJsonObject();
                if (CloudServer.text(row, "specifiedArriveTime").startsWith(day)
                        && CloudServer.text(row, "productionStatus").equals("0")
                        && CloudServer.text(row, "productionUserId").equals(ProductionHome.userId(server, request))
                        && setting.getAsJsonArray("buyerAreaUids").contains(row.get("buyerAreaUid"))) {
                    JsonObject bill = new JsonObject();
                    bill.addProperty("erpProductionPlanSourceId", row.get("id").getAsLong());
                    bill.add("orderNumber", row.get("orderNumber"));
                    bill.add("company", row.get("userName"));
                    bill.add("templateName", setting.get("planName"));
                    bill.addProperty("createDatetime", day);
                    bill.add("expectTime", row.get("specifiedArriveTime"));
                    bill.add("productionStatus", row.get("productionStatus"));
                    bills.add(bill);
                }
            }
            return bills;
        });
        server.on("cloud-erp/store/production/loadProductRequestDetail", request -> {
            Map<String, JsonObject> products = new LinkedHashMap<>();
            for (JsonElement id : request.getAsJsonArray("erpProductionPlanSourceIdList")) {
                JsonObject row = productRequest(server, id.getAsString());
                for (JsonElement i : row.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    JsonObject product = products.computeIfAbsent(CloudServer.text(item, "productUid"), k -> {
                        JsonObject p = item.deepCopy();
                        p.remove("id");
                        p.addProperty("quantity", BigDecimal.ZERO);
                        p.add("expectTime", row.get("specifiedArriveTime"));
                        p.add("erpProductionPlanSourceIdList", new JsonArray());
                        p.add("erpProductionPlanSourceItemIdList", new JsonArray());
                        return p;
                    });
                    product.addProperty("quantity", product.get("quantity").getAsBigDecimal().add(item.get("quantity").getAsBigDecimal()));
                    product.add("proposeQuantity", product.get("quantity"));
                    product.add("planQuantity", product.get("quantity"));
                    product.add("productBaseQuantity", product.get("quantity"));
                    product.add("productBaseQuantityUnitUid", item.get("productUnitUid"));
                    if (!product.getAsJsonArray("erpProductionPlanSourceIdList").contains(row.get("id"))) {
                        product.getAsJsonArray("erpProductionPlanSourceIdList").add(row.get("id"));
                    }
                    product.getAsJsonArray("erpProductionPlanSourceItemIdList").add(item.get("id"));
                }
            }
            JsonArray list = new JsonArray();
            products.values().forEach(list::add);
            return list;
        });
        // The requests whose items are scheduled are received.
        server.on("cloud-erp/store/production/scheduleOrder", request -> {
            JsonArray items = request.getAsJsonArray("erpProductionPlanRequestItemDTOList");
            for (JsonElement i : items) {
                for (JsonElement itemId : i.getAsJsonObject().getAsJsonArray("erpProductionPlanSourceItemIdList")) {
                    for (JsonElement e : server.table("productRequests")) {
                        for (JsonElement item : e.getAsJsonObject().getAsJsonArray("items")) {
                            if (item.getAsJsonObject().get("id").equals(itemId)) {
                                e.getAsJsonObject().addProperty("productionStatus", 2);
                            }
                        }
                    }
                }
            }
            JsonObject order = request.deepCopy();
            order.addProperty("orderNumber", String.format("SC%06d", server.table("productionOrders").size() + 1));
            server.table("productionOrders").add(order);
            return order.get("orderNumber").getAsString();
        });
        // One slip per request: the store and its products.
        server.on("cloud-erp/store/production/generatorPrint", request -> {
            JsonArray slips = new JsonArray();
            for (JsonElement id : request.getAsJsonArray("erpProductionPlanSourceIdList")) {
                JsonObject row = productRequest(server, id.getAsString());
                StringBuilder text = new StringBuilder("生产单 " + CloudServer.text(row, "orderNumber") + " " + CloudServer.text(row, "userName"));
                for (JsonElement i : row.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    text.append('\n').append(CloudServer.text(item, "productName")).append(" x")
                            .append(CloudServer.text(item, "quantity")).append(CloudServer.text(item, "productUnitName"));
                }
                JsonObject slip = new JsonObject();
                slip.addProperty("printData", text.toString());
                slips.add(slip);
            }
            return slips;
        });
    }

    private static JsonObject setting(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        JsonObject setting = ProductionHome.first(server.table("productionSettings"), "id", CloudServer.text(request, "id"));
        if (setting == null) {
            throw new CloudServer.Refusal(404, "接单方案不存在");
        }
        return setting;
    }

    private static JsonObject productRequest(CloudServer server, String id) throws CloudServer.Refusal {
        JsonObject row = ProductionHome.first(server.table("productRequests"), "id", id);
        if (row == null) {
            throw new CloudServer.Refusal(404, "要货单不存在");
        }
        return row;
    }
}
