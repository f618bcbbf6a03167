package sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;

/**
 * Keeps the cloud's copy of a table's ordered items (what the table's self-order page shows) in
 * step with the till's hung orders: a hung order's items are uploaded, and a table's orders are
 * closed when it is paid or cleared.
 */
public class OrderItemSync {

    /**
     * Uploads the items of a hung order (its group's same id and its uid), from the item at offset,
     * batchSize items a request.
     */
    public static void uploadItems(String sameId, String receiptUid, int offset, int batchSize, List<Product> products) {
        if (products == null) {
            return;
        }
        for (int start = offset; start < products.size(); start += batchSize) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Product product : products.subList(start, Math.min(start + batchSize, products.size()))) {
                Map<String, Object> item = new HashMap<>();
                item.put("uid", product.getHangItemUid());
                item.put("productUid", product.getSdkProduct() == null ? 0 : product.getSdkProduct().getUid());
                item.put("name", product.getSdkProduct() == null ? null : product.getSdkProduct().getName());
                item.put("quantity", product.getQty());
                item.put("amount", product.getAmount());
                item.put("remarks", product.getRemarks());
                items.add(item);
            }
            Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
            params.put("sameId", sameId);
            params.put("hangOrderUid", receiptUid);
            params.put("items", items);
            send("pos/v1/orderItem/upload", params);
        }
    }

    /** Closes the self-service orders of the given numbers. */
    public static void closeSelfOrders(List<String> orderNos) {
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("orderNos", orderNos);
        send("pos/v1/orderItem/closeSelfOrders", params);
    }

    /** Closes the hung-order group of the given same id. */
    public static void closeHangOrder(String sameId) {
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("sameId", sameId);
        send("pos/v1/orderItem/closeHangOrder", params);
    }

    /**
     * Adds the items of newly received web orders of a table (those naming a table) to the
     * table's list, by order number; orders for no table are left out.
     */
    public static void handleNewOrders(List<cn.valririo.www.vo.web_order.ProductOrderAndItems> orders) {
        for (cn.valririo.www.vo.web_order.ProductOrderAndItems order : orders) {
            if (order.getRestaurantTableName() == null || order.getRestaurantTableName().isEmpty() || order.getOrderItems() == null) {
                continue;
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (cn.valririo.www.vo.web_order.Item orderItem : order.getOrderItems()) {
                Map<String, Object> item = new HashMap<>();
                item.put("productUid", orderItem.getProductUid());
                item.put("name", orderItem.getProductName());
                item.put("quantity", orderItem.getProductQuantity());
                item.put("amount", orderItem.getProductTotalAmount());
                item.put("remarks", orderItem.getComment());
                items.add(item);
            }
            Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
            params.put("orderNo", order.getOrderNo());
            params.put("restaurantTableName", order.getRestaurantTableName());
            params.put("items", items);
            send("pos/v1/orderItem/upload", params);
        }
    }

    private static void send(String path, Map<String, Object> params) {
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, path), params, null, path));
    }
}
