package cloud;

import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud's shift and device calls: a cashier's handover at the end of the shift
 * (pos/v1/cashier/logout) is kept in "handovers" with the shift's totals the till sent; the device's
 * serial and name (pos/v1/user/saveDeviceSnAndName) in "devices" by device uid; an uploaded operation
 * log (pos/v1/log/upload) in "logUploads".
 */
final class Shifts {
    private Shifts() {
    }

    static void register(CloudServer server) {
        server.on("pos/v1/cashier/logout", request -> {
            if (CloudServer.text(request, "cashierUid").isEmpty()) {
                throw new CloudServer.Refusal(3001, "收银员不存在");
            }
            JsonObject handover = request.deepCopy();
            handover.addProperty("uid", server.table("handovers").size() + 1);
            server.table("handovers").add(handover);
            return handover;
        });
        server.on("pos/v1/user/saveDeviceSnAndName", request -> {
            if (CloudServer.text(request, "deviceUid").isEmpty()) {
                throw new CloudServer.Refusal(3002, "设备号为空");
            }
            com.google.gson.JsonArray devices = server.table("devices");
            for (int i = devices.size() - 1; i >= 0; i--) {
                if (CloudServer.text(devices.get(i).getAsJsonObject(), "deviceUid").equals(CloudServer.text(request, "deviceUid"))) {
                    devices.remove(i);
                }
            }
            devices.add(request.deepCopy());
            return null;
        });
        server.on("pos/v1/log/upload", request -> {
            server.table("logUploads").add(request.deepCopy());
            return null;
        });
    }
}
