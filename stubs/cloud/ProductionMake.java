/*
 * Registers handlers on the CloudServer by request path. They find work sheets either through
 * ProductionWork.sheet or by scanning "workSheets" for a matching line. They then change line
 * quantities in place, append rows built by log() to the sheet's lists, and recompute progress.
 * They throw CloudServer.Refusal with a status code when a sheet, line or record is missing or a
 * check fails. The uids given to feed logs, production logs and replacement lines come from one
 * static counter, which starts at 90001 and is shared by all of these handlers.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the cloud-erp endpoints of the make screen (main.v2.MakeActivity and its dialogs): feeding a
 * material, recording output (and completing), discards with their reasons, the feed / output / discard /
 * handover logs, reversing a feed or an output (job number and password), the SOP, putting output into a
 * warehouse, transferring output to the stores, replacing a material and feeding gradients. Works on the seed's
 * "workSheets" rows: their "materialList" / "productList" lines (used, completed and discarded quantities, progress)
 * and what it keeps on the sheet ("feedLogs", "productionLogs", "materialDiscardLogs", "productionDiscardLogs",
 * "transfers"); reads "discardReasons", "defectiveReasons", "sops", "cashiers", "warehouses", "storeUsers",
 * "storeStocks", "productRequests", "productionPortions".
 */
final class ProductionMake {
    private static long nextUid = 90001;

    private ProductionMake() {
    }

