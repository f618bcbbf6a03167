package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud-erp endpoints of the work sheet screen (main.v2.WorkSheetActivity): the
 * work sheets of a process in a time slot (or of one rough order / one sheet), starting, rejecting,
 * quick-completing and printing them. Reads and changes the seed's "workSheets" (state "workState"
 * as a WorkState name, process "erpProcessUid", rough order "roughOrderUid", time "schedulingDateStr").
 */
final class ProductionWork {
    /** WorkState names by the state numbers the app sends. */
    static final String[] STATE_NAMES = {"WaitWork", "ProcessingWork", "FinishWork", "RefuseProcessingWork", "CancelProcessingWork"};

    private ProductionWork() {
    }

    static void register(CloudServer server) {
        // One order's sheets (processOrderUid: the sheet itself or its rough order), the open sheets making one of the
        // AI-recognised products (isAIModel, productUids), else the process's sheets in the slot.
        server.on("cloud-erp/erpProcessFlow/getProcessFlowPage", request -> {
            String order = CloudServer.text(request, "processOrderUid");
            JsonArray sheets = new JsonArray();
            for (JsonElement e : server.table("workSheets")) {
                JsonObject sheet = e.getAsJsonObject();
                boolean match = request.has("productUids")
                        ? ("WaitWork".equals(CloudServer.text(sheet, "workState")) || "ProcessingWork".equals(CloudServer.text(sheet, "workState")))
                        && ProductionMake.sheet(sheet, "productList").asList().stream().anyMatch(p -> request.getAsJsonArray("productUids")
                        .contains(new com.google.gson.JsonPrimitive(p.getAsJsonObject().get("productUid").getAsLong())))
                        : order.isEmpty()
                        ? CloudServer.text(sheet, "erpProcessUid").equals(CloudServer.text(request, "processUid"))
                        && inSlot(sheet, CloudServer.text(request, "beginTime"), CloudServer.text(request, "endTime"))
                        : order.equals(CloudServer.text(sheet, "uid")) || order.equals(CloudServer.text(sheet, "processOrderUid"))
                        || order.equals(CloudServer.text(sheet, "roughOrderUid"));
                if (match) {
                    // a line carries its order's uids and its progress, as the make screen reads them
                    for (JsonElement m : ProductionMake.sheet(sheet, "materialList")) {
                        line(sheet, m.getAsJsonObject(), "useQuantity");
                    }
                    for (JsonElement p : ProductionMake.sheet(sheet, "productList")) {
                        line(sheet, p.getAsJsonObject(), "completeAmount");
                    }
                    sheets.add(sheet);
                }
            }
            return sheets;
        });
        // A waiting sheet may start or be refused (refusal needs a signed cashier's job number and password).
        server.on("cloud-erp/erpProcessFlow/updateProcessingState", request -> {
            JsonObject sheet = sheet(server, "id", CloudServer.text(request, "docId"));
            String state = STATE_NAMES[request.get("state").getAsInt()];
            if ("RefuseProcessingWork".equals(state)) {
                JsonObject cashier = ProductionHome.first(server.table("cashiers"), "jobNumber", CloudServer.text(request, "cashierJobNumber"));
                if (cashier == null || !CloudServer.text(cashier, "password").equals(CloudServer.text(request, "cashierPassword"))) {
                    throw new CloudServer.Refusal(400, "工号或密码错误");
                }
            }
            String from = CloudServer.text(sheet, "workState");
            if ("FinishWork".equals(from) || "RefuseProcessingWork".equals(from)) {
                throw new CloudServer.Refusal(400, "加工单已结束");
            }
            sheet.addProperty("workState", state);
            return null;
        });
        server.on("cloud-erp/erpProcessFlow/batchStartProcessingWork", request -> {
            for (JsonElement uid : request.getAsJsonArray("orderUidList")) {
                JsonObject sheet = sheet(server, "uid", uid.getAsString());
                if ("WaitWork".equals(CloudServer.text(sheet, "workState"))) {
                    sheet.addProperty("workState", "ProcessingWork");
                }
            }
            return null;
        });
        // Every planned product counts as made.
        server.on("cloud-erp/erpProcessFlow/quickCompleted", request -> {
            JsonObject sheet = sheet(server, "uid", CloudServer.text(request, "processOrderUid"));
            if (sheet.has("productList")) {
                for (JsonElement p : sheet.getAsJsonArray("productList")) {
                    JsonObject product = p.getAsJsonObject();
                    product.add("completeAmount", product.get("planQuantity"));
                }
            }
            sheet.addProperty("workState", "FinishWork");
            return null;
        });
        // The label of the sheet's first product; each print counts.
        server.on("cloud-erp/erpProcessFlow/printOrder", request -> {
            JsonObject sheet = sheet(server, "uid", CloudServer.text(request, "erpProductionProcessOrderUid"));
            int count = sheet.has("printCount") ? sheet.get("printCount").getAsInt() + 1 : 1;
            sheet.addProperty("printCount", count);
            JsonObject product = sheet.has("productList") && sheet.getAsJsonArray("productList").size() > 0
                    ? sheet.getAsJsonArray("productList").get(0).getAsJsonObject() : new JsonObject();
            JsonObject label = new JsonObject();
            label.add("productName", product.get("productName"));
            label.add("quantity", product.get("planQuantity"));
            label.add("billNO", sheet.get("billNo"));
            label.add("billDate", sheet.get("schedulingDateStr"));
            label.add("remark", sheet.get("remarks"));
            label.addProperty("printCount", count);
            return label;
        });
    }

    private static void line(JsonObject sheet, JsonObject line, String doneField) {
        line.add("erpProductionProcessOrderUid", sheet.get("uid"));
        line.add("processUid", sheet.get("erpProcessUid"));
        if (!line.has("discardInventoryQuantity")) {
            line.addProperty("discardInventoryQuantity", 0);
        }
        ProductionMake.progress(line, doneField);
    }

    static JsonObject sheet(CloudServer server, String field, String value) throws CloudServer.Refusal {
        JsonObject sheet = ProductionHome.first(server.table("workSheets"), field, value);
        if (sheet == null) {
            throw new CloudServer.Refusal(404, "加工单不存在");
        }
        return sheet;
    }

    static boolean inSlot(JsonObject row, String begin, String end) {
        String time = CloudServer.text(row, "schedulingDateStr");
        return time.compareTo(begin) >= 0 && time.compareTo(end) < 0;
    }
}
