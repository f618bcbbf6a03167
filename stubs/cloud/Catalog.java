package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the cloud's product catalogue as the till reads it: products by uid, stock by
 * product uid, and the stock list paged by uid (limitStartId / limitSize); the data sync's rows of a
 * table ("user": the account itself, "category", "product", "productUnit": a unit a product may have as its base unit, "payMethod", "userOption", "chargeRule", "shoppingCardRule", "prepaidCardRule",
 * "printTemplate", "cashierDailySummaryConfig", "promotionComboGroup", "promotionCombo", "guider", "promotionCoupon", "userConfig", "restaurantArea": a dining area with its tables, "appointment": a table appointment, "tipSetting", "userPrinter": a kitchen printer with its IP, "cate": a product's kitchen printer uids, "productAttributePackage", "productAttribute": a
 * product's tag with its price and package, "productAttributeMapping": which product has which tag, "categoryDefaultSetting": the flags and kitchen printer uids a new product of a category starts with, "productCommonAttribute": a product's PLU code, 条码秤 mark and other common attributes, from its row of "products") of the request's store account. Reads the seed's "users", "products",
 * "categories", "payMethods", "userOptions", "chargeRules", "shoppingCardRules", "prepaidCardRules", "printTemplates" and
 * "cashierDailySummaryConfigs", "promotionComboGroups", "promotionCombos", "guiders", "promotionCoupons", "userConfigs", "restaurantAreas", "tableAppointments", "tipSettings", "userPrinters", "cates", "productAttributePackages", "productAttributes", "productUnits",
 * "productAttributeMappings", "categoryDefaultSettings".
 */
final class Catalog {
    private Catalog() {
    }

    static void register(CloudServer server) {
        server.on("pos/v1/sync/queryTable", request -> {
            String table = CloudServer.text(request, "table");
            JsonObject user = ProductionHome.first(server.table("users"), "account", CloudServer.text(request, "account"));
            if (user == null) {
                throw new CloudServer.Refusal(1, "账号不存在");
            }
            JsonArray rows = new JsonArray();
            if (table.equals("user")) {
                JsonObject copy = user.deepCopy();
                copy.remove("password");
                copy.remove("valririoTocken");
                rows.add(copy);
                return rows;
            }
            if (table.equals("productCommonAttribute")) {
                // a product's common attribute is kept in its saved row as the till's save sent it
                for (JsonElement e : server.table("products")) {
                    JsonObject product = e.getAsJsonObject();
                    if (product.has("productCommonAttribute") && CloudServer.text(product, "userId").equals(CloudServer.text(user, "userId"))) {
                        JsonObject attribute = product.getAsJsonObject("productCommonAttribute").deepCopy();
                        attribute.add("userId", product.get("userId"));
                        attribute.add("productUid", product.get("uid"));
                        rows.add(attribute);
                    }
                }
                return rows;
            }
            if (!table.equals("category") && !table.equals("product") && !table.equals("productUnit") && !table.equals("payMethod")
                    && !table.equals("userOption") && !table.equals("chargeRule") && !table.equals("shoppingCardRule") && !table.equals("prepaidCardRule")
                    && !table.equals("printTemplate") && !table.equals("cashierDailySummaryConfig")
                    && !table.equals("promotionComboGroup") && !table.equals("promotionCombo") && !table.equals("guider")
                    && !table.equals("promotionCoupon") && !table.equals("userConfig")
                    && !table.equals("restaurantArea")
                    && !table.equals("appointment")
                    && !table.equals("tipSetting") && !table.equals("thirdPartyDrivePayConfig") && !table.equals("userPrinter") && !table.equals("cate") && !table.equals("caseProductItemForRetail") && !table.equals("labelPrintingTemplate")
                    && !table.equals("productAttributePackage") && !table.equals("productAttribute") && !table.equals("productAttributeMapping") && !table.equals("categoryDefaultSetting")) {
                throw new CloudServer.Refusal(1, "no such table: " + table);
            }
            String rowsTable = table.equals("category") ? "categories" : table.equals("product") ? "products"
                    : table.equals("payMethod") ? "payMethods" : table.equals("userOption") ? "userOptions"
                    : table.equals("chargeRule") ? "chargeRules" : table.equals("shoppingCardRule") ? "shoppingCardRules"
                    : table.equals("prepaidCardRule") ? "prepaidCardRules"
                    : table.equals("printTemplate") ? "printTemplates" : table.equals("appointment") ? "tableAppointments"
                    : table.equals("tipSetting") ? "tipSettings" : table.startsWith("promotion") || table.equals("guider") || table.equals("userConfig") || table.equals("restaurantArea")
                    || table.equals("caseProductItemForRetail") || table.equals("thirdPartyDrivePayConfig") || table.equals("userPrinter") || table.equals("cate")
                    || table.equals("labelPrintingTemplate") || table.startsWith("productAttribute") || table.equals("productUnit") || table.equals("categoryDefaultSetting") ? table + "s"
                    : "cashierDailySummaryConfigs";
            for (JsonElement e : server.table(rowsTable)) {
                if (CloudServer.text(e.getAsJsonObject(), "userId").equals(CloudServer.text(user, "userId"))) {
                    rows.add(e);
                }
            }
            return rows;
        });
        server.on("pos/v1/product/queryByUids", request -> {
            Set<String> uids = strings(request.getAsJsonArray("uidList"));
            JsonArray products = new JsonArray();
            for (JsonElement e : server.table("products")) {
                if (uids.contains(CloudServer.text(e.getAsJsonObject(), "uid"))) {
                    products.add(e);
                }
            }
            return products;
        });
        server.on("pos/v1/product/queryStockByProductUids", request -> {
            Set<String> uids = strings(request.getAsJsonArray("productUids"));
            JsonArray stocks = new JsonArray();
            for (JsonElement e : server.table("products")) {
                if (uids.contains(CloudServer.text(e.getAsJsonObject(), "uid"))) {
                    stocks.add(stock(e.getAsJsonObject()));
                }
            }
            return stocks;
        });
        server.on("auth/pad/products/get/stock/", request -> {
            long after = Long.parseLong(CloudServer.text(request, "limitStartId").isEmpty() ? "0" : CloudServer.text(request, "limitStartId"));
            int size = request.has("limitSize") ? request.get("limitSize").getAsInt() : 1000;
            JsonArray stocks = new JsonArray();
            server.table("products").asList().stream()
                    .map(JsonElement::getAsJsonObject)
                    .filter(p -> p.get("uid").getAsLong() > after)
                    .sorted((a, b) -> Long.compare(a.get("uid").getAsLong(), b.get("uid").getAsLong()))
                    .limit(size)
                    .forEach(p -> stocks.add(stock(p)));
            return stocks;
        });
    }

    private static JsonObject stock(JsonObject product) {
        JsonObject stock = new JsonObject();
        stock.add("productUid", product.get("uid"));
        stock.add("stock", product.get("stock"));
        stock.addProperty("occupiedQuantity", 0);
        return stock;
    }

    private static Set<String> strings(JsonArray array) {
        Set<String> set = new HashSet<>();
        if (array != null) {
            array.forEach(e -> set.add(e.getAsString()));
        }
        return set;
    }
}
