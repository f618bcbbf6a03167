package app.takeout;

import android.content.Context;
import android.text.TextUtils;
import api.ApiConfig;
import api.ApiRequest;
import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.CateDao;
import app.db.InvoiceUserSettingDao;
import app.db.TakeoutOrderDao;
import app.db.TicketDao;
import app.db.TicketItemTable;
import app.hang.DeviceSettings;
import cn.leapad.valririo.sync.entity.SyncCate;
import cn.leapad.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.RefundOrderPrinter;
import cn.valririo.www.hardware.printer.oject.TicketLabelPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUserLabelPrinter;
import cn.valririo.www.vo.SdkWaimaiTimes;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.Productorder;
import api.ApiCallback;
import api.ApiClient;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import logging.AppLog;
import logger.AppLogger;
import printsdk.PrintQueue;
import printer.TicketCache;
import res.StringRes;

public class WebOrderHelper {

    private static String buildOrderStatusMessage(int noticeType, String orderNo) {
        // A missing order number is shown as "-" so the message never shows an empty or null
        // value.
        if (!StringUtil2.hasValue(orderNo)) {
            orderNo = "-";
        }

        // Notice type 2 means cancelled and 3 means updated. Any other value, including unknown
        // ones, produces the new-order message.
        if (noticeType == 2) {
            return "订单号："+orderNo+"，订单已取消";
        }

        if (noticeType == 3) {
            return "订单号："+orderNo+"，订单已更新，请及时处理";
        }

        return "订单号："+orderNo+"，新订单已进入生产队列";
    }

    public static String withSourcePrefix(String orderSourceKey, String value) {
        // No prefix is ever added while skipOrderPrefix is set. Otherwise only third-party sources
        // and sources starting with "ZIYING" get one.
        if (!GlobalConfig.skipOrderPrefix) {
            if (isThirdPartyPlatform(orderSourceKey)) {
                value = getOrderPrefix(orderSourceKey, value) + value;
            } else if (StringUtil2.hasValue(orderSourceKey) && orderSourceKey.startsWith("ZIYING")) {
                value = getOrderPrefix(orderSourceKey, value) + value;
            }
        }

        return value;
    }

    private static void postOrderRequest(String url, String orderNo, Integer cancelReason, ApiCallback callback) {
        // defaultParams is copied into a new map, so the per-request orderNo never lands in the
        // shared defaults.
        Map<String, Object> requestMap = new HashMap<>(ApiConfig.defaultParams);
        requestMap.put("orderNo", orderNo);

        ApiClient.post(url, ManagerApp.l(), requestMap, OrderStateResult.class, cancelReason, callback, ApiRequest.defaultRetryPolicy());
    }

