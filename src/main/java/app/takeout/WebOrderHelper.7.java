package app.takeout;

import android.text.TextUtils;
import cn.leapad.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.communication.entity.ForwardBody;
import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.hostclient.communication.entity.NoticeType;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.appointment.KdsBakePrintInfo;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtils;
import cn.valririo.www.util.LruHashMap;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.OrderCurrentState;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAddItem;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import cn.valririo.www.vo.web_order.Productorder;
import com.android.volley.toolbox.RequestFuture;

import api.ApiCallback;
import api.ApiClient;
import app.autoorder.AutoOrderDispatcher;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.BrandNoRuleRepo;
import app.db.ComboGroupRepository;
import app.db.TakeoutOrderDao;
import app.forward.ForwardClient;
import app.hang.DeviceSettings;
import logger.AppLogger;
import api.ApiConfig;
import api.ApiRequest;
import app.request.ValririoTokenRequest;
import app.res.StringRes;
import logging.AppLog;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网单/外卖订单的公共工具方法
 */
public class WebOrderHelper {
    private static final LruHashMap<String, SdkTakeoutOrderExt> orderCache = new LruHashMap<>(64, true);

    /**
     * 转换网单类型到 SdkTicketDeliveryType
     *
     * @param webOrderTypeInt 网单类型
     * @return SdkTicketDeliveryType
     */
    public static SdkTicketDeliveryType toDeliveryType(Integer webOrderTypeInt) {
        // Null, 0 and any value outside 1 to 3 all map to WEB_ORDER.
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
        // Printing runs inside the label callback, so the kitchen forward below is not guaranteed
        // to come after it.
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
        // Third-party platform orders are always TAKEOUT_ORDER, whatever their delivery type.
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
        List bakeWaitingKitchenToBroadcasts = new ArrayList<>();
        List payments = buildPayments(orderAndItem);
        // The payment and broadcast lists are built once and captured by the callback, which
        // prints with the resolved label.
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
        KdsBakeResult result = JsonUtil.getGson().fromJson(localUserPrinter.getBakeKds(), KdsBakeResult.class);
        // With the new bake KDS enabled, only the notice is pushed and nothing goes to the
        // cross-store print endpoint.
        if (GlobalConfig.newBakeKdsEnabled) {
            AppLogger.getInstance().log("addCrossStorePrintInfo--->>>\u5df2\u5f00\u542f\u65b0\u7248\u88f1\u82b1,\u4e0d\u63a8\u9001\u5230\u65e7\u7248");
            pushBakeNotice(kitchenOrder, result.getUserId(), tag);
            return;
        }

        List<KdsBakePrintInfo> printInfos = new ArrayList<>();
        KdsBakePrintInfo kdsBakePrintInfo = new KdsBakePrintInfo();
        kdsBakePrintInfo.setUid(DecimalUtil.nextUid());
        // Gson returns null for a null or empty bakeKds string. The print info is then sent
        // without a KDS number or target user.
        if (result != null) {
            kdsBakePrintInfo.setKdsNo(result.getClientNo());
            kdsBakePrintInfo.setToUserId(result.getUserId());
        }
        String jsonContent = JsonUtil.getGson().toJson(kitchenOrder);
        kdsBakePrintInfo.setPrintContent(jsonContent);
        printInfos.add(kdsBakePrintInfo);

        String urlHead = ApiConfig.buildUrl(ApiConfig.orderApiHost, "pos/v1/crossStorePrint/addCrossStorePrintInfo");
        // The common parameters are copied so request-specific keys never land in the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("printInfos", printInfos);
        ApiRequest request = new ApiRequest(urlHead, params, SdkCustomer.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /** 获取订单商品列表：外卖单按设置展开子商品，其他订单处理组合商品 */
    private static List<Item> expandTakeawaySubItems(ProductOrderAndItems orderData) {
        List<Item> itemList = new ArrayList<>();
        List<Item> itemListSrc = orderData.getOrderItems();

        if (!isThirdPartyPlatform(orderData.getOrderSource())) {
            //组合商品处理
            Map<String, BigDecimal> comboGroupAmountMap = new HashMap<>();
            // First pass: sum productTotalAmount per packageNo, so every member of a package later
            // sees the whole package total. Members at 12.00 and 18.00 under one number give
            // 30.00.
            for (Item item : itemListSrc) {
                // An item counts as a combo member only with a non-empty packageNo, a non-zero
                // combo group uid and a positive package uid. The second pass uses the same test.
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
                    // Non-member items pass through unchanged and keep their position.
                    itemList.add(item);
                    continue;
                }

                item.setGroupUId(item.getPackageComboGroupUid());
                long batchUid = item.getPackageComboGroupUid();
                try {
                    // A numeric packageNo becomes the batch uid. A non-numeric one keeps the combo
                    // group uid.
                    batchUid = Long.parseLong(item.getPackageNo());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                item.setGroupBatchUId(batchUid);

                String comboGroupName = comboGroupNameMap.get(item.getPackageNo());
                if (comboGroupName == null) {
                    // Name lookup order: in-memory combo groups, then the database, then the
                    // generic unknown-combo text.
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
                        List<SdkPromotionComboGroup> sdkPromotionComboGroups = ComboGroupRepository.getInstance().query("uid=" + item.getPackageComboGroupUid(), null);
                        if (ListUtil.isNotEmpty(sdkPromotionComboGroups)) {
                            comboGroupName = sdkPromotionComboGroups.get(0).getComboName();
                            comboGroupNameMap.put(item.getPackageNo(), comboGroupName);
                        } else {
                            // The fallback name is not cached, so later members of the same
                            // package query the database again.
                            comboGroupName = ManagerApp.getInstance().getString(StringRes.unknow_combo);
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
                BigDecimal sellPrice = comboGroupTotalAmount.divide(pQuantity, 5, 4);
                // The sell price above is the group total divided by the package count, to 5
                // decimals with rounding mode 4 (half-up): 30.00 over 2 gives 15.00000. The
                // package count must be non-null and non-zero.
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

                    // One fresh uid per parent serves as both group and batch uid, so its
                    // sub-items stay together. The parent itself is not added, only its sub-items.
                    long groupUId = DecimalUtil.nextUid();
                    for (ProductOrderItemTakeawaySubItem soi : subItems) {
                        ProductOrderItem productOrderItem = convertToItem(soi);
                        // Sub-item quantity is per parent unit, so it is scaled by the parent
                        // quantity: a sub-item of 1 under a parent of 2 becomes 2.
                        productOrderItem.setProductQuantity(productOrderItem.getProductQuantity().multiply(item.getProductQuantity()));
                        productOrderItem.setGroupUId(groupUId);
                        productOrderItem.setGroupBatchUId(groupUId);
                        // The package carries the parent's quantity, total amount and name. Both
                        // uids are 0 because no combo group backs it.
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
    public static void addLogisticsOrder(ProductOrderAndItems orderAndItems, long logisticsOrderUid, String tag, Integer apiRequestCode, ApiCallback resultCallback) {
        String webOrderNo = orderAndItems.getOrderNo();
        // Without an order number nothing is sent and the callback is never called.
        if (TextUtils.isEmpty(webOrderNo)) {
            return;
        }
        String urlHead = ApiConfig.buildUrl(ApiConfig.orderApiHost, "pos/v1/logisticsOrder/addByProductOrder");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("webOrderNo", webOrderNo);
        params.put("logisticsOrderUid", logisticsOrderUid);
        params.put("cargoType", orderAndItems.getCargoType());
        BigDecimal cargoNum = orderAndItems.getCargoNum();
        // Missing cargo count and weight are sent as zero.
        if (cargoNum == null) {
            cargoNum = BigDecimal.ZERO;
        }
        params.put("cargoNum", cargoNum);
        BigDecimal cargoWeight = orderAndItems.getCargoWeight();
        if (cargoWeight == null) {
            cargoWeight = BigDecimal.ZERO;
        }
        params.put("cargoWeight", cargoWeight);

        // The order items must be non-null. Each is converted with the order's packaging flag.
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
        // A null order number yields "0", the same value returned when no number can be built.
        if (orderNo == null) {
            return "0";
        }
        String localOrderSn = null;
        // In any prefix mode, isSupport forces the global prefix. Without a web order number the
        // global prefix is used, or "P" when it is empty, so "123" becomes "P123".
        if (DeviceUtil.isSourcePrefixMode() || DeviceUtil.isDaySeqPrefixMode() || DeviceUtil.isPlatformPrefixMode()) {
            if (isSupport) {
                localOrderSn = GlobalConfig.orderNoPrefix + orderNo;
            } else if (StringUtil2.isNullOrEmpty(webOrderNo)) {
                if (StringUtil2.isNullOrEmpty(GlobalConfig.orderNoPrefix)) {
                    localOrderSn = "P" + orderNo;
                } else {
                    localOrderSn = GlobalConfig.orderNoPrefix + orderNo;
                }
            } else {
                // A stored order must exist for webOrderNo. Its combined source and day sequence
                // choose the prefix.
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

    public static void requestDeliveryDowngradeAudit(String orderNo, int auditType, String auditInfo, ApiCallback callback) {
        // An empty order number sends nothing and the callback is never called. auditInfo is
        // omitted when null.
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
        boolean autoOrderin = DeviceSettings.isAutoAcceptOrder();
        boolean autoMeal = DeviceSettings.isAutoKitchenPrint();
        boolean autoDelivery = DeviceSettings.isAutoDelivery();
        boolean autoCheckout = DeviceSettings.isAutoCheckout();
        // One-key mode is on only when all four switches are on. Turning any one off clears it.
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
        // The class lock makes whole batches run one at a time through the save and classification
        // below.
        List<ProductOrderAndItems> autoOrderList = new ArrayList<>();
        for (ProductOrderAndItems orderItemAt : proOrderList) {
            // A missing day sequence is filled from the stored order with the same number before
            // saving, so the saved and returned order carries it.
            if (TextUtils.isEmpty(orderItemAt.getDaySeq())
                    && !TextUtils.isEmpty(orderItemAt.getOrderNo())) {
                Productorder korder = TakeoutOrderDao.getInstance().getByOrderNo(orderItemAt.getOrderNo());
                if (korder != null && !TextUtils.isEmpty(korder.getDaySeq())) {
                    orderItemAt.setDaySeq(korder.getDaySeq());
                }
            }
            // 1 means newly saved and 0 means already stored. Any other result is neither
            // collected nor handled as existing.
            int result = TakeoutOrderDao.getInstance().saveOrder(orderItemAt);
            if (result == 1) {
                autoOrderList.add(orderItemAt);
                appendCustomerInfoToComment(orderItemAt);
            } else if (result == 0) {
                if (alreadyOrderList != null) {
                    alreadyOrderList.add(orderItemAt);
                }
                // getState must be non-null here. Only existing third-party orders in state 3 go
                // to the cancel list.
                if (isThirdPartyPlatform(orderItemAt.getOrderSource())
                        && orderItemAt.getState().equals(3)) {
                    if (waitingOrderCancelList != null) {
                        waitingOrderCancelList.add(orderItemAt);
                    }
                }
                // Runs for every already-stored order, whatever its source or state.
                handleCancelledWebOrder(orderItemAt);
            }
        }

        AppLog.debug("chl", "OrderAutoProcessHelper autoOrderList size >>>>>>>>>> " + autoOrderList.size());
        // With auto-processing on and a cashier logged in, new orders go to the dispatcher and
        // their states are not synced here.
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
        if (orderAndItems == null) {
            // A null order gets an empty label at once, before any lookup.
            callback.onResult("");
            return;
        }

        //台号(区域名.台号)
        if (orderAndItems.getRestaurantAreaName() != null
                && orderAndItems.getRestaurantTableName() != null) {
            // Both names only need to be non-null. Empty strings still produce the joined form,
            // e.g. "A.3" or ".3".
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
                // Rules with prefixType 1 never match here. The day sequence is used only when it
                // starts with a non-empty rule prefix.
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
        // When no rule above applies, the label is fetched with an empty sn and isSupport false,
        // and the callback result comes from fetchInBackground.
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
        String orderSrc = orderAndItems.getOrderSource();
        // Unboxing requires the order state to be non-null.
        int state = orderAndItems.getState();

        // Source matching is by substring: a filter "AB" matches an order source "AB_X". A null
        // filter or null order source matches any source, and a null state filter matches any
        // state.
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
        String urlHead = ApiConfig.buildUrl(ApiConfig.payApiHost, "pos/v1/payment/refund");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", cashierUid);
        params.put("webOrderNo", webOrderNo);
        params.put("totalAmount", refundAmount);
        params.put("paymethodCode", paymethodCode);

        // The request is queued without a callback. The refund amount goes as totalAmount.
        ApiRequest request = new ApiRequest(urlHead, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 同意退款，结果为订单当前状态
     *
     * @param orderNo 订单号
     */
    public static void agreeRefund(String orderNo, ApiCallback resultCallback) {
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
        for (final Productorder order : autoOrderList) {
            // Only orders in state 0 are reported, and getState must be non-null.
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
                        // The local order takes the state the server returns. A null result or an
                        // error changes nothing.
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
        if (DeviceUtil.isHostClient()) {
            ForwardBody body = null;
            //通知kitchen打单
            if (orderOfferKitchen == 0
                    || orderOfferKitchen == 3) {
                // Actions 0 and 3 tell the kitchen to print, and 1 marks the order invalid. Any
                // other action sends nothing.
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

    public static boolean isWithinAutoAcceptWindow(ProductOrderAndItems order) {
        int acceptTimeMinute = GlobalConfig.autoAcceptAheadMinutes;
        // Zero or negative disables the window, so every order is accepted at once.
        if (acceptTimeMinute <= 0) {
            return true;
        }
        // Reservation time takes precedence over delivery time. An order with neither falls
        // through to true.
        if (order.getReservationTime() != null || order.getDeliveryTime() != null) {
            // Example: 30 minutes gives 1,800,000 ms. An order due in 20 minutes is inside the
            // window, one due in 45 is not, and one already past due is inside.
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
                // With a stored order, webNo is sent with mannerStyle, or with deliveryPlatform
                // when mannerStyle is empty. Otherwise only sn is sent.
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
                ValririoTokenRequest request = new ValririoTokenRequest(urlHead, params, null, future, AppState.sdkUser.getValririoTocken().getAccessToken());
                ManagerApp.getRequestQueue().add(request);
                // Volley delivers responses on the main thread, so this wait blocks the caller for
                // up to 30 seconds and has to run off the main thread.
                ApiRespondData result = future.get(30000, TimeUnit.MILLISECONDS);
                if (result.isSuccess()) {
                    // The number is the "result" field of the raw response.
                    String number = JsonUtils.getString(result.getRaw(), "result");
                    AppLogger.getInstance().debug("\u83b7\u53d6\u724c\u53f7\uff1a" + number);
                    return number;
                }
            }
        } catch (Exception e) { }
        // Reached when the brand rule is off, the response is not a success, or any exception
        // occurs, such as a timeout or a missing login account or token. The number is then built
        // locally from the prefix settings.
        return buildOrderPrefix(orderNo, webOrderNo, isSupport);
    }

    public static void completeMeal(String webOrderNo, ApiCallback resultCallback) {
        String urlHead = ApiConfig.buildUrl(ApiConfig.orderServiceHost, "orderService/mealComplete");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", webOrderNo);

        ApiClient.post(urlHead, ManagerApp.getInstance(), params,
                null, 108, resultCallback);
    }

    public static void sendMealNotice(ProductOrderAndItems orderAndItem, ApiCallback resultCallback) {
        String webOrderNo = orderAndItem.getDaySeq();
        String areaName = orderAndItem.getRestaurantAreaName();
        String tableName = orderAndItem.getRestaurantTableName();
        // The day sequence is the label unless both area and table names are set.
        String orderSn = webOrderNo;
        if (areaName != null && tableName != null) {
            orderSn = orderAndItem.getRestaurantAreaName() + "." + orderAndItem.getRestaurantTableName();
        }

        String remark = ManagerApp.getInstance().getString(StringRes.web_order_number) + orderSn;
        StringBuilder orderDetail = new StringBuilder();
        // Each product name ends with a comma, e.g. "Tea,Cake,". Order items must be non-null.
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
}
