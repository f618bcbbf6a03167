package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud-erp endpoints that serve the production kitchen the stores' product requests
 * (要货单, main.v2.StoreOrderActivity): the buyer areas (档口), the requests of one area whose arrival time
 * falls in a time slot, and accepting / rejecting a request. Reads the seed's "buyerAreas" and
 * "productRequests" (arrival times "yyyy-MM-dd HH:mm:ss").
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
    }
}
