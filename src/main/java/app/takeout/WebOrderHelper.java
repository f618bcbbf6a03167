package app.takeout;
import android.text.TextUtils;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.LruMap;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.LogisticsOrderAndCashier;
import cn.valririo.www.vo.OrderMealCompleteInfoResponseDTO;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.notification.NotifyFlag;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.WeightRefundRequest;
import com.google.gson.reflect.TypeToken;

import sync.OrderItemSync;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.db.ProductDao;
import app.db.TakeoutOrderDao;
import dao.TakeoutOrderExtDao;
import app.db.NotifyFlagDao;
import logging.AppLog;
import app.config.AppState;
import api.ApiConfig;
import api.ApiRequest;
import api.ApiClient;
import api.ApiCallback;
import logger.AppLogger;
import res.StringRes;

/**
 * 外卖相关方法处理
 */

public class WebOrderHelper {
    public static boolean autoHangEnabled;
    private static final Object lock = new Object();
    private static final Map<String, Long> lastRequestTimes = new HashMap<>();
    private static final long dedupIntervalMillis = TimeUnit.SECONDS.toMillis(10);

    private static int pageSize = 100;
    private static final LruMap<String, SdkTakeoutOrderExt> orderCache = new LruMap<>(64, true);

    /**
     * Synchronized on the class, so only one ticket is built at a time across threads.
     */
    public static synchronized Ticket createTicket(final ProductOrderAndItems productOrderAndItems, List<SdkTicketItem> sdkTicketItems, String sdkTicketItemPackages) {
        Ticket sdkTicket = buildTicket(productOrderAndItems, buildPayments(productOrderAndItems), sdkTicketItems, false, null, null, sdkTicketItemPackages);

        return sdkTicket;
    }

