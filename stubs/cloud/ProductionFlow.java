package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for what the production execution screens read from the cloud-erp server: the store's
 * processes with the number of work sheets per state in a time slot (main.v2.ProcessActivity).
 * Reads the seed's "erpProcesses" and "workSheets" (a work sheet's process is "erpProcessUid", its
 * state "workState" (a WorkState name), its time "schedulingDateStr" as "yyyy-MM-dd HH:mm:ss").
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
    }

    /** The row's schedulingDateStr lies in [beginDateTime, endDateTime). */
    static boolean inSlot(JsonObject row, JsonObject request) {
        String time = CloudServer.text(row, "schedulingDateStr");
        return time.compareTo(CloudServer.text(request, "beginDateTime")) >= 0
                && time.compareTo(CloudServer.text(request, "endDateTime")) < 0;
    }
}