    static void register(CloudServer server) {
        server.on("cloud-erp/erpProcessingOrder/batchUpdateWeightInfo", request -> {
            JsonArray answer = new JsonArray();
            for (JsonElement e : request.getAsJsonArray("weightInfoRequestDTOList")) {
                JsonObject weight = e.getAsJsonObject();
                JsonObject sheet = sheetOfLine(server, "materialList", CloudServer.text(weight, "uid"));
                processing(sheet);
                JsonObject material = line(sheet, "materialList", CloudServer.text(weight, "uid"));
                BigDecimal qty = number(weight, "elemEndQty");
                material.addProperty("useQuantity", number(material, "useQuantity").add(qty));
                progress(material, "useQuantity");
                JsonObject log = log(material, qty, "materialFeedingQuantity", "materialFeedingDateTime");
                log.addProperty("materialsFeedingUid", nextUid++);
                log.addProperty("feedingState", 0);
                log.add("productionPortion", weight.get("productionPortion"));
                log.add("adviceQuantity", weight.get("adviceQuantity"));
                sheet(sheet, "feedLogs").add(log);
                JsonObject result = new JsonObject();
                result.add("productUid", material.get("productUid"));
                result.add("completeQuantity", material.get("useQuantity"));
                result.add("percentage", material.get("progressStr"));
                result.add("productBatchList", material.has("productBatchList") ? material.get("productBatchList") : new JsonArray());
                answer.add(result);
            }
            return answer;
        });
        server.on("cloud-erp/erpProcessFlow/confirmProduction", request -> produce(server, request));
        server.on("cloud-erp/erpProcessFlow/productionAndCompleted", request -> {
            JsonArray answer = produce(server, request);
            ProductionWork.sheet(server, "uid", CloudServer.text(request, "processOrderUid")).addProperty("workState", "FinishWork");
            return answer;
        });
        server.on("cloud-erp/erpProcessFlow/getProcessOrderMaterialList", request -> logs(server, request, "feedLogs"));
        server.on("cloud-erp/erpProcessFlow/getProcessOrderItemList", request -> logs(server, request, "productionLogs"));
        server.on("cloud-erp/erpProcessFlow/getMaterialDiscardInventory", request -> logs(server, request, "materialDiscardLogs"));
        server.on("cloud-erp/erpProcessFlow/getProductionDiscardInventory", request -> logs(server, request, "productionDiscardLogs"));
        server.on("cloud-erp/erpProcessFlow/getProcessOrderHandoverDetail", request -> {
            JsonObject sheet = ProductionWork.sheet(server, "uid", CloudServer.text(request, "erpProductionProcessOrderUid"));
            JsonObject handover = new JsonObject();
            handover.add("processOrderProductDTOList", sheet(sheet, "productList"));
            handover.add("processOrderHandoverDetailResponseDTOList", sheet(sheet, "handoverLogs"));
            return handover;
        });
        server.on("cloud-erp/discardReason/getDiscardReasonByUserId", request -> server.table("discardReasons"));
        server.on("cloud-erp/erpDefectiveProducts/getDefectiveProductsReasonList", request -> server.table("defectiveReasons"));
        server.on("cloud-erp/erpProcessFlow/setMaterialDiscardInventory",
                request -> discard(server, request, "materialList", "orderMaterialUid", "materialDiscardLogs"));
        server.on("cloud-erp/erpProcessFlow/setProductionDiscardInventory", request -> {
            if (!CloudServer.text(request, "cashierJobNumber").isEmpty()) {
                cashier(server, request);
            }
            return discard(server, request, "productList", "orderItemUid", "productionDiscardLogs");
        });
        server.on("cloud-erp/cashier/getCurrentCashierList", request -> server.table("cashiers"));
        // A reversal takes the logged quantity back off the line; the line goes back to the screen.
        server.on("cloud-erp/erpProcessFlow/setMaterialIssueReversal",
                request -> reverse(server, request, "feedLogs", "materialsFeedingUid", "processMaterialsFeedingUid",
                        "feedingState", "materialList", "useQuantity", "materialFeedingQuantity"));
        server.on("cloud-erp/erpProcessFlow/setProductionIssueReversal",
                request -> reverse(server, request, "productionLogs", "itemProductionUid", "processItemProductionUid",
                        "productionState", "productList", "completeAmount", "productionQuantity"));
        server.on("cloud-erp/erpProductionManage/getSOP", request -> {
            JsonObject sop = ProductionHome.first(server.table("sops"), "bomInfoUid", CloudServer.text(request, "bomInfoUid"));
            if (sop == null) {
                throw new CloudServer.Refusal(404, "未设置SOP");
            }
            return sop;
        });
        // Output goes to the sheet's workshop (type 0) or a warehouse (type 1); the default is the first workshop.
        server.on("cloud-erp/erpProcessFlow/getProductionEnterWarehouseList", request -> {
            JsonObject answer = new JsonObject();
            JsonArray workshops = new JsonArray();
            JsonArray warehouses = new JsonArray();
            for (JsonElement w : server.table("warehouses")) {
                ("1".equals(CloudServer.text(w.getAsJsonObject(), "type")) ? warehouses : workshops).add(w);
            }
            answer.addProperty("enterWarehouseType", 0);
            answer.add("workshopUserList", workshops);
            answer.add("warehouseUserList", warehouses);
            if (workshops.size() > 0) {
                answer.add("defaultUserId", workshops.get(0).getAsJsonObject().get("userId"));
            }
            return answer;
        });
        // Transfers of a finished sheet's output to the stores: what each product has left, the stores' requests, their stock.
        server.on("cloud-erp/erpProcessFlow/getTransferList", request -> transfers(server, request));
        server.on("cloud-erp/erpProcessFlow/getTransferRequiredList", request -> {
            JsonObject product = productLine(server, request);
            JsonObject required = transfer(sheetOf(server, request), product);
            JsonArray stores = new JsonArray();
            for (JsonElement r : server.table("productRequests")) {
                JsonObject req = r.getAsJsonObject();
                JsonObject line = ProductionHome.first(req.getAsJsonArray("items"), "productUid", CloudServer.text(product, "productUid"));
                if (line != null) {
                    JsonObject store = new JsonObject();
                    store.add("storeUserId", req.get("userId"));
                    store.add("storeName", req.get("userName"));
                    store.add("requiredQuantity", line.get("quantity"));
                    store.add("transferQuantity", line.get("quantity"));
                    store.add("unitName", product.get("productUnitName"));
                    store.addProperty("storeStock", storeStock(server, CloudServer.text(req, "userId"), CloudServer.text(product, "productUid")));
                    stores.add(store);
                }
            }
            required.add("transferRequiredItemResponseDTOList", stores);
            return required;
        });
        server.on("cloud-erp/product/getStoreProductStock", request -> {
            JsonArray stocks = new JsonArray();
            for (JsonElement u : server.table("storeUsers")) {
                JsonObject store = u.getAsJsonObject();
                JsonObject stock = new JsonObject();
                stock.add("storeId", store.get("userId"));
                stock.add("storeName", store.get("userName"));
                stock.addProperty("stock", storeStock(server, CloudServer.text(store, "userId"), CloudServer.text(request, "productUid")));
                stocks.add(stock);
            }
            return stocks;
        });
        // The quantities go to the stores; together they may not exceed what is left of the output.
        server.on("cloud-erp/erpProcessFlow/transferStore", request -> {
            JsonObject sheet = sheetOf(server, request);
            JsonObject product = productLine(server, request);
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : request.getAsJsonArray("transferRequiredItemResponseDTOList")) {
                total = total.add(number(e.getAsJsonObject(), "transferQuantity"));
            }
            if (total.compareTo(number(transfer(sheet, product), "remainingQuantity")) > 0) {
                throw new CloudServer.Refusal(400, "调拨数量超过剩余产出");
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (JsonElement e : request.getAsJsonArray("transferRequiredItemResponseDTOList")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.add("productUid", product.get("productUid"));
                row.addProperty("transferDate", now);
                sheet(sheet, "transfers").add(row);
            }
            return transfers(server, request);
        });
        // The replacement joins the sheet as a new material line for what the replaced one had left to feed.
        server.on("cloud-erp/erpProcessingOrder/editProcessMaterials", request -> {
            JsonArray added = new JsonArray();
            for (JsonElement e : request.getAsJsonArray("editProcessMaterialItemRequestDTOList")) {
                JsonObject edit = e.getAsJsonObject();
                JsonObject sheet = sheetOfLine(server, "materialList", CloudServer.text(edit, "orderItemUid"));
                JsonObject source = line(sheet, "materialList", CloudServer.text(edit, "orderItemUid"));
                JsonObject target = ProductionHome.first(sheet(source, "replaceableMaterialsList"), "productUid", CloudServer.text(edit, "targetProductUid"));
                if (target == null) {
                    throw new CloudServer.Refusal(400, "不可替换为该物料");
                }
                source.addProperty("state", 1);
                JsonObject line = new JsonObject();
                line.addProperty("orderItemUid", nextUid);
                line.addProperty("materialItemUid", nextUid++);
                line.add("productUid", target.get("productUid"));
                line.add("productName", target.get("productName"));
                line.add("barcode", target.get("productBarcode"));
                line.add("productUnitName", target.get("productUnitName"));
                line.addProperty("planQuantity", number(source, "planQuantity").subtract(number(source, "useQuantity")));
                line.addProperty("useQuantity", 0);
                line.addProperty("discardInventoryQuantity", 0);
                line.addProperty("state", 2);
                line.add("erpProductionProcessOrderUid", sheet.get("uid"));
                line.add("processUid", sheet.get("erpProcessUid"));
                progress(line, "useQuantity");
                sheet(sheet, "materialList").add(line);
                added.add(line);
            }
            return added;
        });
        server.on("cloud-erp/erpProduct/getProductionPortion", request -> {
            JsonArray portions = new JsonArray();
            for (JsonElement p : server.table("productionPortions")) {
                if (CloudServer.text(p.getAsJsonObject(), "productUid").equals(CloudServer.text(request, "pathId"))) {
                    portions.add(p);
                }
            }
            return portions;
        });
        // Feeding gradients: the product is made in portions of the given sizes, so each material is fed in the same shares.
        server.on("cloud-erp/erpProcessFlow/setProcessOrderFeedingRules", request -> {
            JsonObject sheet = ProductionWork.sheet(server, "id", CloudServer.text(request, "productionProcessOrderId"));
            JsonObject product = line(sheet, "productList", CloudServer.text(request, "productionOrderItemUid"));
            BigDecimal plan = number(product, "planQuantity");
            if (plan.signum() == 0) {
                throw new CloudServer.Refusal(400, "计划数量为0");
            }
            for (JsonElement m : sheet(sheet, "materialList")) {
                JsonObject material = m.getAsJsonObject();
                JsonArray portions = new JsonArray();
                for (JsonElement rule : request.getAsJsonArray("feedingRules")) {
                    JsonObject portion = new JsonObject();
                    portion.add("productionPortion", rule);
                    portion.addProperty("adviceQuantity", number(material, "planQuantity").multiply(rule.getAsBigDecimal())
                            .divide(plan, 3, java.math.RoundingMode.HALF_UP));
                    portion.addProperty("materialFeedingQuantity", 0);
                    portions.add(portion);
                }
                material.add("productionPortionList", portions);
            }
            sheet.add("feedingRulesList", request.get("feedingRules"));
            return sheet(sheet, "materialList");
        });
        server.on("cloud-erp/erpProcessFlow/transferWorkshop", request -> enterWarehouse(server, request));
        server.on("cloud-erp/erpProcessFlow/transferEnterWarehouse", request -> enterWarehouse(server, request));
    }