    /**
     * 通过表名找到对应的餐桌信息
     */
    public static SdkRestaurantTable findRestaurantTableByName(String tablename, List<SdkRestaurantArea> areas) {
        // Returns null for an empty name or an empty area list.
        if (TextUtils.isEmpty(tablename) || !ListUtil.isNotEmpty(areas)) {
            return null;
        }
        for (SdkRestaurantArea area : areas) {
            List<SdkRestaurantTable> tables = area.getSdkRestaurantTables();
            if (ListUtil.isNotEmpty(tables)) {
                // Tables are scanned from last to first, so when one area holds two tables with
                // the same name, the later one is returned. Areas are scanned in order, and the
                // first area with a match wins.
                for (int i = tables.size() - 1; i >= 0; i--) {
                    SdkRestaurantTable table = tables.get(i);
                    if (tablename.equals(table.getName())) {
                        // Returns a copy with the status carried over, so callers can change it
                        // without touching the table held in areas.
                        SdkRestaurantTable restaurantTable = table.deepCopy();
                        restaurantTable.setTableStatus(table.getTableStatus());
                        return restaurantTable;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fetches one page of history orders and recurses for the next one. total caps the start
     * index, not the number of orders returned.
     */
    private static void queryHistoryOrders(final int total, final int start, final long lastMId, final OrderCallback callback) {
        String url = ApiConfig.pushHost + "pushNotification/v1/Notify/QueryHistoryOrder";
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("lastMessageId", lastMId);
        params.put("pageSize", pageSize);
        params.put("startIndex", start);
        params.put("userId", AppState.sdkUser.getUserId());
        AppLog.info("kfz---->" + JsonUtil.getGson().toJson(params));
        ApiClient.request(url, ManagerApp.getContext(), params, ProductOrderAndItems[].class, 121111, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    ProductOrderAndItems[] orders = (ProductOrderAndItems[]) respondData.getResult();
                    List<ProductOrderAndItems> productOrderAndItems = new ArrayList<>();
                    for (ProductOrderAndItems item : orders) {
                        // Orders already stored under the same id are skipped, so running the sync
                        // again over pages already fetched adds no duplicates.
                        if (TakeoutOrderDao.getInstance().countOrders("id=?", new String[]{item.getId() + ""}) == 0) {
                            if (item.getState() == null) {
                                item.setState(0);
                            }
                            if (android.text.TextUtils.isEmpty(item.getOrderSource())) {
                                item.setOrderSource("ZIYING_WAIMAI");
                            }
                            // When the order has no total, it becomes the sum of its item
                            // quantities. For example, items of 2 and 1.5 give 3.5.
                            if (item.getTotalQuantity() == null) {
                                BigDecimal quantity = BigDecimal.ZERO;
                                for (Item childItem : item.getOrderItems()) {
                                    quantity = quantity.add(childItem.getProductQuantity());
                                }
                                item.setTotalQuantity(quantity);
                            }
                            productOrderAndItems.add(item);
                        }
                    }
                    if (ListUtil.isNotEmpty(productOrderAndItems)) {
                        productOrderAndItems = processAutoOrders(productOrderAndItems, null, null);
                        if (productOrderAndItems.size() > 0) {
                            OrderItemSync.handleNewOrders(productOrderAndItems);
                        }
                        // Posted whenever this page had unseen orders, even if processAutoOrders
                        // returned an empty list.
                        WebOrderEvent event = new WebOrderEvent();
                        event.setType(5);
                        event.setProductOrderAndItems(productOrderAndItems);
                        BusProvider.getInstance().post(event);
                    }

                    // 本页已满且未超出上限时继续拉取下一页
                    if (start < total && orders.length >= pageSize) {
                        WebOrderHelper.queryHistoryOrders(total, start + pageSize, lastMId, callback);
                    } else {
                        callback.success();
                    }
                } else {
                    callback.error(respondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                callback.error(respondData.getVolleyErrorMessage());
            }
        });
    }

    /**
     * 创建订单状态汇总信息
     *
     * @param orderSource 单据来源
     * @param deliveryType 配送类型
     */
    public static List<OrderState> getOrderStates(OrderSource orderSource, OrderDeliveryType deliveryType) {
        List<OrderState> orderStates = new ArrayList<>();
        String title = ManagerApp.getContext().getString(StringRes.stay_receive);
        String stayKitchen = ManagerApp.getContext().getResources().getString(StringRes.stay_kds);
        String stayShip = ManagerApp.getContext().getResources().getString(StringRes.stay_ship);
        String stayCheckOut = ManagerApp.getContext().getResources().getString(StringRes.stay_checkout);
        String orderCanceled = ManagerApp.getContext().getResources().getString(StringRes.order_canceled);
        String orderCompleted = ManagerApp.getContext().getResources().getString(StringRes.order_completed);
        List<Integer> states;
        states = new ArrayList<>();
        states.add(0);
        states.add(1);
        OrderState stayReceiveOrderState = new OrderState(states, title);
        stayReceiveOrderState.setOrderNum(countOrdersByState(stayReceiveOrderState, orderSource, deliveryType));
        stayReceiveOrderState.setBatchName(ManagerApp.getContext().getString(StringRes.batch_receive));
        orderStates.add(stayReceiveOrderState);

        if (isCateringMode()) {
            states = new ArrayList<>();
            // State 8 is also part of the stay-ship group below, so in catering mode an order in
            // state 8 is counted under both tabs.
            states.add(8);
            OrderState stayKitchenOrderState = new OrderState(states, stayKitchen);
            stayKitchenOrderState.setOrderNum(countOrdersByState(stayKitchenOrderState, orderSource, deliveryType));
            stayKitchenOrderState.setBatchName(ManagerApp.getContext().getString(StringRes.batch_kitchen_print));

            orderStates.add(stayKitchenOrderState);
        }

        states = new ArrayList<>();
        states.add(101);
        states.add(-1);
        states.add(8);
        states.add(100);
        OrderState stayShipOrderState = new OrderState(states, stayShip);
        stayShipOrderState.setOrderNum(countOrdersByState(stayShipOrderState, orderSource, deliveryType));
        stayShipOrderState.setBatchName(ManagerApp.getContext().getString(StringRes.batch_delivery));
        orderStates.add(stayShipOrderState);

        states = new ArrayList<>();
        states.add(2);
        OrderState stayCheckOutOrderState = new OrderState(states, stayCheckOut);
        stayCheckOutOrderState.setOrderNum(countOrdersByState(stayCheckOutOrderState, orderSource, deliveryType));
        stayCheckOutOrderState.setBatchName(ManagerApp.getContext().getString(StringRes.batch_checkout));
        orderStates.add(stayCheckOutOrderState);

        states = new ArrayList<>();
        states.add(3);
        // The canceled and completed groups get no batch name.
        OrderState orderCanceledOrderState = new OrderState(states, orderCanceled);
        orderCanceledOrderState.setOrderNum(countOrdersByState(orderCanceledOrderState, orderSource, deliveryType));
        orderStates.add(orderCanceledOrderState);

        states = new ArrayList<>();
        states.add(4);
        OrderState orderCompletedOrderState = new OrderState(states, orderCompleted);
        orderCompletedOrderState.setOrderNum(countOrdersByState(orderCompletedOrderState, orderSource, deliveryType));
        orderStates.add(orderCompletedOrderState);

        return orderStates;
    }

    public static void syncWebOrders(final OrderCallback callback) {
        List<NotifyFlag> notifyFlags = NotifyFlagDao.getInstance().queryFlagsWhere("messageType=?", new String[]{"2000"});
        if (notifyFlags.size() > 0) {
            // Only the first flag of message type 2000 is used, and its last id is sent with every
            // page request. Without any flag the sync reports an error and no request is sent.
            NotifyFlag flag = notifyFlags.get(0);
            long lastId = flag.getLastId();
            queryHistoryOrders(800, 0, lastId, callback);
        } else {
            callback.error(ManagerApp.getContext().getString(StringRes.has_no_sync_web_order));
        }
    }

    /**
     * 返回“外卖单处理”的单据状态
     */
    public static OrderState createDeliveryOrderState() {
        List<Integer> states;
        states = new ArrayList<>();
        states.add(8);
        states.add(100);
        states.add(2);

        return new OrderState(states);
    }

    private static SdkCustomerPassProductCost buildCustomerPassProductCost(Item orderItem) {
        SdkCustomerPassProductCost cost = null;
        long customerPassProductUid = orderItem.getAppliedCustomerPassProductUid();
        // A uid of 0 means no pass product was applied, and null is returned.
        if (customerPassProductUid != 0) {
            cost = new SdkCustomerPassProductCost();
            cost.setUid(customerPassProductUid);
            // The use count is the quantity truncated toward zero. For example, 2.5 becomes 2.
            cost.setUseTime(orderItem.getProductQuantity().intValue());
        }
        return cost;
    }

    /**
     * 获取订单标记信息，优先取缓存
     */
    public static SdkTakeoutOrderExt getTakeoutOrderExt(ProductOrderAndItems order) {
        String orderNo = order.getOrderNo();

        // Only rows that are found get cached, so an order with no ext row queries the database on
        // every call. A cached ext is returned without rechecking the database, and the same
        // object goes to every caller. If several rows match, the first is taken.
        SdkTakeoutOrderExt orderExt = orderCache.get(orderNo);
        if (orderExt == null) {
            List<SdkTakeoutOrderExt> orderExtList = TakeoutOrderExtDao.INSTANCE.query("orderNo=?", new String[]{orderNo});
            if (ListUtil.isNotEmpty(orderExtList)) {
                orderExt = orderExtList.get(0);
                orderCache.put(orderNo, orderExt);
            }
        }
        return orderExt;
    }

    public static void queryLogisticsOrderBySource(String orderSourceKey, ApiCallback callback) {
        // An empty key returns without sending a request, and callback is never called.
        if (TextUtils.isEmpty(orderSourceKey)) {
            return;
        }

        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/logisticsOrder/queryOrderAndCashierBySource");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderSource", "productOrder");
        params.put("orderSourceKey", orderSourceKey);
        ApiClient.request(url, ManagerApp.getContext(), params, LogisticsOrderAndCashier.class, 110, callback);
    }

    public static List<Product> createProductList(ProductOrderAndItems productOrderAndItems) {
        List<Product> orderList = new ArrayList<>();

        List<Item> orderItems = expandTakeawaySubItems(productOrderAndItems);
        List<WeightRefundRequest> weightRefundRequests = productOrderAndItems.getProductOrderWeightRefundRequestItemList();
        for (Item item : orderItems) {
            // Items in state 2 are left out of the list entirely.
            if (item.getState() == 2) {
                continue;
            }

            // Items with zero or negative quantity that are not in state 2 are logged and left
            // out. This also keeps the division below from failing on zero.
            if (item.getProductQuantity().signum() <= 0) {
                AppLogger.getInstance().write("createProductList网单商品数量=0但不是退回状态，网单号：" + productOrderAndItems.getWebOrderNo() + "，商品：" + item.getProductName() + "，条码：" + item.getProductBarcode());
                continue;
            }

            SdkProduct sdkProduct = ProductDao.getInstance().queryProduct("barcode=?", new String[]{item.getProductBarcode() + ""});

            // When the barcode is not found locally, a product is made from the order's uid and
            // buy price and marked with attribute2 "y".
            if (sdkProduct == null) {
                sdkProduct = new SdkProduct(item.getProductUid());
                sdkProduct.setBuyPrice(item.getProductBuyPrice());
                sdkProduct.setAttribute2("y");
            }

            // Name, barcode, customer price and the discount flag always come from the order item,
            // overriding the local product's values.
            sdkProduct.setName(item.getProductName());
            sdkProduct.setBarcode(item.getProductBarcode());
            sdkProduct.setCustomerPrice(item.getCustomerPrice());
            sdkProduct.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);
            if (item.getCustomerPoint() != null) {
                sdkProduct.setIsPoint(item.getCustomerPoint() ? 1 : 0);
            } else {
                // isPoint stays null rather than 0 when the order does not say. This keeps
                // "unknown" apart from "no".
                sdkProduct.setIsPoint(null);
            }

            List<OrderPayInfo> orderPayInfos = productOrderAndItems.getOrderPayinfos();
            boolean isSpecialProduct = false;
            if (ListUtil.isNotEmpty(orderPayInfos)) {
                for (OrderPayInfo orderPayInfo : orderPayInfos) {
                    // One payment with method code -171 makes every item in the order take its
                    // sell price from the local product table instead of the order's unit price.
                    if (orderPayInfo.getPayMethodCode() == -171) {
                        isSpecialProduct = true;
                        break;
                    }
                }
            }

            if (isSpecialProduct) {
                BigDecimal sellPrice = ProductDao.getInstance().querySellPrice(item.getProductUid());
                sdkProduct.setSellPrice(sellPrice);
            } else {
                sdkProduct.setSellPrice(getItemUnitPrice(productOrderAndItems.getOrderSource(), item));
            }

            // In wholesale mode the buy price from the order replaces the one from the local
            // product.
            if (DeviceUtil.isWholesaleMode()) {
                AppLog.info("buyPrice......批发进货价使用接口返回的=" + item.getProductBuyPrice());
                sdkProduct.setBuyPrice(item.getProductBuyPrice());
            }

            Product product = new Product(sdkProduct, item.getProductQuantity());
            product.setUid(item.getId());
            product.setAmount(TextUtil.getItemAmount(item));
            if (item.getManualDiscount() != null) {
                product.setManualDiscount(item.getManualDiscount());
            }
            // Amount per unit, rounded to two places half-even. For example, 10.00 over 3 gives
            // 3.33. The quantity is always above zero here, because zero and negative quantities
            // were skipped above.
            product.setDiscountedSellPrice(product.getAmount().divide(product.getQty(), 2, RoundingMode.HALF_EVEN));
            product.setProductUnitName(item.getUnit());
            product.setOrder(item.getOrderId());
            product.setTaxFee(BigDecimal.ZERO);
            product.setTags(buildProductAttributes(item, true));
            product.setSdkCustomerPassProductCost(buildCustomerPassProductCost(item));

            String discountTypes = item.getDiscountTypes();
            if (discountTypes != null) {
                Type listType = new TypeToken<List<SdkDiscountDetail>>() {
                }.getType();
                List<SdkDiscountDetail> sdkDiscountDetails = JsonUtil.getGson().fromJson(discountTypes, listType);
                product.setDiscountDetails(sdkDiscountDetails);
            }

            String jsonRules = item.getSceneMarketingRule();
            if (!TextUtils.isEmpty(jsonRules)) {
                ArrayList<MatchSceneMarketingRule> localMarketRules = JsonUtil.getGson().fromJson(jsonRules, new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                }.getType());
                product.setMatchSceneMarketingRuleList(localMarketRules);
            }

            product.setGroupUid(item.getGroupUId());
            product.setGroupBatchUId(item.getGroupBatchUId());
            product.setTicketItemPackage(item.getTicketItemPackage());
            product.setCartId(item.getCartId());
            product.setTakeAwayNum(item.getTakeAwayNum());
            product.setProductBatches(item.getProductBatches());

            orderList.add(product);
        }

        return orderList;
    }

    private static String buildRefundRemark(WeightRefundRequest weightRefundRequest, String remark) {
        String refundRemark = null;
        // A remark is only built for a request in state 3. It is skipped when the remark already
        // holds the "退差价: " prefix, so the amount is not added twice. In every other case the
        // result is null.
        if (weightRefundRequest != null && weightRefundRequest.getState() == 3 && !remark.contains("退差价: ")) {
            refundRemark = "退差价: " + weightRefundRequest.getRefundAmount().toPlainString();
        }

        return refundRemark;
    }

    public static long getWebOrderTicketUid(String orderNo) {
        // Fallback uid. It is returned unchanged when orderNo is empty or cannot be parsed.
        long recipeUid = DecimalUtil.generateUid();
        AppLog.log("mpl", "getWebOrderTicketUid orderNo === " + orderNo);
        if (!TextUtils.isEmpty(orderNo)) {
            try {
                // 订单号去掉末尾3位即为单据uid
                recipeUid = Long.parseLong(orderNo.substring(0, orderNo.length() - 3));
                AppLog.log("mpl", "getWebOrderTicketUid uid === " + recipeUid);
            } catch (Exception e) {

            }
        }
        return recipeUid;
    }

    public static void queryOrderMealCompleteInfo(String orderNo, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.orderHost, "order/tool/orderMealCompleteInfo/query");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        ApiClient.request(url, ManagerApp.getContext(), params, OrderMealCompleteInfoResponseDTO.class, 109, callback);
    }

