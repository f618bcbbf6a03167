package app.takeout;

import android.text.TextUtils;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.leapad.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AsyncTaskUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.LruMapCache;
import cn.valririo.www.util.StringResourceUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.DeliverOrderCancelReason;
import cn.valririo.www.vo.DeliveryPlatform;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;
import api.ApiCallback;
import api.ApiClient;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.BrandNoRuleRepo;
import app.db.ProductDao;
import app.db.TakeoutOrderDao;
import db.TakeoutOrderStore;
import api.ApiConfig;
import api.ApiRequest;
import app.executor.TaskExecutor;
import logger.AppLogger;
import res.StringRes;
import app.hang.DeviceSettings;

import com.android.volley.Request;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

// Helpers for web and takeout orders: order sources, delivery types, order state requests,
// hang receipts, tickets and kitchen notices.
public class WebOrderHelper {

    public static boolean autoHangEnabled = false;
    private static final Object lock = new Object();
    private static final Map<String, Long> timeByKey = new HashMap<>();
    /**
     * 10 seconds, i.e. 10000 ms.
     */
    private static final long intervalMillis = TimeUnit.SECONDS.toMillis(10L);
    private static final LruMapCache<String, SdkTakeoutOrderExt> takeoutOrderExtCache = new LruMapCache<>(64, true);


    /**
     * Maps a payment type code to a display name. Fixed codes are matched case-insensitively, but
     * the "pospalopenpay" prefix is matched case-sensitively. preferShowName lets a configured pay
     * method's show name override the name derived from the code.
     */
    public static String getPayTypeName(String paymentType, OrderPayInfo payInfo, boolean preferShowName) {
        if (paymentType != null) {
            if (paymentType.equalsIgnoreCase("Cash")) {
                return ManagerApp.getAppContext().getString(StringRes.pay_face);
            } else if (paymentType.equalsIgnoreCase("CustomerBalance")) {
                return ManagerApp.getAppContext().getString(StringRes.pay_type_estore_customer);
            } else if (paymentType.equalsIgnoreCase("AliPay") || paymentType.equalsIgnoreCase("FastAliPay")) {
                return ManagerApp.getAppContext().getString(StringRes.pay_type_estore_alipay);
            } else if (paymentType.equalsIgnoreCase("Wxpay")) {
                return ManagerApp.getAppContext().getString(StringRes.pay_type_estore_weixin);
            } else if (paymentType.startsWith("pospalopenpay")) {
                // Only the first configured pay method whose name equals the type exactly is
                // checked. If its show name is empty, the search stops there and the dotted-name
                // rule below applies.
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
                // Splits on a literal dot, because split takes a regex. A three-part value such as
                // "pospalopenpay.X.Y" shows its middle part "X". Any other part count falls
                // through to the checks after this chain.
                String[] parts = paymentType.split("\\.");
                if (parts.length == 3) {
                    return parts[1];
                }
                ManagerApp.getAppContext().getString(StringRes.online_pay);
            } else if (paymentType.equalsIgnoreCase("购物卡")) {
                return ManagerApp.getAppContext().getString(StringRes.pay_type_shopping_card);
            } else if (paymentType.equalsIgnoreCase("PlatformBalance")) {
                return ManagerApp.getAppContext().getString(StringRes.order_source_ziying_platform_pay);
            }
        }
        // Reached for a null type, an unrecognised type, or an open-pay type that did not resolve
        // above. A pay method name on payInfo wins over the generic online pay label.
        if (payInfo != null && payInfo.getPayMethodName() != null) {
            return payInfo.getPayMethodName();
        }
        return ManagerApp.getAppContext().getString(StringRes.online_pay);
    }

    /**
     * true only means the request was queued; see postOrderRequest.
     */
    public static boolean completeOrder(String orderNo, String tag) {
        return postOrderRequest(ApiConfig.baseUrl + "orderService/orderComplete", orderNo, tag);
    }

    /**
     * Delivery comes first and self pickup second. Each entry carries its own hang-receipt count.
     */
    public static List<OrderDeliveryType> getDeliveryTypes() {
        List<OrderDeliveryType> result = new ArrayList<>();
        OrderDeliveryType deliveryType = createDeliveryType();
        OrderDeliveryType selfPickupType = createPickupSelfType();
        result.add(deliveryType);
        result.add(selfPickupType);
        return result;
    }

    public static boolean shipOrder(String orderNo, String tag) {
        return postOrderRequest(ApiConfig.baseUrl + "orderService/orderShipping", orderNo, tag);
    }

