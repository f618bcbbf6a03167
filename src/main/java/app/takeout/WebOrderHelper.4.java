package app.takeout;
import android.text.TextUtils;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketPrintBuilder;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.PictureUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.OrderCurrentState;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.TransporterRealTimePosition;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoWeightRefundLogList;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.WeightRefundRequest;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.db.ProductDao;
import app.db.TakeoutOrderDao;
import app.db.SelfServiceOrderDao;
import app.db.SelfServiceOrderItemDao;
import app.db.SelfServiceOrderPayInfoDao;
import app.db.OrderPayInfoDao2;
import app.db.TicketDao;
import app.db.HangReceiptDao;
import app.db.TicketItemTable;
import app.db.CustomerTable;
import app.config.GlobalConfig;
import app.config.AppState;
import app.config.EventBusHolder;
import app.hang.DeviceSettings;
import app.hang.HangReceiptManager;
import api.ApiClient;
import api.ApiCallback;
import api.ApiConfig;
import common.EventPoster;
import logger.AppLogger;
import logging.AppLog;
import res.StringRes;
import unitUid.SaleGuiderConverter;

public class WebOrderHelper {
    public static boolean autoHangEnabled;

    private static SdkTicketItem toSdkTicketItem(ProductOrderAndItems webOrder, Item item, List<SdkGuider> guiders) {
        String orderSource = webOrder.getOrderSource();

        SdkProduct sdkProduct = ProductDao.getInstance().queryProduct("barcode=?", new String[]{"" + item.getProductBarcode()});
        // When no stored product has this barcode, a new product object is built from the item. It
        // uses the item's product uid, or a fresh uid when that is 0.
        if (sdkProduct == null) {
            long uid = item.getProductUid();
            if (uid == 0L) {
                uid = DecimalUtil.nextUid();
            }

            sdkProduct = new SdkProduct(uid);
            sdkProduct.setBuyPrice(item.getProductBuyPrice());
            sdkProduct.setAttribute2("y");
        }

        BigDecimal sellPrice = getItemUnitPrice(orderSource, item);

        // From here name, barcode and prices come from the order item, overriding the values read
        // from the stored product in this object.
        sdkProduct.setName(item.getProductName());
        sdkProduct.setBarcode(item.getProductBarcode());
        sdkProduct.setSellPrice(sellPrice);
        sdkProduct.setCustomerPrice(item.getCustomerPrice());

        sdkProduct.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);
        // When the item carries no point flag, the product keeps whatever isPoint it already had.
        if (item.getCustomerPoint() != null) {
            sdkProduct.setIsPoint(item.getCustomerPoint() ? 1 : 0);
        }

        SdkTicketItem sdkTicketItem = new SdkTicketItem(DecimalUtil.nextUid());
        sdkTicketItem.setKitchenOrderItemUid(item.getId());
        sdkTicketItem.setBuyPrice(sdkProduct.getBuyPrice());
        sdkTicketItem.setName(sdkProduct.getName());
        sdkTicketItem.setCustomerDiscount(item.getCustomerDiscount());
        sdkTicketItem.setCustomerPrice(item.getCustomerPrice());
        // A missing product discount is stored as 100.
        BigDecimal productDiscount = item.getProductDiscount() == null ? new BigDecimal(100) : item.getProductDiscount();
        sdkTicketItem.setDiscount(productDiscount);

