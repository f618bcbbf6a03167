package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.MonthDay;

/**
 * Stand-in for the cloud's message calls of the till: the store's notices ("messageNotifies"; type 2
 * the SMS balance, whose rest is the SMS left), system notifications ("notifications", from startTime
 * on), members with a birthday within the request's days from today (the member, baby, pet and
 * lunar queries read the members' birthday), and the cycle-product / ticket reminders
 * ("remindItems", "remindTickets", due from nextConsumptionTimeStart on).
 */
final class Messages {
    private Messages() {
    }

    static void register(CloudServer server) {
        server.on("pos/v1/Message/MessageNotifyList", request -> server.table("messageNotifies"));
        server.on("pos/v1/notifiCation/queryNotifiCations", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : server.table("notifications")) {
                if (CloudServer.text(e.getAsJsonObject(), "createdDatetime").compareTo(CloudServer.text(request, "startTime")) >= 0) {
                    found.add(e);
                }
            }
            JsonObject result = new JsonObject();
            result.add("syncNotifications", found);
            return result;
        });
        CloudServer.Endpoint birthdays = request -> {
            int days = Integer.parseInt(CloudServer.text(request, "days"));
            LocalDate today = LocalDate.now();
            JsonArray found = new JsonArray();
            for (JsonElement e : server.table("customers")) {
                String birthday = CloudServer.text(e.getAsJsonObject(), "birthday");
                if (birthday.length() >= 10) {
                    MonthDay day = MonthDay.parse("--" + birthday.substring(5, 10));
                    LocalDate next = day.atYear(today.getYear());
                    if (next.isBefore(today)) {
                        next = next.plusYears(1);
                    }
                    if (!next.isAfter(today.plusDays(days))) {
                        found.add(e);
                    }
                }
            }
            JsonObject page = new JsonObject();
            page.add("sdkCustomers", found);
            page.addProperty("totalSize", found.size());
            return page;
        };
        server.on("pos/v1/customer/queryBirthdayCustomers", birthdays);
        server.on("pos/v1/customer/queryLunarBirthdayCustomers", birthdays);
        server.on("pos/v1/customerBaby/queryBirthdayCustomerBabyDtos", birthdays);
        server.on("pos/v1/customer/queryBirthdayCustomerPetDtos", birthdays);
        server.on("pos/v1/cycleProduct/queryNeedRemindItems", request -> due(server, "remindItems", request));
        server.on("pos/v1/ticket/queryNeedRemindTickets", request -> due(server, "remindTickets", request));
    }

    private static JsonObject due(CloudServer server, String table, JsonObject request) {
        int count = 0;
        for (JsonElement e : server.table(table)) {
            if (CloudServer.text(e.getAsJsonObject(), "nextConsumptionTime").compareTo(CloudServer.text(request, "nextConsumptionTimeStart")) >= 0) {
                count++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalSize", count);
        return result;
    }
}
