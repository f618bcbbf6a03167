package cloud;

import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud's shift calls: a cashier's handover at the end of the shift
 * (pos/v1/cashier/logout) is kept in "handovers" with the shift's totals the till sent.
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
    }
}