    private static JsonArray produce(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        JsonObject sheet = ProductionWork.sheet(server, "uid", CloudServer.text(request, "processOrderUid"));
        processing(sheet);
        JsonArray answer = new JsonArray();
        for (JsonElement e : request.getAsJsonArray("confirmProductionRequestDTOList")) {
            JsonObject confirm = e.getAsJsonObject();
            JsonObject product = ProductionHome.first(sheet(sheet, "productList"), "productUid", CloudServer.text(confirm, "productUid"));
            if (product == null) {
                throw new CloudServer.Refusal(404, "产品不在加工单中");
            }
            BigDecimal qty = number(confirm, "completeQuantity");
            if (qty.signum() <= 0) {
                throw new CloudServer.Refusal(400, "产出数量必须大于0");
            }
            product.addProperty("completeAmount", number(product, "completeAmount").add(qty));
            progress(product, "completeAmount");
            JsonObject log = log(product, qty, "productionQuantity", "productionDateTime");
            log.addProperty("itemProductionUid", nextUid++);
            log.addProperty("productionState", 0);
            sheet(sheet, "productionLogs").add(log);
            JsonObject result = new JsonObject();
            result.add("productUid", product.get("productUid"));
            result.add("completeQuantity", product.get("completeAmount"));
            result.add("percentage", product.get("progressStr"));
            result.addProperty("isProduction", 1);
            JsonArray quantities = new JsonArray();
            quantities.add(qty);
            result.add("quantityList", quantities);
            answer.add(result);
        }
        return answer;
    }