    /*
     查询外卖订单筛选条件
     */
    protected static String buildDeliveryTypeSql(OrderDeliveryType orderDeliveryType) {
        StringBuffer sbOrderDeliveryType = new StringBuffer();
        // A null orderDeliveryType yields an empty string, not a bracketed clause.
        if (orderDeliveryType != null) {
            List<Integer> deliveryTypeList = orderDeliveryType.getDeliveryTypes();
            int size = deliveryTypeList.size();
            if (size == 1) {
                sbOrderDeliveryType.append("(deliveryType = " + deliveryTypeList.get(0));

            } else {
                // The types are joined with OR inside one open bracket. For example, [1, 2] gives
                // "(deliveryType=1 OR deliveryType=2", and the bracket is closed further down.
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

            // Type 3 rows are added only when a listed type is a delivery or pickup type. Delivery
            // types match type 3 rows with a deliveryTime, and pickup types match type 3 rows with
            // a reservationTime. For example, [1, 2] with delivery present gives "(deliveryType=1
            // OR deliveryType=2 OR (deliveryType = 3 AND deliveryTime > 0))".
            if (containsDelivery) {// 外卖订单
                sbOrderDeliveryType.append(" OR (deliveryType = 3 AND deliveryTime > 0)");
            }
            if (containsPickupSelf) {// 外卖自取订单
                sbOrderDeliveryType.append(" OR (deliveryType = 3 AND reservationTime > 0)");
            }

            // This closes the bracket opened in the first clause, so the whole filter can be ANDed
            // into a larger query.
            sbOrderDeliveryType.append(")");

            AppLog.info("getOrderDeliveryTypeSql:" + sbOrderDeliveryType.toString());
        }

        return sbOrderDeliveryType.toString();
    }

    public static boolean isTwoPlatformMode() {
        // Needs exactly two delivery platforms. When dual screen is enabled, a second screen must
        // also be present.
        return AppState.deliveryPlatforms.size() == 2 && (!GlobalConfig.dualScreenEnabled || DeviceUtil.hasSecondScreen());
    }

    public static String getOrderSourceLabel(String orderSource) {
        Context context = ManagerApp.l();
        String ziying = context.getResources().getString(StringRes.order_source_ziying);
        String ele = context.getResources().getString(StringRes.order_source_ele);
        String meituan = context.getResources().getString(StringRes.order_source_meituan);
        String baidu = context.getResources().getString(StringRes.order_source_baidu);
        String koubei = context.getResources().getString(StringRes.order_source_koubei);
        String eleBe = context.getResources().getString(StringRes.order_source_eleBe);
        String ziyingPlatform = context.getResources().getString(StringRes.order_source_ziying_platform);
        String douyin = context.getResources().getString(StringRes.order_source_douyin);
        String douyinHour = context.getResources().getString(StringRes.order_source_douyin_hour);
        String jddj = context.getResources().getString(StringRes.order_source_jingdong);
        String uber = context.getResources().getString(StringRes.order_source_uber);
        String foodpanda = context.getResources().getString(StringRes.order_source_foodpanda);
        String grab = context.getResources().getString(StringRes.order_source_grabfood);
        if ("BAIDU_WAIMAI".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, baidu);
        }

        if ("MEITUAN_WAIMAI".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, meituan);
        }

