package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;

/**
 * Stand-in for the till's appointment endpoints (pos/v1/appointment/...): the store's cake
 * appointments (seed table "appointments", rows as the till's Appointment model), listed, saved
 * with a prepay against the paid ticket, and bound to the tickets that pick them up.
 */
final class Appointments {
    private Appointments() {
    }

    static void register(CloudServer server) {
        server.on("pos/v1/appointment/queryAppointments", request -> server.table("appointments"));
        server.on("pos/v1/appointment/uploadPrepayAppointment", request -> {
            JsonObject appointment = JsonParser.parseString(CloudServer.text(request, "appointment")).getAsJsonObject();
            long uid = appointment.has("uid") && appointment.get("uid").getAsLong() != 0
                    ? appointment.get("uid").getAsLong() : System.nanoTime();
            appointment.addProperty("uid", uid);
            if (CloudServer.text(appointment, "sysAppointmentNo").isEmpty()) {
                appointment.addProperty("sysAppointmentNo", "A" + uid);
            }
            BigDecimal prepay = new BigDecimal(CloudServer.text(request, "prepayAmount").isEmpty() ? "0" : CloudServer.text(request, "prepayAmount"));
            BigDecimal amount = appointment.has("appointAmount") ? appointment.get("appointAmount").getAsBigDecimal() : prepay;
            appointment.addProperty("prepayAount", prepay);
            appointment.addProperty("restAmount", amount.subtract(prepay));
            appointment.addProperty("ticketUid", CloudServer.text(request, "ticketUid"));
            JsonObject stored = find(server, uid);
            if (stored != null) {
                server.table("appointments").remove(stored);
            }
            server.table("appointments").add(appointment);
            return appointment;
        });
        server.on("pos/v1/appointment/bindTicket", request -> {
            JsonObject appointment = find(server, Long.parseLong(CloudServer.text(request, "appointmentUid")));
            if (appointment == null) {
                throw new CloudServer.Refusal(400, "预约单不存在");
            }
            appointment.addProperty("pickupTicketUid", CloudServer.text(request, "ticketUid"));
            return appointment;
        });
    }

    static JsonObject find(CloudServer server, long uid) {
        for (JsonElement e : server.table("appointments")) {
            if (e.getAsJsonObject().has("uid") && e.getAsJsonObject().get("uid").getAsLong() == uid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