        sdkTicketItem.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);
        if (item.getCustomerPoint() != null) {
            sdkTicketItem.setIsCustomerPoint(item.getCustomerPoint() ? 1 : 0);
        }

        sdkTicketItem.setQuantity(item.getProductQuantity());


        sdkTicketItem.setSdkProduct(sdkProduct);
        sdkTicketItem.setSellPrice(sellPrice);
        // Unit price after discounts is the line total over quantity, kept to 2 places with
        // banker's rounding. For example, 10.00 / 3 gives 3.33, a quotient of 2.125 gives 2.12 and
        // 2.135 gives 2.14. A zero quantity makes divide throw ArithmeticException.
        BigDecimal finalUnitPrice = item.getProductTotalAmount().divide(item.getProductQuantity(), 2, RoundingMode.HALF_EVEN);
        sdkTicketItem.setDiscountedSellPrice(finalUnitPrice);
        sdkTicketItem.setTotalAmount(TextUtil.getItemTotalAmount(item));
        sdkTicketItem.setTotalProfit(item.getProductTotalProfit());
        if (GlobalConfig.saleGuiderEnabled) {
            Product product = new Product(sdkProduct, item.getProductQuantity());
            // Sale guider allocation is keyed to the order item id rather than the product uid.
            product.setUid(item.getId());
            sdkTicketItem.setSdkSaleGuiders(SaleGuiderConverter.toSaleGuiders(guiders, product));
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
        String sceneMarketingRule = item.getSceneMarketingRule();
        // Gson returns null for a null string, so the rule list can be null.
        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = JsonUtil.getGson().fromJson(sceneMarketingRule, new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
        }.getType());
        sdkTicketItem.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
        sdkTicketItem.setGroupUId(item.getGroupUId());
        sdkTicketItem.setGroupBatchUId(item.getGroupBatchUId());
        sdkTicketItem.setTicketItemPackage(item.getTicketItemPackage());
        sdkTicketItem.setCartId(item.getCartId());
        sdkTicketItem.setTakeAwayNum(item.getTakeAwayNum());
        sdkTicketItem.setSellAmount(TextUtil.getSellAmount(sdkTicketItem));

        // Maps the delivery type onto the shared dining mode. 0 and 4 give 3, 1 gives 1 and 2
        // gives 2. Any other value leaves the mode as it was. This writes global selling state
        // once per converted item.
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

        applyRefundRemark(webOrder.getProductOrderWeightRefundRequestItemList(), item, sdkTicketItem);
        return sdkTicketItem;
    }

    private static void applyWeightRefundToPayments(ProductOrderAndItems webOrder, List<SdkTicketPayment> ticketPayments) {
        WeightRefundRequest refundRequest = webOrder.getWeightRefundRequest();
        // Payments are only adjusted once the weight refund request is in state 3.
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

    public static void queryTransporterRealTimePosition(long logisticsOrderUid, Integer requestTag, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.posHostUrl, "pos/v1/logisticsOrder/queryTransporterRealTimePosition");

        // The base parameters are copied so adding the order uid does not alter the shared map.
        Map<String, Object> header = new HashMap<>(ApiConfig.baseParams);
        header.put("logisticsOrderUid", logisticsOrderUid);

        ApiClient.request(url, ManagerApp.getInstance(), header, TransporterRealTimePosition.class, requestTag, apiCallback);
    }

    public static OrderSource getZiyingOrderSource() {
        String sourceName = ManagerApp.getInstance().getString(StringRes.order_source_ziying);
        return new OrderSource(sourceName, "ZIYING");
    }

    private static void attachSubsidyAmounts(Ticket ticket, ProductOrderAndItems webOrder) {
        if (ListUtil.isNotEmpty(webOrder.getOrderPayinfos())) {
            List<SubsidyAmount> subsidyAmounts = new ArrayList<>();
            for (OrderPayInfo payInfo : webOrder.getOrderPayinfos()) {
                if (ListUtil.isNotEmpty(payInfo.getSubsidys())) {
                    for (SubsidyAmount amount : payInfo.getSubsidys()) {
                        // Subsidy objects are modified in place and stamped with the ticket uid
                        // and their pay info's time.
                        amount.setTicketUid(ticket.getSdkTicket().getUid());
                        amount.setSubsidyDateTime(payInfo.getDatetime());
                        subsidyAmounts.add(amount);
                    }
                }
            }
            // The ticket's subsidy list is replaced only when the order has pay infos, and then
            // becomes empty if none of them carries a subsidy.
            ticket.setSubsidyAmoutList(subsidyAmounts);
        }
    }

    public static void notifyOrderReceived(String orderNo, Integer requestTag, ApiCallback apiCallback) {
        // An empty order number sends nothing and never invokes the callback.
        if (!TextUtils.isEmpty(orderNo)) {
            String path = "orderService/orderReceived";
            String url = ApiConfig.orderHostUrl + path;
            postOrderRequest(url, orderNo, requestTag, apiCallback);
        }
    }

    private static List<SyncSelfServiceOrderPayInfo> removeDuplicatePayInfos(
            List<SyncSelfServiceOrderPayInfo> payInfos,
            String sourceOrderNo
    ) {
        // A null or empty input is returned as the same instance. Null entries in a non-empty list
        // are dropped.
        if (!ListUtil.isNotEmpty(payInfos)) {
            return payInfos;
        }
        // LinkedHashMap keeps the first record per key and the original order. Key precedence is a
        // positive id, then extendOrderNo, then the combined fields. The prefixes stop an id and
        // an extendOrderNo with the same text from colliding.
        Map<String, SyncSelfServiceOrderPayInfo> payInfoMap = new LinkedHashMap<>();
        for (SyncSelfServiceOrderPayInfo payInfo : payInfos) {
            if (payInfo == null) {
                continue;
            }
            String key;
            if (payInfo.getId() != null && payInfo.getId().intValue() > 0) {
                key = "id_" + payInfo.getId();
            } else if (PictureUtil.isNotEmpty(payInfo.getExtendOrderNo())) {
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
     * The class lock stops concurrent callers from interleaving updates to the shared hang maps
     * and the webHangReceipts list. Returns false when the first table's area is unknown, or when
     * a receipt with the same web order number is already listed.
     */
    private static synchronized boolean addHangReceipt(HangReceipt receipt) {
        HangReceiptDao.getInstance().insertReceipt(receipt);

        List<SdkRestaurantTable> tables = receipt.getSdkRestaurantTables();
        int receiptCnt = receipt.getCnt();
        String datetime = receipt.getDatetime();

        long sameId = receipt.getSameId();
        if (ListUtil.isNotEmpty(AppState.restaurantAreas)) {
            // ========= 构造单据相关的台号 ==========
            List<HangReceipt> receipts = new ArrayList<>();
            receipts.add(receipt);
            // Replaces any list already stored under this sameId.
            AppState.sameIdReceipts.put(sameId, receipts);

            if (ListUtil.isNotEmpty(tables)) {
                SdkRestaurantTable firstTable = tables.get(0);

                // All tables of one receipt share a single list object under each table uid, so a
                // later receipt added via the first table is seen from every merged table. If the
                // first table already has a list, only that list grows and no other table uid is
                // touched.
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
                    // Table display totals are updated only for a single-table receipt. An idle
                    // table (show state 0) takes this receipt's count and amount. A table already
                    // at 5 accumulates them: 2 guests and 30.00 plus a receipt of 3 and 20.00
                    // gives 5 and 50.00. Either way the table gets a fresh sameId.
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

                                // Service state becomes 2 for the matched table whatever its show
                                // state was, even when neither branch above ran.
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

        // Duplicates are detected by web order number only.
        for (HangReceipt item : AppState.webHangReceipts) {
            if (receipt.getWebOrderNo().equals(item.getWebOrderNo())) {
                return false;
            }
        }

        AppState.webHangReceipts.add(receipt);

        return true;
    }

    public static boolean isPlatformEnabled(String platform) {
        // Sources that are not third-party follow the default source switch.
        if (!isThirdPartyPlatform(platform)) {
            return DeviceSettings.isDefaultSourceEnabled();
        }

        boolean isEnabled = false;
        switch (platform) {
            // AOXIANG counts as enabled if any of these three platforms is. An unrecognised
            // platform falls back to the default switch.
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

    public static void deleteWebHangReceipt(int sourceType, int state, String webOrderNo) {
        // Only source type 1 in state 3 or 4 is removed.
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
                    // Hang mode 0 removes the receipt and deletes its stored row, and mode 1 posts
                    // a delete event. Any other mode does nothing.
                    if (GlobalConfig.hangMode == 0) {
                        dispatchHangReceiptPrint(found);
                    } else if (GlobalConfig.hangMode == 1) {
                        deleteHangReceipt(found);
                    }
                }
            }
        }
    }

    public static void hangAndPrintDineInOrder(ProductOrderAndItems webOrder, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        // Only hang mode 0 hangs orders, and cancelled orders (state 3) are skipped.
        if (GlobalConfig.hangMode != 0) {
            return;
        }

        int state = webOrder.getState();
        if (state == 3) {
            return;
        }

        int deliveryType = webOrder.getDeliveryType();
        // Only delivery type 3 with at least one table is hung, and only when the first table is
        // idle (0) or already hung (5).
        if (deliveryType == 3 && tables.size() > 0) {
            int tableShowState = tables.get(0).getShowState();
            if (tableShowState == 0 || tableShowState == 5) {
                List<Product> products = createProductList(webOrder);
                // Every product gets its own hang item uid before the receipt is built.
                for (Product product : products) {
                    product.setHangItemUid(DecimalUtil.nextUid());
                }
                HangReceipt receipt = buildHangReceipt(webOrder, tables, products);
                receipt.setCnt(tableInputConfigVo.getPeopleCnt());
                String remark = tableInputConfigVo.getRemark();
                // A table-input remark is appended after the receipt's own remark as "existing,
                // new".
                if (remark != null) {
                    String remark1 = receipt.getRemark();
                    if (remark1 != null) {
                        receipt.setRemark(remark1 + ", " + remark);
                    } else {
                        receipt.setRemark(remark);
                    }
                }
                boolean addSuccess = addHangReceipt(receipt);

                int payType = webOrder.getPayType();
                // Printing happens only for pay-type 2 orders whose receipt was actually added.
                if (addSuccess && payType == 2) {
                    AppLog.debug("chl", " >>>>>>>>>>>>>>>>>>>> printHangReceipt ");
                    HangReceiptManager.printHangReceiptAll(receipt, false, false);
                }
            }
        }
    }

    public static void refundReject(String orderNo, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.posHostUrl, "pos/v1/productOrder/refundReject");

        // The base parameters are copied so adding the order number does not alter the shared map.
        Map<String, Object> header = new HashMap<>(ApiConfig.baseParams);
        header.put("orderNo", orderNo);

        ApiClient.request(url, ManagerApp.getInstance(), header, OrderCurrentState.class, 12, apiCallback);
    }

    public static void deleteSelfServiceOrder(SyncSelfServiceOrder order) {
        if (order != null) {
            // Each item's pay infos are deleted before the item, then the order-level pay infos,
            // then the order itself. A null order is ignored.
            List<SyncSelfServiceOrderItem> items = SelfServiceOrderItemDao.getInstance().query("orderNo=?", new String[]{order.getOrderNo()});
            for (SyncSelfServiceOrderItem item : items) {
                SelfServiceOrderPayInfoDao.getInstance().deleteByItemId(item.getId());
                SelfServiceOrderItemDao.getInstance().delete(item);
            }
            OrderPayInfoDao2.INSTANCE.deleteByOrderNo(order.getOrderNo());
            SelfServiceOrderDao.getInstance().deleteByOrderNo(order);
        }
    }

    public static void processHangOrders(List<ProductOrderAndItems> webOrders) {
        if (GlobalConfig.hangMode == 0) {
            boolean autoHang = autoHangEnabled;
            boolean hasOneOrderPayLater = DeviceSettings.isAsyncOrderEnabled() && DeviceSettings.isPayLaterEnabled();

            if (ListUtil.isNotEmpty(webOrders)) {
                for (ProductOrderAndItems webOrder : webOrders) {
                    int state = webOrder.getState();
                    if (state != 3 && state != 4) {
                        // With auto-hang on, pay-type 2 orders are skipped here, so the print
                        // below only reaches pay-type 2 orders when auto-hang is off.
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

                                        // Printing is suppressed whenever async orders and
                                        // pay-later are both enabled.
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

    public static void deleteHangReceipt(HangReceipt receipt) {
        HangOrderDel hangOrderDel = new HangOrderDel();
        hangOrderDel.setIsNotKitchenPrint(false);
        List<Long> sameIds = new ArrayList<>(1);
        sameIds.add(receipt.getSameId());
        hangOrderDel.setDeleteReceiptUids(sameIds);
        EventPoster.post(hangOrderDel);
    }

    public static void notifyOrderShipping(String orderNo, Integer requestTag, ApiCallback apiCallback) {
        // An empty order number sends nothing and never invokes the callback.
        if (!TextUtils.isEmpty(orderNo)) {
            String path = "orderService/orderShipping";
            String url = ApiConfig.orderHostUrl + path;
            postOrderRequest(url, orderNo, requestTag, apiCallback);
        }
    }

    public static boolean isCateringMode() {
        boolean isCatering = false;
        if (GlobalConfig.industryModeEnabled) {
            // Industry is matched by exact name, and storeInfo must be set when industry mode is
            // on. Otherwise industry types 1 and 6 count as catering.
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

    public static void dispatchHangReceiptPrint(HangReceipt hangReceipt) {
        List<HangReceipt> hangReceipts = new ArrayList<>();
        hangReceipts.add(hangReceipt);
        List<SdkRestaurantArea> areas = AppState.restaurantAreas;
        // With restaurant areas present, the receipt goes through the table-aware delete,
        // otherwise through plain removal. In both cases its stored row is removed by sameId
        // afterwards.
        if (areas != null && areas.size() > 0) {
            HangReceiptManager.deleteReceipts(hangReceipts);
        } else {
            HangReceiptManager.removeReceipts(hangReceipts, true);
        }

        HangReceiptDao.getInstance().deleteBySameId(hangReceipt);
    }

    public static void initSellData(ProductOrderAndItems webOrder) {
        AppLogger.getInstance().log("TakeOutBaseHelper initSellData");

        // 商品条目
        List<Product> products = createProductList(webOrder);

        // Requires a live selling manager and selling data. products and originalProducts hold the
        // same Product instances.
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
        // The label falls back to the day sequence unless both area and table names are present.
        if (webOrder.getRestaurantAreaName() != null && webOrder.getRestaurantTableName() != null) {
            remark = webOrder.getRestaurantAreaName() + "." + webOrder.getRestaurantTableName();
        }
        AppState.sellingManager.sellingData.tableLabel = remark;

        List<TicketCustomer> ticketCustomers = CustomerTable.getInstance().queryCustomers("sn=?", new String[]{webOrder.getOrderNo()});
        // Only the first customer matching the order number is used. With no match the previously
        // set customer stays.
        if (ticketCustomers.size() > 0) {
            AppState.sellingManager.sellingData.customer = ticketCustomers.get(0).getSdkCustomer();
        }

        // Reward points are computed from the product list built above, before discounts and
        // promotions are cleared.
        BigDecimal rewardPoint = calcCustomerRewardPoint(webOrder, products);
        AppState.sellingManager.sellingData.customerRewardPoint = rewardPoint;

        AppState.sellingManager.sellingData.entireDiscount = null;

        AppState.sellingManager.sellingData.customerPromotion = null;
        AppState.sellingManager.sellingData.customerPromotionRule = null;

        List<SdkRestaurantArea> areas = getAreasByName(webOrder.getRestaurantAreaName());
        SdkRestaurantTable table = findRestaurantTableByName(webOrder.getRestaurantTableName(), areas);
        // With no matching table, restaurantTables keeps its previous value.
        if (table != null) {
            AppState.sellingManager.sellingData.restaurantTables = Arrays.asList(table);
        }
    }

    public static void handleCancelledWebOrder(ProductOrderAndItems webOrder) {
        String orderSource = webOrder.getOrderSource();
        Integer state = webOrder.getState();
        // Only cancelled (state 3) third-party orders are reversed, and only the first unreversed
        // ticket carrying this web order number.
        if (isThirdPartyPlatform(orderSource) && state.equals(3)) {
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("reversed=? AND webOrderNo=?", new String[]{"0", webOrder.getOrderNo()});
            if (tickets.size() > 0) {
                Ticket srcTicket = tickets.get(0);
                List<SdkTicketItem> ticketItems = TicketItemTable.getInstance().searchItems("ticketUid=?", new String[]{"" + srcTicket.getSdkTicket().getUid()});

                String daySeq = srcTicket.getDaySeq();
                // The day sequence falls back from the ticket to the web order, then to the stored
                // takeout order.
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
                srcTicket.setReverRemark(ManagerApp.getInstance().getString(StringRes.customer_cancel_web_order));
                if ("AOXIANG".equals(orderSource)) {
                    srcTicket.setOrderSource(getSourceLabelByType(webOrder.getSubOrderSource(), webOrder.getPlatType(), webOrder.getBusinessType()));
                }

                // Reversal comes before the print event and the dispatch, which both use type 6.
                AppState.sellingManager.reverseTicket(srcTicket, ticketItems);
                EventBusHolder.printQueue.addJob(new TicketPrintBuilder(srcTicket, ticketItems, 6, null));

                dispatchWebOrder(webOrder, 6);
            }
        }
    }
}
