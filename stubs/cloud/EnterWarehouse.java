package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the cloud-erp endpoints that serve the kitchen's product enter-warehouse bills (成品入库单,
 * main.v2.productEnterWarehouse): the bills created in a time range, by number, bill type and state (0 waiting
 * for audit, 1 audited, -1 invalid), sorted by create or audit time and paged; a bill with its lines; the
 * materials used for it; a bill saved without a source bill, the products' BOM versions; audit, un-audit (each answers a check result per bill) and cancel. Reads the seed's
 * "enterWarehouseBills" (lines in "enterWarehouse", materials in "materials").
 */
final class EnterWarehouse {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private EnterWarehouse() {
    }

    static void register(CloudServer server) {
        server.on("cloud-erp/productEnterWarehouse/enterWarehouseList", request -> {
            String number = CloudServer.text(request, "number");
            String begin = CloudServer.text(request, "beginTime");
            String end = CloudServer.text(request, "endTime");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : server.table("enterWarehouseBills")) {
                JsonObject bill = e.getAsJsonObject();
                String created = CloudServer.text(bill, "createTime");
                if (CloudServer.text(bill, "number").contains(number)
                        && created.compareTo(begin) >= 0 && created.compareTo(end) <= 0
                        && request.getAsJsonArray("billTypeList").contains(bill.get("billType"))
                        && (!request.has("state") || CloudServer.text(bill, "state").equals(CloudServer.text(request, "state")))) {
                    JsonObject row = bill.deepCopy();
                    row.remove("enterWarehouse");
                    row.remove("materials");
                    rows.add(row);
                }
            }
            String column = CloudServer.text(request, "sortColumn");
            Comparator<JsonObject> order = Comparator.comparing(row -> CloudServer.text(row, column));
            rows.sort("desc".equals(CloudServer.text(request, "sortRull")) ? order.reversed() : order);
            int size = request.get("pageSize").getAsInt();
            int from = Math.min(rows.size(), (request.get("pageNo").getAsInt() - 1) * size);
            JsonArray list = new JsonArray();
            rows.subList(from, Math.min(rows.size(), from + size)).forEach(list::add);
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("total", rows.size());
            return page;
        });
        server.on("cloud-erp/productEnterWarehouse/detail", request -> {
            JsonObject bill = bill(server, CloudServer.text(request, "pathId")).deepCopy();
            bill.remove("materials");
            return bill;
        });
        server.on("cloud-erp/productEnterWarehouse/getMaterialItem", request -> {
            JsonObject page = new JsonObject();
            page.add("list", bill(server, CloudServer.text(request, "id")).get("materials"));
            return page;
        });
        // A bill entered without a source (the AI screen's products when no work sheet makes them): kept waiting for audit.
        server.on("cloud-erp/productEnterWarehouse/save", request -> {
            JsonArray bills = server.table("enterWarehouseBills");
            long id = 1;
            for (JsonElement e : bills) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
            }
            JsonObject bill = new JsonObject();
            bill.addProperty("id", id);
            bill.addProperty("number", "CPRK" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", id % 10000));
            bill.addProperty("billType", 1);
            bill.addProperty("state", 0);
            bill.addProperty("createTime", LocalDateTime.now().format(TIME));
            bill.add("billTime", request.get("billTime"));
            bill.add("remark", request.get("remark"));
            bill.add("sourceBillType", request.get("sourceBillType"));
            bill.add("enterWarehouse", request.getAsJsonArray("item"));
            bill.add("materials", new JsonArray());
            bills.add(bill);
            JsonObject saved = new JsonObject();
            saved.addProperty("id", id);
            return saved;
        });
        // The BOM versions of each product asked for (the seed's "erpBoms": productUid, productErpBomUid, versions).
        server.on("cloud-erp/erpBom/getBomVersionList", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.table("erpBoms")) {
                if (request.getAsJsonArray("productUidList").contains(new com.google.gson.JsonPrimitive(CloudServer.text(e.getAsJsonObject(), "productUid")))) {
                    list.add(e);
                }
            }
            return list;
        });
        server.on("cloud-erp/productEnterWarehouse/checkErpProductEnterWarehouse", request ->
                change(server, request, "0", "1", "单据不是待审核状态"));
        server.on("cloud-erp/productEnterWarehouse/antiCheckErpProductEnterWarehouse", request ->
                change(server, request, "1", "0", "单据未审核"));
        server.on("cloud-erp/productEnterWarehouse/cancelErpProductEnterWarehouse", request -> {
            JsonObject bill = bill(server, CloudServer.text(request, "pathId"));
            if (!CloudServer.text(bill, "state").equals("0")) {
                throw new CloudServer.Refusal(400, "只能作废待审核的单据");
            }
            bill.addProperty("state", -1);
            return null;
        });
    }

    /** Moves each bill of "ids" from one state to the other; a bill in another state fails its check. */
    private static JsonArray change(CloudServer server, JsonObject request, String from, String to, String refusal) throws CloudServer.Refusal {
        JsonArray results = new JsonArray();
        for (JsonElement id : request.getAsJsonArray("ids")) {
            JsonObject bill = bill(server, id.getAsString());
            JsonObject result = new JsonObject();
            result.add("id", bill.get("id"));
            boolean passed = CloudServer.text(bill, "state").equals(from);
            result.addProperty("checkResult", passed);
            if (passed) {
                bill.addProperty("state", Integer.parseInt(to));
                bill.addProperty("auditDateTime", "1".equals(to) ? LocalDateTime.now().format(TIME) : "");
            } else {
                result.addProperty("errorMessage", CloudServer.text(bill, "number") + refusal);
            }
            results.add(result);
        }
        return results;
    }

    private static JsonObject bill(CloudServer server, String id) throws CloudServer.Refusal {
        JsonObject bill = ProductionHome.first(server.table("enterWarehouseBills"), "id", id);
        if (bill == null) {
            throw new CloudServer.Refusal(404, "入库单不存在");
        }
        return bill;
    }
}