    public static List<OrderState> getApplicationOrderStates() {
        List<OrderState> orderStates = new ArrayList<>();
        String title = ManagerApp.getContext().getString(StringRes.new_application);
        String agreed = ManagerApp.getContext().getResources().getString(StringRes.agreed);
        String refused = ManagerApp.getContext().getResources().getString(StringRes.refused);
        List<Integer> states;

        states = new ArrayList<>();
        states.add(0);
        OrderState stayReceiveOrderState = new OrderState(states, title);
        // Unlike getOrderStates, these counts are not filtered by source or delivery type.
        stayReceiveOrderState.setOrderNum(TakeoutOrderDao.getInstance().countByOrderState(stayReceiveOrderState));
        orderStates.add(stayReceiveOrderState);

        states = new ArrayList<>();
        states.add(1);
        OrderState stayKitchenOrderState = new OrderState(states, agreed);
        stayKitchenOrderState.setOrderNum(TakeoutOrderDao.getInstance().countByOrderState(stayKitchenOrderState));
        orderStates.add(stayKitchenOrderState);

        states = new ArrayList<>();
        states.add(2);
        OrderState stayShipOrderState = new OrderState(states, refused);
        stayShipOrderState.setOrderNum(TakeoutOrderDao.getInstance().countByOrderState(stayShipOrderState));
        orderStates.add(stayShipOrderState);

        return orderStates;
    }

