/*
 * Turns web and delivery-platform orders into local tickets, payment lists, hang receipts, labels
 * and print jobs. It also counts stored orders for the order screens and wraps the order,
 * logistics, customer and notice endpoints. Incoming orders pass through processAutoOrders, which
 * saves each one and either hands the new ones to AutoOrderDispatcher or reports them as received.
 * checkoutWebOrder later turns an order into a stored ticket through buildPayments and the two
 * buildTicket overloads. Print paths first resolve a label with resolveTableLabel, which may fetch
 * a number in the background, then build an unsaved ticket. Shared state includes autoHangEnabled,
 * the order-ext cache, the lock-guarded dedup timestamps and many AppState fields.
 */
package app.takeout;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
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
import app.db.TakeoutOrderExtDao;
import app.db.NotifyFlagDao;
import logging.AppLog;
import app.config.AppState;
import api.ApiConfig;
import api.ApiRequest;
import api.ApiClient;
import api.ApiCallback;
import logger.AppLogger;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.ProductItemUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoRefundLog;
import cn.valririo.www.vo.web_order.ProductOrderWeightRefundRequestItemList;
import cn.valririo.www.vo.web_order.Productorder;
import app.config.GlobalConfig;
import app.db.ProductOrderPackageDao;
import java.util.Iterator;
import app.checkout.surcharge.TicketSnGenerator;
import app.config.CurrencyConfig;
import app.db.CustomerTable;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import guider.SaleGuiderConverter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.hardware.printer.oject.TicketPrintBuilder;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.vo.OrderCurrentState;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.TransporterRealTimePosition;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoWeightRefundLogList;
import java.util.LinkedHashMap;
import app.db.SelfServiceOrderDao;
import app.db.SelfServiceOrderItemDao;
import app.db.SelfServiceOrderItemAttributeDao;
import app.db.SelfServiceOrderPayInfoDao;
import app.db.TicketDao;
import app.db.HangReceiptDao;
import app.db.TicketItemTable;
import app.config.EventBusHolder;
import app.hang.DeviceSettings;
import app.hang.HangReceiptManager;
import android.os.SystemClock;
import app.request.ValririoTokenRequest;
import app.checkout.surcharge.SurchargeManager;
import app.checkout.surcharge.TicketUtil;
import app.hang.HangOrderSync;
import app.hang.TicketHelper;
import cn.valririo.www.mo.DeliveryOrderType;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.vo.DeliveryPlatform;
import cn.valririo.www.vo.SdkCustomerGet;
import cn.valririo.www.vo.web_order.SdkSocketOrder;
import cn.valririo.www.vo.web_order.SdkSocketOrderItem;
import com.android.volley.toolbox.RequestFuture;
import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.hardware.printer.oject.WebOrderReceipt;
import cn.valririo.www.hardware.printer.oject.RefundOrderPrinter;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import kotlin.Pair;
import app.print.productsale.KitchenPrinter;
import app.db.ProductBatchDao;
import app.db.ProductCommonAttributeDao;
import app.checkout.surcharge.DiscountCalculator;
import app.checkout.surcharge.SellingData;
import convert.OrderPriceCalculator;
import convert.ServiceFeeCalculator;
import printsdk.PrintQueue;
import cn.leapad.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.hostclient.communication.entity.ForwardBody;
import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.hostclient.communication.entity.NoticeType;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.appointment.KdsBakePrintInfo;
import cn.valririo.www.util.JsonUtils;
import cn.valririo.www.util.LruHashMap;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.web_order.ProductOrderAddItem;
import dispatch.AutoOrderDispatcher;
import app.db.BrandNoRuleRepo;
import app.db.ComboGroupRepository;
import app.forward.ForwardClient;
import android.content.Context;
import app.db.CateDao;
import app.db.InvoiceUserSettingDao;
import cn.leapad.valririo.sync.entity.SyncCate;
import cn.leapad.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.valririo.www.hardware.printer.oject.TicketLabelPrinter;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkUserLabelPrinter;
import cn.valririo.www.vo.SdkWaimaiTimes;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;
import printer.TicketCache;
import cn.valririo.www.util.AsyncRunner;
import cn.valririo.www.util.StringResourceUtil;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.DeliverOrderCancelReason;
import db.TakeoutOrderStore;
import app.executor.TaskExecutor;
import com.android.volley.Request;



/**
 * 外卖相关方法处理
 */

public class WebOrderHelper {

    /**
     * Page size sent to queryHistoryOrders. A returned page holding at least this many orders
     * makes it request the next page at startIndex plus 100, so this value is also the step
     * between pages.
     */
    private static int pageSize = 100;

    /**
     * Builds a ticket for the order without storing it. Payments come from buildPayments, and the
     * account-payment flag is false, so the customer is built from the order's own fields and the
     * sn stays empty (except for ZIYING_WHOLESALE orders). The third argument becomes the mark
     * number when the order has no table label, and built items are appended to sdkTicketItems.
     * Being static synchronized, it shares the class lock with checkoutWebOrder and
     * processAutoOrders.
     */
    public static synchronized Ticket createTicket(final ProductOrderAndItems productOrderAndItems, List<SdkTicketItem> sdkTicketItems, String sdkTicketItemPackages) {
        Ticket sdkTicket = buildTicket(productOrderAndItems, buildPayments(productOrderAndItems), sdkTicketItems, false, null, null, sdkTicketItemPackages);

        return sdkTicket;
    }

