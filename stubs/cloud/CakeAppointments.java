package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud-erp endpoints of pulling cake appointments by hand (production,
 * main.v2.DialogManualPullCakeAppointments): the store's decorating-schedule batches (a map of batch
 * code to uid, seed "decorateScheduleBatches") and the print contents of the cake appointments to
 * pick up on a date (seed "cakeAppointments": pickupDate, batchUid, printContent), of one batch when
 * batchUid is given. Only a device whose KDS number is registered ("kdsSettings") may pull.
 */
final class CakeAppointments {
    private CakeAppointments() {
    }

    static void register(CloudServer server) {
        server.on("cloud-erp/centralKitchen/decorateSchedules/getStoreBatchScheduleBatchs", request -> {
            JsonObject batches = new JsonObject();
            for (JsonElement e : server.table("decorateScheduleBatches")) {
                batches.add(CloudServer.text(e.getAsJsonObject(), "code"), e.getAsJsonObject().get("uid"));
            }
            return batches;
        });
        server.on("cloud-erp/appointment/manualPullCakeAppointments", request -> {
            if (ProductionHome.first(server.table("kdsSettings"), "clientNo", CloudServer.text(request, "kdsNo")) == null) {
                throw new CloudServer.Refusal(400, "设备号未登记");
            }
            String batchUid = CloudServer.text(request, "batchUid");
            JsonArray list = new JsonArray();
            for (JsonElement e : server.table("cakeAppointments")) {
                JsonObject row = e.getAsJsonObject();
                if (CloudServer.text(row, "pickupDate").equals(CloudServer.text(request, "pickupDate"))
                        && (batchUid.isEmpty() || CloudServer.text(row, "batchUid").equals(batchUid))) {
                    JsonObject info = new JsonObject();
                    info.add("printContent", row.get("printContent"));
                    list.add(info);
                }
            }
            return list;
        });
    }
}
