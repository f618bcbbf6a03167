package app.takeout;

import android.os.SystemClock;
import android.text.TextUtils;
import api.ApiConfig;
import app.request.ValririoTokenRequest;
import app.checkout.surcharge.SurchargeManager;
import app.checkout.surcharge.TicketUtil;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.CustomerTable;
import app.db.SelfServiceOrderDao;
import app.db.TakeoutOrderDao;
import app.db.TicketDao;
import app.hang.HangOrderSync;
import app.hang.TicketHelper;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.DeliveryOrderType;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.DeliveryPlatform;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerGet;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.SdkSocketOrder;
import cn.valririo.www.vo.web_order.SdkSocketOrderItem;
import com.android.volley.toolbox.RequestFuture;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import logger.AppLogger;
import logging.AppLog;

/**
 * Helper for web, takeout and self-service orders. Its static methods share the class monitor, so
 * checkoutWebOrder and autoHangSelfServiceOrders never run at the same time.
 */
public class WebOrderHelper {
    private static final Object lock = new Object();
    /**
     * Maps an order number to the elapsedRealtime at which it was last taken for auto-hang. It is
     * only read or written while holding lock.
     */
    private static final Map<String, Long> lastRequestTimes = new HashMap<>();
    /**
     * An order number taken within the last 10 seconds is skipped by autoHangSelfServiceOrders.
     */
    private static final long dedupIntervalMillis = TimeUnit.SECONDS.toMillis(10L);