    /**
     * 通过表名找到对应的餐桌信息
     */
    public static SdkRestaurantTable findRestaurantTableByName(String tablename, List<SdkRestaurantArea> areas) {
        // Returns the first table whose name equals tablename, or null for an empty name, no areas
        // or no match. Areas are scanned in list order but each area's tables from last to first,
        // so when one area holds two tables of the same name the later one is returned. The
        // returned object comes from deepCopy and has the source table's status set on it.
        if (TextUtils.isEmpty(tablename) || !ListUtil.isNotEmpty(areas)) {
            return null;
        }
        for (SdkRestaurantArea area : areas) {
            List<SdkRestaurantTable> tables = area.getSdkRestaurantTables();
            if (ListUtil.isNotEmpty(tables)) {
                for (int i = tables.size() - 1; i >= 0; i--) {
                    SdkRestaurantTable table = tables.get(i);
                    if (tablename.equals(table.getName())) {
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
     * Fetches one page of history orders from the push service and recurses for the next page.
     * callback.success runs once, after the last page, and any failed page ends the chain with
     * callback.error. Orders already stored under the same id are dropped; the rest get defaults
     * for missing state, source and total quantity and are saved through processAutoOrders.
     * syncWebOrders passes total 800, so with pageSize 100 at most nine pages (start 0 to 800) are
     * requested.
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
                        // Only orders whose id has no stored row are kept, so a repeated sync over
                        // the same message id does not handle an order twice.
                        if (TakeoutOrderDao.getInstance().countOrders("id=?", new String[]{item.getId() + ""}) == 0) {
                            // A missing state defaults to 0, the first code of the first group in
                            // getOrderStates, and an empty source defaults to ZIYING_WAIMAI, the
                            // same default convertSocketOrders applies.
                            if (item.getState() == null) {
                                item.setState(0);
                            }
                            if (android.text.TextUtils.isEmpty(item.getOrderSource())) {
                                item.setOrderSource("ZIYING_WAIMAI");
                            }
                            if (item.getTotalQuantity() == null) {
                                // A missing total quantity is the sum of the item quantities, e.g.
                                // items of 2 and 1.5 give 3.5.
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
                        // processAutoOrders returns only the orders that saveOrder newly inserted,
                        // so the event can carry an empty list even though the filtered page was
                        // not empty. handleNewOrders runs only when something was inserted, while
                        // the type 5 event is posted either way.
                        productOrderAndItems = processAutoOrders(productOrderAndItems, null, null);
                        if (productOrderAndItems.size() > 0) {
                            OrderItemSync.handleNewOrders(productOrderAndItems);
                        }
                        WebOrderEvent event = new WebOrderEvent();
                        event.setType(5);
                        event.setProductOrderAndItems(productOrderAndItems);
                        BusProvider.getInstance().post(event);
                    }

                    // 本页已满且未超出上限时继续拉取下一页
                    if (start < total && orders.length >= pageSize) {
                        // Example with total 800: pages start at 0, 100 and so on up to 800; even
                        // a full page at start 800 ends the chain, because 800 < 800 is false.
                        WebOrderHelper.queryHistoryOrders(total, start + pageSize, lastMId, callback);
                    } else {
                        callback.success();
                    }
                } else {
                    // A response that arrives but is not a success ends paging the same way a
                    // transport error does, without touching orders saved from earlier pages.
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
        // Each OrderState groups state codes that countOrdersByState ORs together, filtered by the
        // given source and delivery type (either may be null). The kitchen group with code 8 is
        // added only in catering mode. Code 8 is also part of the shipping group, so an order in
        // state 8 is counted in both tabs when that mode is on. The cancelled and completed groups
        // get no batch name.
        List<OrderState> orderStates = new ArrayList<>();
        String title = ManagerApp.getContext().getString(R.string.stay_receive);
        String stayKitchen = ManagerApp.getContext().getResources().getString(R.string.stay_kds);
        String stayShip = ManagerApp.getContext().getResources().getString(R.string.stay_ship);
        String stayCheckOut = ManagerApp.getContext().getResources().getString(R.string.stay_checkout);
        String orderCanceled = ManagerApp.getContext().getResources().getString(R.string.order_canceled);
        String orderCompleted = ManagerApp.getContext().getResources().getString(R.string.order_completed);
        List<Integer> states;
        states = new ArrayList<>();
        states.add(0);
        states.add(1);
        OrderState stayReceiveOrderState = new OrderState(states, title);
        stayReceiveOrderState.setOrderNum(countOrdersByState(stayReceiveOrderState, orderSource, deliveryType));
        stayReceiveOrderState.setBatchName(ManagerApp.getContext().getString(R.string.batch_receive));
        orderStates.add(stayReceiveOrderState);

        if (isCateringMode()) {
            states = new ArrayList<>();
            states.add(8);
            OrderState stayKitchenOrderState = new OrderState(states, stayKitchen);
            stayKitchenOrderState.setOrderNum(countOrdersByState(stayKitchenOrderState, orderSource, deliveryType));
            stayKitchenOrderState.setBatchName(ManagerApp.getContext().getString(R.string.batch_kitchen_print));

            orderStates.add(stayKitchenOrderState);
        }

        states = new ArrayList<>();
        states.add(101);
        states.add(-1);
        states.add(8);
        states.add(100);
        OrderState stayShipOrderState = new OrderState(states, stayShip);
        stayShipOrderState.setOrderNum(countOrdersByState(stayShipOrderState, orderSource, deliveryType));
        stayShipOrderState.setBatchName(ManagerApp.getContext().getString(R.string.batch_delivery));
        orderStates.add(stayShipOrderState);

        states = new ArrayList<>();
        states.add(2);
        OrderState stayCheckOutOrderState = new OrderState(states, stayCheckOut);
        stayCheckOutOrderState.setOrderNum(countOrdersByState(stayCheckOutOrderState, orderSource, deliveryType));
        stayCheckOutOrderState.setBatchName(ManagerApp.getContext().getString(R.string.batch_checkout));
        orderStates.add(stayCheckOutOrderState);

        states = new ArrayList<>();
        states.add(3);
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

    /**
     * Starts a history sync from the last message id stored for message type 2000. Without such a
     * flag row the callback gets the has_no_sync_web_order text and no request is sent. The total
     * of 800 caps paging in queryHistoryOrders at start index 800.
     */
    public static void syncWebOrders(final OrderCallback callback) {
        List<NotifyFlag> notifyFlags = NotifyFlagDao.getInstance().queryFlagsWhere("messageType=?", new String[]{"2000"});
        if (notifyFlags.size() > 0) {
            NotifyFlag flag = notifyFlags.get(0);
            long lastId = flag.getLastId();
            queryHistoryOrders(800, 0, lastId, callback);
        } else {
            callback.error(ManagerApp.getContext().getString(R.string.has_no_sync_web_order));
        }
    }

    /**
     * 返回“外卖单处理”的单据状态
     */
    public static OrderState createDeliveryOrderState() {
        // Returns an untitled group of codes 8, 100 and 2. No count is set on it, unlike the
        // groups built by getOrderStates.
        List<Integer> states;
        states = new ArrayList<>();
        states.add(8);
        states.add(100);
        states.add(2);

        return new OrderState(states);
    }

    /**
     * Returns a pass-product cost only when the item applied a customer pass (uid not 0). Its use
     * count is the item quantity truncated to an int, so a quantity of 2.5 records 2 uses.
     * Otherwise it returns null, which leaves the product or ticket item without a pass cost.
     */
    private static SdkCustomerPassProductCost buildCustomerPassProductCost(Item orderItem) {
        SdkCustomerPassProductCost cost = null;
        long customerPassProductUid = orderItem.getAppliedCustomerPassProductUid();
        if (customerPassProductUid != 0) {
            cost = new SdkCustomerPassProductCost();
            cost.setUid(customerPassProductUid);
            cost.setUseTime(orderItem.getProductQuantity().intValue());
        }
        return cost;
    }

    /**
     * 获取订单标记信息，优先取缓存
     */
    public static SdkTakeoutOrderExt getTakeoutOrderExt(ProductOrderAndItems order) {
        // Looks up the order's ext row by order number, first in the LRU cache and then in the
        // table. A database hit is cached; a miss is not, so an order without an ext row is
        // queried again on every call and null is returned. A cached entry is returned as is, and
        // saveTakeoutOrder does not touch this cache.
        String orderNo = order.getOrderNo();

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

    /**
     * Looks up the logistics order and cashier for a product order by its source key. An empty key
     * returns without any request and without ever calling the callback, so callers must not wait
     * on it in that case.
     */
    public static void queryLogisticsOrderBySource(String orderSourceKey, ApiCallback callback) {
        if (TextUtils.isEmpty(orderSourceKey)) {
            return;
        }

        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/logisticsOrder/queryOrderAndCashierBySource");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderSource", "productOrder");
        params.put("orderSourceKey", orderSourceKey);
        ApiClient.request(url, ManagerApp.getContext(), params, LogisticsOrderAndCashier.class, 110, callback);
    }

    /**
     * Turns the order's items into cart Products, after expandTakeawaySubItems has grouped combos
     * or split takeaway sub-items. Items in state 2 are skipped, and so are items with a zero or
     * negative quantity, which also log a line. The product comes from the local catalogue by
     * barcode or is a placeholder keyed by the item's product uid; either way name, barcode,
     * prices and flags are overwritten from the item. initSellData, the hang paths and
     * resolveRewardPoint use this list.
     */
    public static List<Product> createProductList(ProductOrderAndItems productOrderAndItems) {
        List<Product> orderList = new ArrayList<>();

        List<Item> orderItems = expandTakeawaySubItems(productOrderAndItems);
        List<ProductOrderWeightRefundRequestItemList> weightRefundRequests = productOrderAndItems.getProductOrderWeightRefundRequestItemList();
        for (Item item : orderItems) {
            if (item.getState() == 2) {
                continue;
            }

            if (item.getProductQuantity().signum() <= 0) {
                AppLogger.getInstance().write("createProductList网单商品数量=0但不是退回状态，网单号：" + productOrderAndItems.getWebOrderNo() + "，商品：" + item.getProductName() + "，条码：" + item.getProductBarcode());
                continue;
            }

            SdkProduct sdkProduct = ProductDao.getInstance().queryProduct("barcode=?", new String[]{item.getProductBarcode() + ""});

            // A product missing from the catalogue becomes a placeholder with the item's buy price
            // and attribute2 set to y. toSdkTicketItem builds the same kind of placeholder and
            // copies attribute2 onto the ticket item.
            if (sdkProduct == null) {
                sdkProduct = new SdkProduct(item.getProductUid());
                sdkProduct.setBuyPrice(item.getProductBuyPrice());
                sdkProduct.setAttribute2("y");
            }

            sdkProduct.setName(item.getProductName());
            sdkProduct.setBarcode(item.getProductBarcode());
            sdkProduct.setCustomerPrice(item.getCustomerPrice());
            // The customer-discount flag is unboxed here, while a null customer-point flag is
            // passed on as null rather than 0.
            sdkProduct.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);
            if (item.getCustomerPoint() != null) {
                sdkProduct.setIsPoint(item.getCustomerPoint() ? 1 : 0);
            } else {
                sdkProduct.setIsPoint(null);
            }

            // If any payment of the order has pay method code -171, the sell price comes from the
            // catalogue by product uid instead of from getItemUnitPrice. The scan runs again for
            // each item but gives the same answer for the whole order.
            List<OrderPayInfo> orderPayInfos = productOrderAndItems.getOrderPayinfos();
            boolean isSpecialProduct = false;
            if (ListUtil.isNotEmpty(orderPayInfos)) {
                for (OrderPayInfo orderPayInfo : orderPayInfos) {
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

            // In wholesale mode the buy price is always the item's, even for catalogue products
            // that would otherwise keep their stored buy price.
            if (DeviceUtil.isWholesaleMode()) {
                AppLog.info("buyPrice......批发进货价使用接口返回的=" + item.getProductBuyPrice());
                sdkProduct.setBuyPrice(item.getProductBuyPrice());
            }

            Product product = new Product(sdkProduct, item.getProductQuantity());
            product.setUid(item.getId());
            product.setAmount(TextUtil.getItemAmount(item));
            product.setOriginalAmount(product.getAmount()); // the platform's line amount (the receipt sums it)
            if (item.getManualDiscount() != null) {
                product.setManualDiscount(item.getManualDiscount());
            }
            // The discounted unit price is the line amount over the quantity at 2 decimals,
            // half-even, e.g. 10.00 over 3 gives 3.33. The quantity is known to be positive from
            // the check above, so the divisor is never zero.
            product.setDiscountedSellPrice(product.getAmount().divide(product.getQty(), 2, RoundingMode.HALF_EVEN));
            product.setProductUnitName(item.getUnit());
            product.setOrder(item.getOrderId());
            product.setTaxFee(BigDecimal.ZERO);
            // Attributes are merged through TextUtil.combineAttributes here (combine true), while
            // toSdkTicketItem passes false and keeps them as listed.
            product.setTags(buildProductAttributes(item, true));
            product.setSdkCustomerPassProductCost(buildCustomerPassProductCost(item));

            String discountTypes = item.getDiscountTypes();
            // discountTypes holds a JSON array of discount details. It is parsed with Gson only
            // when present, so an item without it leaves the product's details unset.
            if (discountTypes != null) {
                Type listType = new TypeToken<List<SdkDiscountDetail>>() {
                }.getType();
                List<SdkDiscountDetail> sdkDiscountDetails = JsonUtil.getGson().fromJson(discountTypes, listType);
                product.setDiscountDetails(sdkDiscountDetails);
            }

            String jsonRules = item.getSceneMarketingRule();
            // Scene marketing rules are parsed only for a non-empty string. toSdkTicketItem parses
            // without that check and gets null from Gson for a null string.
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

    /**
     * Returns the remark 退差价: followed by the refund amount only when the weight refund request is
     * in state 3 and the given remark does not already contain that prefix; otherwise it returns
     * null. Example: a finished refund of 1.50 with comment no spice gives 退差价: 1.50, which
     * buildTicket appends after a semicolon.
     */
    private static String buildRefundRemark(WeightRefundRequest weightRefundRequest, String remark) {
        String refundRemark = null;
        if (weightRefundRequest != null && weightRefundRequest.getState() == 3 && (remark == null || !remark.contains("退差价: "))) {
            refundRemark = "退差价: " + weightRefundRequest.getRefundAmount().toPlainString();
        }

        return refundRemark;
    }

    /**
     * Derives the ticket uid from the order number, so building a ticket again for the same order
     * gives the same uid. Example: 123456789012 gives 123456789. An empty number, one shorter than
     * three characters or a non-numeric prefix falls back to the freshly generated uid, because
     * the exception is swallowed.
     */
    public static long getWebOrderTicketUid(String orderNo) {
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

    /**
     * Requests the meal-completion info for one order. The response is parsed as
     * OrderMealCompleteInfoResponseDTO and delivered to callback with request code 109.
     */
    public static void queryOrderMealCompleteInfo(String orderNo, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.orderHost, "order/tool/orderMealCompleteInfo/query");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        ApiClient.request(url, ManagerApp.getContext(), params, OrderMealCompleteInfoResponseDTO.class, 109, callback);
    }

    /**
     * Builds three application tabs for states 0, 1 and 2. They are counted with
     * TakeoutOrderDao.countByOrderState rather than countOrdersByState, so the source and
     * delivery-type filters of getOrderStates do not apply here.
     */
    public static List<OrderState> getApplicationOrderStates() {
        List<OrderState> orderStates = new ArrayList<>();
        String title = ManagerApp.getContext().getString(R.string.new_application);
        String agreed = ManagerApp.getContext().getResources().getString(R.string.agreed);
        String refused = ManagerApp.getContext().getResources().getString(R.string.refused);
        List<Integer> states;

        states = new ArrayList<>();
        states.add(0);
        OrderState stayReceiveOrderState = new OrderState(states, title);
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

    /**
     * Completion callback for paged syncs such as queryHistoryOrders. success runs once after the
     * last page is handled; error carries a message taken from the failed response.
     */
    public interface OrderCallback {
        void success();

        void error(String errorMsg);
    }

    /**
     * Receives a resolved label string. resolveTableLabel may call it before returning or later,
     * after fetchInBackground has finished.
     */
    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * 获取平台的固定值
     *
     * @param platform 平台
     */

    public static void queryPlatformConstants(String platform, Integer logisticsOrderPauseLevel, ApiCallback callback) {
        // logisticsOrderPauseLevel is passed through as the request code of ApiClient.request, not
        // as a request parameter; the response is parsed as DeliverGoodsType.
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/logisticsOrder/queryPlatformConstants");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("platForm", platform);
        ApiClient.request(url, ManagerApp.getContext(), params, DeliverGoodsType.class, logisticsOrderPauseLevel, callback);
    }

    /**
     * 构造商品属性，备注按逗号拆分为附加属性
     */
    private static List<SdkProductAttribute> buildProductAttributes(Item orderItem, boolean combine) {
        // With combine true the attribute list first goes through TextUtil.combineAttributes, and
        // each tag keeps its value also as the original value. Each comma-separated part of the
        // item comment then becomes a bare tag with value 0, e.g. the comment no ice,less sugar
        // yields two tags. String.split keeps empty parts between commas, so a,,b gives a tag with
        // an empty name.
        List<ItemAttribute> itemAttributes = orderItem.getAttributes();
        List<SdkProductAttribute> tags = new ArrayList<>();
        if (ListUtil.isNotEmpty(itemAttributes)) {
            if (combine) {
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
        // Collects card costs from the order's payments. A payment with a shopping card uid above
        // 0 adds a shopping card cost, and pay method code 48 adds a prepaid card cost with the
        // remaining balance; one payment can produce both. The prepaid cost uses the ticket's sn,
        // which is empty for tickets built with the account flag false. When nothing matches, the
        // ticket's lists are left as they were.
        if (ListUtil.isNotEmpty(sdkOrderPayInfos)) {
            List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>();
            List<PrepaidCardCost> prepaidCardCosts = new ArrayList<>();
            for (OrderPayInfo orderPayInfo : sdkOrderPayInfos) {
                if (orderPayInfo.getShoppingCardUid() > 0) {
                    ShoppingCardCost shoppingCardCost = new ShoppingCardCost();
                    shoppingCardCost.setUid(orderPayInfo.getShoppingCardUid());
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

            if (shoppingCardCosts.size() > 0) {
                sdkTicket.setShoppingCardCostList(shoppingCardCosts);
            }

            if (prepaidCardCosts.size() > 0) {
                sdkTicket.setPrepaidCardCostList(prepaidCardCosts);
            }
        }
    }

    /**
     * Queues the order-info request on the application request queue and returns the request to
     * the caller, unlike the callback overloads of the same name below.
     */
    public static ApiRequest<ProductOrderInfo> queryProductOrderInfo(String requestTime, String orderNo) {
        String url = ApiConfig.buildUrl(ApiConfig.orderHost, "orderService/queryProductOrderInfoForClient");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);

        ApiRequest<ProductOrderInfo> tApiRequest = new ApiRequest<>(url, params, ProductOrderInfo.class, requestTime);
        ManagerApp.getRequestQueue().add(tApiRequest);
        return tApiRequest;
    }


    /**
     * Builds the ticket that checkoutWebOrder stores. A mark number is fetched only when the order
     * has no table label; then the general buildTicket builds the ticket. Two later branches can
     * rework the amounts. Seven listed sources take the sum of their payments as the total, and
     * the rest of the third-party sources have their items rescaled to the amount the store
     * receives unless fee mode is 3. Other orders keep the general builder's amounts. Finally the
     * surcharge and reward points are set.
     */
    public static Ticket buildTicket(ProductOrderAndItems webOrder, List<SdkTicketItem> tickItems, HangReceipt hangReceipt, SdkCashier cashier) throws Exception {
        String markNo;
        List<SdkTicketPayment> tickPays = buildPayments(webOrder);
        if (tickItems == null) {
            tickItems = new ArrayList<>();
        }

        // A number is fetched only when the order has no table label, meaning neither an area and
        // table pair nor a ZIYING_PLATFORM order with a table. With the brand rule on,
        // fetchTicketNumber blocks the calling thread for up to 30 seconds.
        boolean needFetchTicketNo = !((webOrder.getRestaurantAreaName() != null && webOrder.getRestaurantTableName() != null) ||
                (!TextUtils.isEmpty(webOrder.getRestaurantTableName()) && "ZIYING_PLATFORM".equals(webOrder.getOrderSource())));

        if (needFetchTicketNo) {
            markNo = fetchTicketNumber(webOrder.getDaySeq(), "", webOrder.getOrderNo(), false);
        } else {
            markNo = "";
        }

        // The mark number is stored on the order before the general buildTicket runs, and that
        // method writes the same label back as the desk label.
        webOrder.setMarkNo(markNo);
        Ticket ticket = buildTicket(webOrder, tickPays, tickItems, true, hangReceipt, cashier, markNo);
        webOrder.getTotalAmount();

        // The seven sources listed here are handled by the payment-sum branch below. Every other
        // order enters this block, but only third-party sources with fee mode other than 3 are
        // recomputed.
        if (!"JDDJ_MIAOSONG".equals(webOrder.getOrderSource()) &&
                !"DOUYIN_WAIMAI".equals(webOrder.getOrderSource()) &&
                !"DOUYIN_HOUR".equals(webOrder.getOrderSource()) &&
                !"AOXIANG".equals(webOrder.getOrderSource()) &&
                !"UBER_EATS".equals(webOrder.getOrderSource()) &&
                !"FOOD_PANDA".equals(webOrder.getOrderSource()) &&
                !"GRAB_FOOD".equals(webOrder.getOrderSource())) {
            // From here totalPkgPrice starts as the sum of item amounts and is turned into the
            // amount the store counts as received. itemProfitRate is the percent each ticket item
            // is scaled by, and ticketDiscountRate is the percent stored on the ticket.
            if (isThirdPartyPlatform(webOrder.getOrderSource()) && !GlobalConfig.feeMode.equals("3")) {
                BigDecimal packageFeeAmt = webOrder.getPackageFee();
                BigDecimal shippingFeeAmt = webOrder.getShippingFee();
                if (packageFeeAmt == null) {
                    packageFeeAmt = BigDecimal.ZERO;
                }
                if (shippingFeeAmt == null) {
                    shippingFeeAmt = BigDecimal.ZERO;
                }

                // The item total is the sum of TextUtil.getItemAmount over the order's original
                // items, not the expanded or filtered ticket items.
                BigDecimal totalPkgPrice = BigDecimal.ZERO;
                BigDecimal itemAmountTotal;
                BigDecimal itemProfitRate;

                List<Item> tpItems = webOrder.getOrderItems();
                if (ListUtil.isNotEmpty(tpItems)) {
                    Iterator<Item> iterator = tpItems.iterator();
                    while(iterator.hasNext()) {
                        Item item = iterator.next();
                        itemAmountTotal = TextUtil.getItemAmount(item);
                        totalPkgPrice = totalPkgPrice.add(itemAmountTotal);
                    }
                }

                // Discount rate stored on the ticket; the item rate may differ in fee mode "2"
                BigDecimal ticketDiscountRate = BigDecimal.ZERO;
                // When a commission rate is set, the received amount is that percent of the item
                // total and both rates equal it, e.g. items 100 at rate 80 give 80. Dividing by
                // 100 always terminates, so no scale is needed.
                if (GlobalConfig.commissionRate != null) {
                    itemAmountTotal = totalPkgPrice.multiply(GlobalConfig.commissionRate).divide(DecimalUtil.HUNDRED);
                    totalPkgPrice = itemAmountTotal;
                    ticketDiscountRate = GlobalConfig.commissionRate;
                    itemProfitRate = ticketDiscountRate;
                } else if (GlobalConfig.feeMode.equals("1")) {
                    // Fee mode 1: the received amount is poiReceive plus the absolute service fee.
                    // The rate is received over the item total at 5 decimals times 100, e.g. 70
                    // and a fee of -10 give 80, and 80 over 100 gives 80.00000. A zero item total
                    // leaves the rate at 0.
                    itemAmountTotal = webOrder.getPoiReceive().add(webOrder.getServiceFee().abs());
                    if (totalPkgPrice.signum() > 0) {
                        ticketDiscountRate = itemAmountTotal.divide(totalPkgPrice, 5, RoundingMode.HALF_UP).multiply(DecimalUtil.HUNDRED);
                    }
                    totalPkgPrice = itemAmountTotal;
                    itemProfitRate = ticketDiscountRate;
                } else if (GlobalConfig.feeMode.equals("2")) {
                    // Fee mode 2: the ticket rate is poiReceive against items plus package fee
                    // (plus shipping when shippingInFee), at 2 decimals. The item rate is
                    // poiReceive minus those fees against the items alone. Example: items 100,
                    // package 5, poiReceive 84 give a ticket rate of 8400/105 = 80.00 and an item
                    // rate of 79/100 = 79.00000. Items are then scaled by 79% and the last one
                    // absorbs the rest of 84 − 5.
                    itemAmountTotal = webOrder.getPoiReceive();
                    BigDecimal commTotal = totalPkgPrice.add(packageFeeAmt);
                    if (GlobalConfig.shippingInFee) {
                        commTotal = commTotal.add(shippingFeeAmt);
                    }

                    BigDecimal profitRate;
                    if (commTotal.signum() > 0) {
                        profitRate = itemAmountTotal.multiply(DecimalUtil.HUNDRED).divide(commTotal, 2, RoundingMode.HALF_UP);
                    } else {
                        profitRate = ticketDiscountRate;
                    }

                    BigDecimal posRecv = itemAmountTotal.subtract(packageFeeAmt);
                    if (GlobalConfig.shippingInFee) {
                        posRecv = posRecv.subtract(shippingFeeAmt);
                        // Only this mode with shippingInFee sets a shipping fee on a rescaled
                        // third-party ticket; the general builder leaves it unset for third-party
                        // orders.
                        ticket.getSdkTicket().setShippingFee(shippingFeeAmt);
                    }

                    if (totalPkgPrice.signum() > 0) {
                        ticketDiscountRate = posRecv.divide(totalPkgPrice, 5, RoundingMode.HALF_UP).multiply(DecimalUtil.HUNDRED);
                    }
                    totalPkgPrice = itemAmountTotal;
                    itemProfitRate = ticketDiscountRate;
                    ticketDiscountRate = profitRate;
                } else {
                    // Any other fee mode: with a positive item total the rate is that total over
                    // itself, i.e. 100.00000, so items keep their amounts.
                    if (totalPkgPrice.signum() > 0) {
                        ticketDiscountRate = totalPkgPrice.divide(totalPkgPrice, 5, RoundingMode.HALF_UP).multiply(DecimalUtil.HUNDRED);
                    }
                    itemProfitRate = ticketDiscountRate;
                }

                // The first payment and the take money both become the received amount; for
                // third-party orders buildPayments produces exactly one payment.
                tickPays.get(0).setAmount(totalPkgPrice);
                ticket.setTakeMoney(totalPkgPrice);
                BigDecimal totalProfit = BigDecimal.ZERO;
                itemAmountTotal = totalProfit;
                BigDecimal totalCost = itemAmountTotal;
                BigDecimal itemTotalPrice;

                // Each item except the last is scaled by the item rate at 2 decimals, half-even;
                // the last takes what remains, so the ticket items always add up to the received
                // amount despite rounding.
                for(int i = 0; i < tickItems.size(); ++i) {
                    SdkTicketItem sdkTicketItem = tickItems.get(i);
                    sdkTicketItem.setDiscount(itemProfitRate);
                    // An item without discount details gets one whole-order discount detail based
                    // on its unscaled total. Example: 60 at rate 80 gives a total discount of 60 −
                    // 48.00 = 12.00, and a per-unit discount of 12.00 over the quantity.
                    if (sdkTicketItem.getDiscountDetails() == null) {
                        SdkDiscountDetail discountDetail = new SdkDiscountDetail();
                        discountDetail.setDiscountRate(itemProfitRate);
                        discountDetail.setDiscountType(DiscountType.ENTIRE_DISCOUNT.name());
                        discountDetail.setDiscountTotalAmount(sdkTicketItem.getTotalAmount().subtract(sdkTicketItem.getTotalAmount().multiply(itemProfitRate).divide(DecimalUtil.HUNDRED, 2, RoundingMode.HALF_EVEN)));
                        discountDetail.setDiscountAmount(discountDetail.getDiscountTotalAmount().divide(sdkTicketItem.getQuantity(), 2, RoundingMode.HALF_EVEN));
                        ArrayList<SdkDiscountDetail> list = new ArrayList<>(1);
                        list.add(discountDetail);
                        sdkTicketItem.setDiscountDetails(list);
                    }

                    if (i < tickItems.size() - 1) {
                        itemTotalPrice = sdkTicketItem.getTotalAmount().multiply(itemProfitRate).divide(DecimalUtil.HUNDRED, 2, RoundingMode.HALF_EVEN);
                        sdkTicketItem.setTotalAmount(itemTotalPrice);
                        itemAmountTotal = itemAmountTotal.add(itemTotalPrice);
                    } else {
                        // The last item takes the remainder so the items add up to the received amount
                        itemTotalPrice = totalPkgPrice.add(BigDecimal.ZERO);
                        // The fee subtraction checks fee mode 2 alone, so it also applies when a
                        // commission rate chose the rate above.
                        if (GlobalConfig.feeMode.equals("2")) {
                            itemTotalPrice = itemTotalPrice.subtract(packageFeeAmt);
                            if (GlobalConfig.shippingInFee) {
                                itemTotalPrice = itemTotalPrice.subtract(shippingFeeAmt);
                            }
                        }
                        // Example: items of 60 and 40 at 80% with 80 received become 48.00 and 80
                        // − 48.00 = 32.00.
                        sdkTicketItem.setTotalAmount(itemTotalPrice.subtract(itemAmountTotal));
                    }

                    // Profit is the scaled total minus buy price times quantity. The ticket profit
                    // becomes the sum of these, replacing the general builder's value, and the
                    // discounted unit price is the scaled total over quantity at 2 decimals.
                    itemTotalPrice = sdkTicketItem.getBuyPrice().multiply(sdkTicketItem.getQuantity());
                    BigDecimal itemProfit = sdkTicketItem.getTotalAmount().subtract(itemTotalPrice);
                    sdkTicketItem.setTotalProfit(itemProfit);
                    totalProfit = totalProfit.add(itemProfit);
                    sdkTicketItem.setDiscountedSellPrice(sdkTicketItem.getTotalAmount().divide(sdkTicketItem.getQuantity(), 2, RoundingMode.HALF_EVEN));
                    totalCost = totalCost.add(itemTotalPrice);
                }

                // The ticket total becomes the received amount and its discount the ticket rate.
                // In fee mode 2 that is the rate against items plus fees, not the item rate; the
                // service fee is set to zero.
                SdkTicket sdkTicket = ticket.getSdkTicket();
                sdkTicket.setTotalAmount(totalPkgPrice);
                sdkTicket.setDiscount(ticketDiscountRate);
                sdkTicket.setTotalProfit(totalProfit);
                sdkTicket.setServiceFee(BigDecimal.ZERO);
            }
        } else {
            // For the seven listed sources, the ticket total, the first payment, the take money
            // and the order's own total all become the sum of the order's payments, e.g. payments
            // of 30 and 12.5 give 42.5.
            BigDecimal payTotal = BigDecimal.ZERO;
            List<OrderPayInfo> payInfos = webOrder.getOrderPayinfos();
            if (ListUtil.isNotEmpty(payInfos)) {
                for (OrderPayInfo info : payInfos) {
                    payTotal = payTotal.add(info.getPayAmount());
                }
            }
            tickPays.get(0).setAmount(payTotal);
            ticket.setTakeMoney(payTotal);
            webOrder.setTotalAmount(payTotal);

            SdkTicket sdkTicket = ticket.getSdkTicket();
            sdkTicket.setTotalAmount(payTotal);

            if (!"UBER_EATS".equals(webOrder.getOrderSource()) && !"DOUYIN_WAIMAI".equals(webOrder.getOrderSource())
                    && !"FOOD_PANDA".equals(webOrder.getOrderSource()) && !"GRAB_FOOD".equals(webOrder.getOrderSource())) {
                // For the three of those sources not excluded again here, packageFeeMode clears
                // fees on both the order and the ticket. Mode 1 clears the shipping fee, 2 the
                // package fee and 3 both; any other value keeps them as the order had them.
                BigDecimal transFeeAmt = webOrder.getPackageFee();
                BigDecimal shipFeeAmt = webOrder.getShippingFee();
                int feeCfg = GlobalConfig.packageFeeMode;
                if (feeCfg == 1) {
                    shipFeeAmt = null;
                } else if (feeCfg == 2) {
                    transFeeAmt = null;
                } else if (feeCfg == 3) {
                    transFeeAmt = null;
                    shipFeeAmt = null;
                }
                webOrder.setPackageFee(transFeeAmt);
                webOrder.setShippingFee(shipFeeAmt);
                sdkTicket.setPackageFee(transFeeAmt);
                sdkTicket.setShippingFee(shipFeeAmt);
            }
        }

        // The surcharge is the amount of the first payment with one of the two surcharge codes
        // that buildPayments creates (-506 and -5012), or zero when there is none. Only that first
        // match counts.
        BigDecimal cardVal = BigDecimal.ZERO;
        Iterator<SdkTicketPayment> paymentIterator = tickPays.iterator();
        while (paymentIterator.hasNext()) {
            SdkTicketPayment payment = paymentIterator.next();
            if (payment.getPayMethodCode().intValue() == -506 || payment.getPayMethodCode().intValue() == -5012) {
                cardVal = payment.getAmount();
                break;
            }
        }

        ticket.setSurchargeAmount(cardVal);
        // Reward points come from the order when it carries them, else they are computed from its
        // products. This replaces the zero set by the general buildTicket.
        ticket.setCustomerRewardPoint(resolveRewardPoint(webOrder));
        return ticket;
    }

    /**
     * Applies the server's refund state to the stored order and returns it. For third-party
     * sources currentItem is returned unchanged; null is returned when orderInfo or its product
     * order is missing or no stored order is found. Steps: package refund quantities are written,
     * a finished weight refund lowers matched items, refunded quantities shrink items pro rata,
     * the package fee is re-summed and everything is persisted. Items left fully refunded are
     * dispatched with action 1 when the order is in state 100.
     */
    public static ProductOrderAndItems applyRefund(ProductOrderInfo orderInfo, ProductOrderAndItems currentItem) {
        if (orderInfo != null &&
                orderInfo.getProductOrder() != null &&
                isThirdPartyPlatform(orderInfo.getProductOrder().getOrderSource())) {
            return currentItem;
        } else {
            if (orderInfo != null) {
                // Package refund quantities are written as soon as orderInfo exists, even when its
                // product order is missing and the method then returns null.
                List<SdkProductOrderPackage> packages = orderInfo.getProductOrderPackageList();
                if (ListUtil.isNotEmpty(packages)) {
                    for (SdkProductOrderPackage pkg : packages) {
                        ProductOrderPackageDao.INSTANCE.updateRefundQuantity(pkg);
                    }
                }
            }

            if (orderInfo != null && orderInfo.getProductOrder() != null) {
                if (currentItem == null) {
                    // Without a caller-supplied order, the stored order with the same id is used;
                    // if none exists the method returns null after the package updates.
                    currentItem = TakeoutOrderDao.getInstance().getById(orderInfo.getProductOrder().getId());
                }

                List<Item> partialRefundItems = new ArrayList<>();
                if (currentItem != null) {
                    WeightRefundRequest weightRefundRequest = orderInfo.getWeightRefundRequest();
                    // A weight refund counts only in state 3, the same state buildRefundRemark and
                    // applyWeightRefundToPayments test.
                    boolean weightRefund = weightRefundRequest != null && weightRefundRequest.getState() == 3;

                    List<ProductOrderWeightRefundRequestItemList> refundItems = orderInfo.getProductOrderWeightRefundRequestItemList();
                    List<Item> finishedRefundItems = orderInfo.getProductOrderItemList();
                    List<Item> currentItems = currentItem.getOrderItems();
                    if (weightRefund && ListUtil.isNotEmpty(refundItems)) {
                        BigDecimal totalRefund = BigDecimal.ZERO;
                        // Each weight-refund row is matched by item id in both the stored order
                        // and the server's item list, and a row missing from either is skipped.
                        // Amount and profit drop by the refund total, and sell prices scale by the
                        // remaining share at 9 decimals. Example: total 20 and refund 5 leave 15
                        // and a ratio of 0.750000000, so a sell price of 10 becomes 7.5. A server
                        // item total of zero makes the ratio division throw ArithmeticException.
                        for (ProductOrderWeightRefundRequestItemList refundItem : refundItems) {
                            long productOrderItemId = refundItem.getProductOrderItemId();
                            ProductOrderItem currentOrderItem = null;
                            for (Item orderItem : currentItems) {
                                if (orderItem.getId().longValue() == productOrderItemId) {
                                    currentOrderItem = orderItem;
                                    break;
                                }
                            }
                            if (currentOrderItem == null) {
                                continue;
                            }

                            ProductOrderItem finishedRefundItem = null;
                            for (Item finishedItem : finishedRefundItems) {
                                if (finishedItem.getId().longValue() == productOrderItemId) {
                                    finishedRefundItem = finishedItem;
                                    break;
                                }
                            }
                            if (finishedRefundItem == null) {
                                continue;
                            }

                            BigDecimal totalAmount = finishedRefundItem.getProductTotalAmount();
                            BigDecimal totalRefundAmount = refundItem.getRefundTotalAmount();
                            BigDecimal remainingAmount = totalAmount.subtract(totalRefundAmount);
                            BigDecimal remainingProfit = finishedRefundItem.getProductTotalProfit().subtract(totalRefundAmount);
                            BigDecimal ratio = remainingAmount.divide(totalAmount, 9, RoundingMode.HALF_UP);
                            currentOrderItem.setProductTotalAmount(remainingAmount);
                            currentOrderItem.setProductTotalProfit(remainingProfit);
                            currentOrderItem.setProductSellPrice(finishedRefundItem.getProductSellPrice().multiply(ratio));
                            BigDecimal eshopSellPrice = finishedRefundItem.getEshopSellPrice();
                            if (eshopSellPrice != null) {
                                currentOrderItem.setEshopSellPrice(eshopSellPrice.multiply(ratio));
                            }

                            currentOrderItem.setProductQuantity(finishedRefundItem.getProductQuantity());
                            totalRefund = totalRefund.add(totalRefundAmount);
                        }
                        Productorder productorder = orderInfo.getProductOrder();
                        // Order totals are the server's totals minus the summed refunds, not the
                        // stored ones, e.g. a server total of 50 with refunds of 5 and 3 gives 42.
                        currentItem.setTotalAmount(productorder.getTotalAmount().subtract(totalRefund));
                        currentItem.setTotalProfit(productorder.getTotalProfit().subtract(totalRefund));
                    }

                    // Each server item is matched to the stored item by id, compared as int. The
                    // remaining quantity is ordered minus refunded. If it is positive, the stored
                    // amount and profit are scaled per unit and the item is reset to state 0;
                    // otherwise it takes the server's state. Example: 4 ordered, 1 refunded and an
                    // amount of 40 give 10 per unit times 3 = 30 and quantity 3. Items that end in
                    // state 2 are collected for the kitchen dispatch.
                    for (Item finishedItem : finishedRefundItems) {
                        for (Item orderItem : currentItems) {
                            if (finishedItem.getId().intValue() == orderItem.getId().intValue()) {
                                BigDecimal remainingQty = finishedItem.getProductQuantity().subtract(finishedItem.getRefundQuantity());
                                orderItem.setRefundQuantity(finishedItem.getRefundQuantity());
                                if (remainingQty.signum() > 0) {
                                    orderItem.setProductTotalAmount(orderItem.getProductTotalAmount().divide(orderItem.getProductQuantity(), 9, RoundingMode.HALF_UP).multiply(remainingQty));
                                    orderItem.setProductTotalProfit(orderItem.getProductTotalProfit().divide(orderItem.getProductQuantity(), 9, RoundingMode.HALF_UP).multiply(remainingQty));
                                    orderItem.setProductQuantity(remainingQty);
                                    orderItem.setState(0);
                                } else {
                                    orderItem.setState(finishedItem.getState());
                                }

                                if (orderItem.getState() == 2) {
                                    partialRefundItems.add(orderItem);
                                }
                                break;
                            }
                        }
                    }

                    ProductOrderPackageDao packageDao = ProductOrderPackageDao.INSTANCE;
                    // When packages for this order are stored, the order's package fee becomes
                    // their summed amount from the DAO.
                    if (!packageDao.queryPackages("orderNo=?", new String[]{currentItem.getOrderNo()}).isEmpty()) {
                        currentItem.setPackageFee(packageDao.sumAmountByOrderNo(currentItem.getOrderNo()));
                    }

                    List<ProductOrderPayInfoRefundLog> refundLogs = orderInfo.getProductOrderPayInfoRefundLogList();
                    if (ListUtil.isNotEmpty(refundLogs)) {
                        currentItem.setProductOrderPayInfoRefundLogList(refundLogs);
                    }

                    // All refund data, including the weight-refund fields from orderInfo, is
                    // persisted in one update before the same fields are set on the in-memory
                    // order below.
                    TakeoutOrderDao.getInstance().updateRefundInfo(
                            currentItem.getId(),
                            currentItem.getOrderItems(),
                            currentItem.getProductOrderPayInfoRefundLogList(),
                            currentItem.getPackageFee(),
                            orderInfo.getWeightRefundRequest(),
                            orderInfo.getProductOrderWeightRefundRequestItemList(),
                            orderInfo.getProductOrderPayInfoWeightRefundLogList()
                    );

                    // Only when some items ended in state 2 and the order is in state 100 is a
                    // copy holding just those items dispatched with action 1. That prints them
                    // and, on a host client, forwards a WebOrderInvalid notice, while the stored
                    // order's item list stays complete.
                    if (ListUtil.isNotEmpty(partialRefundItems) && currentItem.getState().intValue() == 100) {
                        ProductOrderAndItems copy = ProductItemUtil.copy(currentItem);
                        copy.setOrderItems(partialRefundItems);
                        dispatchWebOrder(copy, 1);
                    }

                    currentItem.setWeightRefundRequest(orderInfo.getWeightRefundRequest());
                    currentItem.setProductOrderWeightRefundRequestItemList(orderInfo.getProductOrderWeightRefundRequestItemList());
                    currentItem.setProductOrderPayInfoWeightRefundLogList(orderInfo.getProductOrderPayInfoWeightRefundLogList());
                    return currentItem;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Callback overload for the same order-info endpoint. It builds its URL and parameters from
     * ApiConfig.baseUrl and defaultParams and passes ApiRequest.newRequest() as an extra argument.
     */
    public static void queryProductOrderInfo(String orderNo, ApiCallback callback) {
        String api = ApiConfig.resolveUrl(ApiConfig.baseUrl, "orderService/queryProductOrderInfoForClient");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("orderNo", orderNo);

        ApiClient.request(api, ManagerApp.getContext(), params, ProductOrderInfo.class, 1233, callback, ApiRequest.newRequest());
    }


    // Builds payments, tickets and requests for web orders.

    private static void applyRefundRemark(List<ProductOrderWeightRefundRequestItemList> refundItems, Item originItem, SdkTicketItem sdkTicketItem) {
        // Sets the ticket item's remark to 退差价： plus the currency symbol and the formatted refund
        // total of the first row whose item id equals the order item's id. The remark replaces any
        // earlier one; with no matching row the remark is left untouched.
        if (ListUtil.isNotEmpty(refundItems)) {
            for (ProductOrderWeightRefundRequestItemList refundItem : refundItems) {
                if (refundItem.getProductOrderItemId() == originItem.getId().longValue()) {
                    final String refundRemark = "退差价：" + CurrencyConfig.symbol + DecimalUtil.format(refundItem.getRefundTotalAmount());
                    sdkTicketItem.setRemarks(refundRemark);
                    return;
                }
            }
        }
    }

    /**
     * A zero uid sends nothing and never calls apiCallback. sign is the request code, and the
     * response is parsed as TakeoutDeliverOrderDetail.
     */
    public static void queryLogisticsOrderDetail(long uid, Integer sign, ApiCallback apiCallback) {
        if (uid != 0) {
            String url = ApiConfig.joinUrl(ApiConfig.posBaseUrl, "pos/v1/logisticsOrder/queryOrderDetail");
            Map<String, Object> attrs = new HashMap<>(ApiConfig.commonParams);
            attrs.put("logisticsOrderUid", uid);
            ApiClient.request(url, ManagerApp.getInstance(), attrs, TakeoutDeliverOrderDetail.class, sign, apiCallback);
        }
    }

    /**
     * General ticket builder shared by the checkout and print paths. It picks the sales guider,
     * converts each item that is not in state 2 and has a positive quantity into ticket items,
     * then fills customer, time, sn, delivery type, desk label and remark and wraps everything in
     * a Ticket. With isAccountPayment true the customer is the one stored under the order number
     * and the time is now. Otherwise the customer comes from the order fields with the order's own
     * time. Items are appended to tis, which the caller owns.
     */
    public static Ticket buildTicket(ProductOrderAndItems items
            , List<SdkTicketPayment> payments
            , List<SdkTicketItem> tis, boolean isAccountPayment, HangReceipt hangReceipt
            , SdkCashier cashier, String markNO) {
        if (items == null) {
            return null;
        }

        List<SdkGuider> saleGuiderList = new ArrayList<>(1);
        Long guiderUid = items.getGuiderUid();
        // The order's guider is looked up in AppState.guiders by uid. Without a match, a
        // placeholder guider 0 is used, or the selling data's default guider when useDefaultGuider
        // is set, so the list always has the entry that get(0) reads below.
        if (guiderUid != null && guiderUid.longValue() != 0) {
            for (SdkGuider guider : AppState.guiders) {
                if (guider.getUid() == guiderUid.longValue()) {
                    saleGuiderList.add(guider);
                    break;
                }
            }
        }

        if (saleGuiderList.size() == 0) {
            if (!GlobalConfig.useDefaultGuider) {
                SdkGuider sdkGuider = new SdkGuider(0);
                sdkGuider.setCreatedDatetime("1970-01-01 00:00:00");
                saleGuiderList.add(sdkGuider);
            } else {
                saleGuiderList.add(AppState.sellingManager.sellingData.defaultGuider);
            }
        }

        BigDecimal totalProfit = BigDecimal.ZERO;
        List<Item> expandedItems = expandTakeawaySubItems(items);
        for (Item tmpItem : expandedItems) {
            // 退单不做更多的处理
            if (tmpItem.getState() == 2) {
                continue;
            }

            // 去除掉数量为0的项
            if (tmpItem.getProductQuantity().signum() <= 0) {
                AppLogger.getInstance().log("createTicketData网单商品数量=0但不是退回状态，网单号：" + items.getWebOrderNo() + "，商品：" + tmpItem.getProductName() + "，条码：" + tmpItem.getProductBarcode());
                continue;
            }

            SdkTicketItem ti = toSdkTicketItem(items, tmpItem, saleGuiderList);
            long appliedPromoCustomerPassUid = tmpItem.getAppliedCustomerPassProductUid();
            // A pass applied on the item wins. Otherwise, for an order with a customer id,
            // getPromotionPassUid looks the product up in the selling manager's pass products and
            // gives 0 when none matches.
            if (appliedPromoCustomerPassUid > 0) {
                ti.setPromotionPassProductUid(appliedPromoCustomerPassUid);
            } else if (items.getCustomerId() != null) {
                ti.setPromotionPassProductUid(getPromotionPassUid(tmpItem.getProductUid()));
            }

            totalProfit = totalProfit.add(ti.getTotalProfit());
            final List<String> productSns = tmpItem.getProductSns();

            // An item with more than one serial number is split into one ticket item per serial,
            // each of quantity 1 with a fresh uid. Amount and profit are divided evenly at 9
            // decimals, half-up, e.g. 3 serials and an amount of 10 give three items of
            // 3.333333333. The ticket profit still adds the unsplit item's profit once.
            if (ListUtil.isNotEmpty(productSns) && productSns.size() > 1) {
                final BigDecimal productSnsSize = new BigDecimal(productSns.size());
                for (String sn : productSns) {
                    try {
                        SdkTicketItem clone = ti.clone();
                        clone.setQuantity(BigDecimal.ONE);
                        clone.setTotalAmount(ti.getTotalAmount().divide(productSnsSize, 9, RoundingMode.HALF_UP));
                        clone.setTotalProfit(ti.getTotalProfit().divide(productSnsSize, 9, RoundingMode.HALF_UP));
                        clone.setUid(DecimalUtil.generateUid());
                        final ArrayList<String> objects = new ArrayList<>(1);
                        objects.add(sn);
                        clone.setProductSns(objects);
                        tis.add(clone);
                    } catch (CloneNotSupportedException e) {
                        throw new RuntimeException(e);
                    }
                }
            } else {
                ti.setProductSns(productSns);
                tis.add(ti);
            }

            // Batch costs list only batches with a positive allocated quantity, as filled by
            // allocateProductBatches, each tagged with the item's product uid.
            if (ListUtil.isNotEmpty(tmpItem.getProductBatches())) {
                List<ProductBatchCost> batchCosts = new ArrayList<>();
                for (SdkProductBatch productBatche : tmpItem.getProductBatches()) {
                    if (productBatche.getQty().compareTo(BigDecimal.ZERO) > 0) {
                        ProductBatchCost productBatchCost = new ProductBatchCost();
                        productBatchCost.setBatchNo(productBatche.getProductBatch().getBatchNo());
                        productBatchCost.setBatchUid(productBatche.getProductBatch().getUid());
                        productBatchCost.setCost(productBatche.getQty());
                        productBatchCost.setProductUid(tmpItem.getProductUid());
                        batchCosts.add(productBatchCost);
                    }
                }

                ti.setBatchCosts(batchCosts);
            }
        }

        // The ticket uid comes from getWebOrderTicketUid, so rebuilding for the same order gives
        // the same uid; the Ticket's sameId is set to it below.
        SdkTicket ticket = new SdkTicket(getWebOrderTicketUid(items.getOrderNo()));
        // Without an explicit cashier the logged-in one is used; the object returned by deepCopy
        // gets an empty auth list before it is put on the ticket.
        SdkCashier tmpCashier = cashier == null ? AppState.cashierData.getLoginCashier() : cashier;
        if (tmpCashier != null) {
            SdkCashier dbCashier = tmpCashier.deepCopy();
            dbCashier.setSdkCashierAuths(new ArrayList<>());
            ticket.setSdkCashier(dbCashier);
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (isAccountPayment) {
            // Checkout takes the customer stored under this order number, or a placeholder
            // customer 0, and stamps the current time rather than the order time.
            List<TicketCustomer> customers = CustomerTable.getInstance().queryCustomers("sn=?", new String[]{items.getOrderNo()});
            SdkCustomer customer = null;
            if (customers.size() > 0) {
                customer = customers.get(0).getSdkCustomer();
            }

            if (customer != null) {
                ticket.setSdkCustomer(customer);
            } else {
                customer = new SdkCustomer(0);
                customer.setCreatedDate("1970-01-01 00:00:00");
                ticket.setSdkCustomer(customer);
            }

            ticket.setDatetime(DateUtil.getDateTimeStr());
        } else {
            // Print paths build the customer from the order's fields, with id 0 when the order has
            // none, and keep the order's time if it has one.
            SdkCustomer customer = new SdkCustomer(items.getCustomerId() != null ? items.getCustomerId().longValue() : 0);
            customer.setNumber(items.getCustomerNumber());
            customer.setName(items.getCustomerName());
            customer.setTel(items.getCustomerTel());
            customer.setMoney(items.getCustomerMoneyAfterPayment());
            customer.setAddress(items.getCustomerAddress());
            ticket.setSdkCustomer(customer);
            if (items.getDatetime() != null) {
                ticket.setDatetime(df.format(items.getDatetime()));
            }
        }

        ticket.setDiscount(items.getDiscount());
        ticket.setLocked(0);
        ticket.setRefund(0);
        ticket.setReversed(0);
        ticket.setWebOrderNo(items.getOrderNo());
        ticket.setOrderId(items.getId());
        ticket.setTotalAmount(items.getTotalAmount());
        ticket.setRounding(new BigDecimal(0));
        ticket.setTotalProfit(totalProfit);
        ticket.setSpendOutStore(1);
        // Third-party orders get no shipping fee here; the checkout overload may set it later, in
        // fee mode 2 with shippingInFee or through packageFeeMode.
        if (!isThirdPartyPlatform(items.getOrderSource())) ticket.setShippingFee(items.getShippingFee());
        // Only checkout gets a generated sn and print tickets keep an empty one. ZIYING_WHOLESALE
        // orders always use the order number as sn, whichever path built them.
        if (isAccountPayment) {
            ticket.setSn(TicketSnGenerator.generate(false, items.getOrderSource(), items.getWebOrderNo()));
        } else {
            ticket.setSn("");
        }

        if ("ZIYING_WHOLESALE".equals(items.getOrderSource())) {
            ticket.setSn(items.getOrderNo());
        }

        ticket.setPayMethod(items.getPaymentMethod());

        for (SdkTicketItem ti : tis) {
            ti.setSdkTicket(ticket);
        }

        // Desk label precedence: area.table when both names exist, the table alone for a
        // ZIYING_PLATFORM order, else the passed mark number. Example: area A and table 3 give
        // A.3. The label is also written back to the order's markNo.
        String deskLabel;
        if (items.getRestaurantAreaName() != null && items.getRestaurantTableName() != null) {
            deskLabel = items.getRestaurantAreaName() + "." + items.getRestaurantTableName();
        } else if (!TextUtils.isEmpty(items.getRestaurantTableName()) && "ZIYING_PLATFORM".equals(items.getOrderSource())) {
            deskLabel = items.getRestaurantTableName();
        } else {
            deskLabel = markNO;
        }

        items.setMarkNo(deskLabel);

        // Third-party orders map to a fixed delivery type: one source has its own type, delivery
        // type 2 maps to in-store and anything else to takeout. Other orders go through
        // toDeliveryType.
        String orderSource = items.getOrderSource();
        if (isThirdPartyPlatform(orderSource)) {
            if ("KOUBEI_WAIMAI".equals(orderSource)) {
                ticket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.KOUBEI_ORDER.getSdkTicketDeliveryType());
            } else {
                Integer deliveryType = items.getDeliveryType();
                if (deliveryType != null && deliveryType == 2) {
                    ticket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.INSTORE_ORDER.getSdkTicketDeliveryType());
                } else {
                    ticket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.TAKEOUT_ORDER.getSdkTicketDeliveryType());
                }
            }
        } else {
            ticket.setSdkTicketDeliveryType(toDeliveryType(items.getDeliveryType()));
        }

        if (hangReceipt != null) {
            ticket.setPeopleNum(hangReceipt.getCnt());
        }

        ticket.setServiceFee(items.getServiceFee());
        ticket.setDeliveryTime(items.getReservationTime());
        if (GlobalConfig.taxFeeEnabled) {
            ticket.setTaxFeeOrign(BigDecimal.ZERO);
        } else {
            ticket.setTaxFeeOrign(null);
        }

        // The Ticket wrapper starts from the ticket total, zero amounts and the constants 1 and
        // -999. TextUtil.fillTicketFromOrder then copies further order data onto it, with the
        // account-payment flag passed through.
        Ticket resTicket = new Ticket(ticket, ticket.getTotalAmount(), BigDecimal.ZERO, BigDecimal.ZERO
                , BigDecimal.ZERO, 1, -999);

        TextUtil.fillTicketFromOrder(resTicket, items, isAccountPayment);
        resTicket.setSameId(ticket.getUid());
        resTicket.setMarkNO(deskLabel);
        resTicket.setPaymentMethod(items.getPaymentMethod());
        resTicket.setSdkTicketpayments(payments);
        // Reward points start at zero here. The checkout overload replaces them through
        // resolveRewardPoint, while print paths keep zero.
        resTicket.setCustomerRewardPoint(BigDecimal.ZERO);
        // The remark starts with the source label for the sub-source and plat type, then two
        // spaces and the order comment, or an empty string when there is no comment.
        String remarkDesc = getSourceLabelByStatus(items.getSubOrderSource(), items.getPlatType())
                + "  "
                + (items.getComment() != null ? items.getComment() : "");
        resTicket.setRemark(remarkDesc);
        resTicket.setSdkGuider(saleGuiderList.get(0));
        resTicket.setSaleGuiderList(SaleGuiderConverter.convert(saleGuiderList));
        // The table is attached only when an area with the order's area name exists. A table name
        // without an area name finds nothing, because getAreasByName returns an empty list for an
        // empty name.
        List<SdkRestaurantArea> areas = getAreasByName(items.getRestaurantAreaName());
        SdkRestaurantTable sdkRestaurantTable = findRestaurantTableByName(items.getRestaurantTableName(), areas);
        if (sdkRestaurantTable != null) {
            resTicket.setSdkRestaurantTables(Arrays.asList(sdkRestaurantTable));
        }

        // Card costs and subsidies use the ticket uid set above. applyWeightRefundToPayments
        // lowers payment amounts in place, so the caller's payment list changes as well.
        fillCardCosts(resTicket, items.getOrderPayinfos());
        attachSubsidyAmounts(resTicket, items);
        applyWeightRefundToPayments(items, payments);

        // A finished weight refund adds its remark after the existing remark with a semicolon, or
        // becomes the whole remark when the existing one is empty.
        String refundRemark = buildRefundRemark(items.getWeightRefundRequest(), items.getComment());
        if (refundRemark != null) {
            String originRemark = resTicket.getRemark();
            if (StringUtil.isNullOrEmpty(originRemark)) {
                resTicket.setRemark(refundRemark);
            } else {
                resTicket.setRemark(originRemark + ";" + refundRemark);
            }
        }

        resTicket.setReservationTime(items.getReservationTimeStr());
        resTicket.setVerificationOrder(items.isVerificationOrder);
        resTicket.setGreetings(items.getGreetings());
        return resTicket;
    }

    /**
     * Builds the ticket payments for an order. Third-party orders get exactly one payment for the
     * order total: the 货到付款 payment when payType is 1, a per-source name and code when no payment
     * method is set, and otherwise the online default or the order's custom code. Other orders get
     * one payment per pay info, merged when equal, with surcharges split off. Without pay infos, a
     * single payment is derived from the payment method string.
     */
    public static List<SdkTicketPayment> buildPayments(ProductOrderAndItems items) {
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        String orderSource = items.getOrderSource();
        if (isThirdPartyPlatform(orderSource)) {
            SdkTicketPayment payment = new SdkTicketPayment();
            // payType 1 takes precedence over the source and also sets the order's own payment
            // method to Cash, which later code on this order object sees.
            if (items.getPayType() == 1) {
                items.setPaymentMethod("Cash");
                payment.setPayMethod("货到付款");
                payment.setPayMethodCode(6);
            } else if (TextUtils.isEmpty(items.getPaymentMethod())) {
                if ("MEITUAN_WAIMAI".equals(orderSource)) {
                    payment.setPayMethod("美团外卖");
                    payment.setPayMethodCode(39);
                } else if ("ELEME_WAIMAI".equals(orderSource)) {
                    payment.setPayMethod("饿了么外卖");
                    payment.setPayMethodCode(40);
                } else if ("KOUBEI_WAIMAI".equals(orderSource)) {
                    payment.setPayMethod("口碑外卖");
                    payment.setPayMethodCode(-193);
                } else if ("ELEBE_WAIMAI".equals(orderSource)) {
                    payment.setPayMethod("饿百零售");
                    payment.setPayMethodCode(-1014);
                } else if ("JDDJ_MIAOSONG".equals(orderSource)) {
                    payment.setPayMethod("京东秒送");
                    payment.setPayMethodCode(-1666);
                } else if ("DOUYIN_HOUR".equals(orderSource)) {
                    payment.setPayMethod("抖音小时达");
                    payment.setPayMethodCode(-1700);
                } else if ("DOUYIN_WAIMAI".equals(orderSource)) {
                    payment.setPayMethod("抖音外卖（随心团）");
                    payment.setPayMethodCode(-30000);
                } else if ("AOXIANG".equals(orderSource)) {
                    payment.setPayMethod("翱象");
                    payment.setPayMethodCode(68);
                } else if ("UBER_EATS".equals(orderSource)) {
                    payment.setPayMethod("优步外卖");
                    payment.setPayMethodCode(-1701);
                } else if ("FOOD_PANDA".equals(orderSource)) {
                    payment.setPayMethod("FoodPanda外卖");
                    payment.setPayMethodCode(-1702);
                } else if ("GRAB_FOOD".equals(orderSource)) {
                    payment.setPayMethod("GrabFood外卖");
                    payment.setPayMethodCode(-1705);
                } else {
                    // Third-party sources without a branch of their own get the default name and
                    // code 41, unless the order carries a custom pay method code.
                    fillPaymentMethod(items, payment, "百度外卖", 41);
                }
            } else {
                fillPaymentMethod(items, payment, "在线支付", -20001);
            }
            // The single third-party payment carries the order total. The checkout buildTicket
            // later overwrites this amount with the received amount or the payment sum.
            payment.setAmount(items.getTotalAmount());
            payments.add(payment);
        } else {
            List<OrderPayInfo> orderPayinfos = items.getOrderPayinfos();
            if (ListUtil.isNotEmpty(orderPayinfos)) {
                for (OrderPayInfo orderPayInfo : orderPayinfos) {
                    SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
                    int payMethodCode = orderPayInfo.getPayMethodCode();
                    BigDecimal amount = orderPayInfo.getPayAmount();
                    // For codes -501 and -1633 with a surcharge, the surcharge moves into its own
                    // payment (-5012 or -506) appended at the end, and the base payment keeps the
                    // rest. Example: 105 with a surcharge of 5 gives 100 plus a 5 surcharge. Base
                    // payments are inserted at the front, so surcharge entries stay behind them.
                    if ((payMethodCode == -501 || payMethodCode == -1633) && orderPayInfo.getSurchargeAmount() != null) {
                        amount = amount.subtract(orderPayInfo.getSurchargeAmount());
                        SdkTicketPayment sdkTicketPaymentSurcharge = new SdkTicketPayment();
                        sdkTicketPaymentSurcharge.setAmount(orderPayInfo.getSurchargeAmount());
                        if (payMethodCode == -501) {
                            sdkTicketPaymentSurcharge.setPayMethodCode(-5012);
                            sdkTicketPaymentSurcharge.setPayMethod("Card Surcharge");
                            sdkTicketPaymentSurcharge.setName("Card Surcharge");
                        } else {
                            sdkTicketPaymentSurcharge.setPayMethodCode(-506);
                            sdkTicketPaymentSurcharge.setPayMethod("Adyen Online Surcharge");
                            sdkTicketPaymentSurcharge.setName("Adyen Online Surcharge");
                            sdkTicketPayment.setLocalOrderNo(orderPayInfo.getOrderNo());
                        }
                        payments.add(sdkTicketPaymentSurcharge);
                    }
                    sdkTicketPayment.setAmount(amount);
                    sdkTicketPayment.setPayMethodCode(orderPayInfo.getPayMethodCode());
                    // A pay info without a name becomes the generic online payment with code
                    // -1048, replacing the code copied just above.
                    if (orderPayInfo.getPayMethodName() == null) {
                        sdkTicketPayment.setPayMethod("在线支付");
                        sdkTicketPayment.setPayMethodCode(-1048);
                    } else {
                        sdkTicketPayment.setName(orderPayInfo.getPayMethodName());
                        sdkTicketPayment.setPayMethod(orderPayInfo.getPayMethodName());
                    }
                    sdkTicketPayment.setExternalOrderNo(orderPayInfo.getExtendOrderNo());
                    sdkTicketPayment.setCouponFee(orderPayInfo.getCouponFee());
                    // A payment equal to one already listed under SdkTicketPayment.equals is
                    // merged by adding its amount, so two pay infos of one method give a single
                    // payment.
                    if (payments.contains(sdkTicketPayment)) {
                        SdkTicketPayment sdkTicketPaymentCopy = payments.get(payments.indexOf(sdkTicketPayment));
                        sdkTicketPaymentCopy.setAmount(sdkTicketPaymentCopy.getAmount().add(amount));
                    } else {
                        payments.add(0, sdkTicketPayment);
                    }
                }
            } else {
                String paymentMethod = items.getPaymentMethod();
                SdkTicketPayment payment = new SdkTicketPayment();
                // Without pay infos, the method string maps case-insensitively to a fixed name and
                // code. Anything else goes through fillPaymentMethod with code -20000, and an
                // empty string first becomes the default online name.
                if ("Cash".equalsIgnoreCase(paymentMethod)) {
                    payment.setPayMethod("货到付款");
                    payment.setPayMethodCode(6);
                } else if ("CustomerBalance".equalsIgnoreCase(paymentMethod)) {
                    payment.setPayMethod("网店会员储值");
                    payment.setPayMethodCode(7);
                } else if ("AliPay".equalsIgnoreCase(paymentMethod) || "FastAliPay".equalsIgnoreCase(paymentMethod)) {
                    payment.setPayMethod("网店支付宝");
                    payment.setPayMethodCode(8);
                } else if ("Wxpay".equalsIgnoreCase(paymentMethod)) {
                    payment.setPayMethod("网店微信");
                    payment.setPayMethodCode(17);
                } else if ("购物卡".equalsIgnoreCase(paymentMethod)) {
                    payment.setPayMethod(ManagerApp.getInstance().getString(R.string.pay_type_shopping_card));
                    payment.setPayMethodCode(19);
                } else {
                    if (TextUtils.isEmpty(paymentMethod)) {
                        paymentMethod = "网店在线支付";
                    }
                    fillPaymentMethod(items, payment, paymentMethod, -20000);
                }
                // A ZIYING_PLATFORM order with no payment method is always shown as the platform
                // payment with code -1048, overriding the mapping above.
                if (TextUtils.isEmpty(items.getPaymentMethod()) && "ZIYING_PLATFORM".equals(items.getOrderSource())) {
                    payment.setPayMethod(ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay));
                    payment.setPayMethodCode(-1048);
                }
                payment.setAmount(items.getTotalAmount());
                payments.add(payment);
            }
        }
        return payments;
    }

    /**
     * An empty order number sends nothing and never calls apiCallback. sign is the request code;
     * the URL is ApiConfig.baseUrl joined directly to the path.
     */
    public static void queryProductOrderInfo(String orderNo, Integer sign, ApiCallback apiCallback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "orderService/queryProductOrderInfoForClient";
            HashMap<String, Object> attrs = new HashMap(ApiConfig.commonParams);
            attrs.put("orderNo", orderNo);
            ApiClient.request(url, ManagerApp.getInstance(), attrs, ProductOrderInfo.class, sign, apiCallback);
        }
    }



    /**
     * Builds one ticket item from an order item. The product comes from the catalogue by barcode
     * or is a placeholder (a fresh uid when the item has none, shelf life 0). The sell price comes
     * from getItemUnitPrice, the discounted unit price is the item total over quantity, and amount
     * and profit come from the item. As a side effect it sets the shared selling data's dining
     * mode from the order's delivery type.
     */
    private static SdkTicketItem toSdkTicketItem(ProductOrderAndItems webOrder, Item item, List<SdkGuider> guiders) {
        String orderSource = webOrder.getOrderSource();

        SdkProduct sdkProduct = ProductDao.getInstance().queryProduct("barcode=?", new String[]{"" + item.getProductBarcode()});
        if (sdkProduct == null) {
            long uid = item.getProductUid();
            if (uid == 0L) {
                uid = DecimalUtil.nextUid();
            }

            sdkProduct = new SdkProduct(uid);
            sdkProduct.setBuyPrice(item.getProductBuyPrice());
            sdkProduct.setAttribute2("y");
            sdkProduct.setShelfLife(0);
        }

        BigDecimal sellPrice = getItemUnitPrice(orderSource, item);

        sdkProduct.setName(item.getProductName());
        sdkProduct.setBarcode(item.getProductBarcode());
        sdkProduct.setSellPrice(sellPrice);
        sdkProduct.setCustomerPrice(item.getCustomerPrice());

        sdkProduct.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);
        if (item.getCustomerPoint() != null) {
            sdkProduct.setIsPoint(item.getCustomerPoint() ? 1 : 0);
        }

        SdkTicketItem sdkTicketItem = new SdkTicketItem(DecimalUtil.nextUid());
        sdkTicketItem.setKitchenOrderItemUid(item.getId());
        sdkTicketItem.setBuyPrice(sdkProduct.getBuyPrice());
        sdkTicketItem.setName(sdkProduct.getName());
        sdkTicketItem.setCustomerDiscount(item.getCustomerDiscount());
        sdkTicketItem.setCustomerPrice(item.getCustomerPrice());
        // A missing product discount counts as 100 percent.
        BigDecimal productDiscount = item.getProductDiscount() == null ? new BigDecimal(100) : item.getProductDiscount();
        sdkTicketItem.setDiscount(productDiscount);

        sdkTicketItem.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);
        if (item.getCustomerPoint() != null) {
            sdkTicketItem.setIsCustomerPoint(item.getCustomerPoint() ? 1 : 0);
        }

        sdkTicketItem.setQuantity(item.getProductQuantity());


        sdkTicketItem.setSdkProduct(sdkProduct);
        sdkTicketItem.setSellPrice(sellPrice);
        // Example: a total of 10.00 for quantity 3 gives 3.33 at 2 decimals, half-even.
        // buildTicket has already skipped items with a quantity of zero or less.
        BigDecimal finalUnitPrice = item.getProductTotalAmount().divide(item.getProductQuantity(), 2, RoundingMode.HALF_EVEN);
        sdkTicketItem.setDiscountedSellPrice(finalUnitPrice);
        sdkTicketItem.setTotalAmount(TextUtil.getItemTotalAmount(item));
        sdkTicketItem.setTotalProfit(item.getProductTotalProfit());
        // With sale guiders enabled, the guiders are attached as converted sale guiders; otherwise
        // they are attached as plain guiders.
        if (GlobalConfig.saleGuiderEnabled) {
            Product product = new Product(sdkProduct, item.getProductQuantity());
            product.setUid(item.getId());
            sdkTicketItem.setSdkSaleGuiders(SaleGuiderConverter.toSaleGuiders(guiders));
        } else {
            sdkTicketItem.setSdkGuiders(guiders);
        }
        sdkTicketItem.setProductAttribute1(sdkProduct.getAttribute1());
        sdkTicketItem.setProductAttribute2(sdkProduct.getAttribute2());
        sdkTicketItem.setSdkProductAttributes(buildProductAttributes(item, false));
        sdkTicketItem.setTaxFee(BigDecimal.ZERO);
        sdkTicketItem.setServiceFee(BigDecimal.ZERO);
        String discountTypes = item.getDiscountTypes();
        if (discountTypes != null) {
            Type type = new TypeToken<List<SdkDiscountDetail>>() {
            }.getType();
            List<SdkDiscountDetail> sdkDiscountDetails = JsonUtil.getGson().fromJson(discountTypes, type);
            sdkTicketItem.setDiscountDetails(sdkDiscountDetails);
        }

        sdkTicketItem.setProductionDate(sdkProduct.getProductionDate());
        sdkTicketItem.setShelfLife(sdkProduct.getShelfLife());
        sdkTicketItem.setSdkCustomerPassProductCost(buildCustomerPassProductCost(item));
        sdkTicketItem.setProductOrderItemId(item.getId());
        // The rule string is parsed even when null or empty; Gson returns null for such input,
        // which leaves the item without rules.
        String sceneMarketingRule = item.getSceneMarketingRule();
        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = JsonUtil.getGson().fromJson(sceneMarketingRule, new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
        }.getType());
        sdkTicketItem.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
        sdkTicketItem.setGroupUId(item.getGroupUId());
        sdkTicketItem.setGroupBatchUId(item.getGroupBatchUId());
        sdkTicketItem.setTicketItemPackage(item.getTicketItemPackage());
        sdkTicketItem.setCartId(item.getCartId());
        sdkTicketItem.setTakeAwayNum(item.getTakeAwayNum());
        sdkTicketItem.setSellAmount(TextUtil.getSellAmount(sdkTicketItem));

        // The shared selling data's dining mode follows the order's delivery type: 1 gives 1, 2
        // gives 2, and 4 and 0 give 3; other values leave it unchanged. getDeliveryType is unboxed
        // here.
        if (AppState.sellingManager != null && AppState.sellingManager.sellingData != null) {
            int deliveryType = webOrder.getDeliveryType();
            if (deliveryType != 0) {
                if (deliveryType == 1) {
                    AppState.sellingManager.sellingData.diningMode = 1;
                } else if (deliveryType == 2) {
                    AppState.sellingManager.sellingData.diningMode = 2;
                } else if (deliveryType == 4) {
                    AppState.sellingManager.sellingData.diningMode = 3;
                }
            } else {
                AppState.sellingManager.sellingData.diningMode = 3;
            }
            sdkTicketItem.setCaseProductDiningMode(sdkProduct.getCaseProductDiningMode());
        }

        // The weight-refund remark, if any, is applied last and replaces any remark the item had.
        applyRefundRemark(webOrder.getProductOrderWeightRefundRequestItemList(), item, sdkTicketItem);
        return sdkTicketItem;
    }

    /**
     * After a finished weight refund (state 3), each logged refund is subtracted from the first
     * payment with the same pay method code, e.g. 50 paid with 2.5 refunded leaves 47.5. A log
     * whose code matches no payment changes nothing.
     */
    private static void applyWeightRefundToPayments(ProductOrderAndItems webOrder, List<SdkTicketPayment> ticketPayments) {
        WeightRefundRequest refundRequest = webOrder.getWeightRefundRequest();
        if (refundRequest == null || refundRequest.getState() != 3) {
            return;
        }

        // 按支付方式扣减已退的称重差额
        for (ProductOrderPayInfoWeightRefundLogList info : webOrder.getProductOrderPayInfoWeightRefundLogList()) {
            int payMode = info.getPayMethodCode();
            for (SdkTicketPayment payment : ticketPayments) {
                if (payMode == payment.getPayMethodCode()) {
                    BigDecimal finalAmount = payment.getAmount().subtract(info.getRefundAmount());
                    payment.setAmount(finalAmount);
                    break;
                }
            }
        }
    }

    /**
     * Requests the courier's live position for a logistics order; requestTag is the request code
     * and the response is parsed as TransporterRealTimePosition.
     */
    public static void queryTransporterRealTimePosition(long logisticsOrderUid, Integer requestTag, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.posHostUrl, "pos/v1/logisticsOrder/queryTransporterRealTimePosition");

        Map<String, Object> header = new HashMap<>(ApiConfig.baseParams);
        header.put("logisticsOrderUid", logisticsOrderUid);

        ApiClient.request(url, ManagerApp.getInstance(), header, TransporterRealTimePosition.class, requestTag, apiCallback);
    }

    /**
     * Returns an OrderSource with code ZIYING named by the order_source_ziying string; no count is
     * set on it.
     */
    public static OrderSource getZiyingOrderSource() {
        String sourceName = ManagerApp.getInstance().getString(R.string.order_source_ziying);
        return new OrderSource(sourceName, "ZIYING");
    }

    /**
     * Each subsidy of each payment gets the ticket uid and that payment's time. Whenever the order
     * has payments the ticket's subsidy list is replaced, even when it ends up empty.
     */
    private static void attachSubsidyAmounts(Ticket ticket, ProductOrderAndItems webOrder) {
        if (ListUtil.isNotEmpty(webOrder.getOrderPayinfos())) {
            List<SubsidyAmount> subsidyAmounts = new ArrayList<>();
            for (OrderPayInfo payInfo : webOrder.getOrderPayinfos()) {
                if (ListUtil.isNotEmpty(payInfo.getSubsidys())) {
                    for (SubsidyAmount amount : payInfo.getSubsidys()) {
                        amount.setTicketUid(ticket.getSdkTicket().getUid());
                        amount.setSubsidyDateTime(payInfo.getDatetime());
                        subsidyAmounts.add(amount);
                    }
                }
            }
            ticket.setSubsidyAmoutList(subsidyAmounts);
        }
    }

    /**
     * Sends the order-received notice; an empty number sends nothing and the callback never runs.
     */
    public static void notifyOrderReceived(String orderNo, Integer requestTag, ApiCallback apiCallback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String path = "orderService/orderReceived";
            String url = ApiConfig.orderHostUrl + path;
            postOrderRequest(url, orderNo, requestTag, apiCallback);
        }
    }

    /**
     * Drops repeated pay infos, keeping the first of each in the original order; null entries are
     * dropped. The key is the id when positive, else the external order number, else order number,
     * pay code, time and state joined. Example: two rows with id 7 and one without id but with an
     * external number keep two rows. A null or empty input is returned as the same object.
     */
    private static List<SyncSelfServiceOrderPayInfo> removeDuplicatePayInfos(
            List<SyncSelfServiceOrderPayInfo> payInfos,
            String sourceOrderNo
    ) {
        if (!ListUtil.isNotEmpty(payInfos)) {
            return payInfos;
        }
        Map<String, SyncSelfServiceOrderPayInfo> payInfoMap = new LinkedHashMap<>();
        for (SyncSelfServiceOrderPayInfo payInfo : payInfos) {
            if (payInfo == null) {
                continue;
            }
            String key;
            if (payInfo.getId() != null && payInfo.getId().intValue() > 0) {
                key = "id_" + payInfo.getId();
            } else if (StringUtil.isNotEmpty(payInfo.getExtendOrderNo())) {
                key = "ext_" + payInfo.getExtendOrderNo();
            } else {
                // 没有 id 和 extendOrderNo 时，用多个字段拼出去重键
                key = "fallback_" + payInfo.getOrderNo() + "_" + payInfo.getPayMethodCode() + "_"
                        + payInfo.getDatetime() + "_" + payInfo.getState();
            }
            if (!payInfoMap.containsKey(key)) {
                payInfoMap.put(key, payInfo);
            } else {
                AppLogger.getInstance().info("自助单支付方式去重过滤重复记录, orderNo=", sourceOrderNo + ", key=" + key);
            }
        }
        if (payInfoMap.size() != payInfos.size()) {
            AppLogger.getInstance().warn("自助单支付方式去重, orderNo=",
                    sourceOrderNo + ", before=" + payInfos.size() + ", after=" + payInfoMap.size());
        }
        return new ArrayList<>(payInfoMap.values());
    }

    /**
     * Records a hang receipt for a web order and returns false when one with the same web order
     * number is already held. The receipt is inserted into the database first. When restaurant
     * areas are loaded and the receipt has tables, it is indexed by sameId, its tables are linked
     * to a sameId list, and a single table shown in state 0 or 5 is updated. If the first table's
     * area is not found, it returns false after the insert and does not add the receipt to
     * webHangReceipts.
     */
    private static synchronized boolean addHangReceipt(HangReceipt receipt) {
        for (HangReceipt item : AppState.webHangReceipts) {
            if (receipt.getWebOrderNo().equals(item.getWebOrderNo())) {
                return false;
            }
        }

        HangReceiptDao.getInstance().insertReceipt(receipt);

        List<SdkRestaurantTable> tables = receipt.getSdkRestaurantTables();
        int receiptCnt = receipt.getCnt();
        String datetime = receipt.getDatetime();

        long sameId = receipt.getSameId();
        if (ListUtil.isNotEmpty(AppState.restaurantAreas)) {
            // ========= 构造单据相关的台号 ==========
            List<HangReceipt> receipts = new ArrayList<>();
            receipts.add(receipt);
            AppState.sameIdReceipts.put(sameId, receipts);

            if (ListUtil.isNotEmpty(tables)) {
                SdkRestaurantTable firstTable = tables.get(0);

                // All tables of a receipt share one list of sameIds keyed by each table uid. When
                // the first table already has a list, the new sameId is appended there and the
                // other tables are not linked again.
                List<Long> receiptIds = AppState.tableSameIds.get(firstTable.getUid());
                if (receiptIds == null) {
                    receiptIds = new ArrayList<>();
                    receiptIds.add(sameId);
                    for (SdkRestaurantTable table : tables) {
                        AppState.tableSameIds.put(table.getUid(), receiptIds);
                    }
                } else {
                    receiptIds.add(sameId);
                }

                SdkRestaurantArea area = null;
                for (SdkRestaurantArea candidate : AppState.restaurantAreas) {
                    if (candidate.getUid() == firstTable.getRestaurantAreaUid()) {
                        area = candidate;
                        break;
                    }
                }

                if (area != null) {
                    List<SdkRestaurantTable> areaTables = area.getSdkRestaurantTables();
                    // Table display is updated only for single-table receipts. State 0 becomes 5
                    // with this receipt's count and amount. State 5 adds them, e.g. 2 people and
                    // 30 on a table holding 3 and 20 give 5 and 50. Both get a fresh sameId, and
                    // service state 2 is set whatever the show state was.
                    if (tables.size() == 1) {
                        for (SdkRestaurantTable table : areaTables) {
                            if (table.getUid() == firstTable.getUid()) {
                                if (table.getShowState() == 0) {
                                    table.setShowState(5);
                                    table.setCnt(receiptCnt);
                                    table.setAmount(receipt.getAmount());

                                    table.setDatetime(datetime);
                                    table.setSameId(DecimalUtil.nextUid());

                                } else if (table.getShowState() == 5) {
                                    table.setShowState(5);

                                    int cnt = receiptCnt + table.getCnt();
                                    table.setCnt(cnt);

                                    BigDecimal totalAmount = receipt.getAmount().add(table.getAmount());
                                    table.setAmount(totalAmount);

                                    table.setDatetime(datetime);
                                    table.setSameId(DecimalUtil.nextUid());
                                }

                                table.setServiceState(2);

                                break;
                            }
                        }
                    }
                } else {
                    return false;
                }
            }
        }

        // Only paths that passed every check reach here, and this list is what the duplicate check
        // at the top scans.
        AppState.webHangReceipts.add(receipt);

        return true;
    }

    /**
     * Non-third-party sources follow the default-source switch. One source is enabled when any of
     * three platform switches is on, and each other listed source has its own switch. The default
     * branch covers the remaining third-party codes accepted by isThirdPartyPlatform.
     */
    public static boolean isPlatformEnabled(String platform) {
        if (!isThirdPartyPlatform(platform)) {
            return DeviceSettings.isDefaultSourceEnabled();
        }

        boolean isEnabled = false;
        switch (platform) {
            case "AOXIANG":
                isEnabled = (DeviceSettings.isElemeWaimaiEnabled() || DeviceSettings.isMeituanWaimaiEnabled() || DeviceSettings.isJddjMiaosongEnabled());
                break;
            case "ELEME_WAIMAI":
                isEnabled = DeviceSettings.isElemeWaimaiEnabled();
                break;
            case "MEITUAN_WAIMAI":
                isEnabled = DeviceSettings.isMeituanWaimaiEnabled();
                break;
            case "JDDJ_MIAOSONG":
                isEnabled = DeviceSettings.isJddjMiaosongEnabled();
                break;
            case "DOUYIN_WAIMAI":
                isEnabled = DeviceSettings.isDouyinWaimaiEnabled();
                break;
            case "DOUYIN_HOUR":
                isEnabled = DeviceSettings.isDouyinHourEnabled();
                break;
            case "KOUBEI_WAIMAI":
                isEnabled = DeviceSettings.isKoubeiWaimaiEnabled();
                break;
            case "ELEBE_WAIMAI":
                isEnabled = DeviceSettings.isElebeWaimaiEnabled();
                break;
            case "FOOD_PANDA":
                isEnabled = DeviceSettings.isFoodPandaEnabled();
                break;
            case "GRAB_FOOD":
                isEnabled = DeviceSettings.isGrabFoodEnabled();
                break;
            case "UBER_EATS":
                isEnabled = DeviceSettings.isUberEatsEnabled();
                break;
            default:
                isEnabled = DeviceSettings.isDefaultSourceEnabled();
                break;
        }

        return isEnabled;
    }

    /**
     * Removes a held web receipt only for source type 1 and order states 3 or 4. The first held
     * receipt with the order number is removed through dispatchHangReceiptPrint in hang mode 0, or
     * through a HangOrderDel event in hang mode 1; other modes do nothing.
     */
    public static void deleteWebHangReceipt(int sourceType, int state, String webOrderNo) {
        if (sourceType == 1 && (state == 3 || state == 4)) {
            AppLog.debug("chl", "deleteHangeWebReceipt == " + webOrderNo);
            if (!TextUtils.isEmpty(webOrderNo)) {
                HangReceipt found = null;
                for (HangReceipt _r : AppState.webHangReceipts) {
                    if (webOrderNo.equals(_r.getWebOrderNo())) {
                        found = _r;
                        break;
                    }
                }

                if (found != null) {
                    if (GlobalConfig.hangMode == 0) {
                        dispatchHangReceiptPrint(found);
                    } else if (GlobalConfig.hangMode == 1) {
                        deleteHangReceipt(found);
                    }
                }
            }
        }
    }

    /**
     * Hangs a dine-in order on the given tables, only in hang mode 0 and when the order is not in
     * state 3. Only delivery type 3 with a first table showing state 0 or 5 proceeds. Products get
     * fresh hang item uids, the people count and remark come from the table input, and the receipt
     * is printed only when it was newly added and the order has pay type 2.
     */
    public static void hangAndPrintDineInOrder(ProductOrderAndItems webOrder, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        if (GlobalConfig.hangMode != 0) {
            return;
        }

        int state = webOrder.getState();
        if (state == 3) {
            return;
        }

        int deliveryType = webOrder.getDeliveryType();
        if (deliveryType == 3 && tables.size() > 0) {
            int tableShowState = tables.get(0).getShowState();
            if (tableShowState == 0 || tableShowState == 5) {
                List<Product> products = createProductList(webOrder);
                for (Product product : products) {
                    product.setHangItemUid(DecimalUtil.nextUid());
                }
                HangReceipt receipt = buildHangReceipt(webOrder, tables, products);
                receipt.setCnt(tableInputConfigVo.getPeopleCnt());
                String remark = tableInputConfigVo.getRemark();
                if (remark != null) {
                    String remark1 = receipt.getRemark();
                    if (remark1 != null) {
                        // An input remark is appended to the order comment with a comma and a
                        // space, or becomes the remark when the order has no comment.
                        receipt.setRemark(remark1 + ", " + remark);
                    } else {
                        receipt.setRemark(remark);
                    }
                }
                boolean addSuccess = addHangReceipt(receipt);

                int payType = webOrder.getPayType();
                if (addSuccess && payType == 2) {
                    AppLog.debug("chl", " >>>>>>>>>>>>>>>>>>>> printHangReceipt ");
                    HangReceiptManager.printHangReceiptAll(receipt, false, false);
                }
            }
        }
    }

    /**
     * Rejects a refund request for an order; the response is parsed as the order's current state,
     * with request code 12.
     */
    public static void refundReject(String orderNo, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.posHostUrl, "pos/v1/productOrder/refundReject");

        Map<String, Object> header = new HashMap<>(ApiConfig.baseParams);
        header.put("orderNo", orderNo);

        ApiClient.request(url, ManagerApp.getInstance(), header, OrderCurrentState.class, 12, apiCallback);
    }

    /**
     * Deletes a self-service order and its rows child-first: each item's attributes, then the
     * item, then the pay infos, then the order. A null order does nothing.
     */
    public static void deleteSelfServiceOrder(SyncSelfServiceOrder order) {
        if (order != null) {
            List<SyncSelfServiceOrderItem> items = SelfServiceOrderItemDao.getInstance().query("orderNo=?", new String[]{order.getOrderNo()});
            for (SyncSelfServiceOrderItem item : items) {
                SelfServiceOrderItemAttributeDao.getInstance().deleteByOrderItemId(item.getId());
                SelfServiceOrderItemDao.getInstance().delete(item);
            }
            SelfServiceOrderPayInfoDao.INSTANCE.deleteByOrderNo(order.getOrderNo());
            SelfServiceOrderDao.getInstance().deleteByOrderNo(order);
        }
    }

    /**
     * In hang mode 0, hangs each active order (not state 3 or 4) with delivery type 1 onto its
     * named table when that table shows state 0 or 5. Orders with pay type 2 are skipped while
     * one-key auto handling is on. The restaurant ticket is printed only when the receipt was
     * newly added, the order has pay type 2, and async-order and pay-later are not both enabled.
     */
    public static void processHangOrders(List<ProductOrderAndItems> webOrders) {
        if (GlobalConfig.hangMode == 0) {
            boolean autoHang = autoHangEnabled;
            boolean hasOneOrderPayLater = DeviceSettings.isAsyncOrderEnabled() && DeviceSettings.isPayLaterEnabled();

            if (ListUtil.isNotEmpty(webOrders)) {
                for (ProductOrderAndItems webOrder : webOrders) {
                    int state = webOrder.getState();
                    if (state != 3 && state != 4) {
                        if (!autoHang || webOrder.getPayType().intValue() != 2) {
                            List<SdkRestaurantTable> tables = new ArrayList<>(webOrders.size());

                            int deliveryType = webOrder.getDeliveryType();
                            if (deliveryType == 1) {
                                tables.clear();
                                List<SdkRestaurantArea> areas = getAreasByName(webOrder.getRestaurantAreaName());
                                SdkRestaurantTable table = findRestaurantTableByName(webOrder.getRestaurantTableName(), areas);
                                if (table != null) {
                                    int tableShowState = table.getShowState();
                                    if (tableShowState == 0 || tableShowState == 5) {
                                        tables.add(table);

                                        List<Product> products = createProductList(webOrder);
                                        for (Product product : products) {
                                            product.setHangItemUid(DecimalUtil.nextUid());
                                        }
                                        HangReceipt receipt = buildHangReceipt(webOrder, tables, products);
                                        boolean addSuccess = addHangReceipt(receipt);
                                        int payType2 = webOrder.getPayType();

                                        boolean onlyAsyncOrder = !hasOneOrderPayLater;

                                        if (onlyAsyncOrder && addSuccess && payType2 == 2) {
                                            printRestaurantTicket(webOrder, tables);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the hang receipt handler, through a HangOrderDel event on the bus, to delete the
     * receipt's sameId with isNotKitchenPrint false.
     */
    public static void deleteHangReceipt(HangReceipt receipt) {
        HangOrderDel hangOrderDel = new HangOrderDel();
        hangOrderDel.setIsNotKitchenPrint(false);
        List<Long> sameIds = new ArrayList<>(1);
        sameIds.add(receipt.getSameId());
        hangOrderDel.setDeleteReceiptUids(sameIds);
        BusProvider.getInstance().post(hangOrderDel);
    }

    /**
     * Sends the order-shipping notice; an empty number sends nothing and the callback never runs.
     */
    public static void notifyOrderShipping(String orderNo, Integer requestTag, ApiCallback apiCallback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String path = "orderService/orderShipping";
            String url = ApiConfig.orderHostUrl + path;
            postOrderRequest(url, orderNo, requestTag, apiCallback);
        }
    }

    /**
     * With industryModeEnabled, the user's industry string decides, matching one of the three
     * listed industries. Otherwise industry types 1 and 6 count. getOrderStates uses this to add
     * the kitchen tab.
     */
    public static boolean isCateringMode() {
        boolean isCatering = false;
        if (GlobalConfig.industryModeEnabled) {
            if ("餐饮行业".equals(AppState.sdkUser.getIndustry())
                    || "烘焙行业".equals(AppState.sdkUser.getIndustry())
                    || "茶饮行业".equals(AppState.sdkUser.getIndustry())) {
                isCatering = true;
            }
        } else {
            if (GlobalConfig.industryType == 1 || GlobalConfig.industryType == 6) {
                isCatering = true;
            }
        }
        return isCatering;
    }

    /**
     * Removes the receipt from the in-memory hang lists, through deleteReceipts when restaurant
     * areas exist or removeReceipts otherwise. It then deletes the receipt's rows by sameId from
     * the database.
     */
    public static void dispatchHangReceiptPrint(HangReceipt hangReceipt) {
        List<HangReceipt> hangReceipts = new ArrayList<>();
        hangReceipts.add(hangReceipt);
        List<SdkRestaurantArea> areas = AppState.restaurantAreas;
        if (areas != null && areas.size() > 0) {
            HangReceiptManager.deleteReceipts(hangReceipts);
        } else {
            HangReceiptManager.removeReceipts(hangReceipts, true);
        }

        HangReceiptDao.getInstance().deleteBySameId(hangReceipt);
    }

    /**
     * Loads the order into the shared selling data. Products and original products both receive
     * the converted list, and totals come from the order. The table label is area.table, or the
     * day sequence when either name is missing. The customer stored under the order number is used
     * if present, reward points are computed, and entire discount and customer promotion are
     * cleared. The table list is replaced only when the named table exists; otherwise the previous
     * tables remain.
     */
    public static void initSellData(ProductOrderAndItems webOrder) {
        AppLogger.getInstance().log("TakeOutBaseHelper initSellData");

        // 商品条目
        List<Product> products = createProductList(webOrder);

        AppState.sellingManager.sellingData.products.clear();
        AppState.sellingManager.sellingData.products.addAll(products);
        AppState.sellingManager.sellingData.originalProducts.clear();
        AppState.sellingManager.sellingData.originalProducts.addAll(products);

        // 数量
        AppState.sellingManager.sellingData.totalQuantity = webOrder.getTotalQuantity();
        // 总金额
        AppState.sellingManager.sellingData.totalAmount = webOrder.getTotalAmount();

        String seq = webOrder.getDaySeq();
        String remark = seq;
        if (webOrder.getRestaurantAreaName() != null && webOrder.getRestaurantTableName() != null) {
            remark = webOrder.getRestaurantAreaName() + "." + webOrder.getRestaurantTableName();
        }
        AppState.sellingManager.sellingData.tableLabel = remark;

        List<TicketCustomer> ticketCustomers = CustomerTable.getInstance().queryCustomers("sn=?", new String[]{webOrder.getOrderNo()});
        if (ticketCustomers.size() > 0) {
            AppState.sellingManager.sellingData.customer = ticketCustomers.get(0).getSdkCustomer();
        }

        BigDecimal rewardPoint = calcCustomerRewardPoint(webOrder, products);
        AppState.sellingManager.sellingData.customerRewardPoint = rewardPoint;

        AppState.sellingManager.sellingData.entireDiscount = null;

        AppState.sellingManager.sellingData.customerPromotion = null;
        AppState.sellingManager.sellingData.customerPromotionRule = null;

        List<SdkRestaurantArea> areas = getAreasByName(webOrder.getRestaurantAreaName());
        SdkRestaurantTable table = findRestaurantTableByName(webOrder.getRestaurantTableName(), areas);
        if (table != null) {
            AppState.sellingManager.sellingData.restaurantTables = Arrays.asList(table);
        }
    }

    /**
     * For a third-party order in state 3, reverses the first not-reversed ticket stored for it. An
     * empty day sequence is filled from the order or the stored order, the ticket gets the cancel
     * remark and is reversed through the selling manager, a print job with type 6 is queued, and
     * the order is dispatched with action 6. With no such ticket nothing happens.
     */
    public static void handleCancelledWebOrder(ProductOrderAndItems webOrder) {
        String orderSource = webOrder.getOrderSource();
        Integer state = webOrder.getState();
        if (isThirdPartyPlatform(orderSource) && state.equals(3)) {
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("reversed=? AND webOrderNo=?", new String[]{"0", webOrder.getOrderNo()});
            if (tickets.size() > 0) {
                Ticket srcTicket = tickets.get(0);
                List<SdkTicketItem> ticketItems = TicketItemTable.getInstance().searchItems("ticketUid=?", new String[]{"" + srcTicket.getSdkTicket().getUid()});

                String daySeq = srcTicket.getDaySeq();
                if (TextUtils.isEmpty(daySeq)) {
                    daySeq = webOrder.getDaySeq();
                    if (TextUtils.isEmpty(daySeq) && !TextUtils.isEmpty(webOrder.getOrderNo())) {
                        Productorder addedOrder = TakeoutOrderDao.getInstance().getByOrderNo(webOrder.getOrderNo());
                        if (addedOrder != null) {
                            daySeq = addedOrder.getDaySeq();
                        }
                    }

                    srcTicket.setDaySeq(daySeq);
                }
                srcTicket.setReverRemark(ManagerApp.getInstance().getString(R.string.customer_cancel_web_order));
                if ("AOXIANG".equals(orderSource)) {
                    srcTicket.setOrderSource(getSourceLabelByType(webOrder.getSubOrderSource(), webOrder.getPlatType(), webOrder.getBusinessType()));
                }

                AppState.sellingManager.reverseTicket(srcTicket, ticketItems);
                EventBusHolder.printQueue.addJob(new TicketPrintBuilder(srcTicket, ticketItems, 6, null));

                dispatchWebOrder(webOrder, 6);
            }
        }
    }

    /**
     * Guards lastRequestTimes, which autoHangSelfServiceOrders reads and writes; the map itself is
     * a plain HashMap.
     */
    private static final Object lock = new Object();
    /**
     * Maps a self-service order number to the elapsedRealtime at which it was last taken for auto
     * hanging.
     */
    private static final Map<String, Long> lastRequestTimes = new HashMap<>();
    /**
     * An order taken less than 10,000 ms ago is skipped by isRecentlyHandled, and
     * evictExpiredEntries drops entries at least this old.
     */
    private static final long dedupIntervalMillis = TimeUnit.SECONDS.toMillis(10L);

    /**
     * Picks the order id for a bake notice: the order id if positive, else the appointment uid if
     * positive, else the kitchen order uid. getAppointmentOrOrderId checks the same two fields in
     * the opposite order and returns null instead of the uid.
     */
    private static String getKitchenOrderId(KitchenOrder kitchenOrder) {
        if (kitchenOrder.getOrderId() > 0L) {
            return String.valueOf(kitchenOrder.getOrderId());
        }
        if (kitchenOrder.getAppointmentUid() > 0L) {
            return String.valueOf(kitchenOrder.getAppointmentUid());
        }
        return String.valueOf(kitchenOrder.getUid());
    }

    /**
     * 网单转小票
     */
    public static synchronized Ticket checkoutWebOrder(ProductOrderAndItems order, List<SdkTicketItem> ticketItemList, HangReceipt hangReceipt, SdkCashier loginCashier) {
        // Checks an order out into a stored ticket once. An existing ticket for the order number
        // returns null, and so does a build failure, whose exception is only logged. On success it
        // saves the receipt data, ticket and items, updates stock, deletes customers stored under
        // the order number when the order has a member number, refreshes the surcharge state and
        // records the sale. The class lock keeps two calls for one order from both passing the
        // existence check.
        AppLogger.getInstance().info("网单收银orderNo=", order.getOrderNo());
        boolean exists = TicketDao.getInstance().existsByWebOrderNo(order.getOrderNo());
        if (exists) {
            AppLogger.getInstance().info("网单收银：订单已收银过，orderNo=", order.getOrderNo());
            return null;
        }

        // Tax is collected only for the three sources checked below; every other order passes zero
        // as tax.
        BigDecimal taxFee = BigDecimal.ZERO;
        if (ticketItemList == null) {
            ticketItemList = new ArrayList<>();
        }

        Ticket ticket = null;
        try {
            ticket = buildTicket(order, ticketItemList, hangReceipt, loginCashier);
        } catch (Exception e) {
            AppLog.i(e.getMessage());
            AppLogger.getInstance().error(e.getMessage());
        }

        if (ticket == null) {
            AppLogger.getInstance().info("网单收银出现异常orderNo=", order.getOrderNo());
            return null;
        }

        if ("UBER_EATS".equals(order.getOrderSource())
                || "FOOD_PANDA".equals(order.getOrderSource())
                || "GRAB_FOOD".equals(order.getOrderSource())) {
            //uber、foodpanda 和 grab 的tax进行实收
            if (order.getTaxFee() != null) {
                taxFee = order.getTaxFee();
            }
        }

        AppState.cashierData.saveReceiptData(false, false, ticket.getSdkTicket().getTotalAmount(),
                ticket.getSdkTicketpayments(), order.getOrderNo(), taxFee, BigDecimal.ZERO,
                null, 0, order.getOrderSource(), ticket.getSurchargeAmount(), ticket.getSdkTicket().getCreditAmount());
        TicketHelper.saveTicket(ticket, ticketItemList, null);
        TicketHelper.updateTicketItemStock(ticketItemList, true);

        // This runs after the ticket was built with the customer read from the same table, so the
        // ticket keeps that customer while the table rows are removed.
        if (!StringUtil.isEmpty(order.getCustomerNumber())) {
            //当前的网单带有会员号，删除该单号下已有的顾客记录
            List<TicketCustomer> tc = CustomerTable.getInstance().queryCustomers("sn=?",
                    new String[]{order.getOrderNo()});
            if (tc.size() > 0) {
                for (TicketCustomer ticketCustomer : tc) {
                    CustomerTable.getInstance().deleteData(ticketCustomer);
                }
            }
        }

        SurchargeManager.refresh();
        TicketUtil.recordSale(ticket.getSdkTicket().getUid(), ticket, order, null, null, false);

        return ticket;
    }

    /**
     * Key sent as orderNo in bake notices: the appointment order number, else the web order
     * number, else the system appointment number, else the kitchen order uid.
     */
    private static String getWebOrderKey(KitchenOrder kitchenOrder) {
        if (!StringUtil.hasText(kitchenOrder.getAppointmentOrderNO())) {
            if (StringUtil.hasText(kitchenOrder.getWebOrderNo())) {
                return kitchenOrder.getWebOrderNo();
            } else if (StringUtil.hasText(kitchenOrder.getSysAppointmentNo())) {
                return kitchenOrder.getSysAppointmentNo();
            }

            return String.valueOf(kitchenOrder.getUid());
        }

        return kitchenOrder.getAppointmentOrderNO();
    }

    public static boolean isJdMiaosong(String orderSource) {
        return "JDDJ_MIAOSONG".equals(orderSource);
    }

    public static boolean isMeituanWaimaiSelfDelivery(ProductOrderAndItems productOrder) {
        return productOrder.getDeliveryType() == 0 && "MEITUAN_WAIMAI".equals(productOrder.getOrderSource());
    }

    private static String getAppointmentOrOrderId(KitchenOrder kitchenOrder) {
        if (kitchenOrder.getAppointmentUid() > 0L) {
            return String.valueOf(kitchenOrder.getAppointmentUid());
        }
        if (kitchenOrder.getOrderId() > 0L) {
            return String.valueOf(kitchenOrder.getOrderId());
        }
        return null;
    }

    /**
     * Values 3 and 4 give true, except that 4 follows deliveryType4Enabled; 0 and 1 give false;
     * any other value gives true. Example: 2 gives true and 1 gives false.
     */
    private static boolean isDeliveryTypeEnabled(Integer deliveryType) {
        boolean enabled = true;
        if (deliveryType != 3 && deliveryType != 4) {
            if (deliveryType == 0 || deliveryType == 1 || deliveryType == 4) {
                enabled = false;
            }
        } else if (deliveryType == 4) {
            // 类型4是否处理取决于全局配置
            enabled = GlobalConfig.deliveryType4Enabled;
        }
        return enabled;
    }

    /**
     * Maps socket-pushed orders to ProductOrderAndItems, or returns null for a null or empty
     * input. Each order starts in state 1, an empty source becomes ZIYING_WAIMAI, and pay type is
     * 1 for Cash and 2 otherwise. Items and attributes are copied field by field, and the package
     * fee is the sum of package totals when packages exist.
     */
    public static List<ProductOrderAndItems> convertSocketOrders(List<SdkSocketOrder> socketOrders) {
        if (!cn.valririo.www.util.ListUtil.isNotEmpty(socketOrders)) {
            return null;
        }

        List<ProductOrderAndItems> productOrders = new ArrayList<>(socketOrders.size());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (SdkSocketOrder socketOrder : socketOrders) {
            ProductOrderAndItems productOrder = new ProductOrderAndItems();
            productOrder.setId(socketOrder.getId());

            try {
                if (!TextUtils.isEmpty(socketOrder.getDatetime())) {
                    // Slashes are replaced by dashes first, so both separators parse with the same
                    // pattern. A parse failure skips the remaining date of that order but not the
                    // order itself.
                    Date datetime = sdf.parse(socketOrder.getDatetime().replace("/", "-"));
                    productOrder.setDatetime(datetime);
                }

                if (!TextUtils.isEmpty(socketOrder.getReservationTime())) {
                    Date reservationTime = sdf.parse(socketOrder.getReservationTime().replace("/", "-"));
                    productOrder.setReservationTime(reservationTime);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            productOrder.setCustomerName(socketOrder.getCustomerName());
            productOrder.setCustomerNumber(socketOrder.getCustomerNumber());
            productOrder.setCustomerId(socketOrder.getCustomerUid() != null ? socketOrder.getCustomerUid() : 0L);
            productOrder.setCustomerTel(socketOrder.getCustomerTel());
            productOrder.setCustomerAddress(socketOrder.getCustomerAddress());
            productOrder.setDiscount(DecimalUtil.toDecimal(socketOrder.getDiscount()));
            productOrder.setTotalAmount(DecimalUtil.toDecimal(socketOrder.getTotalAmount()));
            productOrder.setTotalProfit(DecimalUtil.toDecimal(socketOrder.getTotalProfit()));
            productOrder.setTotalQuantity(DecimalUtil.toDecimal(socketOrder.getTotalQuantity()));

            productOrder.setOrderNo(socketOrder.getOrderNo());
            productOrder.setPaymentMethod(socketOrder.getPaymentMethod());
            productOrder.setComment(socketOrder.getComment());
            productOrder.setDeliveryType(socketOrder.getDeliveryType());

            productOrder.setState(1);
            if (!TextUtils.isEmpty(socketOrder.getOrderSource())) {
                productOrder.setOrderSource(socketOrder.getOrderSource());
            } else {
                productOrder.setOrderSource("ZIYING_WAIMAI");
            }
            productOrder.setOrderSourceKey(socketOrder.getOrderSourceKey());

            productOrder.setTaxFee(socketOrder.getTaxFee());
            productOrder.setServiceFee(socketOrder.getServiceFee());
            productOrder.setShippingFee(socketOrder.getShippingFee());
            productOrder.setRestaurantAreaName(socketOrder.getRestaurantAreaName());
            productOrder.setRestaurantTableName(socketOrder.getRestaurantTableName());
            productOrder.setStockFlowType(socketOrder.getStockFlowType());
            productOrder.setWarehouseUserName(socketOrder.getWarehouseUserName() == null ? "" : socketOrder.getWarehouseUserName());
            productOrder.setWarehouseUserId(socketOrder.getWarehouseUserId());

            productOrder.setGuiderUid(socketOrder.getGuiderUid());
            productOrder.setDeliveryTime(socketOrder.getDeliveryTime());

            productOrder.setUsedPoint(socketOrder.getUsedPoint());
            productOrder.setPointToMoney(socketOrder.getPointToMoney());

            if ("Cash".equals(socketOrder.getPaymentMethod())) {
                productOrder.setPayType(1);
            } else {
                productOrder.setPayType(2);
            }

            productOrder.setDaySeq(socketOrder.getDaySeq());
            productOrder.setWebOrderNo(socketOrder.getWebOrderNo());
            productOrder.setOrderPayinfos(socketOrder.getOrderPayinfos());
            productOrder.setRewardPoint(socketOrder.getRewardPoint());
            productOrder.setDiscountInfo(socketOrder.getDiscountInfo());
            productOrder.setShippingtemplateUid(socketOrder.getShippingtemplateUid());
            productOrder.setSendWord(socketOrder.getSendWord());
            productOrder.setPlatType(socketOrder.getPlatType());
            productOrder.setGreetings(socketOrder.getGreetings());

            List<SdkSocketOrderItem> sdkSocketOrderItems = socketOrder.getSdkSocketOrderItems();
            if (cn.valririo.www.util.ListUtil.isNotEmpty(sdkSocketOrderItems)) {
                List<Item> items = new ArrayList<>();
                for (SdkSocketOrderItem soi : sdkSocketOrderItems) {
                    Item item = new Item();
                    item.setId(soi.getId());
                    item.setOrderId(productOrder.getId());
                    item.setProductName(soi.getProductName());
                    item.setProductBarcode(soi.getProductBarcode());
                    item.setProductUid(soi.getProductUid());
                    // productPrice feeds both the price and the sell price, and the product
                    // discount also feeds the manual discount.
                    item.setProductPrice(DecimalUtil.toDecimal(soi.getProductPrice()));
                    item.setProductSellPrice(DecimalUtil.toDecimal(soi.getProductPrice()));
                    item.setProductQuantity(DecimalUtil.toDecimal(soi.getProductQuantity()));
                    item.setProductDiscount(DecimalUtil.toDecimal(soi.getProductDiscount()));
                    item.setManualDiscount(DecimalUtil.toDecimal(soi.getProductDiscount()));
                    item.setProductTotalAmount(DecimalUtil.toDecimal(soi.getProductTotalAmount()));
                    item.setProductTotalProfit(DecimalUtil.toDecimal(soi.getProductTotalProfit()));
                    item.setIsCustomerDiscount(soi.getIsCustomerDiscount());
                    item.setCustomerDiscount(soi.getCustomerDiscount());
                    item.setCustomerPrice(soi.getCustomerPrice());
                    item.setPromotionRuleUid(soi.getPromotionRuleUid());
                    item.setCustomerPoint(soi.getIsCustomerPoint());
                    item.setProductBuyPrice(soi.getProductBuyPrice());
                    item.setDiscountTypes(soi.getDiscountTypes());
                    item.setEshopSellPrice(soi.getEshopSellPrice());
                    item.setProductEShopSellPrice(soi.getProductEShopSellPrice());

                    List<SdkProductAttribute> sdkProductAttributes = soi.getSdkProductAttributes();
                    if (cn.valririo.www.util.ListUtil.isNotEmpty(sdkProductAttributes)) {
                        List<ItemAttribute> itemAttributes = new ArrayList<>();
                        for (SdkProductAttribute spa : sdkProductAttributes) {
                            ItemAttribute ita = new ItemAttribute();
                            ita.setUid(spa.getUid());
                            ita.setProductAttributeUid(spa.getUid());
                            ita.setAttributeGroup(spa.getAttributeGroup());
                            ita.setAttributeName(spa.getAttributeName());
                            ita.setAttributeValue(spa.getAttributeValue());
                            ita.setProductOrderItemId(item.getId());

                            itemAttributes.add(ita);
                        }
                        item.setAttributes(itemAttributes);
                    }
                    item.setPackageNo(soi.getPackageNo());
                    item.setAppliedCustomerPassProductUid(soi.getAppliedCustomerPassProductUid());
                    item.setSceneMarketingRule(soi.getSceneMarketingRule());
                    item.setComment(soi.getComment());
                    item.setPackageCount(soi.getPackageCount());
                    item.setPackageComboGroupUid(soi.getPackageComboGroupUid());
                    item.setPackageUid(soi.getPackageUid());
                    item.setProductPackageUid(soi.getProductPackageUid());
                    item.setTakeAwayNum(soi.getTakeAwayNum());
                    item.setTotalAmount(soi.getTotalAmount());

                    items.add(item);
                }
                productOrder.setOrderItems(items);
            }

            // 设置套餐相关
            List<SdkProductOrderPackage> orderPackages = socketOrder.getOrderPackages();
            productOrder.setOrderPackages(orderPackages);
            if (cn.valririo.www.util.ListUtil.isNotEmpty(orderPackages)) {
                BigDecimal packageFee = BigDecimal.ZERO;
                for (SdkProductOrderPackage spop : orderPackages) {
                    packageFee = packageFee.add(spop.getProductTotalAmount());
                }
                productOrder.setPackageFee(packageFee);
            }

            productOrders.add(productOrder);
        }

        return productOrders;
    }

    /**
     * Joins attribute names with commas, adding X and the count when more than one is selected,
     * then appends packageItems after a comma. Example: Ice, Sugar with a count of 2 and
     * packageItems Fries give Ice,SugarX2,Fries. With no attributes, only packageItems is
     * returned, and with neither an empty string.
     */
    public static String joinAttributeNames(List<ItemAttribute> ls, String packageItems) {
        StringBuilder attributeStrb = new StringBuilder();

        if (ListUtil.isNotEmpty(ls)) {
            for (int i = 0; i < ls.size(); i++) {
                ItemAttribute attribute = ls.get(i);
                String attributeName = attribute.getAttributeName();
                if (!TextUtils.isEmpty(attributeName)) {
                    attributeStrb.append(attributeName);
                    if (attribute.getSelectedQty() > 1) {
                        attributeStrb.append("X").append(attribute.getSelectedQty());
                    }

                    if (i != ls.size() - 1) {
                        attributeStrb.append(",");
                    }
                }
            }

            if (!TextUtils.isEmpty(packageItems)) {
                attributeStrb.append(",");
                attributeStrb.append(packageItems);
            }
        } else if (!TextUtils.isEmpty(packageItems)) {
            attributeStrb.append(packageItems);
        }

        return attributeStrb.toString();
    }

    /**
     * True when the key was taken less than dedupIntervalMillis ago; callers hold lock.
     */
    private static boolean isRecentlyHandled(String key, long currentTime) {
        Long leastTime = lastRequestTimes.get(key);
        return leastTime != null && (currentTime - leastTime < dedupIntervalMillis);
    }

    /**
     * Counts stored orders that match the delivery-type SQL and, when given, the source pattern;
     * hang-subscribed and queue orders are excluded. The source pattern is concatenated into the
     * SQL text rather than bound.
     */
    private static int countSourceHangReceipts(OrderSource orderSource, OrderDeliveryType deliveryType) {
        StringBuffer queryBuffer = new StringBuffer();
        String deliveryTypeSql = buildDeliveryTypeSql(deliveryType);
        queryBuffer.append(deliveryTypeSql);
        if (orderSource != null) {
            queryBuffer.append(" AND orderSource like '" + orderSource.getOrderSourceByLikeSql() + "'");
        }
        queryBuffer.append(" AND subscribeHangReceipt = 0");
        queryBuffer.append(" AND orderSource != 'ZIYING_QUEUE'");
        return TakeoutOrderDao.getInstance().countOrders(queryBuffer.toString(), null);
    }

    /**
     * Counts stored orders whose logistics platform matches the platform pattern, optionally also
     * the source pattern or source type, and the delivery-type SQL, with the same exclusions as
     * countSourceHangReceipts. Example: (logisticsPlatform LIKE 'p') AND (orderSource like 's' OR
     * takeoutorder.sourceType=5) AND (...).
     */
    private static int countPlatformHangReceipts(DeliveryPlatform platform, OrderSource orderSource, OrderDeliveryType deliveryType) {
        StringBuilder queryBuffer = new StringBuilder("(logisticsPlatform LIKE '");
        queryBuffer.append(platform.getPlatformByLikeSql());
        queryBuffer.append("')");
        if (orderSource != null) {
            queryBuffer.append(" AND (orderSource like '");
            queryBuffer.append(orderSource.getOrderSourceByLikeSql());
            queryBuffer.append("'");
            if (orderSource.getSourceType() != null) {
                queryBuffer.append(" OR takeoutorder.sourceType=");
                queryBuffer.append(orderSource.getSourceType());
            }
            queryBuffer.append(")");
        }
        if (deliveryType != null) {
            queryBuffer.append(" AND ");
            queryBuffer.append(buildDeliveryTypeSql(deliveryType));
        }
        queryBuffer.append(" AND subscribeHangReceipt = 0");
        queryBuffer.append(" AND orderSource != 'ZIYING_QUEUE'");

        return TakeoutOrderDao.getInstance().countOrders(queryBuffer.toString(), null);
    }

    /**
     * 判断是否允许自动挂单
     */
    public static boolean isAutoHangAllowed(ProductOrderAndItems order) {
        // Returns false when exactly one store account is loaded or the delivery type is not 0 or
        // 4. Without a configured code list, only empty sources, sources containing ZIYING_ and
        // three listed platform sources qualify. With a list, the source maps to a delivery code
        // that must appear in allowedDeliveryCodes, and a source with no mapping is refused.
        boolean autoAlsoWith = false;
        if (AppState.storeAccounts.size() == 1) {
            return autoAlsoWith;
        }

        int deliveryType = order.getDeliveryType();
        // 只有配送类型为0或4的网单才可以自动挂单
        boolean isWaimaiOrder = (deliveryType == 0 || deliveryType == 4);
        if (!isWaimaiOrder) {
            return autoAlsoWith;
        }
        String orderSource = order.getOrderSource();
        if (AppState.allowedDeliveryCodes == null) {
            autoAlsoWith = TextUtils.isEmpty(orderSource) || orderSource.contains("ZIYING_") || "MEITUAN_WAIMAI".equals(orderSource)
                    || "ELEME_WAIMAI".equals(orderSource) || "ELEBE_WAIMAI".equals(orderSource);
            return autoAlsoWith;
        }

        String subscribeDeliveryCode = null;
        // 自营
        if (TextUtils.isEmpty(orderSource) || orderSource.contains("ZIYING_")) {
            subscribeDeliveryCode = DeliveryOrderType.ZIYING.getCode();
            // 美团
        } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
            subscribeDeliveryCode = DeliveryOrderType.MEITUAN.getCode();
            // 饿了么
        } else if ("ELEME_WAIMAI".equals(orderSource) || "ELEBE_WAIMAI".equals(orderSource)) {
            subscribeDeliveryCode = DeliveryOrderType.ELE.getCode();
            // 抖音
        } else if ("DOUYIN_WAIMAI".equals(orderSource)) {
            subscribeDeliveryCode = DeliveryOrderType.DOUYIN.getCode();
        } else if ("JDDJ_MIAOSONG".equals(orderSource)) {
            subscribeDeliveryCode = DeliveryOrderType.JD_MS.getCode();
        } else if ("DOUYIN_HOUR".equals(orderSource)) {
            subscribeDeliveryCode = DeliveryOrderType.DOUYIN_HOUR.getCode();
            // 自营开发API
        } else if ("openApi".equals(orderSource)) {
            subscribeDeliveryCode = DeliveryOrderType.ZIYING_OPEN.getCode();
        }

        if (subscribeDeliveryCode != null) {
            for (String deliveryCode : AppState.allowedDeliveryCodes) {
                if (subscribeDeliveryCode.equals(deliveryCode)) {
                    autoAlsoWith = true;
                    break;
                }
            }
        }
        return autoAlsoWith;
    }

    /**
     * Hangs up to orderSize self-service orders that have a table name, and needs a logged-in
     * cashier. It reads up to max(orderSize + 2, 2 × orderSize) rows, e.g. 6 for 3. Under lock it
     * keeps orders not taken in the last 10 seconds and stamps each kept one. Orders with a member
     * number first resolve the customer through a blocking request, and a failed lookup skips that
     * order. queryHangOrderTemps runs after the last kept order is hung.
     */
    public static synchronized void autoHangSelfServiceOrders(int orderSize) {
        if (AppState.cashierData == null || AppState.cashierData.getLoginCashier() == null) {
            AppLogger.getInstance().log("收银员未登录，自助单放弃自动挂单");
            return;
        }

        if (orderSize <= 0) {
            return;
        }

        // 先查更多一些单，供本地去重后取前 N 条
        int limit = Math.max(orderSize + 2, orderSize * 2);
        List<SyncSelfServiceOrder> selfServiceOrders =
                SelfServiceOrderDao.getInstance().queryOrdersLimited(
                        "restaurantTableName IS NOT NULL", null, limit);

        List<SyncSelfServiceOrder> dedupSelfServiceOrders = new ArrayList<>(orderSize);

        synchronized (lock) {
            // elapsedRealtime counts from boot, so changing the wall clock does not shorten or
            // extend the 10-second window.
            long currentTime = SystemClock.elapsedRealtime();
            evictExpiredEntries(currentTime);

            if (cn.valririo.www.util.ListUtil.isNotEmpty(selfServiceOrders)) {
                for (SyncSelfServiceOrder order : selfServiceOrders) {
                    if (dedupSelfServiceOrders.size() >= orderSize) {
                        break;
                    }
                    if (order != null && !TextUtils.isEmpty(order.getOrderNo())
                            && !isRecentlyHandled(order.getOrderNo(), currentTime)) {
                        cacheTimestamp(order.getOrderNo(), currentTime);
                        dedupSelfServiceOrders.add(order);
                    }
                }
            }
        }
        AppLogger.getInstance().log("自助单自动挂单，查询数量：", selfServiceOrders.size(),
                "，本轮处理数量：", dedupSelfServiceOrders.size());
        if (cn.valririo.www.util.ListUtil.isNotEmpty(dedupSelfServiceOrders)) {
            for (int i = 0; i < dedupSelfServiceOrders.size(); i++) {
                SyncSelfServiceOrder selfServiceOrder = dedupSelfServiceOrders.get(i);
                // 自助单match会员
                if (!TextUtils.isEmpty(selfServiceOrder.getCustomerNumber())) {
                    String url = ApiConfig.buildUrl("auth/customer/get/");
                    Map<String, String> paramMap = new HashMap<>(ApiConfig.defaultParams);
                    paramMap.put("number", selfServiceOrder.getCustomerNumber());
                    // RequestFuture.get waits without a timeout, and the class lock of this
                    // synchronized method is held throughout, so this must run off the main
                    // thread.
                    RequestFuture<ApiRespondData> requestFuture = RequestFuture.newFuture();
                    ValririoTokenRequest<ApiRespondData> tokenRequest = new ValririoTokenRequest<>(url, paramMap, null, requestFuture, AppState.sdkUser.getValririoTocken());
                    ManagerApp.getRequestQueue().add(tokenRequest);
                    try {
                        ApiRespondData apiRespondData = requestFuture.get();
                        if (apiRespondData.isSuccess()) {
                            String mRawString = apiRespondData.getRaw();
                            if (!TextUtils.isEmpty(mRawString)) {
                                SdkCustomerGet sdkCustomerGet = JsonUtil.getGson().fromJson(mRawString, SdkCustomerGet.class);
                                hangSelfServiceOrder(selfServiceOrder, sdkCustomerGet.getSdkCustomer());
                                if (i == dedupSelfServiceOrders.size() - 1) {
                                    HangOrderSync.queryHangOrderTemps();
                                }

                            } else {
                                // 返回数据为空
                                AppLogger.getInstance().log("自助单自动挂单，会员查询失败：接口返回数据为空，会员号：", selfServiceOrder.getCustomerNumber());
                            }
                        } else {
                            // 查会员号失败
                            AppLogger.getInstance().log("自助单自动挂单，会员查询失败：会员号=", selfServiceOrder.getCustomerNumber(), "，错误=", apiRespondData.getAllErrorMessage());
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                        AppLogger.getInstance().log("自助单自动挂单，会员查询中断：会员号=", selfServiceOrder.getCustomerNumber(), "，异常=", e.getMessage());

                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        // 查询异常
                        AppLogger.getInstance().log("自助单自动挂单，会员查询异常：会员号=", selfServiceOrder.getCustomerNumber(), "，异常=", e.getMessage());
                    }
                } else {
                    hangSelfServiceOrder(selfServiceOrder, null);
                    if (i == dedupSelfServiceOrders.size() - 1) {
                        HangOrderSync.queryHangOrderTemps();
                    }
                }
            }
        }

    }

    //这是美团，饿了么等第三方网上订单的处理类

    public static boolean isThirdPartyPlatform(String orderSource) {
        // Recognizes the listed platform source codes plus any code with the prefix shown; null
        // and unknown codes are not third-party. Payments, fees, labels, prices and refunds
        // throughout this class branch on this test.
        return "BAIDU_WAIMAI".equals(orderSource)
                || "ELEME_WAIMAI".equals(orderSource)
                || "MEITUAN_WAIMAI".equals(orderSource)
                || "KOUBEI_WAIMAI".equals(orderSource)
                || "ELEBE_WAIMAI".equals(orderSource)
                || "DOUYIN_WAIMAI".equals(orderSource)
                || "JDDJ_MIAOSONG".equals(orderSource)
                || "DOUYIN_HOUR".equals(orderSource)
                || "AOXIANG".equals(orderSource)
                || "UBER_EATS".equals(orderSource)
                || "FOOD_PANDA".equals(orderSource)
                || "GRAB_FOOD".equals(orderSource)
                || StringUtil.isNotEmpty(orderSource) && orderSource.startsWith("Deliverect-");
    }

    /**
     * Hangs one self-service order on its table. Pay infos are deduplicated, and a paid order (pay
     * status 1) without pay infos gets one built from its own amount and code. Items are priced
     * through OrderPriceCalculator, fee products are added, and a SellingData is built. Queue mode
     * settles the order; otherwise the table's show state decides how it is hung. Each hung order
     * is deleted locally and reported with status 2. A missing table only logs an error.
     */
    private static synchronized void hangSelfServiceOrder(SyncSelfServiceOrder selfServiceOrder,
                                                          SdkCustomer sdkCustomer) {
        List<SdkRestaurantArea> areas = getAreasByName(selfServiceOrder.getRestaurantAreaName());
        SdkRestaurantTable restaurantTable = findRestaurantTableByName(selfServiceOrder.getRestaurantTableName(), areas);
        if (restaurantTable == null) {
            AppLogger.getInstance().error("自助单自动挂单，找不到桌台");
            return;
        }

        OrderPriceCalculator calculator = new OrderPriceCalculator();
        List<SdkRestaurantTable> inputTables = new ArrayList<>();
        inputTables.add(restaurantTable);
        List<SyncSelfServiceOrderPayInfo> orderPayInfos = removeDuplicatePayInfos(SelfServiceOrderPayInfoDao.instance.query(
                "orderNo=?", new String[]{selfServiceOrder.getOrderNo()}), selfServiceOrder.getOrderNo());
        if (orderPayInfos.isEmpty() && selfServiceOrder.getPayStatus() == 1) {
            SyncSelfServiceOrderPayInfo payInfo = new SyncSelfServiceOrderPayInfo();
            payInfo.setOrderNo(selfServiceOrder.getOrderNo());
            payInfo.setPayAmount(selfServiceOrder.getPayAmount());
            payInfo.setPayMethodCode(selfServiceOrder.getPayMethodCode());
            orderPayInfos.add(payInfo);
        }
        Pair<BigDecimal, List<Product>> computed = calculator.convertOrderItems(SelfServiceOrderItemDao.getInstance().query("orderNo=?",
                new String[]{selfServiceOrder.getOrderNo()}), orderPayInfos, true);
        BigDecimal tempPrice = computed.getFirst();
        List<Product> products = computed.getSecond();
        List<HangReceipt> selectedHangReceipts = null;
        HangReceipt hangReceipt = null;
        // For a table in state 1, the held receipts of that table are read, and one is chosen by
        // whether the order has pay infos.
        if (restaurantTable.getShowState() == 1) {//查找该桌台的挂单
            selectedHangReceipts = HangOrderSync.getHangReceiptsByTable(restaurantTable);
            hangReceipt = HangReceiptManager.findReceiptByPayFlag(ListUtil.isNotEmpty(orderPayInfos), selectedHangReceipts);
        }


        boolean isQueueMode = DeviceUtil.isQueueMode();
        boolean appendToReceipt = DeviceSettings.isAppendToHangReceipt();

        // Outside queue mode, a seat fee product is added when the order has a positive seating
        // fee and is not being appended to an existing receipt. Its amount comes from the table's
        // seating fee, not the order's.
        if ((hangReceipt == null || !appendToReceipt) && !isQueueMode && selfServiceOrder.getSeatingFee() != null &&
                selfServiceOrder.getSeatingFee().compareTo(BigDecimal.ZERO) > 0) {
            Product seatFee = HangReceiptManager.buildSeatFeeProduct(restaurantTable, selfServiceOrder.getPeopleNum(),
                    restaurantTable.getSeatingFee());
            if (seatFee != null) {
                products.add(seatFee);
            }
        }

        // In queue mode, and only for orders with pay infos, the order's own seating and service
        // fees become products.
        if (isQueueMode && ListUtil.isNotEmpty(orderPayInfos)) {
            BigDecimal seatingFee = selfServiceOrder.getSeatingFee();
            if (seatingFee != null && seatingFee.compareTo(BigDecimal.ZERO) > 0) {
                Product queueFee = HangReceiptManager.buildTableFeeProduct(restaurantTable, selfServiceOrder.getPeopleNum(), seatingFee);
                products.add(queueFee);
            }

            BigDecimal serviceFee = selfServiceOrder.getServiceFee();
            if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) > 0) {
                Product queueServiceFee = new ServiceFeeCalculator().createServiceFeeProduct(serviceFee);
                products.add(queueServiceFee);
            }
        }

        SellingData tmpSellingData = calculator.createSellingData(products, sdkCustomer, tempPrice, inputTables,
                selfServiceOrder, orderPayInfos);

        if (DeviceUtil.isQueueMode()) {
            calculator.settleQueueOrder(tmpSellingData, selfServiceOrder, orderPayInfos);
        } else {
            int showState = restaurantTable.getShowState();
            int peopleCount = selfServiceOrder.getPeopleNum();

            TableInputConfigVo tableInputConfigVo = new TableInputConfigVo.Builder()
                    .peopleCnt(peopleCount)
                    .seatFee(restaurantTable.getSeatingFee())
                    .print(true)
                    .selfOrder(true)
                    .build();

            // Show state 0 hangs a new receipt with the seat fee and self-order flags. State 1
            // appends to the chosen receipt when appending is on and the table had receipts, and
            // otherwise hangs a new one. State 2 hangs a new one. State 1 with appending on but no
            // held receipts, and any other state, leave the self-service order stored, so a later
            // run can take it again.
            if (showState == 0) {
                HangReceiptManager.hangOrderFromCart(tmpSellingData, inputTables, tableInputConfigVo);
                deleteSelfServiceOrder(selfServiceOrder);
                HangOrderSync.updateSelfServiceOrderStatus(selfServiceOrder.getOrderNo(), 2);
            } else if (showState == 1) {
                if (appendToReceipt) {
                    if (ListUtil.isNotEmpty(selectedHangReceipts)) {
                        HangReceiptManager.hangOrAppendReceipt(tmpSellingData, hangReceipt, tableInputConfigVo);
                        deleteSelfServiceOrder(selfServiceOrder);
                        HangOrderSync.updateSelfServiceOrderStatus(selfServiceOrder.getOrderNo(), 2);
                    }
                } else {
                    HangReceiptManager.hangOrderFromCart(tmpSellingData, inputTables, new TableInputConfigVo.Builder()
                            .peopleCnt(peopleCount)
                            .print(true)
                            .build());
                    deleteSelfServiceOrder(selfServiceOrder);
                    HangOrderSync.updateSelfServiceOrderStatus(selfServiceOrder.getOrderNo(), 2);
                }
            } else if (showState == 2) {
                HangReceiptManager.hangOrderFromCart(tmpSellingData, inputTables, new TableInputConfigVo.Builder()
                        .peopleCnt(peopleCount)
                        .print(true)
                        .build());
                deleteSelfServiceOrder(selfServiceOrder);
                HangOrderSync.updateSelfServiceOrderStatus(selfServiceOrder.getOrderNo(), 2);
            }
        }
    }

    /**
     * 根据订单来源获得线上订单数量
     *
     * @param orderSource 订单来源
     * @return 线上订单数量
     */
    private static int countOrdersBySource(OrderSource orderSource) {
        // Counts stored orders whose source matches the bound LIKE pattern, or whose sourceType
        // equals the source's type when one is set, excluding hang-subscribed and queue orders.
        StringBuilder builder = new StringBuilder();
        builder.append("(orderSource like ?");
        if (orderSource.getSourceType() != null) {
            builder.append(" OR takeoutorder.sourceType=").append(orderSource.getSourceType()).append(")");
        } else {
            builder.append(")");
        }
        builder.append(" AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'");
        return TakeoutOrderDao.getInstance().countOrders(builder.toString(), new String[]{orderSource.getOrderSourceByLikeSql()});
    }

    /**
     * 判断设置中的标识是否包含 tag
     *
     * @param tag 标识
     * @return 是否包含
     */
    public static boolean isSettingContains(String tag) {
        // Plain substring test, so a tag contained in a longer tag also matches, e.g. AB matches a
        // setting holding XABY.
        String onlineOrderPrinterTag = DeviceSettings.getOnlineOrderPrinterTags();
        return !TextUtils.isEmpty(onlineOrderPrinterTag) && onlineOrderPrinterTag.contains(tag);
    }

    /**
     * 向服务器查询用户，然后把用户信息追加到备注中
     *
     * @param productOrderAndItems 线上订单
     */
    public static void appendCustomerInfoToComment(final ProductOrderAndItems productOrderAndItems) {
        // Only in app mode 3 and for orders with a member number, it looks the member up. When the
        // member's name differs from the order's customer name, it appends the member's name,
        // phone and delivery time to the comment and stores it. This happens asynchronously, after
        // processAutoOrders has returned. Errors show the first server message as a toast.
        if (GlobalConfig.appMode != 3) {
            return;
        }

        final String customerNumber = productOrderAndItems.getCustomerNumber();
        if (TextUtils.isEmpty(customerNumber)) {
            return;
        }

        queryCustomerByNumber(customerNumber, Integer.valueOf(7), new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                String[] messages = apiRespondData.getMessages();
                if (messages != null && messages.length > 0) {
                    ManagerApp.getInstance().showToast(messages[0]);
                }
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();
                if (sdkCustomer == null) {
                    ManagerApp.getInstance().showToast("查找不到会员");
                    return;
                }

                TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, productOrderAndItems.getOrderNo());
                if (!ticketCustomer.getSdkCustomer().getName().equals(productOrderAndItems.getCustomerName())) {
                    String newComment = productOrderAndItems.getComment();
                    if (newComment == null) {
                        newComment = "";
                    }
                    newComment += " " + ManagerApp.getInstance().getString(R.string.web_order_customer) + ticketCustomer.getSdkCustomer().getName() + " " + ticketCustomer.getSdkCustomer().getTel();

                    if (productOrderAndItems.getDeliveryTime() != null) {
                        newComment += " " + ManagerApp.getInstance().getString(R.string.web_order_delivery_time)
                                + DateUtil.formatDateTime(productOrderAndItems.getDeliveryTime());
                    }
                    productOrderAndItems.setComment(newComment);
                    TakeoutOrderDao.getInstance().updateComment(productOrderAndItems.getId(), newComment);
                }
            }
        });
    }

    /**
     * 获取订单状态对应的订单数量
     *
     * @param orderState 线上订单状态
     * @param orderSource 订单来源
     * @param deliveryType 配送方式
     * @return 线上订单数量
     */
    private static int countOrdersByState(OrderState orderState, OrderSource orderSource, OrderDeliveryType deliveryType) {
        // Builds a bound SQL filter that ORs the state codes, optionally ANDs the source LIKE
        // pattern, then adds the delivery-type clause. Example with codes 0 and 1 and a source:
        // subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE' AND ( (state=? or state=?)
        // AND orderSource like ? ) with parameters 0, 1 and the pattern.
        List<Integer> stateCodes = orderState.getOrderState();
        int stateCodesSize = stateCodes.size();
        StringBuilder builder = new StringBuilder();
        builder.append("subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'").append(" AND ( ");
        int paramSize;
        String[] params;
        int i ;
        if (orderSource == null) {
            paramSize = stateCodesSize;
            params = new String[paramSize];
            
            for (i = 0; i < stateCodesSize; ++i) {
                if (i == stateCodesSize - 1) {
                    builder.append("state=?");
                } else {
                    builder.append("state=? or ");
                }
                params[i] = String.valueOf(stateCodes.get(i));
            }
        } else {
            paramSize = stateCodesSize + 1;
            params = new String[paramSize];
            if (stateCodesSize == 1) {
                builder.append("state=? AND ").append("orderSource like ?");
                params[0] = String.valueOf(stateCodes.get(0));
                params[1] = orderSource.getOrderSourceByLikeSql();
            } else {
                // With a source and several codes, index 0 opens the group, index stateCodesSize −
                // 1 closes it, and the last index binds the source pattern. Four codes with a
                // source give (state=? or state=? or state=? or state=?) AND orderSource like ?.
                for (i = 0; i < paramSize; ++i) {
                    if (i == 0) {
                        builder.append("(state=? or ");
                    } else if (i == stateCodesSize - 1) {
                        builder.append("state=?) AND ");
                    } else if (i == paramSize - 1) {
                        builder.append("orderSource like ?");
                    } else {
                        builder.append("state=? or ");
                    }
                    if (i == paramSize - 1) {
                        params[i] = orderSource.getOrderSourceByLikeSql();
                    } else {
                        params[i] = String.valueOf(stateCodes.get(i));
                    }
                }
            }
        }
        builder.append(" )");
        if (deliveryType != null) {
            if (TextUtils.isEmpty(builder)) {
                builder.append(buildDeliveryTypeSql(deliveryType));
            } else {
                builder.append(" AND " + buildDeliveryTypeSql(deliveryType));
            }
        }
        return TakeoutOrderDao.getInstance().countOrders(builder.toString(), params);
    }

    /**
     * Builds an unsaved ticket with the given payments and items, using customerDisplayContent as
     * the mark number, and attaches the given tables or the order's named table. Flag 0 prints
     * labels first. Kitchen output follows only when selectedOrderItems is non-empty.
     * dispatchToTables passes an empty list that buildTicket fills, so the kitchen print sees
     * those items. The kitchen flag is -1 for 1, -164135 for 6 and 0 otherwise; the receipt type
     * is 1 for flags 1 and 6, 8 for 3 and 0 otherwise.
     */
    private static void printTicketWithTables(ProductOrderAndItems productOrderAndItems,
                                              List orderPayInfos, List selectedOrderItems,
                                              List sdkRestaurantTables, int printerTaskFlag,
                                              String customerDisplayContent) {
        Ticket ticket = buildTicket(productOrderAndItems, orderPayInfos, selectedOrderItems,
                false, null, null, customerDisplayContent);
        //桌台
        if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
            ticket.setSdkRestaurantTables(sdkRestaurantTables);
        } else {
            List<SdkRestaurantArea> areas = getAreasByName(productOrderAndItems.getRestaurantAreaName());
            SdkRestaurantTable sdkRestaurantTable = findRestaurantTableByName(productOrderAndItems.getRestaurantTableName(), areas);
            if (sdkRestaurantTable != null) {
                ticket.setSdkRestaurantTables(Arrays.asList(sdkRestaurantTable));
            }
        }

        if (printerTaskFlag == 0) {
            printLabelTickets(ticket, productOrderAndItems);
        }

        int kitchenTaskFlag = printerTaskFlag == 1 ? -1 : 0;
        if (printerTaskFlag == 6) {
            kitchenTaskFlag = -164135;
        }

        int printerReceiptType;
        if (printerTaskFlag == 1 ||
                printerTaskFlag == 6) {
            printerReceiptType = 1;
        } else if (printerTaskFlag == 3) {
            printerReceiptType = 8;
        } else {
            printerReceiptType = 0;
        }

        if (ListUtil.isNotEmpty(selectedOrderItems)) {
            KitchenPrinter.printItems(ticket, selectedOrderItems, kitchenTaskFlag, printerReceiptType);
        }
    }

    /**
     * 每个商品找到有库存的商品批次(订单中如果，有商品存在多个批次，可能会找到多个商品批次）
     */
    public static void allocateProductBatches(ProductOrderAndItems productOrderAndItems) {
        // When batch tracking is on, assigns each batch-enabled item to enabled batches with
        // stock, in query order, taking whole batches until the rest fits. Example: a need of 5
        // from batches of 3 and 4 takes 3 and 2. An item whose total stock is below its quantity
        // gets no new allocation and keeps its previous batch list.
        if (!GlobalConfig.useProductBatch) {
            return;
        }

        List<Item> items = productOrderAndItems.getOrderItems();
        for (Item item : items) {
            Long productUid = item.getProductUid();
            if (!ProductCommonAttributeDao.getInstance().isEnableBatch(productUid)) {
                continue;
            }

            List<SdkProductBatch> sdkProductBatches = ProductBatchDao.getInstance().querySdkBatches("productUid=? and enabled=? and currentStock>?", new String[]{productUid + "", "1", "0"});
            if (!ListUtil.isNotEmpty(sdkProductBatches)) {
                continue;
            }

            BigDecimal totalStock = BigDecimal.ZERO;
            for (SdkProductBatch sdkProductBatch : sdkProductBatches) {
                totalStock = totalStock.add(sdkProductBatch.getProductBatch().getCurrentStock());
            }

            BigDecimal qty = item.getProductQuantity();
            if (totalStock.compareTo(qty) < 0) {
                continue;
            }

            List<SdkProductBatch> batches = new ArrayList<>();

            for (SdkProductBatch sdkProductBatch : sdkProductBatches) {
                BigDecimal stock = sdkProductBatch.getProductBatch().getCurrentStock();
                if (stock.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }

                BigDecimal remainQty = qty.subtract(stock);
                if (remainQty.compareTo(BigDecimal.ZERO) <= 0) {
                    sdkProductBatch.setQty(qty);
                    batches.add(sdkProductBatch);
                    break;
                } else {
                    sdkProductBatch.setQty(stock);
                    batches.add(sdkProductBatch);
                }

                qty = remainQty;
            }

            item.setProductBatches(batches);
        }
    }

    /**
     * 根据会员号查询会员
     */
    public static void queryCustomerByNumber(String customerNumber, Integer tag, ApiCallback apiCallback) {
        // Looks up a member by number; the result is parsed as SdkCustomer and tag is the request
        // code.
        String url = ApiConfig.buildUrl(ApiConfig.customerHost, "pos/v1/customer/queryCustomerByNumber");
        Map<String, String> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerNumber", customerNumber);

        ApiClient.request(url, ManagerApp.getInstance(), params, SdkCustomer.class, tag, apiCallback);
    }

    /**
     * Builds an unsaved ticket and queues a WebOrderReceipt job with the given flag. For
     * third-party orders setAllowCompact follows isThirdOrderInvoiceEnabled and setAltUseType is
     * true; other orders always get setAllowCompact true. Flag 2 also logs that the receipt was
     * sent.
     */
    private static void printReceiptTicket(ProductOrderAndItems productOrderAndItems,
                                           List orderPayInfos, List selectedOrderItems,
                                           int printerTaskFlag, boolean isPrintReceiptAction,
                                           String customerDisplayContent) {
        Ticket ticket = buildTicket(productOrderAndItems, orderPayInfos, selectedOrderItems,
                false, null, null, customerDisplayContent);
        PrintQueue queue = EventBusHolder.printQueue;
        WebOrderReceipt webOrderReceipt = new WebOrderReceipt(ticket, selectedOrderItems, printerTaskFlag);

        if (isThirdPartyPlatform(productOrderAndItems.getOrderSource())) {
            webOrderReceipt.setAllowCompact(isThirdOrderInvoiceEnabled());
            webOrderReceipt.setAltUseType(true);
        } else {
            webOrderReceipt.setAllowCompact(true);
        }

        webOrderReceipt.setReprint(isPrintReceiptAction);
        queue.addJob(webOrderReceipt);
        if (printerTaskFlag == 2) {
            AppLogger.getInstance().info(productOrderAndItems.getWebOrderNo() + "接单小票已发送");
        }
    }

    /**
     * 通知服务器订单已接收
     */
    public static void postNewOrderReceived(String orderNo, Integer tag, ApiCallback apiCallback) {
        // Posts the new-order-received notice; an empty number sends nothing and never calls the
        // callback. syncOrderStates calls it with a null tag.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }

        String url = ApiConfig.apiHost + "pos/v1_02/order/NewOrderReceived";
        postOrderRequest(url, orderNo, tag, apiCallback);
    }

    /**
     * 获取会员积分，订单未带积分时按商品计算
     */
    private static BigDecimal resolveRewardPoint(ProductOrderAndItems productOrderAndItems) {
        // The order's own reward points take precedence; otherwise points are computed from its
        // products, which goes through createProductList and the catalogue.
        AppLog.debug("chl", "productOrderAndItem.getRewardPoint()1 == " + productOrderAndItems.getRewardPoint());
        if (productOrderAndItems.getRewardPoint() != null) {
            return productOrderAndItems.getRewardPoint();
        }

        List<Product> products = createProductList(productOrderAndItems);
        return calcCustomerRewardPoint(productOrderAndItems, products);
    }

    /**
     * Builds an unsaved ticket and queues a RefundOrderPrinter job with type 8. printOrderTicket
     * passes an empty item list, which buildTicket fills first.
     */
    private static void printKitchenTicket(ProductOrderAndItems productOrderAndItems,
                                           List orderPayInfos, List selectedOrderItems,
                                           String customerDisplayContent) {
        Ticket ticket = buildTicket(productOrderAndItems, orderPayInfos, selectedOrderItems, false, null, null, customerDisplayContent);
        RefundOrderPrinter refundOrderPrinter =
                new RefundOrderPrinter(ticket, productOrderAndItems, selectedOrderItems, 8);
        EventBusHolder.printQueue.addJob(refundOrderPrinter);
    }

    /**
     * 把订单子商品实体转化为商品实体
     */
    private static Item convertToItem(ProductOrderItemTakeawaySubItem subItem) {
        // Copies the sub-item fields that tickets need. The quantity stays per parent unit here,
        // and expandTakeawaySubItems multiplies it by the parent's quantity.
        Item item = new Item();
        item.setId(subItem.getId());
        item.setOrderId(subItem.getProductOrderId());
        item.setProductName(subItem.getProductName());
        item.setProductUid(subItem.getProductUid());
        item.setProductBarcode(subItem.getProductBarcode());
        item.setComment(subItem.getComment());
        item.setEshopSellPrice(subItem.geteShopSellPrice());
        item.setProductEShopSellPrice(subItem.getProductEShopSellPrice());
        item.setProductBuyPrice(subItem.getProductBuyPrice());
        item.setProductTotalAmount(subItem.getProductTotalAmount());
        item.setProductTotalProfit(subItem.getProductTotalProfit());
        item.setProductQuantity(subItem.getProductQuantity());
        item.setManualDiscount(subItem.getManualDiscount());
        item.setDiscountTypes(subItem.getDiscountTypes());
        item.setAttributes(subItem.getAttributes());
        return item;
    }

    /**
     * 计算返回会员积分
     */
    private static BigDecimal calcCustomerRewardPoint(ProductOrderAndItems productOrderAndItems, List<Product> products) {
        // Computes points through DiscountCalculator instance 3 for the products and the customer
        // stored under the order number (null if none), with the last flag false. Points carried
        // by the order are returned unchanged, as in resolveRewardPoint.
        AppLog.debug("chl", "productOrderAndItem.getRewardPoint()2 == " + productOrderAndItems.getRewardPoint());
        if (productOrderAndItems.getRewardPoint() != null) {
            return productOrderAndItems.getRewardPoint();
        }

        List<TicketCustomer> ticketCustomers = CustomerTable.getInstance().queryCustomers("sn=?", new String[]{productOrderAndItems.getOrderNo()});
        AppLog.debug("chl", ">>>>>>>>>>>>>ticketCustomers size >>>>> " + ticketCustomers.size());
        SdkCustomer sdkCustomer = null;
        if (ticketCustomers.size() > 0) {
            sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
        }

        DiscountResult discountResult = DiscountCalculator.getInstance(3)
                .calculate(products, sdkCustomer, false);
        AppLog.debug("chl", "会员积分 == " + DecimalUtil.format(discountResult.getCustomerRewardPoint()));
        return discountResult.getCustomerRewardPoint();
    }

    /**
     * Ignores empty numbers; callers hold lock.
     */
    private static void cacheTimestamp(String orderNo, long timestamp) {
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        lastRequestTimes.put(orderNo, timestamp);
    }

    /**
     * 把服务器返回的订单实体转化为本地实体，isNew 为 true 时保存
     */
    public static ProductOrderAndItems buildOrderAndItems(ProductOrderInfo productOrderInfo, boolean isNew) {
        // Builds a local order from the server's info. Product-order fields are copied
        // reflectively, and pay infos with refund state 1 are dropped. Items and packages are
        // taken as they are, and a missing package fee becomes the sum of package totals. Total
        // quantity is summed, and a missing state becomes 0. With isNew the order is saved and
        // then passed through applyRefund, which returns it unchanged for third-party sources.
        // Returns null when the info has no product order.
        ProductOrderAndItems productOrderAndItems = new ProductOrderAndItems();
        if (productOrderInfo.getProductOrder() != null) {
            //准备 productOrderAndItems
            copyProductOrderFields(productOrderInfo.getProductOrder(), productOrderAndItems);
            List<OrderPayInfo> payInfos = new ArrayList<>(1);

            for (OrderPayInfo info : productOrderInfo.getProductOrderPayInfoList()) {
                if (info.getRefundState() == 1) {
                    continue;
                }

                payInfos.add(info);
            }
            productOrderAndItems.setOrderPayinfos(payInfos);

            productOrderAndItems.setOrderItems(productOrderInfo.getProductOrderItemList());

            List<SdkProductOrderPackage> orderPackages = productOrderInfo.getProductOrderPackageList();
            productOrderAndItems.setOrderPackages(orderPackages);
            if (productOrderAndItems.getPackageFee() == null && ListUtil.isNotEmpty(orderPackages)) {
                BigDecimal packageFee = BigDecimal.ZERO;
                for (SdkProductOrderPackage orderPackage : orderPackages) {
                    if (orderPackage.getProductTotalAmount() != null) {
                        packageFee = packageFee.add(orderPackage.getProductTotalAmount());
                    }
                }
                productOrderAndItems.setPackageFee(packageFee);
            }
            productOrderAndItems.setDatetime(productOrderInfo.getProductOrder().getDatetime());

            BigDecimal totalQuantity = BigDecimal.ZERO;
            for (Item item : productOrderInfo.getProductOrderItemList()) {
                totalQuantity = totalQuantity.add(item.getProductQuantity());
            }
            productOrderAndItems.setTotalQuantity(totalQuantity);

            if (productOrderAndItems.getState() == null) {
                productOrderAndItems.setState(0);
            }

            if (isNew) {
                TakeoutOrderDao.getInstance().saveOrder(productOrderAndItems);
                productOrderAndItems = applyRefund(productOrderInfo, productOrderAndItems);
            }

            return productOrderAndItems;
        }

        return null;
    }

    public static String getDeliveryName(String deliveryPlatform) {
        // Maps a platform string to a display name by substring, checked in the order shown. The
        // longer code is tested before the shorter code it contains, so it is not taken for that
        // one. Null or unmatched strings give the deliver_self name.
        String deliveryName = ManagerApp.getInstance().getString(R.string.deliver_self);

        if (deliveryPlatform == null) {
            return deliveryName;
        }

        if (deliveryPlatform.contains("DADA")) {
            deliveryName = ManagerApp.getInstance().getString(R.string.deliver_dada);
        } else if (deliveryPlatform.contains("KFW")) {
            deliveryName = ManagerApp.getInstance().getString(R.string.deliver_kfw);
        } else if (deliveryPlatform.contains("ShunFeng")) {
            deliveryName = ManagerApp.getInstance().getString(R.string.deliver_sf);
        } else if (deliveryPlatform.contains("FengNiaoPaoTui")) {
            deliveryName = ManagerApp.getInstance().getString(R.string.deliver_fnpt);
        } else if (deliveryPlatform.contains("FengNiao")) {
            deliveryName = ManagerApp.getInstance().getString(R.string.deliver_fengniao);
        } else if (deliveryPlatform.contains("SELF")) {
            deliveryName = ManagerApp.getInstance().getString(R.string.deliver_platform);
        } else if (deliveryPlatform.contains("UUPT")) {
            deliveryName = ManagerApp.getInstance().getString(R.string.deliver_uupt);
        } else if (deliveryPlatform.contains("MeiTuanPeiSong")) {
            deliveryName = ManagerApp.getInstance().getString(R.string.deliver_mt);
        } else if (deliveryPlatform.contains("ShanSong")) {
            deliveryName = ManagerApp.getInstance().getString(R.string.deliver_ss);
        } else if (deliveryPlatform.contains("MYT")) {
            deliveryName = ManagerApp.getInstance().getString(R.string.deliver_myt);
        } else if (deliveryPlatform.contains("FNKA")) {
            deliveryName = ManagerApp.getInstance().getString(R.string.deliver_fnka);
        }

        return deliveryName;
    }

    /**
     * Delivery types 0 and 4 always count; types 2 and 3 count only for third-party sources.
     */
    public static boolean isShopDelivery(ProductOrderAndItems productOrderAndItems) {
        Integer deliveryType = productOrderAndItems.getDeliveryType();
        return deliveryType == 0 || deliveryType == 4
                || isThirdPartyPlatform(productOrderAndItems.getOrderSource()) && (deliveryType == 2 || deliveryType == 3);
    }

    /**
     * Recounts each platform in place with countPlatformHangReceipts, using the same source and
     * delivery filters.
     */
    public static void updateOrderNumForPlatforms(OrderSource orderSource, OrderDeliveryType deliveryType, List<DeliveryPlatform> deliveryPlatforms) {
        for (DeliveryPlatform platform : deliveryPlatforms) {
            int orderNum = countPlatformHangReceipts(platform, orderSource, deliveryType);
            platform.setOrderNum(orderNum);
        }
    }

    /**
     * Maps platform types 1 to 11 to display names; any other value, including 0, gives the
     * deliver_merchant name.
     */
    public static String getDeliveryPlatformName(int type) {
        String deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_merchant);
        switch (type) {
            case 1:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_dada);
                break;
            case 2:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_fengniao);
                break;
            case 3:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_kfw);
                break;
            case 4:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_sf);
                break;
            case 5:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_fnpt);
                break;
            case 6:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_platform);
                break;
            case 7:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_mt);
                break;
            case 8:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_ss);
                break;
            case 9:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_uupt);
                break;
            case 10:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_myt);
                break;
            case 11:
                deliveryPlatformName = ManagerApp.getInstance().getString(R.string.deliver_fnka);
                break;
        }

        return deliveryPlatformName;
    }

    /**
     * Recounts each delivery-type group in place for the given source (null for all sources).
     */
    public static void updateOrderNumForTypes(OrderSource orderSource, List<OrderDeliveryType> deliveryTypes) {
        for (OrderDeliveryType type : deliveryTypes) {
            int num = countSourceHangReceipts(orderSource, type);
            type.setOrderNum(num);
        }
    }



    /**
    * 网单/外卖订单的公共工具方法
    */
    private static final LruHashMap<String, SdkTakeoutOrderExt> orderCache = new LruHashMap<>(64, true);

    /**
     * 转换网单类型到 SdkTicketDeliveryType
     *
     * @param webOrderTypeInt 网单类型
     * @return SdkTicketDeliveryType
     */
    public static SdkTicketDeliveryType toDeliveryType(Integer webOrderTypeInt) {
        // null and 0 map to WEB_ORDER, 1 to SELF_ORDER, 2 to INSTORE_ORDER and 3 to
        // SUBSCRIBE_ORDER; any other value also maps to WEB_ORDER.
        if (webOrderTypeInt == null || webOrderTypeInt == 0) {
            return SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType();
        } else if (webOrderTypeInt == 1) {
            return SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType();
        } else if (webOrderTypeInt == 2) {
            return SdkTicketDeliveryTypeEnum.INSTORE_ORDER.getSdkTicketDeliveryType();
        } else if (webOrderTypeInt == 3) {
            return SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType();
        } else {
            return SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType();
        }
    }

    /** 一键接单（接单、厨打、配送、收银全开时为true） */
    public static boolean autoHangEnabled = false;

    /**
     * 按台号处理外卖单，并按处理方式转发通知至厨房
     *
     * @param orderAndItem 外卖单数据
     * @param action       处理方式
     */
    public static void dispatchWebOrder(ProductOrderAndItems orderAndItem, int action) {
        // Prints through dispatchToTables with no explicit tables, so the order's named table is
        // used. Then, on a host client, it forwards a kitchen notice for actions 0 and 3 (offer)
        // or 1 (invalid). The print waits for the label, which may be fetched in the background,
        // so it can finish after the forward.
        dispatchToTables(orderAndItem, action, null);
        notifyKitchenForward(orderAndItem, action);
    }

    /** 计算外卖来源列表各项订单数量 */
    public static void setOrderNumsForSources(List<OrderSource> orderSources) {
        for (OrderSource orderSource : orderSources) {
            orderSource.setOrderNum(countOrdersBySource(orderSource));
        }
    }

    /**
     * 根据订单来源与网单类型判断送达方式
     *
     * @param orderSource 订单来源
     * @param deliveryType 网单类型
     * @return SdkTicketDeliveryType
     */
    public static SdkTicketDeliveryType resolveDeliveryType(String orderSource, Integer deliveryType) {
        // Every third-party source maps to takeout here. buildTicket instead gives one source and
        // delivery type 2 their own types.
        if (isThirdPartyPlatform(orderSource)) {
            return SdkTicketDeliveryTypeEnum.TAKEOUT_ORDER.getSdkTicketDeliveryType();
        }
        return WebOrderHelper.toDeliveryType(deliveryType);
    }

    /**
     * 解析台号后，按订单、支付与台位数据处理外卖单
     *
     * @param orderAndItem        外卖单数据
     * @param action              处理方式
     * @param sdkRestaurantTables 台位列表，可为null
     */
    public static void dispatchToTables(ProductOrderAndItems orderAndItem, int action, List<SdkRestaurantTable> sdkRestaurantTables) {
        // The item list starts empty and buildTicket inside printTicketWithTables fills it.
        // Payments are built once before the label lookup, and the lambda may run after a
        // background number fetch completes.
        List bakeWaitingKitchenToBroadcasts = new ArrayList<>();
        List payments = buildPayments(orderAndItem);
        resolveTableLabel(orderAndItem, rdTableLabel -> {
            printTicketWithTables(orderAndItem, payments, bakeWaitingKitchenToBroadcasts, sdkRestaurantTables, action, rdTableLabel);
        });
    }

    /** 计算外卖列表各情况订单数量 */
    public static void setOrderNumsForStates(List<OrderState> orderStates, OrderSource orderSource, OrderDeliveryType orderDeliveryType) {
        for (OrderState orderState : orderStates) {
            orderState.setOrderNum(countOrdersByState(orderState, orderSource, orderDeliveryType));
        }
    }

    /**
     * 跨店铺打印信息推送（推送到kds）
     */
    public static void addCrossStorePrintInfo(KitchenOrder kitchenOrder, LocalUserPrinter localUserPrinter, String tag) {
        // Sends a kitchen order to another store's bake KDS, with the target taken from the
        // printer's bakeKds JSON. With the new bake KDS enabled only pushBakeNotice runs, with
        // user id 0 when the JSON gives no result, which makes it skip. Otherwise one print info
        // carrying the kitchen order as JSON is posted; without a parsed target it goes out with
        // no KDS number or user.
        KdsBakeResult result = JsonUtil.getGson().fromJson(localUserPrinter.getBakeKds(), KdsBakeResult.class);
        if (GlobalConfig.newBakeKdsEnabled) {
            AppLogger.getInstance().log("addCrossStorePrintInfo--->>>\u5df2\u5f00\u542f\u65b0\u7248\u88f1\u82b1,\u4e0d\u63a8\u9001\u5230\u65e7\u7248");
            pushBakeNotice(kitchenOrder, result == null ? 0 : result.getUserId(), tag);
            return;
        }

        List<KdsBakePrintInfo> printInfos = new ArrayList<>();
        KdsBakePrintInfo kdsBakePrintInfo = new KdsBakePrintInfo();
        kdsBakePrintInfo.setUid(DecimalUtil.nextUid());
        if (result != null) {
            kdsBakePrintInfo.setKdsNo(result.getClientNo());
            kdsBakePrintInfo.setToUserId(result.getUserId());
        }
        String jsonContent = JsonUtil.getGson().toJson(kitchenOrder);
        kdsBakePrintInfo.setPrintContent(jsonContent);
        printInfos.add(kdsBakePrintInfo);

        String urlHead = ApiConfig.buildUrl(ApiConfig.orderApiHost, "pos/v1/crossStorePrint/addCrossStorePrintInfo");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("printInfos", printInfos);
        ApiRequest request = new ApiRequest(urlHead, params, SdkCustomer.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /** 获取订单商品列表：外卖单按设置展开子商品，其他订单处理组合商品 */
    private static List<Item> expandTakeawaySubItems(ProductOrderAndItems orderData) {
        // Returns the items to price and print. For non-third-party orders, each combo item
        // (package number set, combo group uid not 0, package uid above 0) gets a
        // TicketItemPackage whose price is the summed totals of all items with the same package
        // number; other items pass through. For third-party orders, when splitting is enabled and
        // the source is in the printer tag setting, each item with sub-items is replaced by its
        // sub-items under a fresh group uid.
        List<Item> itemList = new ArrayList<>();
        List<Item> itemListSrc = orderData.getOrderItems();

        if (!isThirdPartyPlatform(orderData.getOrderSource())) {
            //组合商品处理
            Map<String, BigDecimal> comboGroupAmountMap = new HashMap<>();
            // The first pass sums line totals per package number, e.g. items of 8 and 4 under
            // package number 55 give 12.
            for (Item item : itemListSrc) {
                if (TextUtils.isEmpty(item.getPackageNo()) || item.getPackageComboGroupUid() == 0 || item.getPackageUid() <= 0) {
                    continue;
                }
                BigDecimal comboGroupTotalAmount = comboGroupAmountMap.get(item.getPackageNo());
                if (comboGroupTotalAmount == null) {
                    comboGroupAmountMap.put(item.getPackageNo(), item.getProductTotalAmount());
                } else {
                    comboGroupTotalAmount = comboGroupTotalAmount.add(item.getProductTotalAmount());
                    comboGroupAmountMap.put(item.getPackageNo(), comboGroupTotalAmount);
                }
            }

            Map<String, String> comboGroupNameMap = new HashMap<>();
            for (Item item : itemListSrc) {
                if (TextUtils.isEmpty(item.getPackageNo()) || item.getPackageComboGroupUid() == 0 || item.getPackageUid() <= 0) {
                    itemList.add(item);
                    continue;
                }

                item.setGroupUId(item.getPackageComboGroupUid());
                long batchUid = item.getPackageComboGroupUid();
                // The group batch uid is the package number when it parses as a long, else the
                // combo group uid.
                try {
                    batchUid = Long.parseLong(item.getPackageNo());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                item.setGroupBatchUId(batchUid);

                // Combo names are cached per package number, looked up first in the in-memory
                // combo groups, then the database. When both miss, the unknow_combo text is used
                // and not cached, so the lookup repeats for later items of that package.
                String comboGroupName = comboGroupNameMap.get(item.getPackageNo());
                if (comboGroupName == null) {
                    if (ListUtil.isNotEmpty(AppState.promotionComboGroups)) {
                        for (SdkPromotionComboGroup comboGroup : AppState.promotionComboGroups) {
                            if (comboGroup.getUid() == item.getPackageComboGroupUid()) {
                                comboGroupName = comboGroup.getComboName();
                                comboGroupNameMap.put(item.getPackageNo(), comboGroupName);
                                break;
                            }
                        }
                    }

                    if (comboGroupName == null) {
                        List<SdkPromotionComboGroup> sdkPromotionComboGroups = ComboGroupRepository.getInstance().queryGroups("uid=" + item.getPackageComboGroupUid(), null);
                        if (ListUtil.isNotEmpty(sdkPromotionComboGroups)) {
                            comboGroupName = sdkPromotionComboGroups.get(0).getComboName();
                            comboGroupNameMap.put(item.getPackageNo(), comboGroupName);
                        } else {
                            comboGroupName = ManagerApp.getInstance().getString(R.string.unknow_combo);
                        }
                    }
                }

                BigDecimal comboGroupTotalAmount = comboGroupAmountMap.get(item.getPackageNo());
                BigDecimal pQuantity = item.getPackageCount();
                TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(item.getPackageUid(), item.getPackageComboGroupUid(), pQuantity);
                if (comboGroupTotalAmount == null) {
                    comboGroupTotalAmount = BigDecimal.ZERO;
                }

                //组合主商品小票上显示的销售单价
                BigDecimal sellPrice = comboGroupTotalAmount.divide(pQuantity, 5, RoundingMode.HALF_UP);
                ticketItemPackage.setSellPrice(sellPrice);
                ticketItemPackage.setPrice(comboGroupTotalAmount);
                ticketItemPackage.setName(comboGroupName);
                item.setTicketItemPackage(ticketItemPackage);

                itemList.add(item);
            }
        } else {
            //外卖商品子商品处理
            if (!GlobalConfig.splitTakeawaySubItems || !isSettingContains(orderData.getOrderSource())) {
                itemList.addAll(itemListSrc);
            } else {
                for (Item item : itemListSrc) {
                    List<ProductOrderItemTakeawaySubItem> subItems = item.getOrderItemTakeawaySubItems();
                    if (!ListUtil.isNotEmpty(subItems)) {
                        itemList.add(item);
                        continue;
                    }

                    long groupUId = DecimalUtil.nextUid();
                    for (ProductOrderItemTakeawaySubItem soi : subItems) {
                        Item productOrderItem = convertToItem(soi);
                        // The sub-item quantity is scaled by the parent's, e.g. 2 per meal times 3
                        // meals gives 6. Every sub-item's package record carries the parent's
                        // quantity, total and name.
                        productOrderItem.setProductQuantity(productOrderItem.getProductQuantity().multiply(item.getProductQuantity()));
                        productOrderItem.setGroupUId(groupUId);
                        productOrderItem.setGroupBatchUId(groupUId);
                        TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(0, 0, item.getProductQuantity());
                        ticketItemPackage.setPrice(item.getProductTotalAmount());
                        ticketItemPackage.setName(item.getProductName());
                        productOrderItem.setTicketItemPackage(ticketItemPackage);
                        productOrderItem.setAttributes(soi.getAttributes());
                        itemList.add(productOrderItem);
                    }
                    AppLogger.getInstance().log("\u5916\u5356\u5546\u54c1\u6709\u5b50\u5546\u54c1orderId=" + item.getOrderId() + ",itemId=" + item.getId());
                }
            }
        }
        return itemList;
    }

    /** 计算外卖列表各情况订单数量(从数据库中计算) */
    public static void setOrderNumsFromDb(List<OrderState> orderStates) {
        // Counts each group straight from the order table with countByOrderState, without the
        // source and delivery filters used by setOrderNumsForStates.
        for (OrderState orderState : orderStates) {
            orderState.setOrderNum(TakeoutOrderDao.getInstance().countByOrderState(orderState));
        }
    }

    /**
     * 绑定物流配送单
     *
     * @param orderAndItems    外卖单数据
     * @param logisticsOrderUid 物流配送单uid
     * @param tag             请求tag
     */
    public static void addLogisticsOrder(ProductOrderAndItems orderAndItems, long logisticsOrderUid, String logisticsPlatform, Integer apiRequestCode, ApiCallback resultCallback) {
        // Posts the order's items, cargo data and chosen logistics order so they are bound
        // together; an order without a number sends nothing. Missing cargo count and weight are
        // sent as 0.
        String webOrderNo = orderAndItems.getOrderNo();
        if (TextUtils.isEmpty(webOrderNo)) {
            return;
        }
        String urlHead = ApiConfig.buildUrl(ApiConfig.orderApiHost, "pos/v1/logisticsOrder/addByProductOrder");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("webOrderNo", webOrderNo);
        params.put("logisticsOrderUid", logisticsOrderUid);
        params.put("logisticsPlatform", logisticsPlatform);
        params.put("cargoType", orderAndItems.getCargoType());
        BigDecimal cargoNum = orderAndItems.getCargoNum();
        if (cargoNum == null) {
            cargoNum = BigDecimal.ZERO;
        }
        params.put("cargoNum", cargoNum);
        BigDecimal cargoWeight = orderAndItems.getCargoWeight();
        if (cargoWeight == null) {
            cargoWeight = BigDecimal.ZERO;
        }
        params.put("cargoWeight", cargoWeight);

        List<Item> itemList = orderAndItems.getOrderItems();
        List<ProductOrderAddItem> orderAddItems = new ArrayList<>(itemList.size());
        for (Item item : itemList) {
            orderAddItems.add(ProductOrderAddItem.fromProductOrderItem(item, orderAndItems.getIsNeedPackage()));
        }
        params.put("items", orderAddItems);

        ApiClient.post(urlHead, ManagerApp.getInstance(), params, TakeoutDeliverOrder.class, apiRequestCode, resultCallback);
    }

    /**
     * 构建带前缀的订单号
     *
     * @param orderNo       订单号
     * @param webOrderNo    网单订单号
     * @param isSupport     为true时直接使用全局前缀
     */
    public static String buildOrderPrefix(String orderNo, String webOrderNo, boolean isSupport) {
        // Builds the local order number, and a null orderNo gives 0. In any of the three prefix
        // modes: isSupport uses the global prefix; with no web order number the global prefix is
        // used, or P when it is empty; otherwise the prefix comes from getOrderPrefix for the
        // stored order's source and day sequence. Outside those modes the global prefix is always
        // used. Example: an empty prefix, no web number and orderNo 12 give P12. An empty result
        // also falls back to 0.
        if (orderNo == null) {
            return "0";
        }
        String localOrderSn = null;
        if (DeviceUtil.isSourcePrefixMode() || DeviceUtil.isDaySeqPrefixMode() || DeviceUtil.isPlatformPrefixMode()) {
            if (isSupport) {
                localOrderSn = GlobalConfig.orderNoPrefix + orderNo;
            } else if (StringUtil.isNullOrEmpty(webOrderNo)) {
                if (StringUtil.isNullOrEmpty(GlobalConfig.orderNoPrefix)) {
                    localOrderSn = "P" + orderNo;
                } else {
                    localOrderSn = GlobalConfig.orderNoPrefix + orderNo;
                }
            } else {
                Productorder deliveryInfo = TakeoutOrderDao.getInstance().getDeliveryInfoByOrderNo(webOrderNo);
                String orderPrefix = getOrderPrefix(deliveryInfo.getAllOrderSource(), deliveryInfo.getDaySeq());
                localOrderSn = orderPrefix + orderNo;
            }
        } else {
            localOrderSn = GlobalConfig.orderNoPrefix + orderNo;
        }
        if (!TextUtils.isEmpty(localOrderSn)) {
            return localOrderSn;
        }
        return "0";
    }

    /**
     * Posts a downgrade audit for the order; auditInfo is sent only when not null, and an empty
     * number sends nothing.
     */
    public static void requestDeliveryDowngradeAudit(String orderNo, int auditType, String auditInfo, ApiCallback callback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String urlHead = ApiConfig.orderServiceHost + "orderService/orderDeliveryDowngradeAudit";
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("orderNo", orderNo);
            params.put("auditType", auditType);
            if (auditInfo != null) {
                params.put("auditInfo", auditInfo);
            }
            ApiClient.post(urlHead, ManagerApp.getInstance(), params, null, null, callback);
        }
    }

    /** 刷新一键接单开关：接单、厨打、配送、收银四项全开时为一键接单 */
    public static void refreshOneKeyOrderSwitch() {
        // Recomputes autoHangEnabled from the four device switches; processHangOrders reads it to
        // skip pay-type-2 orders. The field keeps the result, so this must run again after any of
        // the switches changes.
        boolean autoOrderin = DeviceSettings.isAutoAcceptOrder();
        boolean autoMeal = DeviceSettings.isAutoKitchenPrint();
        boolean autoDelivery = DeviceSettings.isAutoDelivery();
        boolean autoCheckout = DeviceSettings.isAutoCheckout();
        autoHangEnabled = autoOrderin && autoMeal && autoDelivery && autoCheckout;
        AppLogger.getInstance().info("一键接单开关：接单=" + autoOrderin + ", 厨打：" + autoMeal + ", 配送: " + autoDelivery + ", 收银: " + autoCheckout);
    }

    /**
     * 处理接入的订单列表。
     *
     * <ul>
     *     <li>序号为空时，用本地库中同单号订单的序号补齐。</li>
     *     <li>保存订单，新增成功的订单收集到返回值中。</li>
     *     <li>已存在的订单放入 {@code alreadyOrderList}；其中外卖平台状态为3的订单同时放入
     *     {@code waitingOrderCancelList}。</li>
     *     <li>开启自动处理且有登录收银员时交给自动接单处理，否则同步新单状态。</li>
     * </ul>
     *
     * @param proOrderList           订单列表
     * @param waitingOrderCancelList 记录待取消订单，可为null
     * @param alreadyOrderList       记录已存在订单，可为null
     * @return 新增的订单列表
     */
    public static synchronized List<ProductOrderAndItems> processAutoOrders(
            List<ProductOrderAndItems> proOrderList,
            List<ProductOrderAndItems> waitingOrderCancelList,
            List<ProductOrderAndItems> alreadyOrderList) {
        // Saves orders one at a time under the class lock. saveOrder returns 1 for a new row and 0
        // for an existing one; other results are ignored. Every existing order goes through
        // handleCancelledWebOrder, which acts only on third-party orders in state 3. Auto dispatch
        // needs the setting and a logged-in cashier; otherwise new orders still in state 0 are
        // reported to the server as received.
        List<ProductOrderAndItems> autoOrderList = new ArrayList<>();
        for (ProductOrderAndItems orderItemAt : proOrderList) {
            // An empty day sequence is filled from the stored order with the same number before
            // saving.
            if (TextUtils.isEmpty(orderItemAt.getDaySeq())
                    && !TextUtils.isEmpty(orderItemAt.getOrderNo())) {
                Productorder korder = TakeoutOrderDao.getInstance().getByOrderNo(orderItemAt.getOrderNo());
                if (korder != null && !TextUtils.isEmpty(korder.getDaySeq())) {
                    orderItemAt.setDaySeq(korder.getDaySeq());
                }
            }
            int result = TakeoutOrderDao.getInstance().saveOrder(orderItemAt);
            if (orderItemAt.getDeliveryDowngradeHistory() != null) { // the order's downgrade record, read back with the order
                app.db.DowngradeRecordStore.INSTANCE.save(orderItemAt.getOrderNo(), orderItemAt.getDeliveryDowngradeHistory());
            }
            if (result == 1) {
                autoOrderList.add(orderItemAt);
                // Only newly inserted orders get the member lookup, which finishes asynchronously.
                appendCustomerInfoToComment(orderItemAt);
            } else if (result == 0) {
                if (alreadyOrderList != null) {
                    alreadyOrderList.add(orderItemAt);
                }
                if (isThirdPartyPlatform(orderItemAt.getOrderSource())
                        && orderItemAt.getState().equals(3)) {
                    if (waitingOrderCancelList != null) {
                        waitingOrderCancelList.add(orderItemAt);
                    }
                }
                handleCancelledWebOrder(orderItemAt);
            }
        }

        AppLog.debug("chl", "OrderAutoProcessHelper autoOrderList size >>>>>>>>>> " + autoOrderList.size());
        if (DeviceSettings.isAutoProcessOrder() && AppState.cashierData != null && AppState.cashierData.getLoginCashier() != null) {
            AutoOrderDispatcher.getInstance().dispatch(autoOrderList);
            return autoOrderList;
        }

        syncOrderStates(autoOrderList);
        return autoOrderList;
    }

    /**
     * 解析台号/牌号显示文案，并通过回调返回。
     *
     * <p>解析优先级从上到下：</p>
     * <ul>
     *     <li>区域名与台号都存在时，拼接为 {@code 区域名.台号}。</li>
     *     <li>ZIYING_PLATFORM 来源且有台号时，直接使用台号。</li>
     *     <li>有牌号时，直接使用牌号。</li>
     *     <li>开启品牌牌号规则且序号以规则前缀开头时，直接使用序号。</li>
     *     <li>以上都没有命中时，按序号与订单号获取牌号。</li>
     * </ul>
     *
     * @param orderAndItems 外卖订单主信息，为null时返回空字符串
     * @param callback      结果回调
     */
    public static void resolveTableLabel(ProductOrderAndItems orderAndItems, ResultCallback callback) {
        // In the first four cases the callback runs before return; in the last it runs when the
        // background fetch finishes, so callers must handle either. The last case passes the day
        // sequence as fetchTicketNumber's orderNo, an empty sn and the order number as webOrderNo.
        // With the brand rule off, the label is therefore buildOrderPrefix of the day sequence,
        // e.g. a source prefix followed by 12.
        if (orderAndItems == null) {
            callback.onResult("");
            return;
        }

        //台号(区域名.台号)
        if (orderAndItems.getRestaurantAreaName() != null
                && orderAndItems.getRestaurantTableName() != null) {
            callback.onResult(orderAndItems.getRestaurantAreaName() + "." + orderAndItems.getRestaurantTableName());
            return;
        }

        //ZIYING_PLATFORM来源展示台号
        if (!TextUtils.isEmpty(orderAndItems.getRestaurantTableName())
                && "ZIYING_PLATFORM".equals(orderAndItems.getOrderSource())) {
            callback.onResult(orderAndItems.getRestaurantTableName());
            return;
        }

        //有牌号时展示牌号
        if (!TextUtils.isEmpty(orderAndItems.getMarkNo())) {
            callback.onResult(orderAndItems.getMarkNo());
            return;
        }

        //序号已符合品牌牌号规则时直接使用
        if (GlobalConfig.brandNoRuleEnabled) {
            if (!TextUtils.isEmpty(orderAndItems.getDaySeq())) {
                SyncUserBrandNoRule noRule = BrandNoRuleRepo.getInstance().getRule();
                // A rule with prefix type 1 never takes this shortcut.
                if (noRule != null && noRule.getPrefixType() != 1) {
                    String prefix = noRule.getPrefix();
                    if (!TextUtils.isEmpty(prefix)
                            && orderAndItems.getDaySeq().startsWith(prefix)) {
                        callback.onResult(orderAndItems.getDaySeq());
                        return;
                    }
                }
            }
        }

        //获取牌号
        String orderSn = "";
        fetchInBackground(orderAndItems.getDaySeq(), orderSn, orderAndItems.getOrderNo(), false, callback);
    }

    /**
     * 判断订单来源与订单状态是否符合查询条件。
     *
     * @param orderAndItems 外卖订单主信息
     * @param orderSource   订单来源
     * @param orderState    订单状态
     * @return 订单来源与订单状态存在于查询条件中返回true，否则返回false
     */
    public static boolean matchesSourceAndState(ProductOrderAndItems orderAndItems, OrderSource orderSource, OrderState orderState) {
        // A null filter, or an order without a source, matches. The source test is substring
        // containment, so the filter code ZIYING matches every source that contains it. getState
        // is unboxed.
        String orderSrc = orderAndItems.getOrderSource();
        int state = orderAndItems.getState();

        return //判断是否与查询条件来源相同
                (orderSource == null || orderSrc == null || orderSrc.contains(orderSource.getOrderSource()))
                //判断是否与订单状态相同
                && (orderState == null || orderState.getOrderState().contains(state));
    }

    /**
     * 发起退款请求。
     *
     * @param cashierUid    收银员uid
     * @param webOrderNo    退款订单单号
     * @param refundAmount  退款金额
     * @param paymethodCode 退款支付方式编号
     * @param tag           请求tag
     */
    public static void refundPayment(long cashierUid, String webOrderNo, BigDecimal refundAmount, int paymethodCode, String tag) {
        // Queues a refund for the given pay method with no callback; no response class is given,
        // and tag identifies the request.
        String urlHead = ApiConfig.buildUrl(ApiConfig.payApiHost, "pos/v1/payment/refund");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", cashierUid);
        params.put("webOrderNo", webOrderNo);
        params.put("totalAmount", refundAmount);
        params.put("paymethodCode", paymethodCode);

        ApiRequest request = new ApiRequest(urlHead, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 同意退款，结果为订单当前状态
     *
     * @param orderNo 订单号
     */
    public static void agreeRefund(String orderNo, ApiCallback resultCallback) {
        // Agrees to a refund for an order; the response is the order's current state, with request
        // code 11.
        String urlHead = ApiConfig.buildUrl(ApiConfig.orderApiHost, "pos/v1/productOrder/refundAgree");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);

        ApiClient.post(urlHead, ManagerApp.getInstance(), params,
                OrderCurrentState.class, 11, resultCallback);
    }

    /**
     * 对状态为0的订单发起请求，并按返回的状态更新本地订单
     */
    protected static void syncOrderStates(List<ProductOrderAndItems> autoOrderList) {
        // For each order still in state 0, reports it as received and writes back the state the
        // server returns. Errors are only logged and leave the local state unchanged.
        for (final Productorder order : autoOrderList) {
            if (order.getState().intValue() == 0) {
                final String oldOrderNo = order.getOrderNo();
                postNewOrderReceived(oldOrderNo, null, new ApiCallback() {

                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        AppLog.debug("chl", "received error");
                    }

                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        OrderStateResult stateResult = (OrderStateResult) apiRespondData.getResult();
                        if (stateResult != null) {
                            int state = stateResult.getState();
                            TakeoutOrderDao.getInstance().updateStateByOrderNo(oldOrderNo, state);
                        }
                    }
                });
            }
        }
    }

    /** 转发通知至厨房，告知需打单/无效的外卖单 */
    public static void notifyKitchenForward(ProductOrderAndItems orderAndItem, int orderOfferKitchen) {
        // Forwards only on a host client: actions 0 and 3 send WebOrderOfferKitchen, 1 sends
        // WebOrderInvalid, and other actions send nothing. The body holds the notice type and the
        // order id, serialized with Gson.
        if (DeviceUtil.isHostClient()) {
            ForwardBody body = null;
            //通知kitchen打单
            if (orderOfferKitchen == 0
                    || orderOfferKitchen == 3) {
                body = new ForwardBody(NoticeType.WebOrderOfferKitchen.getValue(), orderAndItem.getId());
            }
            //通知kitchen订单无效
            if (orderOfferKitchen == 1) {
                body = new ForwardBody(NoticeType.WebOrderInvalid.getValue(), orderAndItem.getId());
            }
            if (body != null) {
                ForwardRequest request = new ForwardRequest(JsonUtil.getGson().toJson(body));
                ForwardClient.getInstance().send(request);
            }
        }
    }

    /**
     * With a positive lead time, an order with a reservation time is due when that time is less
     * than the lead away; the delivery time is used only when there is no reservation time.
     * Example: with a 30-minute lead, a reservation 40 minutes ahead gives false, and one 20
     * minutes ahead or already past gives true. Orders with neither time, or a lead of 0 or less,
     * always pass.
     */
    public static boolean isWithinAutoAcceptWindow(ProductOrderAndItems order) {
        int acceptTimeMinute = GlobalConfig.autoAcceptAheadMinutes;
        if (acceptTimeMinute <= 0) {
            return true;
        }
        if (order.getReservationTime() != null || order.getDeliveryTime() != null) {
            long acceptTimeMills = acceptTimeMinute * 60 * 1000L;
            if (order.getReservationTime() != null) {
                long reservationTime = order.getReservationTime().getTime();
                return reservationTime - System.currentTimeMillis() < acceptTimeMills;
            }
            if (order.getDeliveryTime() != null) {
                long deliveryTime = order.getDeliveryTime().getTime();
                return deliveryTime - System.currentTimeMillis() < acceptTimeMills;
            }
        }
        return true;
    }

    /**
     * Gets the display number. With the brand rule on it asks the number service and blocks up to
     * 30 seconds. The request names the stored web order, with its manner style or else its
     * delivery platform, or else sends the sn. Any exception, timeout or non-success response, and
     * the rule being off, fall back to buildOrderPrefix(orderNo, webOrderNo, isSupport). Callers
     * pass the day sequence as orderNo.
     */
    public static String fetchTicketNumber(String orderNo, String orderSn, String webOrderNo, boolean isSupport) {
        try {
            if (GlobalConfig.brandNoRuleEnabled) {
                String urlHead = ApiConfig.buildUrl(ApiConfig.orderNumberHost, "/orderNumber/generateOrderTableNumber");
                Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
                params.put("account", AppState.sdkUser.getAccount());
                //获取指定订单牌号
                Productorder order = null;
                if (!TextUtils.isEmpty(webOrderNo)) {
                    order = TakeoutOrderDao.getInstance().getDeliveryInfoByOrderNo(webOrderNo);
                }
                if (order != null) {
                    params.put("webNo", webOrderNo);
                    //有mannerStyle时优先上传，否则上传配送平台
                    if (!TextUtils.isEmpty(order.getMannerStyle())) {
                        params.put("mannerStyle", order.getMannerStyle());
                    } else {
                        params.put("deliveryPlatform", order.getDeliveryPlatform());
                    }
                } else {
                    //获取当前订单牌号
                    params.put("sn", orderSn);
                }

                RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
                ValririoTokenRequest request = new ValririoTokenRequest(urlHead, params, null, future, AppState.sdkUser.getValririoTocken());
                ManagerApp.getRequestQueue().add(request);
                ApiRespondData result = future.get(30000, TimeUnit.MILLISECONDS);
                if (result.isSuccess()) {
                    String number = JsonUtils.getString(result.getRaw(), "result");
                    AppLogger.getInstance().debug("\u83b7\u53d6\u724c\u53f7\uff1a" + number);
                    return number;
                }
            }
        } catch (Exception e) { }
        return buildOrderPrefix(orderNo, webOrderNo, isSupport);
    }

    /**
     * Reports the meal as complete for the order; no response class is given, and the request code
     * is 108.
     */
    public static void completeMeal(String webOrderNo, ApiCallback resultCallback) {
        String urlHead = ApiConfig.buildUrl(ApiConfig.orderServiceHost, "orderService/mealComplete");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", webOrderNo);

        ApiClient.post(urlHead, ManagerApp.getInstance(), params,
                null, 108, resultCallback);
    }

    /**
     * Sends a meal-ready message. The remark is the web_order_number text plus area.table, or plus
     * the day sequence when either name is missing. The detail lists every item name followed by a
     * comma, e.g. Tea,Cake, with a trailing comma.
     */
    public static void sendMealNotice(ProductOrderAndItems orderAndItem, ApiCallback resultCallback) {
        String webOrderNo = orderAndItem.getDaySeq();
        String areaName = orderAndItem.getRestaurantAreaName();
        String tableName = orderAndItem.getRestaurantTableName();
        String orderSn = webOrderNo;
        if (areaName != null && tableName != null) {
            orderSn = orderAndItem.getRestaurantAreaName() + "." + orderAndItem.getRestaurantTableName();
        }

        String remark = ManagerApp.getInstance().getString(R.string.web_order_number) + orderSn;
        StringBuilder orderDetail = new StringBuilder();
        for (Item orderItem : orderAndItem.getOrderItems()) {
            orderDetail.append(orderItem.getProductName()).append(",");
        }
        String urlHead = ApiConfig.buildUrl(ApiConfig.payApiHost, "pos/v1/message/mealnotice");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderId", orderAndItem.getId());
        params.put("orderDetail", orderDetail.toString());
        params.put("remark", remark);

        ApiClient.post(urlHead, ManagerApp.getInstance(), params,
                null, 107, resultCallback);
    }


    /**
     * Text for bake notices: type 2 says cancelled, 3 says updated, and any other type says a new
     * order entered production; a missing order number shows as a dash.
     */
    private static String buildOrderStatusMessage(int noticeType, String orderNo) {
        if (!StringUtil.hasValue(orderNo)) {
            orderNo = "-";
        }

        if (noticeType == 2) {
            return "订单号："+orderNo+"，订单已取消";
        }

        if (noticeType == 3) {
            return "订单号："+orderNo+"，订单已更新，请及时处理";
        }

        return "订单号："+orderNo+"，新订单已进入生产队列";
    }

    /**
     * Unless skipOrderPrefix is set, prefixes the value with getOrderPrefix for third-party
     * sources and for codes starting with ZIYING. For ZIYING codes that prefix is empty unless the
     * brand rule supplies one.
     */
    public static String withSourcePrefix(String orderSourceKey, String value) {
        if (!GlobalConfig.skipOrderPrefix) {
            if (isThirdPartyPlatform(orderSourceKey)) {
                value = getOrderPrefix(orderSourceKey, value) + value;
            } else if (StringUtil.hasValue(orderSourceKey) && orderSourceKey.startsWith("ZIYING")) {
                value = getOrderPrefix(orderSourceKey, value) + value;
            }
        }

        return value;
    }

    /**
     * Posts an order number with the default retry policy. The third argument, whatever the caller
     * names it, is passed as ApiClient's request code, and the response is parsed as
     * OrderStateResult.
     */
    private static void postOrderRequest(String url, String orderNo, Integer cancelReason, ApiCallback callback) {
        Map<String, Object> requestMap = new HashMap<>(ApiConfig.defaultParams);
        requestMap.put("orderNo", orderNo);

        ApiClient.post(url, ManagerApp.getInstance(), requestMap, OrderStateResult.class, cancelReason, callback, ApiRequest.defaultRetryPolicy());
    }

    /*
     查询外卖订单筛选条件
     */
    protected static String buildDeliveryTypeSql(OrderDeliveryType orderDeliveryType) {
        // Builds a parenthesized OR of the delivery types. It adds type-3 orders with a delivery
        // time when any type is in buildDeliveryTypeList, and type-3 orders with a reservation
        // time when any type is in buildPickupSelfTypeList. Example for two delivery types 0 and
        // 4: (deliveryType=0 OR deliveryType=4 OR (deliveryType = 3 AND deliveryTime > 0)). A null
        // argument gives an empty string.
        StringBuffer sbOrderDeliveryType = new StringBuffer();
        if (orderDeliveryType != null) {
            List<Integer> deliveryTypeList = orderDeliveryType.getDeliveryTypes();
            int size = deliveryTypeList.size();
            if (size == 1) {
                sbOrderDeliveryType.append("(deliveryType = " + deliveryTypeList.get(0));

            } else {
                for (int i = 0; i < size; i++) {
                    int deliveryType = deliveryTypeList.get(i);
                    if (i == 0) {
                        sbOrderDeliveryType.append("(deliveryType=" + deliveryType + " OR ");
                    } else if (i == size - 1) {
                        sbOrderDeliveryType.append("deliveryType=" + deliveryType);
                    } else {
                        sbOrderDeliveryType.append("deliveryType=" + deliveryType + " OR ");
                    }
                }
            }

            boolean containsDelivery = false;
            boolean containsPickupSelf = false;
            for (int deliveryType : deliveryTypeList) {
                if (orderDeliveryType.buildDeliveryTypeList().contains(deliveryType)) {
                    containsDelivery = true;
                }
                if (orderDeliveryType.buildPickupSelfTypeList().contains(deliveryType)) {
                    containsPickupSelf = true;
                }
            }

            if (containsDelivery) {// 外卖订单
                sbOrderDeliveryType.append(" OR (deliveryType = 3 AND deliveryTime > 0)");
            }
            if (containsPickupSelf) {// 外卖自取订单
                sbOrderDeliveryType.append(" OR (deliveryType = 3 AND reservationTime > 0)");
            }

            sbOrderDeliveryType.append(")");

            AppLog.info("getOrderDeliveryTypeSql:" + sbOrderDeliveryType.toString());
        }

        return sbOrderDeliveryType.toString();
    }

    /**
     * The two-platform layout applies when exactly two delivery platforms are loaded and either
     * dual screen is off or a second screen exists.
     */
    public static boolean isTwoPlatformMode() {
        return AppState.deliveryPlatforms.size() == 2 && (!GlobalConfig.dualScreenEnabled || DeviceUtil.hasSecondScreen());
    }

    /**
     * Returns the takeout_order_from text filled with the source's name. ZIYING_MINIAPP gives an
     * empty string, ZIYING_WHOLESALE its own text, and any unlisted code, including null, the
     * order_source_ziying name.
     */
    public static String getOrderSourceLabel(String orderSource) {
        Context context = ManagerApp.getInstance();
        String ziying = context.getResources().getString(R.string.order_source_ziying);
        String ele = context.getResources().getString(R.string.order_source_ele);
        String meituan = context.getResources().getString(R.string.order_source_meituan);
        String baidu = context.getResources().getString(R.string.order_source_baidu);
        String koubei = context.getResources().getString(R.string.order_source_koubei);
        String eleBe = context.getResources().getString(R.string.order_source_eleBe);
        String ziyingPlatform = context.getResources().getString(R.string.order_source_ziying_platform);
        String douyin = context.getResources().getString(R.string.order_source_douyin);
        String douyinHour = context.getResources().getString(R.string.order_source_douyin_hour);
        String jddj = context.getResources().getString(R.string.order_source_jingdong);
        String uber = context.getResources().getString(R.string.order_source_uber);
        String foodpanda = context.getResources().getString(R.string.order_source_foodpanda);
        String grab = context.getResources().getString(R.string.order_source_grabfood);
        if ("BAIDU_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, baidu);
        }

        if ("MEITUAN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, meituan);
        }

        if ("ELEME_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, ele);
        }

        if ("ZIYING_MINIAPP".equals(orderSource)) {
            return "";
        }

        if ("ZIYING_WHOLESALE".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_from_whole);
        }

        if ("KOUBEI_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, koubei);
        }
        if ("ELEBE_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, eleBe);
        }

        if ("ZIYING_PLATFORM".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, ziyingPlatform);
        }

        if ("DOUYIN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, douyin);
        }

        if ("DOUYIN_HOUR".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, douyinHour);
        }