    public interface OrderCallback {
        void success();

        void error(String errorMsg);
    }

    /**
     * 获取平台的固定值
     *
     * @param platform 平台
     */

    public static void queryPlatformConstants(String platform, Integer logisticsOrderPauseLevel, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/logisticsOrder/queryPlatformConstants");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("platForm", platform);
        ApiClient.request(url, ManagerApp.getContext(), params, DeliverGoodsType.class, logisticsOrderPauseLevel, callback);
    }

    /**
     * 构造商品属性，备注按逗号拆分为附加属性
     */
    private static List<SdkProductAttribute> buildProductAttributes(Item orderItem, boolean combine) {
        List<ItemAttribute> itemAttributes = orderItem.getAttributes();
        List<SdkProductAttribute> tags = new ArrayList<>();
        if (ListUtil.isNotEmpty(itemAttributes)) {
            if (combine) {
                // With combine set, the attributes are merged through TextUtil.combineAttributes
                // before the tags are built. createProductList always passes true.
                itemAttributes = TextUtil.combineAttributes(itemAttributes);
            }
            for (ItemAttribute orderItemAttribute : itemAttributes) {
                SdkProductAttribute tag = new SdkProductAttribute();
                tag.setUid(orderItemAttribute.getProductAttributeUid());
                tag.setAttributeGroup(orderItemAttribute.getAttributeGroup());
                tag.setAttributeName(orderItemAttribute.getAttributeName());
                tag.setAttributeValue(orderItemAttribute.getAttributeValue());
                tag.setOriginalAttributeValue(orderItemAttribute.getAttributeValue());
                tag.setSelectedQty(orderItemAttribute.getSelectedQty());
                tag.setAttributeCode(orderItemAttribute.getAttributeCode());
                tag.setAttributeOriginalValue(orderItemAttribute.getAttributeOriginalValue());

                tags.add(tag);
            }
        }

        String comment = orderItem.getComment();
        if (!TextUtils.isEmpty(comment)) {
            // Each comma-separated part becomes its own attribute with value "0", added after the
            // structured attributes. For example, "a,b" gives two tags. String.split keeps a
            // leading empty part but drops trailing ones, so ",a," gives "" and "a".
            String[] commentTags = comment.split(",");
            for (int i = 0; i < commentTags.length; i++) {
                SdkProductAttribute tag = new SdkProductAttribute();
                tag.setAttributeName(commentTags[i]);
                tag.setAttributeValue("0");
                tag.setOriginalAttributeValue("0");
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * 根据支付信息填充购物卡和储值卡的消费记录
     */
    private static void fillCardCosts(Ticket sdkTicket, List<OrderPayInfo> sdkOrderPayInfos) {
        if (ListUtil.isNotEmpty(sdkOrderPayInfos)) {
            List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>();
            List<PrepaidCardCost> prepaidCardCosts = new ArrayList<>();
            for (OrderPayInfo orderPayInfo : sdkOrderPayInfos) {
                // One payment can add both a shopping card cost and a prepaid card cost, when it
                // has a card uid and also method code 48.
                if (orderPayInfo.getShoppingCardUid() > 0) {
                    ShoppingCardCost shoppingCardCost = new ShoppingCardCost();
                    shoppingCardCost.setUid(orderPayInfo.getShoppingCardUid());
                    // The ticket's uid and sn must already be set, since they are copied into each
                    // cost.
                    shoppingCardCost.setTicketUid(sdkTicket.getSdkTicket().getUid());
                    shoppingCardCost.setAmount(orderPayInfo.getPayAmount());
                    shoppingCardCosts.add(shoppingCardCost);
                }

                if (orderPayInfo.getPayMethodCode() == 48) {
                    PrepaidCardCost prepaidCardCost = new PrepaidCardCost();
                    prepaidCardCost.setUid(orderPayInfo.getPrePayCardUid());
                    prepaidCardCost.setAmount(orderPayInfo.getPayAmount());
                    prepaidCardCost.setBalance(orderPayInfo.getAfterPayBalance());
                    prepaidCardCost.setSn(sdkTicket.getSdkTicket().getSn());
                    prepaidCardCosts.add(prepaidCardCost);
                }
            }

            // Each list is set only when it is non-empty, so a ticket with no card payments keeps
            // whatever lists it already had.
            if (shoppingCardCosts.size() > 0) {
                sdkTicket.setShoppingCardCostList(shoppingCardCosts);
            }

            if (prepaidCardCosts.size() > 0) {
                sdkTicket.setPrepaidCardCostList(prepaidCardCosts);
            }
        }
    }

    public static ApiRequest<ProductOrderInfo> queryProductOrderInfo(String requestTime, String orderNo) {
        String url = ApiConfig.buildUrl(ApiConfig.orderHost, "orderService/queryProductOrderInfoForClient");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);

        ApiRequest<ProductOrderInfo> tApiRequest = new ApiRequest<>(url, params, ProductOrderInfo.class, requestTime);
        // The request is already queued when it is returned, so the caller receives a request that
        // is in flight.
        ManagerApp.getRequestQueue().add(tApiRequest);
        return tApiRequest;
    }
}