        if ("ELEME_WAIMAI".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, ele);
        }

        // The mini-app source deliberately gets an empty label, and wholesale uses its own string
        // without the "from" template.
        if ("ZIYING_MINIAPP".equals(orderSource)) {
            return "";
        }

        if ("ZIYING_WHOLESALE".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.order_from_whole);
        }

        if ("KOUBEI_WAIMAI".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, koubei);
        }
        if ("ELEBE_WAIMAI".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, eleBe);
        }

        if ("ZIYING_PLATFORM".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, ziyingPlatform);
        }

        if ("DOUYIN_WAIMAI".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, douyin);
        }

        if ("DOUYIN_HOUR".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, douyinHour);
        }

        if ("JDDJ_MIAOSONG".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, jddj);
        }
        if ("UBER_EATS".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, uber);
        }

        if ("FOOD_PANDA".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, foodpanda);
        }

        if ("GRAB_FOOD".equals(orderSource)) {
            return ManagerApp.l().getString(StringRes.takeout_order_from, grab);
        }

        // Null and unrecognised sources are labelled as the store's own ("ziying") orders.
        return ManagerApp.l().getString(StringRes.takeout_order_from, ziying);
    }

    public static void printDeliveryTicket(final ProductOrderAndItems webOrder, final int deliveryConfigValue, final boolean forceReprint) {

        // A deliveryConfigValue of 2 prints even when the device has delivery ticket printing
        // turned off.
        if (deliveryConfigValue != 2 && !DeviceSettings.isDeliveryTicketPrintEnabled()){
            AppLogger.getInstance().info(webOrder.getWebOrderNo() + "配送小票打印已关闭，跳过打印任务");
            return;
        }

        final List<SdkTicketPayment> sdkTicketPayments = buildPayments(webOrder);
        // The item list starts empty and is passed through to the receipt print unchanged here.
        final List<SdkTicketItem> sdkTicketItems = new ArrayList<>();

        resolveTableLabel(webOrder, tableNo -> {
            printReceiptTicket(webOrder, sdkTicketPayments, sdkTicketItems, deliveryConfigValue, forceReprint, tableNo);
        });
    }

    public static void cancelLogisticsOrder(long orderUid, int reasonId, String reasonDesc, Integer requestCode, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/cancelLogisticsOrder");
        Map<String, Object> data = new HashMap<>(ApiConfig.defaultParams);
        data.put("logisticsOrderUid", orderUid);
        data.put("cancelReasonId", reasonId);
        data.put("cancelReason", reasonDesc);
        ApiClient.request(url, ManagerApp.l(), data, null, requestCode, callback);
    }

    public static String getSourceLabelByStatus(String orderSource, int status) {
        // An Eleme order with status 8 is labelled with the tfs source string instead of the Eleme
        // name.
        if ("ELEME_WAIMAI".equals(orderSource) && status == 8) {
            String label = ManagerApp.l().getString(StringRes.order_source_tfs);
            return ManagerApp.l().getString(StringRes.takeout_order_from, label);
        }

        return getOrderSourceLabel(orderSource);
    }

    public static void printLabelTickets(Ticket ticket, ProductOrderAndItems webOrder) {
        // The label print is skipped only when there is no reservation time, the device is in
        // special mode, self-order printing is not disabled, and the ticket's delivery type is
        // SELF_ORDER.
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
        // The default printer always gets all items first, under printer uid 0. The per-category
        // labels below are extra copies.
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
                        // labelPrinterUids must be comma-separated decimal numbers. Long.parseLong
                        // throws on spaces or any other text.
                        String[] uidS = labelPrinterUids.split(",");
                        for (String uid : uidS) {
                            Long printerUid = Long.parseLong(uid);
                            List<Item> pItems = itemMap.get(printerUid);
                            if (pItems == null) {
                                pItems = new ArrayList<>(5);
                            }
                            // An item is added once for each time one of its categories names this
                            // printer. Two categories that share a printer therefore list the item
                            // twice.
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
                // A printer uid from a category is used only if it matches a configured user label
                // printer. Uids with no match get no label.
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

    public static void requestOrderCancel(String orderNo, Integer cancelType, ApiCallback callback) {
        // A null or empty order number sends nothing, and the callback is never invoked.
        if (!TextUtils.isEmpty(orderNo)) {
            AppLog.logWithTag("dev","发起请求！！！！");
            postOrderRequest(ApiConfig.serviceBaseUrl + "orderService/orderCancel", orderNo, cancelType, callback);
        }
    }

    public static String getOrderSourceName(String source) {
        if ("BAIDU_WAIMAI".equals(source)) {
            return ManagerApp.l().getString(StringRes.order_source_baidu);
        } else if ("MEITUAN_WAIMAI".equals(source)) {
            return ManagerApp.l().getString(StringRes.order_source_meituan);
        } else if ("ELEME_WAIMAI".equals(source)) {
            return ManagerApp.l().getString(StringRes.order_source_ele);
        } else if ("KOUBEI_WAIMAI".equals(source)) {
            return ManagerApp.l().getString(StringRes.order_source_koubei);
        } else if ("ELEBE_WAIMAI".equals(source)) {
            return ManagerApp.l().getString(StringRes.order_source_eleme_retail);
        } else if ("ZIYING_PLATFORM".equals(source)) {
            return ManagerApp.l().getString(StringRes.order_source_ziying_platform);
        }  else if ("DOUYIN_WAIMAI".equals(source)) {
            return ManagerApp.l().getString(StringRes.order_source_douyin);
        } else if ("DOUYIN_HOUR".equals(source)) {
            return ManagerApp.l().getString(StringRes.order_source_douyin_hour);
        } else if ("JDDJ_MIAOSONG".equals(source)) {
            return ManagerApp.l().getString(StringRes.order_source_jingdong);
        }  else if ("AOXIANG".equals(source)) {
            return ManagerApp.l().getString(StringRes.order_source_aoxiang);
        } else if ("UBER_EATS".equals(source)) {
        return ManagerApp.l().getString(StringRes.order_source_uber);
         } else if ("FOOD_PANDA".equals(source)) {
        return ManagerApp.l().getString(StringRes.order_source_foodpanda);
    } else if ("GRAB_FOOD".equals(source)) {
        return ManagerApp.l().getString(StringRes.order_source_grabfood);
    }

        // Null and unrecognised sources fall back to the ziying name. AOXIANG is named here but
        // not in getOrderSourceLabel.
        return ManagerApp.l().getString(StringRes.order_source_ziying);
    }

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

            // Refund printing happens only for third-party orders that already exist locally and
            // arrive with at least one refund request.
            if (shouldSkipDeliveryType(state) && ListUtil.isNotEmpty(productOrderInfo.getProductOrderRefundRequestList())) {
                // Any state other than 4 reprints the kitchen ticket with the refund data just
                // copied onto the order. State 4 prints a refund slip instead.
                if (state != 4) {
                    printOrderTicket(orderAndItems);
                } else {
                    List<Ticket> tickets = TicketDao.getInstance().queryTickets("webOrderNo=?", new String[]{orderAndItems.getOrderNo()});
                    if (ListUtil.isNotEmpty(tickets)) {
                        // Only the first local ticket for this web order number is used for the
                        // refund slip.
                        Ticket ticket = tickets.get(0);
                        // The ticket cache is cleared before the ticket items are read back from
                        // the table.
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

    public static boolean isPrintDue(ProductOrderAndItems webOrder){
        SdkTakeoutOrderExt sdkTakeoutOrderExt = getTakeoutOrderExt(webOrder);
        Integer state = webOrder.getState();
        if (sdkTakeoutOrderExt != null) {
            SdkWaimaiTimes sdkWaimaiTimes = sdkTakeoutOrderExt.getWaimaiTimes();
            String now = DateUtil.getDateTimeStr();
            AppLog.info("waimaiTimes preparationDate = "+sdkWaimaiTimes.getPreparationDate()+
                    ", selfTakeAvgPrepareDate = "+sdkWaimaiTimes.getSelfTakeAvgPrepareDate()+
                    ", now = "+now);
            // The times are compared as strings. This orders them correctly only while both values
            // share the same fixed-width date-time layout that DateUtil.currentDateTime produces.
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

        // For Meituan self-delivery without a usable date, states 8 and 5 are due at once and
        // state 100 is held. Every other case prints now.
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

    public static String getSourceLabelByType(String orderSource, int status, Integer type) {
        if ("ELEME_WAIMAI".equals(orderSource) && status == 8) {
            return ManagerApp.l().getString(StringRes.order_source_tfs);
        }

        // Type 10 relabels only Eleme and Meituan orders. For every other source the type is
        // ignored.
        if (type != null && type == 10) {
            if ("ELEME_WAIMAI".equals(orderSource)) {
                return ManagerApp.l().getString(StringRes.order_source_ele_baopintuan);
            } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
                return ManagerApp.l().getString(StringRes.order_source_meituan_pinhaofan);
            }
        }

        return getOrderSourceName(orderSource);
    }

    public static void printOrderTicket(final ProductOrderAndItems webOrder) {
        final List<SdkTicketPayment> sdkTicketPayments = buildPayments(webOrder);
        final List<SdkTicketItem> sdkTicketItems = new ArrayList<>();

        resolveTableLabel(webOrder, tableNo -> {
            printKitchenTicket(webOrder, sdkTicketPayments, sdkTicketItems, tableNo);
        });
    }

    public static void requestOrderComplete(String orderNo, Integer price, ApiCallback callback) {
        if (!TextUtils.isEmpty(orderNo)) {
            postOrderRequest(ApiConfig.serviceBaseUrl + "orderService/orderComplete", orderNo, price, callback);
        }
    }

    public static long getPromotionPassUid(long productUid) {
        // Returns the pass uid of the first pass product with this uid. It returns 0 when there is
        // no selling manager, no pass products, or no match.
        if (AppState.sellingManager != null && ListUtil.isNotEmpty(AppState.sellingManager.passProducts)) {
            for (Product product : AppState.sellingManager.passProducts) {
                if (product.getSdkProduct().getUid() == productUid) {
                    return product.getPromotionPassProductUid();
                }
            }
        }

        return 0;
    }

    public static boolean isThirdOrderInvoiceEnabled() {
        ArrayList<SyncInvoiceUserSetting> userSettings = InvoiceUserSettingDao.getInstance().queryUserSettings(null, null);
        boolean show = false;
        if (ListUtil.isNotEmpty(userSettings)) {
            // Only the first stored setting row is consulted. Invoicing counts as enabled only
            // when its value is exactly 1.
            Integer value = userSettings.get(0).getThirdOrderInvoiceEnable();
            if (value != null && value == 1) {
                show = true;
            }
        }

        return show;
    }

    private static final Map<String, Long> lastRequestTimes = new HashMap<>();
    /**
     * Ten seconds, that is 10000 ms, is the age at which an entry in lastRequestTimes counts as
     * expired.
     */
    private static final long dedupIntervalMillis = TimeUnit.SECONDS.toMillis(10);

    /**
     * Removes every entry whose timestamp is null or at least dedupIntervalMillis old. For
     * example, an entry stored at 1000 ms is removed when currentTime is 11000 ms, because 11000 -
     * 1000 = 10000 reaches the limit.
     */
    private static void evictExpiredEntries(long currentTime) {
        List<String> expiredKeys = new ArrayList<>();
        for (Map.Entry<String, Long> entry : lastRequestTimes.entrySet()) {
            Long value = entry.getValue();
            if (value == null || (currentTime - value >= dedupIntervalMillis)) {
                expiredKeys.add(entry.getKey());
            }
        }
        // Keys are removed only after the loop finishes. Removing them from the HashMap while
        // iterating its entrySet would throw ConcurrentModificationException.
        for (String expiredKey : expiredKeys) {
            lastRequestTimes.remove(expiredKey);
        }
    }

    private static void fillPaymentMethod(ProductOrderAndItems webOrder, SdkTicketPayment payment, String defaultPayMethod, int defaultPayMethodCode) {
        Integer customPayMethodCode = webOrder.getPayMethodCode();
        // A pay method code of null or 0 falls back to the given defaults.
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

    public static void queryCustomerByNumber(String memberId, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> data = new HashMap<>(ApiConfig.defaultParams);
        data.put("customerNumber", memberId);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, data, SdkCustomer.class, tag);
        ManagerApp.o().add(request);
    }

    public static boolean canCancelOrder(String orderNo, String cancelReason) {
        return syncOrderRequest(ApiConfig.serviceBaseUrl + "orderService/orderCancel", orderNo, cancelReason);
    }

    // Copies every non-null, non-empty getter value of the order onto the matching setter of the target's superclass
    private static void copyProductOrderFields(Productorder productorder, ProductOrderAndItems orderAndItems) {
        // Only methods declared directly on the order's own class are read, so inherited getters
        // are never copied.
        Method[] methods = productorder.getClass().getDeclaredMethods();
        if (orderAndItems.getClass().getSuperclass() == null) {
            return;
        }
        // Setters are looked up only on the direct superclass of the target. Setters declared on
        // ProductOrderAndItems itself are never called.
        Method[] methods1 = orderAndItems.getClass().getSuperclass().getDeclaredMethods();
        // Any exception from invoke ends the whole copy. Fields already set before the failure
        // stay set.
        try {
            for (Method method : methods) {
                String methodName = method.getName();
                if (methodName.contains("get")) {
                    for (Method method1 : methods1) {
                        // The setter name is the getter name with its first three characters
                        // replaced by "set". For example, getOrderNo pairs with setOrderNo.
                        if (method1.getName().equals("set" + methodName.substring(3))) {
                            Object getObj = method.invoke(productorder);
                            // A null value or an empty collection leaves the target's field as it
                            // was. The break ends the setter search for this getter only.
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
}
