package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud-erp endpoints of the production functions screen's pages (main.view.fragment): the picking /
 * return requests of a workshop by type, auditing (0 -> 1), rationing (1 -> 2, the materials issued) and cancelling
 * (0 -> 3) one by its order number; the day's cake appointments of a registered KDS client number (as printed).
 * Keeps the requests in "stockFlowRequests" (ProductionPlans saves new ones there); reads "cakeAppointments" and
 * "kdsSettings".
 */
final class ProductionFunctions {
    private ProductionFunctions() {
    }

    static void register(CloudServer server) {
        server.on("cloud-erp/chainStoreSupply/stockFlowRequest/getList", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.table("stockFlowRequests")) {
                JsonObject row = e.getAsJsonObject();
                if (CloudServer.text(row, "type").equals(CloudServer.text(request, "type"))
                        && CloudServer.text(row, "userId").equals(CloudServer.text(request, "userId"))) {
                    list.add(row);
                }
            }
            return list;
        });
        server.on("cloud-erp/chainStoreSupply/stockFlowRequest/checkStockFlowRequest",
                request -> move(server, request, 0, 1, "已审核", "当前状态不可审核"));
        server.on("cloud-erp/chainStoreSupply/stockFlowRequest/rationStockFlowRequest",
                request -> move(server, request, 1, 2, "已配货", "审核后才能配货"));
        server.on("cloud-erp/chainStoreSupply/stockFlowRequest/cancelStockFlowRequest",
                request -> move(server, request, 0, 3, "已作废", "当前状态不可作废"));
        server.on("cloud-erp/appointment/appointmentStatus", request -> {
            if (ProductionHome.first(server.table("kdsSettings"), "clientNo", CloudServer.text(request, "kdsNo")) == null) {
                throw new CloudServer.Refusal(400, "设备号未登记");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : server.table("cakeAppointments")) {
                if (CloudServer.text(e.getAsJsonObject(), "pickupDate").equals(CloudServer.text(request, "pickupDate"))) {
                    JsonObject info = new JsonObject();
                    info.add("printContent", e.getAsJsonObject().get("printContent"));
                    list.add(info);
                }
            }
            return list;
        });
    }

    private static String move(CloudServer server, JsonObject request, int from, int to, String name, String refusal)
            throws CloudServer.Refusal {
        JsonObject row = ProductionHome.first(server.table("stockFlowRequests"), "orderNumber", CloudServer.text(request, "orderNumber"));
        if (row == null) {
            throw new CloudServer.Refusal(404, "申请单不存在");
        }
        if (row.get("status").getAsInt() != from) {
            throw new CloudServer.Refusal(400, refusal);
        }
        row.addProperty("status", to);
        row.addProperty("statusName", name);
        return row.get("orderNumber").getAsString();
    }
}
