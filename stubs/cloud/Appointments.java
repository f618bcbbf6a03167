package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;

/**
 * Stand-in for the till's appointment endpoints (pos/v1/appointment/...): the store's cake
 * appointments (seed table "appointments", rows as the till's Appointment model), listed, saved
 * with a prepay against the paid ticket, and bound to the tickets that pick them up. The bake
 * appointment screen adds, numbers, changes, invalidates (status 2), hands out (status 1, also at
 * another store), pays the rest of (status 1 once nothing is owed) and dispatches them; it reads the
 * brand's stores ("brotherUsers", also the stores production is received at) and the bake KDS
 * devices ("bakeKds"), and leaves notices ("appointmentNotices") and KDS orders ("kdsBakePrints").
 */
final class Appointments {
    private Appointments() {
    }

    static void register(CloudServer server) {
        registerBake(server);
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

    /** The bake appointment screen's endpoints. */
    static void registerBake(CloudServer server) {
        server.on("pos/v1/user/queryBrotherUsers", request -> server.table("brotherUsers"));
        server.on("pos/v1/appointment/queryBakeKds", request -> server.table("bakeKds"));
        server.on("pos/v1/appointment/queryProductionReceiveStore", request -> {
            JsonObject config = new JsonObject();
            config.addProperty("defaultReceiveStoreId", Long.parseLong(CloudServer.text(request, "userId")));
            JsonArray stores = new JsonArray();
            for (JsonElement e : server.table("brotherUsers")) {
                JsonObject store = new JsonObject();
                store.add("storeId", e.getAsJsonObject().get("userId"));
                stores.add(store);
            }
            config.add("receiveStores", stores);
            return config;
        });
        server.on("pos/v1/appointment/sendNoticeMessage", request -> {
            server.table("appointmentNotices").add(request);
            return null;
        });
        server.on("pos/v1/appointment/sendBakeKdsPrint", request -> {
            server.table("kdsBakePrints").addAll(request.getAsJsonArray("printInfos"));
            return null;
        });
        server.on("pos/v1/appointment/generateAppointmentNo", request -> {
            synchronized (server) {
                String day = java.time.LocalDate.now().toString().replace("-", "");
                int seq = server.table("appointments").size() + 1;
                String no;
                do {
                    no = "YY" + day + String.format("%04d", seq++);
                } while (findByNo(server, no) != null);
                return no;
            }
        });
        server.on("pos/v1/appointment/add", request -> {
            JsonObject appointment = request.getAsJsonObject("appointment");
            if (!appointment.has("products") || appointment.getAsJsonArray("products").size() == 0) {
                throw new CloudServer.Refusal(400, "预约单没有商品");
            }
            String no = CloudServer.text(appointment, "appointmentNo");
            if (!no.isEmpty() && findByNo(server, no) != null) {
                throw new CloudServer.Refusal(400, "预约单号已存在: " + no);
            }
            JsonObject stored = find(server, appointment.get("uid").getAsLong());
            if (stored != null) {
                server.table("appointments").remove(stored);
            }
            server.table("appointments").add(appointment);
            return appointment;
        });
        server.on("pos/v1/appointment/update", request -> {
            JsonObject changed = request.getAsJsonObject("appointment");
            JsonObject appointment = open(server, changed.get("uid").getAsLong());
            for (String key : changed.keySet()) {
                if (!key.equals("status") && !key.equals("prepayAount") && !key.equals("restAmount") && !key.equals("payments")) {
                    appointment.add(key, changed.get(key));
                }
            }
            return appointment;
        });
        server.on("pos/v1/appointment/cancel", request -> {
            JsonObject appointment = open(server, Long.parseLong(CloudServer.text(request, "appointmentUid")));
            if (CloudServer.text(appointment, "produceStatus").equals("100")) {
                throw new CloudServer.Refusal(400, "已生产完成的预约单不能作废");
            }
            appointment.addProperty("status", 2);
            return appointment;
        });
        server.on("pos/v1/appointment/pickup", request -> {
            JsonObject info = request.getAsJsonObject("pickupInfo");
            JsonObject appointment = open(server, info.get("appointmentUid").getAsLong());
            appointment.addProperty("status", 1);
            appointment.add("pickupInfo", info);
            return appointment;
        });
        server.on("pos/v1/appointment/addPrepayment", request -> {
            JsonObject appointment = open(server, Long.parseLong(CloudServer.text(request, "appointmentUid")));
            BigDecimal amount = new BigDecimal(CloudServer.text(request, "amount").isEmpty() ? "0" : CloudServer.text(request, "amount"));
            BigDecimal prepay = amount.add(decimal(appointment, "prepayAount"));
            BigDecimal rest = decimal(appointment, "appointAmount").subtract(prepay);
            appointment.addProperty("prepayAount", prepay);
            appointment.addProperty("restAmount", rest);
            if (!appointment.has("payments") || !appointment.get("payments").isJsonArray()) {
                appointment.add("payments", new JsonArray());
            }
            if (request.has("payments") && request.get("payments").isJsonArray()) {
                for (JsonElement e : request.getAsJsonArray("payments")) {
                    JsonObject payment = new JsonObject();
                    payment.add("amount", e.getAsJsonObject().get("amount"));
                    payment.add("payMethod", e.getAsJsonObject().get("payMethodCode"));
                    payment.addProperty("appointmentUid", appointment.get("uid").getAsLong());
                    appointment.getAsJsonArray("payments").add(payment);
                }
            }
            appointment.addProperty("pickupTicketUid", CloudServer.text(request, "ticketUid"));
            if (rest.signum() <= 0) {
                appointment.addProperty("status", 1);
            }
            return appointment;
        });
        server.on("pos/v1/appointment/dispatchSchedule", request -> {
            JsonObject appointment = open(server, Long.parseLong(CloudServer.text(request, "appointmentUid")));
            JsonObject ext = new JsonObject();
            ext.addProperty("isDispatch", 1);
            appointment.add("appointmentExt", ext);
            return appointment;
        });
    }

    /** The appointment with this uid, waiting for pickup (status 0); refused otherwise. */
    private static JsonObject open(CloudServer server, long uid) throws CloudServer.Refusal {
        JsonObject appointment = find(server, uid);
        if (appointment == null) {
            throw new CloudServer.Refusal(400, "预约单不存在");
        }
        if (!CloudServer.text(appointment, "status").isEmpty() && !CloudServer.text(appointment, "status").equals("0")) {
            throw new CloudServer.Refusal(400, "预约单已取货或已作废");
        }
        return appointment;
    }

    private static BigDecimal decimal(JsonObject row, String name) {
        return CloudServer.text(row, name).isEmpty() ? BigDecimal.ZERO : new BigDecimal(CloudServer.text(row, name));
    }

    private static JsonObject findByNo(CloudServer server, String appointmentNo) {
        for (JsonElement e : server.table("appointments")) {
            if (CloudServer.text(e.getAsJsonObject(), "appointmentNo").equals(appointmentNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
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