    /**
     * List order is EleBe, Meituan, Eleme, Douyin, Douyin hour, JD, Uber, foodpanda, GrabFood,
     * with the self-run source always last. Each entry's order count is queried when the list is
     * built.
     */
    public static List<OrderSource> getOrderSources() {
        List<OrderSource> result = new ArrayList<>(4);
        String selfOrder = ManagerApp.getAppContext().getString(StringRes.order_source_ziying);
        String elm = ManagerApp.getAppContext().getString(StringRes.order_source_ele);
        String meituan = ManagerApp.getAppContext().getString(StringRes.order_source_meituan);
        String elmBeta = ManagerApp.getAppContext().getString(StringRes.order_source_eleBe);
        String douyin = ManagerApp.getAppContext().getString(StringRes.order_source_douyin2);
        String douyinHour = ManagerApp.getAppContext().getString(StringRes.order_source_douyin_hour);
        String jd = ManagerApp.getAppContext().getString(StringRes.order_source_jingdong);
        String uber = ManagerApp.getAppContext().getString(StringRes.order_source_uber);
        String foodpanda = ManagerApp.getAppContext().getString(StringRes.order_source_foodpanda);
        String grabfood = ManagerApp.getAppContext().getString(StringRes.order_source_grabfood);

        if ((DeviceUtil.isEleBeSupported() || GlobalConfig.eleBeEnabled)) {
            OrderSource eleBetaSource = new OrderSource(elmBeta, "ELEBE_WAIMAI");
            eleBetaSource.setOrderNum(countOrdersBySource(eleBetaSource));
            result.add(eleBetaSource);
        }

        // Meituan and Eleme are shown by default only on non-legacy devices without EleBe support.
        // Their own flags or shangou mode turn them on anyway.
        boolean showMeituanOrElm = !DeviceUtil.isLegacyDevice() && !DeviceUtil.isEleBeSupported();

        if (showMeituanOrElm || GlobalConfig.meituanEnabled || GlobalConfig.shangouMode) {
            OrderSource meituanSource = new OrderSource(meituan, "MEITUAN_WAIMAI");
            // The source type is switched before counting, so the count is taken for the shangou
            // variant.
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
        // The self-run source is added unconditionally.
        OrderSource zyOrderSource = new OrderSource(selfOrder, "ZIYING");
        zyOrderSource.setOrderNum(countOrdersBySource(zyOrderSource));
        result.add(zyOrderSource);
        return result;
    }

    /**
     * Returns "" when there is no source. With brand rules enabled, the remote rule is used and
     * any prefix type other than 1 gives one shared prefix for every source. Otherwise each source
     * takes its prefix from the rule, then falls back to a fixed letter. KOUBEI is always "K" and
     * unknown sources get "".
     */
    public static String getOrderPrefix(String orderSource, String prefixRule) {
        if (!StringUtil2.hasText(orderSource) || !StringUtil2.hasText(orderSource)) {
            return "";
        }
        SyncUserBrandNoRule userBrandNoRule = GlobalConfig.brandNoRuleEnabled ? BrandNoRuleRepo.getInstance().getRemoteRule() : BrandNoRuleRepo.getInstance().getLocalRule();
        // Both the enabled flag and a non-null rule are required. When the rule is the local one,
        // this branch never runs.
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

    public static boolean receiveOrder(String orderNo, String tag) {
        return postOrderRequest(ApiConfig.baseUrl + "orderService/orderReceived", orderNo, tag);
    }

    /**
     * One entry per platform name: the first bean with that name supplies the type, and later
     * duplicates are skipped. SELF and unnamed types are left out.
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
     * Modes 1 and 2, and mode 3 with a print time, follow the scheduled-print setting. Every other
     * case, including mode 3 without a time, follows the on-demand setting.
     */
    public static boolean isPrintAllowed(int printMode, Date printTime) {
        if (printMode == 2 || printMode == 1 || (printMode == 3 && printTime != null)) {
            return DeviceSettings.isPrintScheduled();
        }
        return DeviceSettings.isPrintOnDemand();
    }

    /**
     * Returns true as soon as the request is queued, not when the server accepts it. A null or
     * empty orderNo sends nothing and returns false. The common params are copied so that orderNo
     * is not added to the shared map.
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

    public static OrderDeliveryType createDeliveryType() {
        String deliveryLabel = ManagerApp.getAppContext().getString(StringRes.order_delivery);
        OrderDeliveryType deliveryType = new OrderDeliveryType(deliveryLabel);
        deliveryType.setDeliveryTypes(deliveryType.buildDeliveryTypeList());
        deliveryType.setOrderNum(countSourceHangReceipts(null, deliveryType));
        return deliveryType;
    }

    /**
     * For third-party sources not in the exclusion list, the unit price is derived as total /
     * quantity to 2 places, HALF_UP. For example, 10.00 / 3 gives 3.33. The quantity must be
     * non-zero, or BigDecimal.divide throws ArithmeticException. Excluded platforms and own orders
     * use a positive e-shop price, else the local sell price.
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

    public static SyncSelfServiceOrderItem createSelfServiceItem(String orderNo, Product product) {
        SyncSelfServiceOrderItem orderItem = new SyncSelfServiceOrderItem();
        orderItem.setOrderNo(orderNo);
        orderItem.setProductUid(product.getSdkProduct().getUid());
        orderItem.setProductName(product.getSdkProduct().getName());
        orderItem.setProductQuantity(product.getQty());
        return orderItem;
    }

    public static OrderDeliveryType createPickupSelfType() {
        String pickupLabel = ManagerApp.getAppContext().getString(StringRes.appointment_pickup_self);
        OrderDeliveryType pickupType = new OrderDeliveryType(pickupLabel);
        pickupType.setDeliveryTypes(pickupType.buildPickupSelfTypeList());
        pickupType.setOrderNum(countSourceHangReceipts(null, pickupType));
        return pickupType;
    }

    /**
     * Unlike getItemUnitPrice, every third-party source uses the total / quantity rule here,
     * including the ones excluded there. Other orders try the item e-shop price, then the product
     * e-shop price, then the local sell price. Zero or negative prices are skipped.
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
     * Nothing is sent when the order is null or toUserId is not positive. Without a logged-in
     * user, the target user is also sent as the source user.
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
        String appointmentNo = toAppointmentKey(kitchenOrder);
        if (StringUtil2.hasText(appointmentNo)) {
            params.put("orderSourceKey", appointmentNo);
        }
        String orderNo = toOrderNo(kitchenOrder);
        if (StringUtil2.hasText(orderNo)) {
            params.put("orderNo", orderNo);
        }
        // Falls back to the current time when the order has no datetime. This value also backs
        // expectTime when there is no reservation time.
        String datetime = StringUtil2.hasText(kitchenOrder.getDatetime()) ? kitchenOrder.getDatetime() : DateUtil.getDateTimeStr();
        // Only notice type 2 carries orderId, expectTime and notifyDateTime.
        if (orderNoticeType == 2) {
            params.put("orderId", toOrderKey(kitchenOrder));
            params.put("expectTime", StringUtil2.hasText(kitchenOrder.getReservationTime()) ? kitchenOrder.getReservationTime() : datetime);
            params.put("notifyDateTime", datetime);
        }
        params.put("content", buildOrderStatusMessage(orderNoticeType, orderNo));
        // The request id ends with the current millis, so repeated notices for the same order and
        // type still get distinct ids.
        params.put("requestId", buildNoticeRequestId(kitchenOrder, orderNoticeType));
        params.put("targetTerminalType", "KDS");
        String finalTag = TextUtils.isEmpty(tag) ? "printToBakeKds" : tag;
        Request<?> request = new ApiRequest<>(url, params, SdkCustomer.class, finalTag);
        ManagerApp.getRequestQueue().add(request);
    }

    private static HangReceipt buildHangReceipt(ProductOrderAndItems orderAndItems, List<SdkRestaurantTable> tables, List<Product> products) {
        String now = DateUtil.getDateTimeStr();
        String orderNote = "";
        HangReceipt hangReceipt = new HangReceipt(DecimalUtil.nextId(), now, orderNote, products, null, tables);
        hangReceipt.setAmount(orderAndItems.getTotalAmount());
        hangReceipt.setSameId(DecimalUtil.nextId());
        hangReceipt.setSdkRestaurantTables(tables);

        // The guider and cashier are set only when the selling state and the logged-in cashier
        // exist; otherwise they stay unset.
        if (AppState.sellingManager != null && AppState.sellingManager.sellingData != null) {
            hangReceipt.setSdkGuider(AppState.sellingManager.sellingData.guider);
        }

        hangReceipt.setFlag(0);
        if (AppState.cashierData != null && AppState.cashierData.getLoginCashier() != null) {
            hangReceipt.setCashierUid(AppState.cashierData.getLoginCashier().getUid());
        }
        hangReceipt.setRemark(orderAndItems.getComment());
        hangReceipt.setWebOrderNo(orderAndItems.getOrderNo());

        // The customer id is unboxed, so an order with a null customer id throws here.
        SdkCustomer customer = new SdkCustomer(orderAndItems.getCustomerId().longValue());
        customer.setName(orderAndItems.getCustomerName());
        customer.setAddress(orderAndItems.getCustomerAddress());
        customer.setNumber(orderAndItems.getCustomerNumber());
        customer.setTel(orderAndItems.getCustomerTel());
        hangReceipt.setSdkCustomer(customer);
        hangReceipt.setDatetime(DateUtil.normalizeDateTime(orderAndItems.getDatetime()));
        hangReceipt.setDeliverType(orderAndItems.getDeliveryType());
        hangReceipt.setReservationTime(orderAndItems.getReservationTimeStr());
        return hangReceipt;
    }

    /**
     * Exact, case-sensitive name match. Several areas may share a name. The result is an empty
     * list, never null, for an empty name or when no areas are loaded.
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

    public interface OrderCallback {
        void error(String errorMessage);

        void success();
    }

    public static void queryCancelReasons(Integer cancelType, String platform, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.posBaseUrl, "pos/v1/logisticsOrder/queryCancelReasons");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("platForm", platform);
        ApiClient.post(url, ManagerApp.getAppContext(), params, DeliverOrderCancelReason[].class, cancelType, callback);
    }

    public static void saveTakeoutOrder(SdkTakeoutOrderExt order) {
        TakeoutOrderStore.instance.save(order);
    }

    /**
     * A positive appointment uid gives bill type 1; anything else gives 2.
     */
    private static int getBillType(KitchenOrder kitchenOrder) {
        return kitchenOrder.getAppointmentUid() > 0L ? 1 : 2;
    }

    public static Ticket createTicket(ProductOrderAndItems orderAndItems, List<SdkTicketItem> items, HangReceipt hangReceipt) {
        return checkoutWebOrder(orderAndItems, items, hangReceipt, null);
    }

    /**
     * The ticket is built on a pool thread and handed to the listener on the main thread. A null
     * ticket gives no callback at all, so the listener is never told of failure.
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

    public static void printTicket(ProductOrderAndItems orderAndItems) {
        dispatchWebOrder(orderAndItems, 0);
    }

    public static void printRestaurantTicket(ProductOrderAndItems orderAndItems, List<SdkRestaurantTable> tables) {
        dispatchToTables(orderAndItems, 0, tables);
    }

    /**
     * The result is delivered through onPostExecute. A null callback just drops it.
     */
    public static void fetchInBackground(final String tableName, final String orderNo, final String appId, final boolean fromCache, final ResultCallback callback) {
        AsyncTaskUtil.execute(new AsyncTaskUtil.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                return fetchTicketNumber(tableName, orderNo, appId, fromCache);
            }

            @Override
            public void onPostExecute(String ticketNumber) {
                if (callback != null) {
                    callback.onResult(ticketNumber);
                }
            }
        });
    }