    /**
     * Precedence is orderId, then appointmentUid, then uid. A value of zero or less counts as
     * absent.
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
        AppLogger.getInstance().info("网单收银orderNo=", order.getOrderNo());
        // Returns null without side effects when a ticket with this web order number already
        // exists. Because the method is synchronized, two calls for the same order cannot both
        // pass this check.
        boolean exists = TicketDao.getInstance().existsByWebOrderNo(order.getOrderNo());
        if (exists) {
            AppLogger.getInstance().info("网单收银：订单已收银过，orderNo=", order.getOrderNo());
            return null;
        }

        BigDecimal taxFee = BigDecimal.ZERO;
        // A null list becomes empty, so saveTicket and the stock update always receive a list.
        if (ticketItemList == null) {
            ticketItemList = new ArrayList<>();
        }

        Ticket ticket = null;
        // An exception from buildTicket is logged and handled like a null ticket: the method
        // returns null and nothing is saved.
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

        // Only these three sources carry the order's tax fee into the receipt data. Every other
        // source records zero tax.
        if ("UBER_EATS".equals(order.getOrderSource())
                || "FOOD_PANDA".equals(order.getOrderSource())
                || "GRAB_FOOD".equals(order.getOrderSource())) {
            //uber、foodpanda 和 grab 的tax进行实收
            if (order.getTaxFee() != null) {
                taxFee = order.getTaxFee();
            }
        }

        // Receipt data is saved first, then the ticket, then stock is adjusted from the same item
        // list.
        AppState.cashierData.saveReceiptData(false, false, ticket.getSdkTicket().getTotalAmount(),
                ticket.getSdkTicketpayments(), order.getOrderNo(), taxFee, BigDecimal.ZERO,
                null, 0, order.getOrderSource(), ticket.getSurchargeAmount(), ticket.getSdkTicket().getCreditAmount());
        TicketHelper.saveTicket(ticket, ticketItemList, null);
        TicketHelper.updateTicketItemStock(ticketItemList, true);

        // Existing customer rows for this order number are removed only when the order carries a
        // customer number. Without one, they are kept.
        if (!StringUtil2.isEmpty(order.getCustomerNumber())) {
            //当前的网单带有会员号，删除该单号下已有的顾客记录
            List<TicketCustomer> tc = CustomerTable.getInstance().queryCustomers("sn=?",
                    new String[]{order.getOrderNo()});
            if (tc.size() > 0) {
                for (TicketCustomer ticketCustomer : tc) {
                    CustomerTable.getInstance().deleteData(ticketCustomer);
                }
            }
        }

        // Surcharge state is refreshed after the ticket is stored, before the sale is recorded.
        SurchargeManager.refresh();
        TicketUtil.recordSale(ticket.getSdkTicket().getUid(), ticket, order, null, null, false);

        return ticket;
    }

    /**
     * Precedence is appointmentOrderNO, then webOrderNo, then sysAppointmentNo, then uid.
     */
    private static String getWebOrderKey(KitchenOrder kitchenOrder) {
        if (!StringUtil2.hasText(kitchenOrder.getAppointmentOrderNO())) {
            if (StringUtil2.hasText(kitchenOrder.getWebOrderNo())) {
                return kitchenOrder.getWebOrderNo();
            } else if (StringUtil2.hasText(kitchenOrder.getSysAppointmentNo())) {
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
        // Delivery type 0 with source MEITUAN_WAIMAI counts as self-delivery.
        return productOrder.getDeliveryType() == 0 && "MEITUAN_WAIMAI".equals(productOrder.getOrderSource());
    }

    /**
     * Unlike getKitchenOrderId, appointmentUid wins over orderId here. Returns null when neither
     * is positive.
     */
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
     * The argument must not be null because it is unboxed. Results: 0 and 1 give false, 3 gives
     * true, 4 follows GlobalConfig.deliveryType4Enabled, and any other value gives true.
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

    public static List<ProductOrderAndItems> convertSocketOrders(List<SdkSocketOrder> socketOrders) {
        // Null or empty input returns null, not an empty list.
        if (!cn.valririo.www.util.ListUtil.isNotEmpty(socketOrders)) {
            return null;
        }

        List<ProductOrderAndItems> productOrders = new ArrayList<>(socketOrders.size());

        // The formatter is local to this call, so concurrent calls do not share it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (SdkSocketOrder socketOrder : socketOrders) {
            ProductOrderAndItems productOrder = new ProductOrderAndItems();
            productOrder.setId(socketOrder.getId());

            try {
                if (!TextUtils.isEmpty(socketOrder.getDatetime())) {
                    // Slashes become dashes so slash-separated timestamps match the dash pattern.
                    // Both parses share one try block: if datetime fails to parse, reservationTime
                    // is left unset too, but the order is still converted.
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
            // A missing customer uid is stored as 0.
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

            // Every converted order starts in state 1.
            productOrder.setState(1);
            if (!TextUtils.isEmpty(socketOrder.getOrderSource())) {
                productOrder.setOrderSource(socketOrder.getOrderSource());
            } else {
                // An empty source defaults to ZIYING_WAIMAI. isAutoHangAllowed treats that as a
                // self-operated order.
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

            // Pay type is 1 only for the exact string "Cash". Any other value, including null,
            // gives 2.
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
                    // Items are linked to the order through the socket order's id set above.
                    item.setOrderId(productOrder.getId());
                    item.setProductName(soi.getProductName());
                    item.setProductBarcode(soi.getProductBarcode());
                    item.setProductUid(soi.getProductUid());
                    item.setProductPrice(DecimalUtil.toDecimal(soi.getProductPrice()));
                    // Sell price is filled from the product price, and manual discount from the
                    // product discount.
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
                            // The socket attribute uid fills both the attribute uid and the
                            // product attribute uid.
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
            // Packages are always copied. The package fee is set only when there is at least one
            // package: for example, 12.50 and 8.00 sum to 20.50.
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
     * Joins attribute names, adding "X" and the quantity when more than one is selected, then
     * appends package items. For example, Large (qty 1), Ice (qty 2) and "Fries" give
     * "Large,IceX2,Fries". Names that are empty are skipped.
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
     * Caller must hold lock. Example: stored at 5000 and checked at 14999 is recent; checked at
     * 15000 it is not.
     */
    private static boolean isRecentlyHandled(String key, long currentTime) {
        Long leastTime = lastRequestTimes.get(key);
        return leastTime != null && (currentTime - leastTime < dedupIntervalMillis);
    }

    /**
     * Counts orders matching the delivery-type clause. A null source means any source. Subscribed
     * hang receipts and ZIYING_QUEUE orders are always excluded.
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

    private static int countPlatformHangReceipts(DeliveryPlatform platform, OrderSource orderSource, OrderDeliveryType deliveryType) {
        // The platform match is required. The source filter also accepts a matching
        // takeoutorder.sourceType, and a null delivery type adds no delivery condition.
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
        boolean autoAlsoWith = false;
        // With exactly one store account, auto-hang is never allowed.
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
        // With no allowed-code list, only empty sources, sources containing "ZIYING_", Meituan and
        // Ele sources qualify. Douyin, JD and openApi do not.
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

        // A source with no mapped code is never allowed. Otherwise its code must appear in
        // allowedDeliveryCodes.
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
     * Requires a logged-in cashier. An orderSize of zero or less does nothing.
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

        // Only the dedup map work runs under lock. Customer lookups and hanging happen after it is
        // released.
        synchronized (lock) {
            long currentTime = SystemClock.elapsedRealtime();
            // Expired entries are dropped before checking, so the map only holds the current
            // 10-second window.
            evictExpiredEntries(currentTime);

            if (cn.valririo.www.util.ListUtil.isNotEmpty(selfServiceOrders)) {
                for (SyncSelfServiceOrder order : selfServiceOrders) {
                    if (dedupSelfServiceOrders.size() >= orderSize) {
                        break;
                    }
                    if (order != null && !TextUtils.isEmpty(order.getOrderNo())
                            && !isRecentlyHandled(order.getOrderNo(), currentTime)) {
                        // An order is marked before it is hung. If its customer lookup or hang
                        // then fails, it is still skipped for 10 seconds.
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
                    RequestFuture<ApiRespondData> requestFuture = RequestFuture.newFuture();
                    ValririoTokenRequest<ApiRespondData> tokenRequest = new ValririoTokenRequest<>(url, paramMap, null, requestFuture, AppState.sdkUser.getValririoTocken().getAccessToken());
                    ManagerApp.getInstance().add(tokenRequest);
                    try {
                        // Blocks with no timeout until the request completes, so this method must
                        // not run on the main thread.
                        ApiRespondData apiRespondData = requestFuture.get();
                        if (apiRespondData.isSuccess()) {
                            String mRawString = apiRespondData.getRaw();
                            if (!TextUtils.isEmpty(mRawString)) {
                                SdkCustomerGet sdkCustomerGet = JsonUtil.getGson().fromJson(mRawString, SdkCustomerGet.class);
                                // The order is hung only after a successful, non-empty customer
                                // lookup. Failed or empty lookups are logged and the order is not
                                // hung this round.
                                hangSelfServiceOrder(selfServiceOrder, sdkCustomerGet.getSdkCustomer());
                                // Hang order temps are queried once per batch, after the last
                                // order is hung.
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
                        // Restores the interrupt flag. The loop then continues with the remaining
                        // orders.
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                        AppLogger.getInstance().log("自助单自动挂单，会员查询中断：会员号=", selfServiceOrder.getCustomerNumber(), "，异常=", e.getMessage());

                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        // 查询异常
                        AppLogger.getInstance().log("自助单自动挂单，会员查询异常：会员号=", selfServiceOrder.getCustomerNumber(), "，异常=", e.getMessage());
                    }
                } else {
                    // Orders without a customer number are hung without a customer lookup.
                    hangSelfServiceOrder(selfServiceOrder, null);
                    if (i == dedupSelfServiceOrders.size() - 1) {
                        HangOrderSync.queryHangOrderTemps();
                    }
                }
            }
        }

    }
}