    private static JsonArray discard(CloudServer server, JsonObject request, String lines, String lineField, String logs)
            throws CloudServer.Refusal {
        JsonObject sheet = ProductionWork.sheet(server, "uid", CloudServer.text(request, "erpProductionProcessOrderUid"));
        JsonObject line = line(sheet, lines, CloudServer.text(request, lineField));
        BigDecimal qty = number(request, "discardQuantity");
        line.addProperty("discardInventoryQuantity", number(line, "discardInventoryQuantity").add(qty));
        JsonObject log = log(line, qty, "discardInventoryQuantity", "discardInventoryDateTime");
        log.add("discardReason", request.get("discardInventoryReason"));
        if (request.has("attachment")) {
            log.add("url", request.getAsJsonObject("attachment").get("url"));
        }
        sheet(sheet, logs).add(log);
        return sheet(sheet, logs);
    }

    private static JsonObject reverse(CloudServer server, JsonObject request, String logs, String logUid, String requestUid,
                                      String stateField, String lines, String doneField, String qtyField) throws CloudServer.Refusal {
        cashier(server, request);
        for (JsonElement s : server.table("workSheets")) {
            JsonObject sheet = s.getAsJsonObject();
            JsonObject log = ProductionHome.first(sheet(sheet, logs), logUid, CloudServer.text(request, requestUid));
            if (log == null) {
                continue;
            }
            if ("1".equals(CloudServer.text(log, stateField))) {
                throw new CloudServer.Refusal(400, "已冲销");
            }
            log.addProperty(stateField, 1);
            JsonObject line = ProductionHome.first(sheet(sheet, lines), "productUid", CloudServer.text(log, "productUid"));
            line.addProperty(doneField, number(line, doneField).subtract(number(log, qtyField)));
            progress(line, doneField);
            return line;
        }
        throw new CloudServer.Refusal(404, "记录不存在");
    }

    private static JsonArray enterWarehouse(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        JsonObject sheet = ProductionWork.sheet(server, "id", CloudServer.text(request, "docId"));
        JsonObject place = ProductionHome.first(server.table("warehouses"), "userId", CloudServer.text(request, "transferWorkshop"));
        if (place == null) {
            throw new CloudServer.Refusal(400, "请选择入库仓库");
        }
        // the listed outputs, else every output of the sheet not yet put away
        JsonArray listed = request.has("productionEnterWarehouseList") ? request.getAsJsonArray("productionEnterWarehouseList") : null;
        for (JsonElement e : sheet(sheet, "productionLogs")) {
            JsonObject log = e.getAsJsonObject();
            boolean chosen = listed == null ? CloudServer.text(log, "enterWarehouseUserName").isEmpty()
                    : ProductionHome.first(listed, "itemProductionUid", CloudServer.text(log, "itemProductionUid")) != null;
            if (chosen) {
                log.add("enterWarehouseUserName", place.get("userName"));
            }
        }
        sheet.addProperty("transferState", 3);
        return new JsonArray();
    }

    private static JsonArray logs(CloudServer server, JsonObject request, String logs) throws CloudServer.Refusal {
        return sheet(ProductionWork.sheet(server, "uid", CloudServer.text(request, "erpProductionProcessOrderUid")), logs);
    }

