package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the cloud's sales tickets: the tickets the till uploads (pos/v1/ticket/uploadTickets,
 * kept in "tickets" under the store's userId, a ticket sent again replacing the earlier copy by uid);
 * a member's tickets between two times, newest first, a page at a time
 * (queryCustomerHistoryTickets; the postBack parameter carries how many were sent before); one
 * ticket by store and number (queryTicketDetails), each line with the discounts the cloud reads from
 * it (manual discount below 100, member discount, else NONE). statistics() sums the tickets of a period for the
 * daily statement (DailySummaries). A new ticket of a member takes its member-balance payments (pay method
 * code 2) off the member's "money" and the points its point money took off the member's "point"; what its
 * prepaid cards paid comes off their balances.
 */
final class Tickets {
    static final int PAGE_SIZE = 20;

    private Tickets() {
    }

    private static long userId(CloudServer server, JsonObject request) {
        for (JsonElement e : server.table("users")) {
            if (CloudServer.text(e.getAsJsonObject(), "account").equals(CloudServer.text(request, "account"))) {
                return e.getAsJsonObject().get("userId").getAsLong();
            }
        }
        return 0;
    }

    private static BigDecimal decimal(JsonObject row, String name) {
        String value = CloudServer.text(row, name);
        return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    /**
     * What a member's new ticket takes off the member: its member-balance payments (code 2), and the points
     * its point money (moneyFromCustomerPoint) took by the store's option (pointExchangeAmount points a unit).
     */
    private static void chargeMember(CloudServer server, JsonObject customer, JsonObject ticket) {
        JsonObject option = ProductionHome.first(server.table("userOptions"), "userId", CloudServer.text(ticket, "userId"));
        if (option != null && option.has("pointExchangeAmount")) {
            customer.addProperty("point", decimal(customer, "point").subtract(
                    decimal(ticket, "moneyFromCustomerPoint").multiply(decimal(option, "pointExchangeAmount"))));
        }
        if (!ticket.has("sdkTicketpayments")) {
            return;
        }
        for (JsonElement e : ticket.getAsJsonArray("sdkTicketpayments")) {
            if ("2".equals(CloudServer.text(e.getAsJsonObject(), "payMethodCode"))) {
                customer.addProperty("money", decimal(customer, "money").subtract(decimal(e.getAsJsonObject(), "amount")));
            }
        }
    }

    /** What a new ticket's prepaid cards paid comes off their balances (the store's "prepaidCards", by card number). */
    private static void chargeCards(CloudServer server, JsonArray costs) {
        for (JsonElement e : costs) {
            JsonObject card = ProductionHome.first(server.table("prepaidCards"), "cardNumber", CloudServer.text(e.getAsJsonObject(), "cardNumber"));
            if (card != null) {
                card.addProperty("balance", decimal(card, "balance").subtract(decimal(e.getAsJsonObject(), "amount")));
            }
        }
    }

    static void register(CloudServer server) {
        server.on("pos/v1/ticket/uploadTickets", request -> {
            JsonArray tickets = server.table("tickets");
            for (JsonElement e : request.getAsJsonArray("ticketAdds")) {
                JsonObject ticket = e.getAsJsonObject().deepCopy();
                ticket.addProperty("userId", userId(server, request));
                boolean sentBefore = false;
                for (int i = tickets.size() - 1; i >= 0; i--) {
                    if (CloudServer.text(tickets.get(i).getAsJsonObject(), "uid").equals(CloudServer.text(ticket, "uid"))) {
                        tickets.remove(i);
                        sentBefore = true;
                    }
                }
                tickets.add(ticket);
                for (JsonElement c : server.table("customers")) {
                    if (!sentBefore && CloudServer.text(c.getAsJsonObject(), "uid").equals(CloudServer.text(ticket, "customerUid"))) {
                        chargeMember(server, c.getAsJsonObject(), ticket);
                    }
                }
                if (!sentBefore && ticket.has("prepaidCardCostList")) {
                    chargeCards(server, ticket.getAsJsonArray("prepaidCardCostList"));
                }
            }
            return null;
        });
        server.on("pos/v1/ticket/queryCustomerHistoryTickets", request -> {
            String customerUid = CloudServer.text(request, "customerUid");
            String start = CloudServer.text(request, "startTime");
            String end = CloudServer.text(request, "endTime");
            JsonArray found = new JsonArray();
            for (JsonElement e : server.table("tickets")) {
                JsonObject t = e.getAsJsonObject();
                String time = CloudServer.text(t, "datetime");
                if (CloudServer.text(t, "customerUid").equals(customerUid) && time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                    found.add(t);
                }
            }
            JsonObject postBack = request.has("postBackParameter") && request.get("postBackParameter").isJsonObject()
                    ? request.getAsJsonObject("postBackParameter") : new JsonObject();
            int sent = postBack.has("parameterValue") ? postBack.get("parameterValue").getAsInt() : 0;
            JsonArray page = new JsonArray();
            for (int i = found.size() - 1 - sent; i >= 0 && page.size() < PAGE_SIZE; i--) {
                JsonObject t = found.get(i).getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String name : new String[]{"sn", "userId", "datetime", "totalAmount"}) {
                    row.add(name, t.get(name));
                }
                page.add(row);
            }
            JsonObject next = new JsonObject();
            next.addProperty("parameterValue", String.valueOf(sent + page.size()));
            JsonObject result = new JsonObject();
            result.add("customerHistoryTickets", page);
            result.add("postBackParameter", next);
            result.addProperty("pageSize", PAGE_SIZE);
            return result;
        });
        server.on("pos/v1/ticket/queryTicketDetails", request -> {
            for (JsonElement e : server.table("tickets")) {
                JsonObject t = e.getAsJsonObject();
                if (CloudServer.text(t, "sn").equals(CloudServer.text(request, "ticketSn"))
                        && CloudServer.text(t, "userId").equals(CloudServer.text(request, "ticketUserId"))) {
                    JsonObject ticket = t.deepCopy();
                    for (JsonElement item : ticket.has("ticketItems") ? ticket.getAsJsonArray("ticketItems") : new JsonArray()) {
                        JsonObject line = item.getAsJsonObject();
                        JsonArray types = new JsonArray();
                        if (line.has("discount") && decimal(line, "discount").compareTo(new BigDecimal(100)) < 0) {
                            types.add("ITEM_MANUAL_DISCOUNT");
                        }
                        if ("1".equals(CloudServer.text(line, "isCustomerDiscount"))) {
                            types.add("CUSTOMER_DISCOUNT");
                        }
                        if (types.size() == 0) {
                            types.add("NONE");
                        }
                        line.add("discountTypes", types);
                        if (!line.has("ticketItemAttributes")) {
                            line.add("ticketItemAttributes", new JsonArray());
                        }
                    }
                    return ticket;
                }
            }
            throw new CloudServer.Refusal(4004, "单据不存在");
        });
    }

