package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud endpoints the production side's settings screen uses: the store's product
 * catalogue as its product picker searches it (cloud-erp product/getProductCommon, by name or
 * barcode), initialising a child product's processes from a parent product (productPlan/initProcess,
 * kept in "initProcesses"), and this device's KDS client number (pos/v1 crossStorePrint add/del
 * KdsSetting, kept in "kdsSettings"). Reads the seed's "products".
 */
final class ProductionSettings {
    private ProductionSettings() {
    }

    static void register(CloudServer server) {
        server.on("cloud-erp/product/getProductCommon", request -> {
            String keyword = CloudServer.text(request, "keyword");
            JsonArray list = new JsonArray();
            for (JsonElement e : server.table("products")) {
                JsonObject p = e.getAsJsonObject();
                if (CloudServer.text(p, "userId").equals(CloudServer.text(request, "userId"))
                        && (CloudServer.text(p, "name").contains(keyword) || CloudServer.text(p, "barcode").contains(keyword))) {
                    JsonObject product = new JsonObject();
                    product.add("productUid", p.get("uid"));
                    product.add("productName", p.get("name"));
                    product.add("barcode", p.get("barcode"));
                    product.add("userId", p.get("userId"));
                    product.add("nowStock", p.get("stock"));
                    list.add(product);
                }
            }
            return list;
        });
        server.on("cloud-erp/productPlan/initProcess", request -> {
            String parent = CloudServer.text(request, "parentProductUid");
            String child = CloudServer.text(request, "childProductUid");
            if (ProductionHome.first(server.table("products"), "uid", parent) == null
                    || ProductionHome.first(server.table("products"), "uid", child) == null) {
                throw new CloudServer.Refusal(404, "商品不存在");
            }
            if (parent.equals(child)) {
                throw new CloudServer.Refusal(400, "母商品和子商品不能相同");
            }
            JsonObject row = new JsonObject();
            row.add("parentProductUid", request.get("parentProductUid"));
            row.add("childProductUid", request.get("childProductUid"));
            server.table("initProcesses").add(row);
            return null;
        });
        server.on("pos/v1/crossStorePrint/addCrossStoreKdsSetting", request -> {
            String clientNo = CloudServer.text(request, "clientNo");
            if (ProductionHome.first(server.table("kdsSettings"), "clientNo", clientNo) != null) {
                throw new CloudServer.Refusal(400, "设备号已被使用");
            }
            JsonObject row = new JsonObject();
            row.addProperty("clientNo", clientNo);
            server.table("kdsSettings").add(row);
            return row;
        });
        server.on("pos/v1/crossStorePrint/delCrossStoreKdsSetting", request -> {
            JsonObject row = ProductionHome.first(server.table("kdsSettings"), "clientNo", CloudServer.text(request, "clientNo"));
            if (row == null) {
                throw new CloudServer.Refusal(404, "设备号不存在");
            }
            server.table("kdsSettings").remove(row);
            return null;
        });
    }
}