        if ("JDDJ_MIAOSONG".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, jddj);
        }
        if ("UBER_EATS".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, uber);
        }

        if ("FOOD_PANDA".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, foodpanda);
        }

        if ("GRAB_FOOD".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, grab);
        }

        return ManagerApp.getInstance().getString(R.string.takeout_order_from, ziying);
    }

    /**
     * Skips when delivery ticket printing is off, except for config value 2, which always prints.
     * Payments are built now and the label is resolved; printReceiptTicket then queues the receipt
     * with the config value as flag, forceReprint as the reprint flag and the label as mark
     * number.
     */
    public static void printDeliveryTicket(final ProductOrderAndItems webOrder, final int deliveryConfigValue, final boolean forceReprint) {

        if (deliveryConfigValue != 2 && !DeviceSettings.isDeliveryTicketPrintEnabled()){
            AppLogger.getInstance().info(webOrder.getWebOrderNo() + "配送小票打印已关闭，跳过打印任务");
            return;
        }

        final List<SdkTicketPayment> sdkTicketPayments = buildPayments(webOrder);
        final List<SdkTicketItem> sdkTicketItems = new ArrayList<>();

        resolveTableLabel(webOrder, tableNo -> {
            printReceiptTicket(webOrder, sdkTicketPayments, sdkTicketItems, deliveryConfigValue, forceReprint, tableNo);
        });
    }

    /**
     * Cancels a logistics order with a reason id and text; no response class is given, and
     * requestCode is the request code.
     */
    public static void cancelLogisticsOrder(long orderUid, int reasonId, String reasonDesc, Integer requestCode, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/cancelLogisticsOrder");
        Map<String, Object> data = new HashMap<>(ApiConfig.defaultParams);
        data.put("logisticsOrderUid", orderUid);
        data.put("cancelReasonId", reasonId);
        data.put("cancelReason", reasonDesc);
        ApiClient.request(url, ManagerApp.getInstance(), data, null, requestCode, callback);
    }

    /**
     * One source with status 8 gets the order_source_tfs name wrapped in takeout_order_from;
     * everything else goes to getOrderSourceLabel.
     */
    public static String getSourceLabelByStatus(String orderSource, int status) {
        if ("ELEME_WAIMAI".equals(orderSource) && status == 8) {
            String label = ManagerApp.getInstance().getString(R.string.order_source_tfs);
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, label);
        }

        return getOrderSourceLabel(orderSource);
    }

    /**
     * In special device mode with self-order printing not disabled, a non-reserved ticket of type
     * SELF_ORDER prints no labels. Otherwise one job for the default label printer covers all
     * expanded items. Items are then grouped by the label printer uids listed on their categories,
     * and each group goes to the configured label printer with that uid. Uids with no configured
     * printer are dropped.
     */
    public static void printLabelTickets(Ticket ticket, ProductOrderAndItems webOrder) {
        if (webOrder.getReservationTime() == null && GlobalConfig.isSpecialDeviceMode() && !GlobalConfig.selfOrderPrintDisabled) {
            SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
            if (sdkTicketDeliveryType != null && sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType())) {
                AppLogger.getInstance().debug("printReceiptLabel -》堂食不打印");
                return;
            }
        }
        List<Item> items = expandTakeawaySubItems(webOrder);

        //先打默认打印机的标签
        PrintQueue printQueue = EventBusHolder.printQueue;
        TicketLabelPrinter ticketLabelPrinter = new TicketLabelPrinter(ticket, items, webOrder, 0L);
        printQueue.addJob(ticketLabelPrinter);

        //再按标签打印机设置打印出分类标签
        CateDao cateDao = CateDao.getInstance();
        HashMap<Long, List<Item>> itemMap = new HashMap<>();
        for (Item productOrderItem : items) {
            List<SyncCate> cates = cateDao.queryByCondition("productUid=?", new String[]{productOrderItem.getProductUid() + ""});
            if (cates.size() > 0) {
                for (SyncCate cate : cates) {
                    String labelPrinterUids = cate.getLabelPrinterUids();
                    if (!TextUtils.isEmpty(labelPrinterUids)) {
                        String[] uidS = labelPrinterUids.split(",");
                        for (String uid : uidS) {
                            Long printerUid = Long.parseLong(uid);
                            List<Item> pItems = itemMap.get(printerUid);
                            if (pItems == null) {
                                pItems = new ArrayList<>(5);
                            }
                            pItems.add(productOrderItem);
                            itemMap.put(printerUid, pItems);
                        }
                    }
                }
            }
        }

        //根据配置给不同打印机分别发分类标签打印项目
        Set<Long> cateLabelPrinterUids = itemMap.keySet();
        for (Long cateLabelPrinterUid : cateLabelPrinterUids) {
            List<Item> sumItems = itemMap.get(cateLabelPrinterUid);
            if (sumItems != null && sumItems.size() != 0) {
                for (SdkUserLabelPrinter sdkUserLabelPrinter : EventBusHolder.userLabelPrinters) {
                    long uid = sdkUserLabelPrinter.getUid();
                    if (uid == cateLabelPrinterUid) {
                        printQueue.addJob(new TicketLabelPrinter(ticket, sumItems, webOrder, uid), uid);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Queues an order cancel; cancelType is passed as the request code, and an empty number sends
     * nothing.
     */
    public static void requestOrderCancel(String orderNo, Integer cancelType, ApiCallback callback) {
        if (!TextUtils.isEmpty(orderNo)) {
            AppLog.logWithTag("dev","发起请求！！！！");
            postOrderRequest(ApiConfig.serviceBaseUrl + "orderService/orderCancel", orderNo, cancelType, callback);
        }
    }

    /**
     * Maps a source code to its short name; unlisted codes, including null, give the
     * order_source_ziying name.
     */
    public static String getOrderSourceName(String source) {
        if ("BAIDU_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_baidu);
        } else if ("MEITUAN_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_meituan);
        } else if ("ELEME_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_ele);
        } else if ("KOUBEI_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_koubei);
        } else if ("ELEBE_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_eleme_retail);
        } else if ("ZIYING_PLATFORM".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_ziying_platform);
        }  else if ("DOUYIN_WAIMAI".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_douyin);
        } else if ("DOUYIN_HOUR".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_douyin_hour);
        } else if ("JDDJ_MIAOSONG".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_jingdong);
        }  else if ("AOXIANG".equals(source)) {
            return ManagerApp.getInstance().getString(R.string.order_source_aoxiang);
        } else if ("UBER_EATS".equals(source)) {
        return ManagerApp.getInstance().getString(R.string.order_source_uber);
         } else if ("FOOD_PANDA".equals(source)) {
        return ManagerApp.getInstance().getString(R.string.order_source_foodpanda);
    } else if ("GRAB_FOOD".equals(source)) {
        return ManagerApp.getInstance().getString(R.string.order_source_grabfood);
    }

        return ManagerApp.getInstance().getString(R.string.order_source_ziying);
    }

    /**
     * Acts only on third-party orders that have a state and a stored row. It copies the refund
     * lists and state onto the stored order object; nothing is written to the database here. If
     * isDeliveryTypeEnabled accepts the state and refund requests exist, it prints. For states
     * other than 4 it prints through printOrderTicket. For state 4 it queues a RefundOrderPrinter
     * job for the first stored ticket of the order, after clearing TicketCache.
     */
    public static void handleRefundUpdate(ProductOrderInfo productOrderInfo) {
        if (productOrderInfo == null || productOrderInfo.getProductOrder() == null) {
            return;
        }

        if (isThirdPartyPlatform(productOrderInfo.getProductOrder().getOrderSource())) {
            Integer state = productOrderInfo.getProductOrder().getState();
            if (state == null) {
                return;
            }

            TakeoutOrderDao takeoutOrderDao = TakeoutOrderDao.getInstance();
            ProductOrderAndItems orderAndItems = takeoutOrderDao.getById(productOrderInfo.getProductOrder().getId());
            if (orderAndItems == null) {
                return;
            }
            orderAndItems.setProductOrderPayInfoRefundLogList(productOrderInfo.getProductOrderPayInfoRefundLogList());
            orderAndItems.setWeightRefundRequest(productOrderInfo.getWeightRefundRequest());
            orderAndItems.setProductOrderWeightRefundRequestItemList(productOrderInfo.getProductOrderWeightRefundRequestItemList());
            orderAndItems.setProductOrderPayInfoWeightRefundLogList(productOrderInfo.getProductOrderPayInfoWeightRefundLogList());
            orderAndItems.setProductOrderRefundRequestList(productOrderInfo.getProductOrderRefundRequestList());
            orderAndItems.setState(state);

            if (isDeliveryTypeEnabled(state) && ListUtil.isNotEmpty(productOrderInfo.getProductOrderRefundRequestList())) {
                if (state != 4) {
                    printOrderTicket(orderAndItems);
                } else {
                    List<Ticket> tickets = TicketDao.getInstance().queryTickets("webOrderNo=?", new String[]{orderAndItems.getOrderNo()});
                    if (ListUtil.isNotEmpty(tickets)) {
                        Ticket ticket = tickets.get(0);
                        TicketCache.clear();

                        List<SdkTicketItem> sdkTicketItems = TicketItemTable.getInstance().searchItems("ticketUid=?", new String[]{ticket.getSdkTicket().getUid() + ""});
                        RefundOrderPrinter refundOrderPrinter = new RefundOrderPrinter(ticket, orderAndItems, sdkTicketItems, 8);

                        PrintQueue printQueue = EventBusHolder.printQueue;
                        printQueue.addJob(refundOrderPrinter);
                    }
                }
            }
        }
    }

    /**
     * Decides whether a print is due now. With an ext row, states 8 and 5 compare the self-take
     * average preparation time and state 100 the preparation time, as strings against now, and are
     * due when not later; a missing time falls through. For meituan self-delivery orders, states 8
     * and 5 are then due and 100 is not. Everything else is due.
     */
    public static boolean isPrintDue(ProductOrderAndItems webOrder){
        SdkTakeoutOrderExt sdkTakeoutOrderExt = getTakeoutOrderExt(webOrder);
        Integer state = webOrder.getState();
        if (sdkTakeoutOrderExt != null) {
            SdkWaimaiTimes sdkWaimaiTimes = sdkTakeoutOrderExt.getWaimaiTimes();
            String now = DateUtil.getDateTimeStr();
            AppLog.info("waimaiTimes preparationDate = "+sdkWaimaiTimes.getPreparationDate()+
                    ", selfTakeAvgPrepareDate = "+sdkWaimaiTimes.getSelfTakeAvgPrepareDate()+
                    ", now = "+now);
            if (state == 8 || state == 5) {
                if (sdkWaimaiTimes.getSelfTakeAvgPrepareDate() != null) {
                    return sdkWaimaiTimes.getSelfTakeAvgPrepareDate().compareTo(now) <= 0;
                }
            } else if (state == 100) {
                if (sdkWaimaiTimes.getPreparationDate() != null) {
                    return sdkWaimaiTimes.getPreparationDate().compareTo(now) <= 0;
                }
            }
        }

        if (isMeituanWaimaiSelfDelivery(webOrder)) {
            if (state == 8 || state == 5) {
                return true;
            }

            if (state == 100) {
                return false;
            }
        }


        return true;
    }

    /**
     * One source with status 8 gets the order_source_tfs name. Business type 10 gives group-order
     * names for two sources, and everything else goes to getOrderSourceName.
     * handleCancelledWebOrder passes the sub-source, plat type and business type here.
     */
    public static String getSourceLabelByType(String orderSource, int status, Integer type) {
        if ("ELEME_WAIMAI".equals(orderSource) && status == 8) {
            return ManagerApp.getInstance().getString(R.string.order_source_tfs);
        }

        if (type != null && type == 10) {
            if ("ELEME_WAIMAI".equals(orderSource)) {
                return ManagerApp.getInstance().getString(R.string.order_source_ele_baopintuan);
            } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
                return ManagerApp.getInstance().getString(R.string.order_source_meituan_pinhaofan);
            }
        }

        return getOrderSourceName(orderSource);
    }

    /**
     * Prints the order's refund ticket through printKitchenTicket once the label is resolved.
     * Payments are built before the lookup, and the empty item list is filled by buildTicket.
     */
    public static void printOrderTicket(final ProductOrderAndItems webOrder) {
        final List<SdkTicketPayment> sdkTicketPayments = buildPayments(webOrder);
        final List<SdkTicketItem> sdkTicketItems = new ArrayList<>();

        resolveTableLabel(webOrder, tableNo -> {
            printKitchenTicket(webOrder, sdkTicketPayments, sdkTicketItems, tableNo);
        });
    }

    /**
     * The price argument is passed as the request code, not as a request parameter; an empty
     * number sends nothing.
     */
    public static void requestOrderComplete(String orderNo, Integer price, ApiCallback callback) {
        if (!TextUtils.isEmpty(orderNo)) {
            postOrderRequest(ApiConfig.serviceBaseUrl + "orderService/orderComplete", orderNo, price, callback);
        }
    }

    /**
     * Returns the promotion pass uid of the first pass product with this product uid, or 0 when
     * the selling manager or its pass list is missing or nothing matches.
     */
    public static long getPromotionPassUid(long productUid) {
        if (AppState.sellingManager != null && ListUtil.isNotEmpty(AppState.sellingManager.passProducts)) {
            for (Product product : AppState.sellingManager.passProducts) {
                if (product.getSdkProduct().getUid() == productUid) {
                    return product.getPromotionPassProductUid();
                }
            }
        }

        return 0;
    }

    /**
     * Reads only the first stored invoice setting and is true only when its third-party flag is 1.
     */
    public static boolean isThirdOrderInvoiceEnabled() {
        ArrayList<SyncInvoiceUserSetting> userSettings = InvoiceUserSettingDao.getInstance().queryUserSettings(null, null);
        boolean show = false;
        if (ListUtil.isNotEmpty(userSettings)) {
            Integer value = userSettings.get(0).getThirdOrderInvoiceEnable();
            if (value != null && value == 1) {
                show = true;
            }
        }

        return show;
    }


    /**
     * Removes entries at least dedupIntervalMillis old, or with a null time. Keys are collected
     * first so the map is not changed while iterating. Callers hold lock.
     */
    private static void evictExpiredEntries(long currentTime) {
        List<String> expiredKeys = new ArrayList<>();
        for (Map.Entry<String, Long> entry : lastRequestTimes.entrySet()) {
            Long value = entry.getValue();
            if (value == null || (currentTime - value >= dedupIntervalMillis)) {
                expiredKeys.add(entry.getKey());
            }
        }
        for (String expiredKey : expiredKeys) {
            lastRequestTimes.remove(expiredKey);
        }
    }

    /**
     * A missing or zero custom code on the order uses the given default name and code. A custom
     * code replaces the code and takes its name from the first configured pay method with that
     * code.
     */
    private static void fillPaymentMethod(ProductOrderAndItems webOrder, SdkTicketPayment payment, String defaultPayMethod, int defaultPayMethodCode) {
        Integer customPayMethodCode = webOrder.getPayMethodCode();
        if (customPayMethodCode == null || customPayMethodCode == 0) {
            payment.setPayMethod(defaultPayMethod);
            payment.setPayMethodCode(defaultPayMethodCode);
        } else {
            payment.setPayMethodCode(customPayMethodCode);
            // A custom code that matches none of AppState.customerPayMethods still sets the code, but
            // leaves the payment's payMethod name unchanged.
            for (SdkCustomerPayMethod sdkCustomerPayMethod : AppState.customerPayMethods) {
                if (sdkCustomerPayMethod.getCode().equals(customPayMethodCode)) {
                    payment.setPayMethod(sdkCustomerPayMethod.getApiName());
                    break;
                }
            }
        }
    }

    /**
     * Queues a member lookup by number with no callback; tag identifies the request, and the
     * response is parsed as SdkCustomer.
     */
    public static void queryCustomerByNumber(String memberId, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> data = new HashMap<>(ApiConfig.defaultParams);
        data.put("customerNumber", memberId);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, data, SdkCustomer.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Queues an order cancel and returns true when a request was queued, i.e. for a non-empty
     * number. cancelReason is passed as the request tag, not as a parameter.
     */
    public static boolean canCancelOrder(String orderNo, String cancelReason) {
        return postOrderRequest(ApiConfig.serviceBaseUrl + "orderService/orderCancel", orderNo, cancelReason);
    }

    // Copies every non-null, non-empty getter value of the order onto the matching setter of the target's superclass
    private static void copyProductOrderFields(Productorder productorder, ProductOrderAndItems orderAndItems) {
        // Pairing is by name only: a declared method whose name contains get pairs with the first
        // superclass method named set plus the rest of that name after three characters, e.g.
        // getDaySeq with setDaySeq. Null or empty-collection values leave the target unchanged.
        // Any reflection error stops the copy silently and keeps the fields copied so far. Only
        // methods declared directly on the runtime class of productorder are scanned.
        Method[] methods = productorder.getClass().getDeclaredMethods();
        if (orderAndItems.getClass().getSuperclass() == null) {
            return;
        }
        Method[] methods1 = orderAndItems.getClass().getSuperclass().getDeclaredMethods();
        try {
            for (Method method : methods) {
                String methodName = method.getName();
                if (methodName.contains("get")) {
                    for (Method method1 : methods1) {
                        if (method1.getName().equals("set" + methodName.substring(3))) {
                            Object getObj = method.invoke(productorder);
                            if (getObj == null || (getObj instanceof Collection && ((Collection) getObj).size() <= 0)) {
                                break;
                            }
                            method1.invoke(orderAndItems, getObj);
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {

        }
    }

    // Helpers for web and takeout orders: order sources, delivery types, order state requests,
    // hang receipts, tickets and kitchen notices.



    public static String getPayTypeName(String paymentType, OrderPayInfo payInfo, boolean preferShowName) {
        // Maps a payment method string to a display name, case-insensitively for the fixed codes.
        // For codes with the open-pay prefix, the configured show name wins when preferShowName is
        // set; otherwise the middle part of a three-part dotted code is used, e.g. a.Card.b gives
        // Card. Unmatched codes, and open-pay codes of another shape, fall to the pay info's
        // method name, else the online_pay text.
        if (paymentType != null) {
            if (paymentType.equalsIgnoreCase("Cash")) {
                return ManagerApp.getAppContext().getString(R.string.pay_face);
            } else if (paymentType.equalsIgnoreCase("CustomerBalance")) {
                return ManagerApp.getAppContext().getString(R.string.pay_type_estore_customer);
            } else if (paymentType.equalsIgnoreCase("AliPay") || paymentType.equalsIgnoreCase("FastAliPay")) {
                return ManagerApp.getAppContext().getString(R.string.pay_type_estore_alipay);
            } else if (paymentType.equalsIgnoreCase("Wxpay")) {
                return ManagerApp.getAppContext().getString(R.string.pay_type_estore_weixin);
            } else if (paymentType.startsWith("pospalopenpay")) {
                if (preferShowName) {
                    // Only the first pay method with this name is considered
                    for (SdkCustomerPayMethod payMethod : AppState.customerPayMethods) {
                        if (payMethod.getName().equals(paymentType)) {
                            if (!TextUtils.isEmpty(payMethod.getShowName())) {
                                return payMethod.getShowName();
                            }
                            break;
                        }
                    }
                }
                String[] parts = paymentType.split("\\.");
                if (parts.length == 3) {
                    return parts[1];
                }
                ManagerApp.getAppContext().getString(R.string.online_pay);
            } else if (paymentType.equalsIgnoreCase("购物卡")) {
                return ManagerApp.getAppContext().getString(R.string.pay_type_shopping_card);
            } else if (paymentType.equalsIgnoreCase("PlatformBalance")) {
                return ManagerApp.getAppContext().getString(R.string.order_source_ziying_platform_pay);
            }
        }
        if (payInfo != null && payInfo.getPayMethodName() != null) {
            return payInfo.getPayMethodName();
        }
        return ManagerApp.getAppContext().getString(R.string.online_pay);
    }

    /**
     * Queues the order-complete request and returns true when queued; tag identifies the request.
     */
    public static boolean completeOrder(String orderNo, String tag) {
        return postOrderRequest(ApiConfig.baseUrl + "orderService/orderComplete", orderNo, tag);
    }

    /**
     * Returns the delivery and self-pickup groups, each already counted over all sources.
     */
    public static List<OrderDeliveryType> getDeliveryTypes() {
        List<OrderDeliveryType> result = new ArrayList<>();
        OrderDeliveryType deliveryType = createDeliveryType();
        OrderDeliveryType selfPickupType = createPickupSelfType();
        result.add(deliveryType);
        result.add(selfPickupType);
        return result;
    }

    /**
     * Queues the order-shipping request and returns true when queued; tag identifies the request.
     */
    public static boolean shipOrder(String orderNo, String tag) {
        return postOrderRequest(ApiConfig.baseUrl + "orderService/orderShipping", orderNo, tag);
    }

    /**
     * Builds the source tabs for this device, each counted with countOrdersBySource, with the self
     * source always last. Which tabs appear depends on device capabilities and feature switches.
     * With shangouMode on, several sources also get a source type, so their counts include orders
     * of that type.
     */
    public static List<OrderSource> getOrderSources() {
        List<OrderSource> result = new ArrayList<>(4);
        String selfOrder = ManagerApp.getAppContext().getString(R.string.order_source_ziying);
        String elm = ManagerApp.getAppContext().getString(R.string.order_source_ele);
        String meituan = ManagerApp.getAppContext().getString(R.string.order_source_meituan);
        String elmBeta = ManagerApp.getAppContext().getString(R.string.order_source_eleBe);
        String douyin = ManagerApp.getAppContext().getString(R.string.order_source_douyin2);
        String douyinHour = ManagerApp.getAppContext().getString(R.string.order_source_douyin_hour);
        String jd = ManagerApp.getAppContext().getString(R.string.order_source_jingdong);
        String uber = ManagerApp.getAppContext().getString(R.string.order_source_uber);
        String foodpanda = ManagerApp.getAppContext().getString(R.string.order_source_foodpanda);
        String grabfood = ManagerApp.getAppContext().getString(R.string.order_source_grabfood);

        if ((DeviceUtil.isEleBeSupported() || GlobalConfig.eleBeEnabled)) {
            OrderSource eleBetaSource = new OrderSource(elmBeta, "ELEBE_WAIMAI");
            eleBetaSource.setOrderNum(countOrdersBySource(eleBetaSource));
            result.add(eleBetaSource);
        }

        boolean showMeituanOrElm = !DeviceUtil.isLegacyDevice() && !DeviceUtil.isEleBeSupported();

        if (showMeituanOrElm || GlobalConfig.meituanEnabled || GlobalConfig.shangouMode) {
            OrderSource meituanSource = new OrderSource(meituan, "MEITUAN_WAIMAI");
            if (GlobalConfig.shangouMode) {
                meituanSource.setSourceType(Productorder.SourceTypeEnum.MEITUAN_SHANGOU.getSourceType());
            }
            meituanSource.setOrderNum(countOrdersBySource(meituanSource));
            result.add(meituanSource);
        }
        if (showMeituanOrElm || GlobalConfig.elemeEnabled || GlobalConfig.shangouMode) {
            OrderSource elmSource = new OrderSource(elm, "ELEME_WAIMAI");
            if (GlobalConfig.shangouMode) {
                elmSource.setSourceType(Productorder.SourceTypeEnum.ELE_LINGSHOU.getSourceType());
            }
            elmSource.setOrderNum(countOrdersBySource(elmSource));
            result.add(elmSource);
        }
        if (GlobalConfig.douyinWaimaiEnabled) {
            OrderSource douyinSource = new OrderSource(douyin, "DOUYIN_WAIMAI");
            douyinSource.setOrderNum(countOrdersBySource(douyinSource));
            result.add(douyinSource);
        }
        if (GlobalConfig.douyinHourEnabled || GlobalConfig.shangouMode) {
            OrderSource douyinHourSource = new OrderSource(douyinHour, "DOUYIN_HOUR");
            if (GlobalConfig.shangouMode) {
                douyinHourSource.setSourceType(Productorder.SourceTypeEnum.DOUYIN_HOUR.getSourceType());
            }
            douyinHourSource.setOrderNum(countOrdersBySource(douyinHourSource));
            result.add(douyinHourSource);
        }
        if (GlobalConfig.jddjEnabled || GlobalConfig.shangouMode) {
            OrderSource jdSource = new OrderSource(jd, "JDDJ_MIAOSONG");
            if (GlobalConfig.shangouMode) {
                jdSource.setSourceType(Productorder.SourceTypeEnum.JINGDONG.getSourceType());
            }
            jdSource.setOrderNum(countOrdersBySource(jdSource));
            result.add(jdSource);
        }
        if (GlobalConfig.uberEatsEnabled) {
            OrderSource uberSource = new OrderSource(uber, "UBER_EATS");
            uberSource.setOrderNum(countOrdersBySource(uberSource));
            result.add(uberSource);
        }
        if (GlobalConfig.foodPandaEnabled) {
            OrderSource foodpandaSource = new OrderSource(foodpanda, "FOOD_PANDA");
            foodpandaSource.setOrderNum(countOrdersBySource(foodpandaSource));
            result.add(foodpandaSource);
        }
        if (GlobalConfig.grabFoodEnabled) {
            OrderSource grabfoodSource = new OrderSource(grabfood, "GRAB_FOOD");
            grabfoodSource.setOrderNum(countOrdersBySource(grabfoodSource));
            result.add(grabfoodSource);
        }
        OrderSource zyOrderSource = new OrderSource(selfOrder, "ZIYING");
        zyOrderSource.setOrderNum(countOrdersBySource(zyOrderSource));
        result.add(zyOrderSource);
        return result;
    }

    /**
     * An empty source gives an empty prefix. With the brand rule on and its prefix type not 1, the
     * rule's prefix applies to every source. Otherwise the rule, read from remote or local
     * storage, may supply a per-source prefix. Five sources have fixed one- or two-letter defaults
     * and one more has K; all others get none.
     */
    public static String getOrderPrefix(String orderSource, String prefixRule) {
        if (!StringUtil.hasText(orderSource) || !StringUtil.hasText(orderSource)) {
            return "";
        }
        SyncUserBrandNoRule userBrandNoRule = GlobalConfig.brandNoRuleEnabled ? BrandNoRuleRepo.getInstance().getRemoteRule() : BrandNoRuleRepo.getInstance().getLocalRule();
        if (userBrandNoRule != null && GlobalConfig.brandNoRuleEnabled && userBrandNoRule.getPrefixType() != 1) {
            return TextUtils.isEmpty(userBrandNoRule.getPrefix()) ? "" : userBrandNoRule.getPrefix();
        }

        switch (orderSource) {
            case "MEITUAN_WAIMAI":
                if (userBrandNoRule != null && !TextUtils.isEmpty(userBrandNoRule.getMeituanPrefix())) {
                    return userBrandNoRule.getMeituanPrefix();
                }
                return "M";
            case "ELEME_WAIMAI":
                if (userBrandNoRule != null && !TextUtils.isEmpty(userBrandNoRule.getElemePrefix())) {
                    return userBrandNoRule.getElemePrefix();
                }
                return "E";
            case "DOUYIN_WAIMAI":
                if (userBrandNoRule != null && !TextUtils.isEmpty(userBrandNoRule.getDouyinPrefix())) {
                    return userBrandNoRule.getDouyinPrefix();
                }
                return "D";
            case "DOUYIN_HOUR":
                if (userBrandNoRule != null && !TextUtils.isEmpty(userBrandNoRule.getDouyinHourPrefix())) {
                    return userBrandNoRule.getDouyinHourPrefix();
                }
                return "DH";
            case "JDDJ_MIAOSONG":
                if (userBrandNoRule != null && !TextUtils.isEmpty(userBrandNoRule.getJddjPrefix())) {
                    return userBrandNoRule.getJddjPrefix();
                }
                return "J";
            case "KOUBEI_WAIMAI":
                return "K";
            default:
                return "";
        }
    }

    /**
     * Queues the order-received request and returns true when queued; tag identifies the request.
     */
    public static boolean receiveOrder(String orderNo, String tag) {
        return postOrderRequest(ApiConfig.baseUrl + "orderService/orderReceived", orderNo, tag);
    }

    /**
     * Returns one entry per distinct platform name other than SELF among the configured deliver
     * beans, in bean order, each counted for the given source and delivery filters.
     */
    public static List<DeliveryPlatform> getDeliveryPlatforms(OrderSource orderSource, OrderDeliveryType deliveryType) {
        List<DeliveryPlatform> result = new ArrayList<>();
        List<String> addedPlatforms = new ArrayList<>();
        for (DeliverBean bean : AppState.deliverBeans) {
            String platform = StringResourceUtil.getPlatformName(bean.getTypeId());
            if (!TextUtils.isEmpty(platform) && !Productorder.LogisticsPlatform.SELF.name().equals(platform) && !addedPlatforms.contains(platform)) {
                addedPlatforms.add(platform);
                DeliveryPlatform deliveryPlatform = new DeliveryPlatform(bean.getType(), platform);
                deliveryPlatform.setOrderNum(countPlatformHangReceipts(deliveryPlatform, orderSource, deliveryType));
                result.add(deliveryPlatform);
            }
        }
        return result;
    }

    /**
     * Modes 1 and 2, and mode 3 with a print time, follow the scheduled-print switch; every other
     * case follows the on-demand switch.
     */
    public static boolean isPrintAllowed(int printMode, Date printTime) {
        if (printMode == 2 || printMode == 1 || (printMode == 3 && printTime != null)) {
            return DeviceSettings.isPrintScheduled();
        }
        return DeviceSettings.isPrintOnDemand();
    }

    /**
     * Queues an order-number request with the default retry policy and returns true once queued;
     * the response is parsed as OrderStateResult, and an empty number queues nothing and returns
     * false.
     */
    public static boolean postOrderRequest(String url, String orderNo, String tag) {
        boolean success = false;
        if (!TextUtils.isEmpty(orderNo)) {
            HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("orderNo", orderNo);
            Request<?> request = new ApiRequest<>(url, params, OrderStateResult.class, tag);
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            ManagerApp.getRequestQueue().add(request);
            success = true;
        }
        return success;
    }

    /**
     * Returns the group for the types in buildDeliveryTypeList, counted across all sources.
     */
    public static OrderDeliveryType createDeliveryType() {
        String deliveryLabel = ManagerApp.getAppContext().getString(R.string.order_delivery);
        OrderDeliveryType deliveryType = new OrderDeliveryType(deliveryLabel);
        deliveryType.setDeliveryTypes(deliveryType.buildDeliveryTypeList());
        deliveryType.setOrderNum(countSourceHangReceipts(null, deliveryType));
        return deliveryType;
    }

    /**
     * Third-party sources other than the seven listed use the line total over quantity, rounded
     * half-up to 2 decimals, e.g. 25 over 3 gives 8.33. All other orders use the product's online
     * price when positive, else the catalogue sell price.
     */
    public static BigDecimal getItemUnitPrice(String orderSource, Item item) {
        BigDecimal price;
        if (isThirdPartyPlatform(orderSource) && !"JDDJ_MIAOSONG".equals(orderSource) && !"DOUYIN_WAIMAI".equals(orderSource) && !"DOUYIN_HOUR".equals(orderSource) && !"AOXIANG".equals(orderSource) && !"UBER_EATS".equals(orderSource) && !"FOOD_PANDA".equals(orderSource) && !"GRAB_FOOD".equals(orderSource)) {
            return item.getProductTotalAmount().divide(item.getProductQuantity(), 2, RoundingMode.HALF_UP);
        }
        if (item.getProductEShopSellPrice() != null && item.getProductEShopSellPrice().compareTo(BigDecimal.ZERO) > 0) {
            price = item.getProductEShopSellPrice();
        } else {
            price = ProductDao.getInstance().getSellPrice(item.getProductUid());
        }
        return price;
    }

    /**
     * Builds a minimal self-service item with order number, product uid, name and quantity; price
     * fields are left unset.
     */
    public static SyncSelfServiceOrderItem createSelfServiceItem(String orderNo, Product product) {
        SyncSelfServiceOrderItem orderItem = new SyncSelfServiceOrderItem();
        orderItem.setOrderNo(orderNo);
        orderItem.setProductUid(product.getSdkProduct().getUid());
        orderItem.setProductName(product.getSdkProduct().getName());
        orderItem.setProductQuantity(product.getQty());
        return orderItem;
    }

    /**
     * Returns the group for the types in buildPickupSelfTypeList, counted across all sources.
     */
    public static OrderDeliveryType createPickupSelfType() {
        String pickupLabel = ManagerApp.getAppContext().getString(R.string.appointment_pickup_self);
        OrderDeliveryType pickupType = new OrderDeliveryType(pickupLabel);
        pickupType.setDeliveryTypes(pickupType.buildPickupSelfTypeList());
        pickupType.setOrderNum(countSourceHangReceipts(null, pickupType));
        return pickupType;
    }

    /**
     * Like getItemUnitPrice, but every third-party source uses total over quantity. Other orders
     * try the item's own online price before the product's online price and the catalogue price.
     */
    public static BigDecimal getItemEshopPrice(String orderSource, Item item) {
        BigDecimal price;
        if (isThirdPartyPlatform(orderSource)) {
            return item.getProductTotalAmount().divide(item.getProductQuantity(), 2, RoundingMode.HALF_UP);
        } else if (item.getEshopSellPrice() != null && item.getEshopSellPrice().compareTo(BigDecimal.ZERO) > 0) {
            price = item.getEshopSellPrice();
        } else if(item.getProductEShopSellPrice() != null && item.getProductEShopSellPrice().compareTo(BigDecimal.ZERO) > 0) {
            price = item.getProductEShopSellPrice();
        }
        else{
            price = ProductDao.getInstance().getSellPrice(item.getProductUid());
        }
        return price;
    }

    /**
     * Sends a bake notice to a KDS user and is skipped for a null order or a non-positive target.
     * The sender is the logged-in user, or the target when there is none. Order state -1 maps to
     * notice type 2, which also sends order id, expected time and notify time; state 1 maps to 3
     * and everything else to 1. The request id combines uid, type and the current milliseconds.
     */
    public static void pushBakeNotice(KitchenOrder kitchenOrder, long toUserId, String tag) {
        if (kitchenOrder == null || toUserId <= 0) {
            AppLogger.getLogger().log("pushNoticeToNewBake--->>>kitchenOrder == null || toUserId <= 0,跳过推送, toUserId=" + toUserId);
            return;
        }
        String url = ApiConfig.buildUrl(ApiConfig.bakingBaseUrl, "valririo-baking/public/kds/socket/push/notice");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("notifyUserId", toUserId);
        long fromUserId = AppState.sdkUser == null ? 0L : AppState.sdkUser.getUserId();
        params.put("sourceUserId", fromUserId > 0 ? fromUserId : toUserId);
        params.put("noticeType", 1);
        int orderNoticeType = mapOrderNoticeType(kitchenOrder.getOrderState());
        params.put("orderNoticeType", orderNoticeType);
        params.put("billType", getBillType(kitchenOrder));
        String appointmentNo = getAppointmentOrOrderId(kitchenOrder);
        if (StringUtil.hasText(appointmentNo)) {
            params.put("orderSourceKey", appointmentNo);
        }
        String orderNo = getWebOrderKey(kitchenOrder);
        if (StringUtil.hasText(orderNo)) {
            params.put("orderNo", orderNo);
        }
        String datetime = StringUtil.hasText(kitchenOrder.getDatetime()) ? kitchenOrder.getDatetime() : DateUtil.getDateTimeStr();
        if (orderNoticeType == 2) {
            params.put("orderId", getKitchenOrderId(kitchenOrder));
            params.put("expectTime", StringUtil.hasText(kitchenOrder.getReservationTime()) ? kitchenOrder.getReservationTime() : datetime);
            params.put("notifyDateTime", datetime);
        }
        params.put("content", buildOrderStatusMessage(orderNoticeType, orderNo));
        params.put("requestId", buildNoticeRequestId(kitchenOrder, orderNoticeType));
        params.put("targetTerminalType", "KDS");
        String finalTag = TextUtils.isEmpty(tag) ? "printToBakeKds" : tag;
        Request<?> request = new ApiRequest<>(url, params, SdkCustomer.class, finalTag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Builds an unsaved hang receipt from the order. It gets fresh ids for the receipt and its
     * sameId, the order total as amount, the selling data's guider, flag 0 and the logged-in
     * cashier. The order comment replaces the constructor's empty remark. The customer is built
     * from the order fields, and the order's time and delivery type are copied.
     */
    private static HangReceipt buildHangReceipt(ProductOrderAndItems orderAndItems, List<SdkRestaurantTable> tables, List<Product> products) {
        String now = DateUtil.getDateTimeStr();
        String orderNote = "";
        HangReceipt hangReceipt = new HangReceipt(DecimalUtil.nextId(), now, orderNote, products, null, tables);
        hangReceipt.setAmount(orderAndItems.getTotalAmount());
        hangReceipt.setSameId(DecimalUtil.nextId());
        hangReceipt.setSdkRestaurantTables(tables);

        if (AppState.sellingManager != null && AppState.sellingManager.sellingData != null) {
            hangReceipt.setSdkGuider(AppState.sellingManager.sellingData.guider);
        }

        hangReceipt.setFlag(0);
        if (AppState.cashierData != null && AppState.cashierData.getLoginCashier() != null) {
            hangReceipt.setCashierUid(AppState.cashierData.getLoginCashier().getUid());
        }
        hangReceipt.setRemark(orderAndItems.getComment());
        hangReceipt.setWebOrderNo(orderAndItems.getOrderNo());

        SdkCustomer customer = new SdkCustomer(orderAndItems.getCustomerId().longValue());
        customer.setName(orderAndItems.getCustomerName());
        customer.setAddress(orderAndItems.getCustomerAddress());
        customer.setNumber(orderAndItems.getCustomerNumber());
        customer.setTel(orderAndItems.getCustomerTel());
        hangReceipt.setSdkCustomer(customer);
        hangReceipt.setDatetime(DateUtil.formatDateTime(orderAndItems.getDatetime()));
        hangReceipt.setDeliverType(orderAndItems.getDeliveryType());
        hangReceipt.setReservationTime(orderAndItems.getReservationTimeStr());
        return hangReceipt;
    }

    /**
     * Returns all loaded areas with exactly this name, in load order. An empty name or no loaded
     * areas gives an empty list, which makes findRestaurantTableByName return null.
     */
    public static List<SdkRestaurantArea> getAreasByName(String areaName) {
        List<SdkRestaurantArea> result = new ArrayList<>(1);
        if (!TextUtils.isEmpty(areaName) && ListUtil.isNotEmpty(AppState.restaurantAreas)) {
            for (SdkRestaurantArea area : AppState.restaurantAreas) {
                if (areaName.equals(area.getName())) {
                    result.add(area);
                }
            }
        }
        return result;
    }

    /**
     * cancelType is the request code, and the result is parsed as an array of cancel reasons.
     */
    public static void queryCancelReasons(Integer cancelType, String platform, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.posBaseUrl, "pos/v1/logisticsOrder/queryCancelReasons");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("platForm", platform);
        ApiClient.post(url, ManagerApp.getAppContext(), params, DeliverOrderCancelReason[].class, cancelType, callback);
    }

    /**
     * Stores the ext row; the LRU cache read by getTakeoutOrderExt is not updated here.
     */
    public static void saveTakeoutOrder(SdkTakeoutOrderExt order) {
        TakeoutOrderStore.instance.save(order);
    }

    /**
     * Bill type 1 for kitchen orders with an appointment uid, 2 otherwise.
     */
    private static int getBillType(KitchenOrder kitchenOrder) {
        return kitchenOrder.getAppointmentUid() > 0L ? 1 : 2;
    }

    /**
     * Checks out with a null cashier, so buildTicket uses the logged-in cashier.
     */
    public static Ticket createTicket(ProductOrderAndItems orderAndItems, List<SdkTicketItem> items, HangReceipt hangReceipt) {
        return checkoutWebOrder(orderAndItems, items, hangReceipt, null);
    }

    /**
     * Runs the checkout on the task executor and posts the listener call to the main handler. A
     * null result (already checked out or failed) or a null listener gives no call at all.
     */
    public static void createTicketAsync(ProductOrderAndItems orderAndItems, List<SdkTicketItem> items, HangReceipt hangReceipt, TicketListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Ticket ticket = WebOrderHelper.createTicket(orderAndItems, items, hangReceipt);
                if (ticket != null && listener != null) {
                    ManagerApp.getAppContext().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTicket(ticket);
                        }
                    });
                }

            }
        });
    }

    /**
     * Dispatches with action 0, which prints and, on a host client, forwards the kitchen offer
     * notice.
     */
    public static void printTicket(ProductOrderAndItems orderAndItems) {
        dispatchWebOrder(orderAndItems, 0);
    }

    /**
     * Prints with action 0 on the given tables without forwarding a kitchen notice.
     */
    public static void printRestaurantTicket(ProductOrderAndItems orderAndItems, List<SdkRestaurantTable> tables) {
        dispatchToTables(orderAndItems, 0, tables);
    }

    /**
     * Runs fetchTicketNumber in the background through AsyncRunner and hands the number to the
     * callback. The parameters are passed by position to fetchTicketNumber's orderNo, orderSn,
     * webOrderNo and isSupport, whatever they are called here.
     */
    public static void fetchInBackground(final String tableName, final String orderNo, final String appId, final boolean fromCache, final ResultCallback callback) {
        AsyncRunner.execute(new AsyncRunner.TaskCallback<String>() {
            @Override
            public String doInBackground() throws Throwable {
                return fetchTicketNumber(tableName, orderNo, appId, fromCache);
            }

            @Override
            public void onResult(String ticketNumber) {
                if (callback != null) {
                    callback.onResult(ticketNumber);
                }
            }
        });
    }

    /**
     * The request id combines the kitchen order uid, the notice type and the current milliseconds,
     * so repeated notices for one order get distinct ids unless sent in the same millisecond.
     */
    private static String buildNoticeRequestId(KitchenOrder kitchenOrder, int orderNoticeType) {
        return "bake-notice-" + kitchenOrder.getUid() + "-" + orderNoticeType + "-" + System.currentTimeMillis();
    }

    /**
     * This public overload prints the delivery receipt with config value 0 and no forced reprint,
     * unlike the private method of the same name, which prints kitchen output.
     */
    public static void printTicketWithTables(ProductOrderAndItems orderAndItems) {
        printDeliveryTicket(orderAndItems, 0, false);
    }

    /**
     * Maps kitchen order state -1 to notice type 2, state 1 to 3, and any other state to 1.
     */
    private static int mapOrderNoticeType(int orderState) {
        switch (orderState) {
            case -1:
                return 2;
            case 1:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Same as getPayTypeName with no pay info and preferShowName set, so configured show names are
     * used.
     */
    public static String getPayTypeNameForCustomer(String paymentType) {
        return getPayTypeName(paymentType, null, true);
    }

    /**
     * Counts ZIYING-source orders of delivery type 3 without a pickup notice in states 8, 100 or
     * 2, excluding hang-subscribed and queue orders.
     */
    public static int countPendingOrders() {
        return TakeoutOrderDao.getInstance().countOrders("orderSource like ? AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE' AND deliveryType=? AND isPickUpNotice = 0 AND (state= ? OR state= ? OR state= ?)",
                new String[]{"%ZIYING%", "3", "8", "100", "2"});
    }

    /**
     * Whether a receipt hides the saving of an order from this source: the delivery platforms
     * (Meituan, Eleme, Douyin, JD) set their own discounts, so the till's saving is not printed.
     */
    public static boolean hideSaveAmount(String webOriginalOrderSource) {
        // A null source throws NullPointerException, since a switch on a String calls its
        // hashCode.
        switch (webOriginalOrderSource) {
            case "MEITUAN_WAIMAI":
            case "ELEME_WAIMAI":
            case "ELEBE_WAIMAI":
            case "DOUYIN_WAIMAI":
            case "DOUYIN_HOUR":
            case "JDDJ_MIAOSONG":
                return true;
            default:
                return false;
        }
    }

    /** Checks a paid (online) web order out into a stored ticket (see checkoutWebOrder) and hands the ticket on; nothing when it was checked out already. */
    public static void checkoutOnline(ProductOrderAndItems order, List<SdkTicketItem> ticketItems, HangReceipt hangReceipt, TicketListener listener) {
        // Needs AppState.cashierData to be set; a null ticket (already checked out or build
        // failed) skips the listener.
        Ticket ticket = checkoutWebOrder(order, ticketItems, hangReceipt, AppState.cashierData.getLoginCashier());
        if (ticket != null) {
            listener.onTicket(ticket);
        }
    }

    /** A web order paid on delivery, checked out at the till: stored as a ticket of its payments. */
    public static void prepareCheckout(ProductOrderAndItems order) {
        // The returned ticket is discarded; only checkoutWebOrder's stored ticket, stock and sale
        // records result from this call.
        checkoutWebOrder(order, new ArrayList<>(), null, AppState.cashierData.getLoginCashier());
    }

    /** Whether a delivery platform's order is attached to this web order, whose delivery data is then stored with it. */
    public static boolean needsDeliverySync(ProductOrderAndItems order) {
        // True only when the logistics uid is set and positive.
        return order.getLogisticsOrderUid() != null && order.getLogisticsOrderUid() > 0;
    }

    /**
     * Writes the order's delivery fields through TakeoutOrderDao.updateDeliveryInfo.
     */
    public static void syncDelivery(ProductOrderAndItems order) {
        TakeoutOrderDao.getInstance().updateDeliveryInfo(order);
    }

    /** The kitchen (KDS) says the order's meal is out: it waits for shipping (state 100). */
    public static void handleKdsConfirmed(ProductOrderAndItems order) {
        // The in-memory order is set to 100 before the stored row, so both agree once the update
        // succeeds.
        order.setState(100);
        TakeoutOrderDao.getInstance().updateState(order.getId(), 100);
    }
}
