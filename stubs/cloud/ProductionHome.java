package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for what the production side's home screen (main.v2.MenuActivity) loads on start from
 * the cloud-erp server: the kitchen dashboard, the store's account, the app's per-user settings,
 * the production messages (list, mark read); a message's work sheet is found by ProductionWork.
 * Reads the seed's "kitchenDashboards", "processAppConfigs" and "erpMessages".
 */
final class ProductionHome {
    private ProductionHome() {
    }

    static void register(CloudServer server) {
                server.on("cloud-erp/processAppBase/settings/loadDashboard",
                request -> first(server.table("kitchenDashboards"), "userId", userId(server, request)));
        server.on("cloud-erp/vipUser/getVipUserInfo", request -> {
            JsonObject user = first(server.table("users"), "userId", userId(server, request));
            if (user == null) {
                throw new CloudServer.Refusal(404, "用户不存在");
            }
            JsonObject copy = user.deepCopy();
            copy.remove("password");
            return copy;
        });
        // Uploaded settings that the cloud does not hold yet are stored; the reply lists each
        // requested user's stored values for the requested type numbers.
        server.on("cloud-erp/erpProcessAPPUserConfig/getProcessAPPConfig", request -> {
            JsonArray stored = server.table("processAppConfigs");
            JsonArray uploaded = request.has("userConfigList") ? request.getAsJsonArray("userConfigList") : new JsonArray();
            JsonArray list = new JsonArray();
            for (JsonElement id : request.has("userIdList") ? request.getAsJsonArray("userIdList") : new JsonArray()) {
                JsonArray configs = new JsonArray();
                for (JsonElement u : uploaded) {
                    String type = CloudServer.text(u.getAsJsonObject(), "configTypeNumber");
                    JsonObject config = null;
                    for (JsonElement s : stored) {
                        JsonObject row = s.getAsJsonObject();
                        if (CloudServer.text(row, "userId").equals(id.getAsString())
                                && CloudServer.text(row, "configTypeNumber").equals(type)) {
                            config = row;
                        }
                    }
                    if (config == null && !CloudServer.text(u.getAsJsonObject(), "configValue").isEmpty()) {
                        config = u.getAsJsonObject().deepCopy();
                        config.add("userId", id);
                        stored.add(config);
                    }
                    if (config != null) {
                        configs.add(config);
                    }
                }
                JsonObject entry = new JsonObject();
                entry.add("userId", id);
                entry.add("userConfigList", configs);
                list.add(entry);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        server.on("cloud-erp/erpProductionMessage/getMessageList", request -> {
            JsonArray messages = new JsonArray();
            for (JsonElement e : server.table("erpMessages")) {
                JsonObject m = e.getAsJsonObject();
                if (CloudServer.text(m, "userId").equals(userId(server, request)) && CloudServer.text(m, "status").equals("0")) {
                    messages.add(m);
                }
            }
            return messages;
        });
        server.on("cloud-erp/erpProductionMessage/updateStatus", request -> {
            JsonObject m = first(server.table("erpMessages"), "id", CloudServer.text(request, "id"));
            if (m == null) {
                throw new CloudServer.Refusal(404, "消息不存在");
            }
            m.add("status", request.get("status"));
            return null;
        });
    }

    /** The request's userId, else that of the request's store account. */
    static String userId(CloudServer server, JsonObject request) {
        String id = CloudServer.text(request, "userId");
        JsonObject user = first(server.table("users"), "account", CloudServer.text(request, "account"));
        return id.isEmpty() && user != null ? CloudServer.text(user, "userId") : id;
    }

    static JsonObject first(JsonArray rows, String field, String value) {
        for (JsonElement e : rows) {
            if (CloudServer.text(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
