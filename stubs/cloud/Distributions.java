package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Stand-in for the cloud-erp endpoints that serve distributing goods to the stores that requested them
 * (要货分货, main.v2.requestDistribution): the received product requests (productionStatus 2) of the
 * kitchen due to arrive in a time range, with their items; distributing one (the quantities sent per
 * product go to "storeDistributions", the request becomes distributed, productionStatus 4). Reads the
 * seed's "productRequests".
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
    }
}
