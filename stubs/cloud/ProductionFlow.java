package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for what the production execution screens read from and send to the cloud-erp server:
 * the store's processes with the number of work sheets per state in a time slot
 * (main.v2.ProcessActivity); rough process orders of a slot with their work sheets, the rough BOMs,
 * and creating a rough order from a BOM (main.v2.RoughActivity, PlanMethodActivity, RoughAddActivity).
 * Reads the seed's "erpProcesses", "workSheets" (a work sheet's process is "erpProcessUid", its rough
 * order "roughOrderUid", its state "workState" (a WorkState name), its time "schedulingDateStr" as
 * "yyyy-MM-dd HH:mm:ss"), "roughOrders" (same state and time fields) and "roughBoms".
 */
final class ProductionFlow {
    private static final String[] STATES = {"WaitWork", "ProcessingWork", "FinishWork"};

    private ProductionFlow() {
    }

    static void register(CloudServer server) {
        server.on("cloud-erp/erpProcessFlow/getProcessPage", request -> {
            String userId = ProductionHome.userId(server, request);
            JsonArray processes = new JsonArray();
            for (JsonElement p : server.table("erpProcesses")) {
                JsonObject process = p.getAsJsonObject();
                if (!CloudServer.text(process, "userId").equals(userId)) {
                    continue;
                }
                JsonObject counts = new JsonObject();
                for (String state : STATES) {
                    counts.addProperty(state, 0);
                }
                for (JsonElement s : server.table("workSheets")) {
                    JsonObject sheet = s.getAsJsonObject();
                    String state = CloudServer.text(sheet, "workState");
                    if (CloudServer.text(sheet, "erpProcessUid").equals(CloudServer.text(process, "uid"))
                            && counts.has(state) && inSlot(sheet, request)) {
                        counts.addProperty(state, counts.get(state).getAsInt() + 1);
                    }
                }
                JsonObject row = process.deepCopy();
                row.add("countMaps", counts);
                processes.add(row);
            }
            return processes;
        });
        server.on("cloud-erp/erpProcessFlow/getRoughProcessOrderList", request -> {
            JsonArray orders = new JsonArray();
            for (JsonElement o : server.table("roughOrders")) {
                JsonObject order = o.getAsJsonObject();
                if (!inSlot(order, request)) {
                    continue;
                }
                JsonArray sheets = new JsonArray();
                for (JsonElement s : server.table("workSheets")) {
                    if (CloudServer.text(s.getAsJsonObject(), "roughOrderUid").equals(CloudServer.text(order, "uid"))) {
                        sheets.add(s);
                    }
                }
                JsonObject row = order.deepCopy();
                row.add("processOrderDTOList", sheets);
                orders.add(row);
            }
            return orders;
        });
        server.on("cloud-erp/erpProcessFlow/getRoughBomList", request -> {
            JsonArray boms = new JsonArray();
            for (JsonElement b : server.table("roughBoms")) {
                if (CloudServer.text(b.getAsJsonObject(), "state").equals(CloudServer.text(request, "state"))) {
                    boms.add(b);
                }
            }
            return boms;
        });
        // A new rough order of the BOM, waiting, scheduled at the requested time; answers its bill number.
        server.on("cloud-erp/erpProcessFlow/createProcessRoughOrder", request -> {
            JsonObject bom = ProductionHome.first(server.table("roughBoms"), "uid", CloudServer.text(request, "bomInfoUid"));
            if (bom == null) {
                throw new CloudServer.Refusal(404, "BOM不存在");
            }
            JsonArray orders = server.table("roughOrders");
            long uid = 7001;
            for (JsonElement o : orders) {
                uid = Math.max(uid, o.getAsJsonObject().get("uid").getAsLong() + 1);
            }
            String scheduling = CloudServer.text(request, "schedulingDate");
            JsonObject order = new JsonObject();
            order.addProperty("uid", uid);
            order.addProperty("billNo", "CJG" + scheduling.replaceAll("[^0-9]", "").substring(0, 8) + uid);
            order.add("bomInfoUid", bom.get("uid"));
            order.add("erpBomInfoName", bom.get("name"));
            order.addProperty("workState", "WaitWork");
            order.addProperty("schedulingDateStr", scheduling);
            order.addProperty("planCompleteDate", CloudServer.text(request, "planCompleteDate"));
            order.addProperty("planQuantity", CloudServer.text(request, "planQuantity"));
            order.addProperty("remarks", CloudServer.text(request, "remark"));
            orders.add(order);
            return order.get("billNo");
        });
    }

    /** The row's schedulingDateStr lies in [beginDateTime, endDateTime). */
    static boolean inSlot(JsonObject row, JsonObject request) {
        String time = CloudServer.text(row, "schedulingDateStr");
        return time.compareTo(CloudServer.text(request, "beginDateTime")) >= 0
                && time.compareTo(CloudServer.text(request, "endDateTime")) < 0;
    }
}
