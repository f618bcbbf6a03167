package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

/**
 * Stand-in for the cloud's product and stock work from the till: products added or edited (table
 * "products"), the barcode guess (table "productLibrary": barcode, productName, sellPrice), product
 * rows by uid as a sync answer, product pictures (files, "productImages", "spuImages"), stock
 * flow-in and flow-out (each line adds to or takes from the product's stock; kept in "stockFlows" and
 * listed by time as the flow history), product requests
 * ("productRequests") and the price a request goes at (the product's buy price), stock-taking (the counted stock becomes the product's; "stockTakings"),
 * discards ("discards": each takes its lines out of stock; listed by page; modified; revoked ones, status 2, put them back) and the
 * stores a flow-out may go to (the other "users"). A saved product's printers (its printProductSetting's printerUids and
 * labelPrinterUids) become its row of "cates", which the data sync's table cate serves.
 */
final class Stock {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Stock() {
    }

    static void register(CloudServer server) {
        server.on("auth/pad/products/insertorupdate/", request -> {
            JsonObject user = user(server, request);
            for (JsonElement e : request.getAsJsonArray("sdkProducts")) {
                JsonObject product = e.getAsJsonObject().deepCopy();
                product.addProperty("userId", CloudServer.text(user, "userId"));
                JsonObject old = product(server, CloudServer.text(product, "uid"));
                if (old != null) {
                    server.table("products").remove(old);
                }
                server.table("products").add(product);
                keepCate(server, product);
            }
            return null;
        });
        server.on("auth/pad/productguess/get/", request -> {
            JsonObject guess = ProductionHome.first(server.table("productLibrary"), "barcode", CloudServer.text(request, "barcode"));
            if (guess == null) {
                throw new CloudServer.Refusal(1, "未找到该条码的商品");
            }
            return guess;
        });
        server.on("pos/v1/product/syncByUids", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement uid : request.getAsJsonArray("uids")) {
                JsonObject product = product(server, uid.getAsString());
                if (product != null) {
                    rows.add(product);
                }
            }
            JsonObject result = new JsonObject();
            result.add("rowResults", rows);
            JsonObject item = new JsonObject();
            item.addProperty("entityName", "SyncProduct");
            item.add("result", result);
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject sync = new JsonObject();
            sync.add("syncDefinitionItemExecuteResults", items);
            return sync;
        });
        server.on("pos/v1/image/updateProductImage", request -> {
            String path = CloudServer.text(request, "savePath");
            server.files.put(path, Base64.getDecoder().decode(CloudServer.text(request, "data")));
            return path;
        });
        server.on("pos/v1/image/sendproductimage", request -> addAll(server.table("productImages"), request.getAsJsonArray("productImages")));
        server.on("pos/v1/image/saveSpuImages", request -> addAll(server.table("spuImages"), request.getAsJsonArray("spuImages")));
        server.on("pos/v1/image/deleteProductImages", request -> removeByUid(server.table("productImages"), request.getAsJsonArray("uids")));
        server.on("pos/v1/image/deleteSpuImages", request -> removeByUid(server.table("spuImages"), request.getAsJsonArray("uids")));
        server.on("auth/pad/stockflows/in/", request -> {
            JsonObject user = user(server, request);
            // a flow-out names the store it goes to: its lines leave this store
            JsonObject to = request.has("toSdkUser") && request.get("toSdkUser").isJsonObject() ? request.getAsJsonObject("toSdkUser") : null;
            String now = LocalDateTime.now().format(TIME);
            JsonObject flow = new JsonObject();
            flow.addProperty("id", server.table("stockFlows").size() + 5001);
            flow.add("userId", user.get("userId"));
            flow.addProperty("stockflowTypeNumber", to == null ? 12 : 13);
            boolean confirmed = !request.has("confirmationRequired") || !request.get("confirmationRequired").getAsBoolean();
            flow.addProperty("confirmed", confirmed ? 1 : 0);
            flow.addProperty("createdDateTime", now);
            if (confirmed) {
                flow.addProperty("confirmedTime", now);
            }
            flow.addProperty("remarks", CloudServer.text(request, "remark"));
            flow.addProperty("operatorUserCompany", to == null ? null : CloudServer.text(user, "company"));
            flow.addProperty("toUserCompany", to == null ? null : CloudServer.text(to, "company"));
            JsonArray items = new JsonArray();
            for (JsonElement e : request.getAsJsonArray("stockFlowsInItems")) {
                JsonObject line = e.getAsJsonObject();
                BigDecimal qty = new BigDecimal(CloudServer.text(line, "updateStock"));
                addStock(server, CloudServer.text(line, "productUid"), to == null ? qty : qty.negate());
                JsonObject item = line.deepCopy();
                item.addProperty("unitQuantity", qty);
                if (line.has("giftUnitQuantity")) {
                    item.add("giftBaseUnitQuantity", line.get("giftUnitQuantity"));
                }
                items.add(item);
            }
            flow.add("items", items);
            server.table("stockFlows").add(flow);
            return null;
        });
        // the store's stock flows created in [startTime, excludeEndTime], newest first, one page from startOfSet
        server.on("pos/v1/stockFlow/queryStockFlowPagesByStartOfSet", request -> {
            String userId = CloudServer.text(user(server, request), "userId");
            String start = CloudServer.text(request, "startTime");
            String end = CloudServer.text(request, "excludeEndTime");
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonElement e : server.table("stockFlows")) {
                JsonObject flow = e.getAsJsonObject();
                String created = CloudServer.text(flow, "createdDateTime");
                if (userId.equals(CloudServer.text(flow, "userId")) && created.compareTo(start) >= 0 && created.compareTo(end) <= 0) {
                    rows.add(flow);
                }
            }
            rows.sort((a, b) -> CloudServer.text(b, "createdDateTime").compareTo(CloudServer.text(a, "createdDateTime")));
            int from = Math.min(rows.size(), request.get("startOfSet").getAsInt());
            JsonArray page = new JsonArray();
            rows.subList(from, Math.min(rows.size(), from + request.get("defaultPageSize").getAsInt())).forEach(page::add);
            return page;
        });
        server.on("auth/productrequest/add/", request -> {
            server.table("productRequests").add(request);
            return null;
        });
        server.on("auth/pad/stocktaking/add/", request -> {
            JsonObject taking = request.getAsJsonObject("sdkStockTaking");
            for (JsonElement e : taking.getAsJsonArray("sdkStockTakingItems")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject product = product(server, CloudServer.text(item, "productUid"));
                if (product != null && item.has("newStock")) {
                    product.addProperty("stock", item.get("newStock").getAsBigDecimal());
                }
            }
            server.table("stockTakings").add(request);
            return null;
        });
        server.on("pos/v1/discardInventory/add", request -> {
            for (JsonElement e : request.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                addStock(server, CloudServer.text(item, "productUid"), quantity(item).negate());
            }
            request.addProperty("id", server.table("discards").size() + 1);
            request.addProperty("status", 1);
            if (!request.has("createdDateTime") || CloudServer.text(request, "createdDateTime").isEmpty()) {
                request.addProperty("createdDateTime", LocalDateTime.now().format(TIME));
            }
            server.table("discards").add(request);
            return null;
        });
        // the store's discards in [startDateTime, endDateTime] (of a cashier, with a line whose name or barcode
        // holds the keyword), newest first, one page (currentPage from 0)
        server.on("pos/v1/discardInventory/queryDiscardInventoryVoPage", request -> {
            String account = CloudServer.text(request, "account");
            String start = CloudServer.text(request, "startDateTime");
            String end = request.has("endDateTime") ? CloudServer.text(request, "endDateTime") : "9";
            String cashier = CloudServer.text(request, "cashierUid");
            String keyword = CloudServer.text(request, "productKeyword");
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonElement e : server.table("discards")) {
                JsonObject discard = e.getAsJsonObject();
                String created = CloudServer.text(discard, "createdDateTime");
                if (account.equals(CloudServer.text(discard, "account")) && created.compareTo(start) >= 0 && created.compareTo(end) <= 0
                        && (cashier.isEmpty() || cashier.equals(CloudServer.text(discard, "cashierUid")))
                        && (keyword.isEmpty() || discard.getAsJsonArray("items").toString().contains(keyword))) {
                    rows.add(discard);
                }
            }
            rows.sort((x, y) -> CloudServer.text(y, "createdDateTime").compareTo(CloudServer.text(x, "createdDateTime")));
            int page = request.get("currentPage").getAsInt();
            int size = request.get("pageSize").getAsInt();
            JsonArray result = new JsonArray();
            rows.subList(Math.min(rows.size(), page * size), Math.min(rows.size(), (page + 1) * size)).forEach(result::add);
            JsonObject answer = new JsonObject();
            answer.addProperty("totalSize", rows.size());
            answer.addProperty("currPage", page);
            answer.addProperty("pageSize", size);
            answer.add("result", result);
            return answer;
        });
        server.on("pos/v1/discardInventory/cancelDiscardInventory", request -> {
            JsonObject discard = ProductionHome.first(server.table("discards"), "id", CloudServer.text(request, "discardInventoryId"));
            if (discard == null || discard.get("status").getAsInt() != 1) {
                throw new CloudServer.Refusal(1, "报损单不存在或已撤销");
            }
            for (JsonElement e : discard.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                addStock(server, CloudServer.text(item, "productUid"), quantity(item));
            }
            discard.addProperty("status", 2);
            return null;
        });
        // a discard's remark and line quantities changed: the difference goes to stock
        server.on("pos/v1/discardInventory/modifyDiscardInventory", request -> {
            JsonObject discard = ProductionHome.first(server.table("discards"), "id", CloudServer.text(request, "discardInventoryId"));
            if (discard == null || discard.get("status").getAsInt() != 1) {
                throw new CloudServer.Refusal(1, "报损单不存在或已撤销");
            }
            for (JsonElement e : request.getAsJsonArray("items")) {
                JsonObject changed = e.getAsJsonObject();
                JsonObject line = ProductionHome.first(discard.getAsJsonArray("items"), "productUid", CloudServer.text(changed, "productUid"));
                if (line != null) {
                    addStock(server, CloudServer.text(line, "productUid"), quantity(line).subtract(quantity(changed)));
                    line.add("quantity", changed.get("quantity"));
                }
            }
            discard.add("remarks", request.get("remarks"));
            return null;
        });
        server.on("pos/v1/productSupplierRange/queryProductSupplierRangePages", request -> {
            JsonArray ranges = new JsonArray();
            for (JsonElement e : server.table("productSupplierRanges")) {
                JsonObject range = e.getAsJsonObject();
                if (CloudServer.text(range, "productUid").equals(CloudServer.text(request, "productUid"))
                        && CloudServer.text(range, "sourceType").equals(CloudServer.text(request, "sourceType"))
                        && (!request.has("supplierUid")
                        || CloudServer.text(range, "supplierUid").equals(CloudServer.text(request, "supplierUid")))) {
                    ranges.add(range);
                }
            }
            JsonObject result = new JsonObject();
            result.add("sdkProductSupplierRanges", ranges);
            return result;
        });
        server.on("pos/v1/product/queryFlowPrice", request -> {
            JsonArray prices = new JsonArray();
            for (JsonElement uid : request.getAsJsonArray("productUids")) {
                JsonObject product = product(server, uid.getAsString());
                if (product != null) {
                    JsonObject price = new JsonObject();
                    price.addProperty("productUid", uid.getAsLong());
                    price.add("buyPrice", product.get("buyPrice"));
                    prices.add(price);
                }
            }
            return prices;
        });
        server.on("pos/v1/user/queryFlowOutStores", request -> {
            JsonObject me = user(server, request);
            JsonArray stores = new JsonArray();
            for (JsonElement e : server.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!CloudServer.text(u, "userId").equals(CloudServer.text(me, "userId"))) {
                    JsonObject store = new JsonObject();
                    store.addProperty("userId", u.get("userId").getAsLong());
                    store.addProperty("company", CloudServer.text(u, "company"));
                    stores.add(store);
                }
            }
            return stores;
        });
    }

    private static JsonObject user(CloudServer server, JsonObject request) throws CloudServer.Refusal {
        JsonObject user = ProductionHome.first(server.table("users"), "account", CloudServer.text(request, "account"));
        if (user == null) {
            throw new CloudServer.Refusal(1, "账号不存在");
        }
        return user;
    }

    private static JsonObject product(CloudServer server, String uid) {
        return ProductionHome.first(server.table("products"), "uid", uid);
    }

    /** The printers a saved product's setting names become its "cates" row (printer uids as a comma list), replacing its old one. */
    private static void keepCate(CloudServer server, JsonObject product) {
        if (!product.has("printProductSetting") || !product.get("printProductSetting").isJsonObject()) {
            return;
        }
        JsonObject setting = product.getAsJsonObject("printProductSetting");
        JsonObject old = ProductionHome.first(server.table("cates"), "productUid", CloudServer.text(product, "uid"));
        if (old != null) {
            server.table("cates").remove(old);
        }
        JsonObject cate = new JsonObject();
        cate.add("userId", product.get("userId"));
        cate.add("productUid", product.get("uid"));
        for (String uids : new String[]{"printerUids", "labelPrinterUids"}) {
            StringBuilder list = new StringBuilder();
            if (setting.has(uids) && setting.get(uids).isJsonArray()) {
                setting.getAsJsonArray(uids).forEach(uid -> list.append(list.length() > 0 ? "," : "").append(uid.getAsString()));
            }
            cate.addProperty(uids, list.toString());
        }
        server.table("cates").add(cate);
    }

    private static BigDecimal quantity(JsonObject item) {
        String q = CloudServer.text(item, "quantity");
        return q.isEmpty() ? BigDecimal.ZERO : new BigDecimal(q);
    }

    private static void addStock(CloudServer server, String productUid, BigDecimal qty) {
        JsonObject product = product(server, productUid);
        if (product != null) {
            String stock = CloudServer.text(product, "stock");
            product.addProperty("stock", (stock.isEmpty() ? BigDecimal.ZERO : new BigDecimal(stock)).add(qty));
        }
    }

    private static Object addAll(JsonArray table, JsonArray rows) {
        if (rows != null) {
            table.addAll(rows);
        }
        return null;
    }

    private static Object removeByUid(JsonArray table, JsonArray uids) {
        for (JsonElement uid : uids) {
            JsonObject row = ProductionHome.first(table, "uid", uid.getAsString());
            if (row != null) {
                table.remove(row);
            }
        }
        return null;
    }
}