    private static BigDecimal storeStock(CloudServer server, String userId, String productUid) {
        for (JsonElement s : server.table("storeStocks")) {
            JsonObject row = s.getAsJsonObject();
            if (CloudServer.text(row, "userId").equals(userId) && CloudServer.text(row, "productUid").equals(productUid)) {
                return number(row, "stock");
            }
        }
        return BigDecimal.ZERO;
    }

    private static JsonObject sheetOf(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        return ProductionWork.sheet(server, "uid", CloudServer.text(request, "orderUid"));
    }

    private static JsonObject productLine(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        return line(sheetOf(server, request), "productList", CloudServer.text(request, "orderItemUid"));
    }

    /** A product's output (its completed quantity), what is left of it after the transfers, and the transfers. */
    private static JsonObject transfer(JsonObject sheet, JsonObject product) {
        JsonObject answer = new JsonObject();
        answer.add("productUid", product.get("productUid"));
        BigDecimal made = number(product, "completeAmount");
        BigDecimal left = made;
        JsonArray rows = new JsonArray();
        for (JsonElement t : sheet(sheet, "transfers")) {
            if (CloudServer.text(t.getAsJsonObject(), "productUid").equals(CloudServer.text(product, "productUid"))) {
                left = left.subtract(number(t.getAsJsonObject(), "transferQuantity"));
                rows.add(t);
            }
        }
        answer.addProperty("actualProductionQuantity", made);
        answer.addProperty("remainingQuantity", left);
        answer.add("transferRequiredItemResponseDTOList", rows);
        return answer;
    }

    private static JsonArray transfers(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        JsonObject sheet = sheetOf(server, request);
        JsonArray answer = new JsonArray();
        for (JsonElement p : sheet(sheet, "productList")) {
            answer.add(transfer(sheet, p.getAsJsonObject()));
        }
        return answer;
    }

    private static void cashier(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        JsonObject cashier = ProductionHome.first(server.table("cashiers"), "jobNumber", CloudServer.text(request, "cashierJobNumber"));
        if (cashier == null || !CloudServer.text(cashier, "password").equals(CloudServer.text(request, "cashierPassword"))) {
            throw new CloudServer.Refusal(400, "工号或密码错误");
        }
    }

    private static void processing(JsonObject sheet) throws CloudServer.Refusal {
        if (!"ProcessingWork".equals(CloudServer.text(sheet, "workState"))) {
            throw new CloudServer.Refusal(400, "加工单不在加工中");
        }
    }

    /** A sheet's list field (created empty). */
    static JsonArray sheet(JsonObject sheet, String list) {
        if (!sheet.has(list)) {
            sheet.add(list, new JsonArray());
        }
        return sheet.getAsJsonArray(list);
    }

    private static JsonObject sheetOfLine(CloudServer server, String lines, String orderItemUid) throws CloudServer.Refusal {
        for (JsonElement s : server.table("workSheets")) {
            if (ProductionHome.first(sheet(s.getAsJsonObject(), lines), "orderItemUid", orderItemUid) != null) {
                return s.getAsJsonObject();
            }
        }
        throw new CloudServer.Refusal(404, "加工单不存在");
    }

    private static JsonObject line(JsonObject sheet, String lines, String orderItemUid) throws CloudServer.Refusal {
        JsonObject line = ProductionHome.first(sheet(sheet, lines), "orderItemUid", orderItemUid);
        if (line == null) {
            throw new CloudServer.Refusal(404, "明细不存在");
        }
        return line;
    }

    /** A log row of a line: its product, the quantity under qtyField and the time under timeField. */
    private static JsonObject log(JsonObject line, BigDecimal qty, String qtyField, String timeField) {
        JsonObject log = new JsonObject();
        for (String f : new String[]{"productUid", "productName", "barcode", "productUnitName"}) {
            log.add(f, line.get(f));
        }
        log.addProperty(qtyField, qty);
        log.addProperty(timeField, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return log;
    }

    /** progress (whole percent of the plan done) and progressStr ("done/plan unit") of a line. */
    static void progress(JsonObject line, String doneField) {
        BigDecimal done = number(line, doneField);
        BigDecimal plan = number(line, "planQuantity");
        int percent = plan.signum() == 0 ? 0 : done.multiply(BigDecimal.valueOf(100)).divide(plan, 0, RoundingMode.DOWN).intValue();
        line.addProperty("progress", String.valueOf(percent));
        line.addProperty("progressStr", done.stripTrailingZeros().toPlainString() + "/" + plan.stripTrailingZeros().toPlainString()
                + CloudServer.text(line, "productUnitName"));
    }

    static BigDecimal number(JsonObject row, String field) {
        String text = CloudServer.text(row, field);
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }
}
