package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud's daily statement (auth/mobile/shop/...): the store's summary of a period
 * (dailycashiersummaries/get/, seed "dailyCashierSummaries": the last row whose startDate/endDate lie
 * in the asked range, the last row when no range is asked), the product sales of that period
 * (product/sale/summary/get/, seed "productSaleSummaries": rows whose datetime lies in the range) and
 * the committed statements (dailycashiersummaries/add/, kept in "dailyCashierSummaryCommits").
 * The statement by type (dailycashiersummaries/getByType) sums the uploaded tickets of the period
 * (Tickets.statistics); getAndAdd/ sums them the same way and keeps the statement with its number.
 */
final class DailySummaries {
    private DailySummaries() {
    }

    private static boolean within(String value, JsonObject request) {
        String start = CloudServer.text(request, "startDate");
        String end = CloudServer.text(request, "endDate");
        return (start.isEmpty() || value.compareTo(start) >= 0) && (end.isEmpty() || value.compareTo(end) <= 0);
    }

    static void register(CloudServer server) {
        server.on("auth/mobile/shop/dailycashiersummaries/get/", request -> {
            JsonObject found = null;
            for (JsonElement e : server.table("dailyCashierSummaries")) {
                JsonObject s = e.getAsJsonObject();
                if (within(CloudServer.text(s, "startDate"), request) && within(CloudServer.text(s, "endDate"), request)) {
                    found = s;
                }
            }
            return found;
        });
        server.on("auth/mobile/shop/product/sale/summary/get/", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.table("productSaleSummaries")) {
                if (within(CloudServer.text(e.getAsJsonObject(), "datetime"), request)) {
                    rows.add(e);
                }
            }
            return rows;
        });
        server.on("auth/mobile/shop/dailycashiersummaries/getByType", request -> byType(server, request));
        server.on("auth/mobile/shop/dailycashiersummaries/getAndAdd/", request -> {
            JsonObject summary = byType(server, request);
            summary.addProperty("number", CloudServer.text(request, "number"));
            server.table("dailyCashierSummaryCommits").add(summary);
            return summary;
        });
        server.on("auth/mobile/shop/dailycashiersummaries/add/", request -> {
            server.table("dailyCashierSummaryCommits").add(request);
            return null;
        });
    }

    private static JsonObject byType(CloudServer server, JsonObject request) {
        JsonObject summary = new JsonObject();
        summary.addProperty("startDate", CloudServer.text(request, "startDate"));
        summary.addProperty("endDate", CloudServer.text(request, "endDate"));
        summary.add("staticsData", Tickets.statistics(server, request));
        return summary;
    }
}