    /**
     * The daily statement's groups for the store's tickets between startDate and endDate (reversed
     * tickets, which the till sends with reversedFlag, left out): type 1 sales (sales and returns:
     * count, amount) and type 2 receipts by pay method (count, amount), each with its totals.
     */
    static JsonArray statistics(CloudServer server, JsonObject request) {
        String start = CloudServer.text(request, "startDate");
        String end = CloudServer.text(request, "endDate");
        long userId = userId(server, request);
        Map<String, BigDecimal[]> sales = new LinkedHashMap<>();
        sales.put("销售", new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
        sales.put("退货", new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
        Map<String, BigDecimal[]> payments = new LinkedHashMap<>();
        for (JsonElement e : server.table("tickets")) {
            JsonObject t = e.getAsJsonObject();
            String time = CloudServer.text(t, "datetime");
            if (t.get("userId").getAsLong() != userId || "true".equals(CloudServer.text(t, "reversedFlag"))
                    || (!start.isEmpty() && time.compareTo(start) < 0) || (!end.isEmpty() && time.compareTo(end) > 0)) {
                continue;
            }
            add(sales, "1".equals(CloudServer.text(t, "refund")) ? "退货" : "销售", decimal(t, "totalAmount"));
            if (t.has("sdkTicketpayments") && t.get("sdkTicketpayments").isJsonArray()) {
                for (JsonElement p : t.getAsJsonArray("sdkTicketpayments")) {
                    add(payments, CloudServer.text(p.getAsJsonObject(), "payMethod"), decimal(p.getAsJsonObject(), "amount"));
                }
            }
        }
        JsonArray groups = new JsonArray();
        groups.add(group(1, "销售统计", sales));
        groups.add(group(2, "收款统计", payments));
        return groups;
    }

    private static void add(Map<String, BigDecimal[]> rows, String name, BigDecimal amount) {
        BigDecimal[] row = rows.computeIfAbsent(name, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
        row[0] = row[0].add(BigDecimal.ONE);
        row[1] = row[1].add(amount);
    }

    private static JsonObject group(int type, String name, Map<String, BigDecimal[]> rows) {
        JsonArray subTypes = new JsonArray();
        BigDecimal number = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        int subType = 1;
        for (Map.Entry<String, BigDecimal[]> row : rows.entrySet()) {
            JsonObject sub = new JsonObject();
            sub.addProperty("type", subType++);
            sub.addProperty("name", row.getKey());
            sub.addProperty("numbers", row.getValue()[0].intValue());
            sub.addProperty("amount", row.getValue()[1]);
            subTypes.add(sub);
            number = number.add(row.getValue()[0]);
            amount = amount.add(row.getValue()[1]);
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("name", name);
        group.addProperty("isShowSum", 1);
        group.addProperty("totalNumber", number.intValue());
        group.addProperty("totalAmount", amount);
        group.add("subTypeStatisticData", subTypes);
        return group;
    }
}