    /**
     * Example: uid 12 and type 2 give "bake-notice-12-2-" followed by the current millis.
     */
    private static String buildNoticeRequestId(KitchenOrder kitchenOrder, int orderNoticeType) {
        return "bake-notice-" + kitchenOrder.getUid() + "-" + orderNoticeType + "-" + System.currentTimeMillis();
    }

    public static void printTicketWithTables(ProductOrderAndItems orderAndItems) {
        printDeliveryTicket(orderAndItems, 0, false);
    }

    /**
     * State -1 maps to 2 and state 1 maps to 3. Every other state maps to 1.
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

    public static String getPayTypeNameForCustomer(String paymentType) {
        return getPayTypeName(paymentType, null, true);
    }

    /**
     * The parameters bind in order: "%ZIYING%" to orderSource, "3" to deliveryType, and then "8",
     * "100" and "2" to the three state slots. ZIYING_QUEUE is excluded even though the LIKE
     * pattern matches it.
     */
    public static int countPendingOrders() {
        return TakeoutOrderDao.getInstance().countOrders("orderSource like ? AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE' AND deliveryType=? AND isPickUpNotice = 0 AND (state= ? OR state= ? OR state= ?)",
                new String[]{"%ZIYING%", "3", "8", "100", "2"});
    }
}
