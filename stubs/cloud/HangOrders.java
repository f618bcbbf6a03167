package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;

/**
 * Stand-in for the till's hung-order endpoints (pos/v1/hangOrder, pos/v1/orderItem,
 * pos/v1/selfServiceOrder): the hung orders a till mirrors for table-side pay ("hangOrderTemps", one row per
 * hung order: uid, status, tableNo, orderNo, hangTime, details JSON), saved, listed by hang date and page,
 * found by order group (the details' order markNo), deleted, cleared off their tables and paid (status 1 with
 * the payment); the items a table's order page shows ("tableOrderItems", by group same id) and their closing;
 * the self-service orders' status ("selfServiceOrders", by orderNo); and the operations tills report
 * (joining an occupied table, other operate records: "hangOperations").
 */
final class HangOrders {
    private HangOrders() {
    }

    static void register(CloudServer server) {
        server.on("pos/v1/hangOrder/saveHangOrder", request -> {
            JsonObject temp = object(request.get("hangOrderTemp"));
            remove(server.table("hangOrderTemps"), "uid", CloudServer.text(temp, "uid"));
            server.table("hangOrderTemps").add(temp);
            return temp;
        });
        server.on("pos/v1/hangOrder/queryHangorderTempFullInfoPage", request -> {
            String start = CloudServer.text(request, "startDate");
            String end = CloudServer.text(request, "endDate");
            int page = Integer.parseInt(CloudServer.text(request, "currentPage"));
            int size = Integer.parseInt(CloudServer.text(request, "pageSize"));
            JsonArray inRange = new JsonArray();
            for (JsonElement e : server.table("hangOrderTemps")) {
                String day = CloudServer.text(e.getAsJsonObject(), "hangTime");
                if (day.compareTo(start) >= 0 && day.substring(0, Math.min(10, day.length())).compareTo(end) <= 0) {
                    inRange.add(e);
                }
            }
            JsonArray rows = new JsonArray();
            for (int i = page * size; i < Math.min(inRange.size(), (page + 1) * size); i++) {
                rows.add(inRange.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("result", rows);
            return result;
        });
        server.on("pos/v1/hangOrder/queryHangOrderTempByGroupUid", request -> {
            String group = CloudServer.text(request, "groupUid");
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.table("hangOrderTemps")) {
                JsonObject order = JsonParser.parseString(CloudServer.text(e.getAsJsonObject(), "details"))
                        .getAsJsonObject().getAsJsonObject("order");
                if (order != null && CloudServer.text(order, "markNo").equals(group)) {
                    rows.add(e);
                }
            }
            return rows;
        });
        server.on("pos/v1/hangOrder/delHangOrderTempByUid", request -> {
            if (!remove(server.table("hangOrderTemps"), "uid", CloudServer.text(request, "hangOrderUid"))) {
                throw new CloudServer.Refusal(404, "挂单不存在");
            }
            return null;
        });
        server.on("pos/v1/hangOrder/clearTable", request -> {
            for (JsonElement item : array(request.get("clearTableItems"))) {
                remove(server.table("hangOrderTemps"), "uid", CloudServer.text(item.getAsJsonObject(), "orderUid"));
            }
            return null;
        });
        server.on("pos/v1/hangOrder/completePay", request -> {
            JsonObject temp = ProductionHome.first(server.table("hangOrderTemps"), "uid", CloudServer.text(request, "hangOrderUid"));
            if (temp == null) {
                throw new CloudServer.Refusal(404, "挂单不存在");
            }
            temp.addProperty("status", 1);
            for (String name : new String[]{"payMethodCode", "payAmount", "customerUid", "payTime"}) {
                temp.add(name, request.get(name));
            }
            return null;
        });
        server.on("pos/v1/hangOrder/joinOccupiedTable", request -> operation(server, "joinOccupiedTable", request));
        server.on("pos/v1/hangOrder/uploadOperateDto", request -> operation(server, "operateDto", request));
        server.on("pos/v1/selfServiceOrder/updateSelfServiceOrderStatus", request -> {
            String orderNo = CloudServer.text(request, "orderNo");
            JsonObject order = ProductionHome.first(server.table("selfServiceOrders"), "orderNo", orderNo);
            if (order == null) {
                order = new JsonObject();
                order.addProperty("orderNo", orderNo);
                server.table("selfServiceOrders").add(order);
            }
            order.add("status", request.get("status"));
            return null;
        });
        server.on("pos/v1/orderItem/upload", request -> {
            JsonObject row = new JsonObject();
            row.add("sameId", request.get("sameId"));
            row.add("hangOrderUid", request.get("hangOrderUid"));
            row.add("orderNo", request.get("orderNo"));
            row.add("restaurantTableName", request.get("restaurantTableName"));
            row.add("items", request.get("items"));
            row.addProperty("closed", false);
            server.table("tableOrderItems").add(row);
            return null;
        });
        server.on("pos/v1/orderItem/closeHangOrder", request -> {
            for (JsonElement e : server.table("tableOrderItems")) {
                if (CloudServer.text(e.getAsJsonObject(), "sameId").equals(CloudServer.text(request, "sameId"))) {
                    e.getAsJsonObject().addProperty("closed", true);
                }
            }
            return null;
        });
        server.on("pos/v1/orderItem/closeSelfOrders", request -> {
            JsonArray orderNos = array(request.get("orderNos"));
            for (JsonElement e : server.table("tableOrderItems")) {
                if (orderNos.contains(e.getAsJsonObject().get("orderNo"))) {
                    e.getAsJsonObject().addProperty("closed", true);
                }
            }
            return null;
        });
    }

    private static Object operation(CloudServer server, String type, JsonObject request) {
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.add("operateInfo", request.get("operateInfo"));
        server.table("hangOperations").add(row);
        return null;
    }

    /** A field sent as a JSON object, or as its JSON text (form posts). */
    private static JsonObject object(JsonElement e) {
        return e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
    }

    private static JsonArray array(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        return e.isJsonArray() ? e.getAsJsonArray() : JsonParser.parseString(e.getAsString()).getAsJsonArray();
    }

    private static boolean remove(JsonArray rows, String key, String value) {
        for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
            if (CloudServer.text(it.next().getAsJsonObject(), key).equals(value)) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
