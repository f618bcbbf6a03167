package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the web (takeout) order endpoints: the store's web orders (seed table "webOrders",
 * rows as the till's ProductOrderAndItems with a "messageId" each), handed out after the last
 * message id the till saw (the till reports each new one seen: NewOrderReceived, answered with its state), and moved
 * through their states: received 0/1 -> -1 (to ship), shipped ->
 * 2 (to check out), completed 2 -> 4 (answered with isDirty 1: settle it at the till), cancelled ->
 * 3; meal ready, refund agree (state 1) / refuse (state 2) of the refund application. A courier called for an
 * order (logisticsOrder/addByProductOrder, from the delivery platform the till picks) is kept in table "logisticsOrders"
 * (status 1, sent to the platform) and the order moves to 101 (delivering); its detail answers that status.
 */
final class WebOrders {
    private WebOrders() {
    }

    static void register(CloudServer server) {
        server.on("pushNotification/v1/Notify/QueryHistoryOrder", request -> {
            long lastId = Long.parseLong(number(request, "lastMessageId"));
            int start = Integer.parseInt(number(request, "startIndex"));
            int size = Integer.parseInt(number(request, "pageSize"));
            JsonArray page = new JsonArray();
            int index = 0;
            for (JsonElement e : server.table("webOrders")) {
                if (e.getAsJsonObject().get("messageId").getAsLong() > lastId && index++ >= start && page.size() < size) {
                    page.add(e);
                }
            }
            return page;
        });
        server.on("pos/v1_02/order/NewOrderReceived", request -> {
            JsonObject order = order(server, request);
            order.addProperty("tillReceived", true);
            JsonObject result = new JsonObject();
            result.addProperty("state", order.has("state") ? order.get("state").getAsInt() : 0);
            return result;
        });
        server.on("orderService/orderReceived", request -> move(server, request, "0,1", -1, 0));
        server.on("orderService/orderShipping", request -> move(server, request, "-1,5,8,100", 2, 0));
        server.on("orderService/orderComplete", request -> move(server, request, "2", 4, 1));
        server.on("orderService/orderCancel", request -> move(server, request, "0,1,-1,5,8,100,2", 3, 0));
        server.on("orderService/mealComplete", request -> {
            order(server, request).addProperty("mealCompleted", true);
            return null;
        });
        server.on("order/tool/orderMealCompleteInfo/query", request -> {
            JsonObject info = new JsonObject();
            JsonElement done = order(server, request).get("mealCompleted");
            info.addProperty("mealCompleted", done != null && done.getAsBoolean());
            return info;
        });
        server.on("pos/v1/logisticsOrder/addByProductOrder", request -> {
            JsonObject order = order(server, request, "webOrderNo");
            String platform = CloudServer.text(request, "logisticsPlatform");
            if (platform.isEmpty()) {
                throw new CloudServer.Refusal(400, "未选择配送平台");
            }
            JsonObject logistics = new JsonObject();
            logistics.addProperty("logisticsOrderUid", number(request, "logisticsOrderUid"));
            logistics.addProperty("webOrderNo", CloudServer.text(order, "orderNo"));
            logistics.addProperty("logisticsPlatform", platform);
            logistics.addProperty("logisticsPlatformKey", platform + "-" + number(request, "logisticsOrderUid"));
            logistics.addProperty("cargoNum", number(request, "cargoNum"));
            logistics.addProperty("status", 1);
            server.table("logisticsOrders").add(logistics);
            order.addProperty("state", 101);
            order.addProperty("logisticsOrderUid", number(request, "logisticsOrderUid"));
            return logistics;
        });
        server.on("pos/v1/logisticsOrder/queryOrderDetail", request -> {
            for (JsonElement e : server.table("logisticsOrders")) {
                if (CloudServer.text(e.getAsJsonObject(), "logisticsOrderUid").equals(number(request, "logisticsOrderUid"))) {
                    JsonObject detail = new JsonObject();
                    detail.add("status", e.getAsJsonObject().get("status"));
                    detail.add("distributionInfos", new JsonArray());
                    return detail;
                }
            }
            throw new CloudServer.Refusal(400, "配送单不存在");
        });
        server.on("pos/v1/productOrder/refundAgree", request -> refund(server, request, 1));
        server.on("pos/v1/productOrder/refundReject", request -> refund(server, request, 2));
    }

    private static String number(JsonObject request, String name) {
        String text = CloudServer.text(request, name);
        return text.isEmpty() ? "0" : text;
    }

    static JsonObject order(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        return order(server, request, "orderNo");
    }

    private static JsonObject order(CloudServer server, JsonObject request, String key) throws CloudServer.Refusal {
        for (JsonElement e : server.table("webOrders")) {
            if (CloudServer.text(e.getAsJsonObject(), "orderNo").equals(CloudServer.text(request, key))) {
                return e.getAsJsonObject();
            }
        }
        throw new CloudServer.Refusal(400, "订单不存在");
    }

    /** Moves the order from one of the states {@code from} to {@code to}; refused (its state unchanged) from any other. */
    private static JsonObject move(CloudServer server, JsonObject request, String from, int to, int isDirty) throws CloudServer.Refusal {
        JsonObject order = order(server, request);
        String state = order.has("state") ? order.get("state").getAsString() : "0";
        if (!("," + from + ",").contains("," + state + ",")) {
            throw new CloudServer.Refusal(400, "订单状态已变更");
        }
        order.addProperty("state", to);
        JsonObject result = new JsonObject();
        result.addProperty("state", to);
        result.addProperty("isDirty", isDirty);
        return result;
    }

    private static JsonObject refund(CloudServer server, JsonObject request, int refundState) throws CloudServer.Refusal {
        JsonObject order = order(server, request);
        JsonObject refundRequest = order.getAsJsonObject("productOrderRefundRequest");
        if (refundRequest == null || refundRequest.get("state").getAsInt() != 0) {
            throw new CloudServer.Refusal(400, "没有待处理的退款申请");
        }
        refundRequest.addProperty("state", refundState);
        if (refundState == 1) {
            order.addProperty("state", 3);
        }
        JsonObject result = new JsonObject();
        result.addProperty("state", order.has("state") ? order.get("state").getAsInt() : 0);
        return result;
    }
}
