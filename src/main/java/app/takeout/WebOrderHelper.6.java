package app.takeout;
import android.text.TextUtils;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.WebOrderReceipt;
import cn.valririo.www.hardware.printer.oject.RefundOrderPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.DeliveryPlatform;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import app.print.productsale.KitchenPrinter;
import app.db.TakeoutOrderDao;
import app.db.SelfServiceOrderItemDao;
import app.db.ProductBatchDao;
import app.db.OrderPayInfoDao2;
import app.db.ProductCommonAttributeDao;
import app.db.CustomerTable;
import app.config.GlobalConfig;
import app.config.EventBusHolder;
import app.hang.HangOrderSync;
import app.hang.DeviceSettings;
import app.hang.HangReceiptManager;
import app.checkout.surcharge.DiscountCalculator;
import app.checkout.surcharge.SellingData;
import convert.OrderPriceCalculator;
import convert.ServiceFeeCalculator;
import api.ApiConfig;
import api.ApiClient;
import api.ApiCallback;
import logging.AppLog;
import logger.AppLogger;
import printsdk.PrintQueue;
import res.StringRes;

//这是美团，饿了么等第三方网上订单的处理类
public class WebOrderHelper {
    /**
     * Last request time in milliseconds, keyed by order number. Entries are overwritten on each
     * call and never removed here.
     */
    private static final Map<String, Long> lastRequestTimes = new HashMap<>();
    /**
     * 10 seconds, that is, 10 000 ms.
     */
    private static final long dedupIntervalMillis = TimeUnit.SECONDS.toMillis(10);

    /**
     * Exact match on the listed source codes, or any non-empty source starting with "Deliverect-".
     * Null returns false.
     */
    public static boolean isThirdPartyPlatform(String orderSource) {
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
                || StringUtil2.isNotEmpty(orderSource) && orderSource.startsWith("Deliverect-");
    }

    /**
     * Hangs a self-service order onto its table, or settles it in queue mode. It is static
     * synchronized, so calls run one at a time on the class lock.
     */
    private static synchronized void hangSelfServiceOrder(SyncSelfServiceOrder selfServiceOrder,
                                                          SdkCustomer sdkCustomer) {
        List<SdkRestaurantArea> areas = getAreasByName(selfServiceOrder.getRestaurantAreaName());
        SdkRestaurantTable restaurantTable = findRestaurantTableByName(selfServiceOrder.getRestaurantTableName(), areas);
        // Without a matching table the order is left untouched and only an error is logged.
        if (restaurantTable == null) {
            AppLogger.getInstance().error("自助单自动挂单，找不到桌台");
            return;
        }

        OrderPriceCalculator calculator = new OrderPriceCalculator();
        List<SdkRestaurantTable> inputTables = new ArrayList<>();
        inputTables.add(restaurantTable);
        List<SyncSelfServiceOrderPayInfo> orderPayInfos = removeDuplicatePayInfos(OrderPayInfoDao2.instance.query(
                "orderNo=?", new String[]{selfServiceOrder.getOrderNo()}), selfServiceOrder.getOrderNo());
        // A paid order (payStatus 1) with no stored pay rows gets one synthesised from the order's
        // own amount and method, so downstream pricing still sees the payment.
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
        // Hang receipts are looked up only for showState 1. For any other state hangReceipt stays
        // null, so the seating-fee test above treats the table as having no receipt.
        if (restaurantTable.getShowState() == 1) {//查找该桌台的挂单
            selectedHangReceipts = HangOrderSync.queryTableHangReceipts(restaurantTable);
            hangReceipt = HangReceiptManager.findHangReceipt(ListUtil.isNotEmpty(orderPayInfos), selectedHangReceipts);
        }


        boolean isQueueMode = DeviceUtil.isQueueMode();
        boolean appendToReceipt = DeviceSettings.isAppendToHangReceipt();

        // Seating fee is added only when this order starts a new receipt (nothing found to append
        // to, or appending off) and the device is not in queue mode. The order's fee only opens
        // this gate; the amount comes from the table's configured fee.
        if ((hangReceipt == null || !appendToReceipt) && !isQueueMode && selfServiceOrder.getSeatingFee() != null &&
                selfServiceOrder.getSeatingFee().compareTo(BigDecimal.ZERO) > 0) {
            Product seatFee = HangReceiptManager.createSeatingFeeProduct(restaurantTable, selfServiceOrder.getPeopleNum(),
                    restaurantTable.getSeatingFee());
            if (seatFee != null) {
                products.add(seatFee);
            }
        }

        // Queue mode adds the paid seating fee and service fee from the order's own values, and
        // only when the order carries payments. Zero or null fees add nothing.
        if (isQueueMode && ListUtil.isNotEmpty(orderPayInfos)) {
            BigDecimal seatingFee = selfServiceOrder.getSeatingFee();
            if (seatingFee != null && seatingFee.compareTo(BigDecimal.ZERO) > 0) {
                Product queueFee = HangReceiptManager.createPaidSeatingFeeProduct(restaurantTable, selfServiceOrder.getPeopleNum(), seatingFee);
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

        // In queue mode the order is settled instead of hung, so the showState branches below are
        // not reached.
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

            // In each branch the hang comes first, then the local self-service order is deleted
            // and its status is set to 2. An order is removed only after it has been hung.
            if (showState == 0) {
                HangReceiptManager.hangToTables(tmpSellingData, inputTables, tableInputConfigVo);
                deleteSelfServiceOrder(selfServiceOrder);
                HangOrderSync.updateOrderStatus(selfServiceOrder.getOrderNo(), 2);
            } else if (showState == 1) {
                if (appendToReceipt) {
                    // With appending on but no hang receipts on the table, nothing is hung,
                    // deleted or updated, and the order stays as it is.
                    if (ListUtil.isNotEmpty(selectedHangReceipts)) {
                        HangReceiptManager.addToHangReceipt(tmpSellingData, hangReceipt, tableInputConfigVo);
                        deleteSelfServiceOrder(selfServiceOrder);
                        HangOrderSync.updateOrderStatus(selfServiceOrder.getOrderNo(), 2);
                    }
                } else {
                    HangReceiptManager.hangToTables(tmpSellingData, inputTables, new TableInputConfigVo.Builder()
                            .peopleCnt(peopleCount)
                            .print(true)
                            .build());
                    deleteSelfServiceOrder(selfServiceOrder);
                    HangOrderSync.updateOrderStatus(selfServiceOrder.getOrderNo(), 2);
                }
            } else if (showState == 2) {
                // Hangs to the table without the seat fee and self-order flags used in the
                // showState 0 branch.
                HangReceiptManager.hangToTables(tmpSellingData, inputTables, new TableInputConfigVo.Builder()
                        .peopleCnt(peopleCount)
                        .print(true)
                        .build());
                deleteSelfServiceOrder(selfServiceOrder);
                HangOrderSync.updateOrderStatus(selfServiceOrder.getOrderNo(), 2);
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
        // With a source type of 5 this builds "(orderSource like ? OR takeoutorder.sourceType=5)
        // AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'". The LIKE pattern is the
        // only bound parameter.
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
        String onlineOrderPrinterTag = DeviceSettings.getOnlineOrderPrinterTags();
        // This is a plain substring test on the stored tag string. A null or empty setting gives
        // false.
        return !TextUtils.isEmpty(onlineOrderPrinterTag) && onlineOrderPrinterTag.contains(tag);
    }

    /**
     * 向服务器查询用户，然后把用户信息追加到备注中
     *
     * @param productOrderAndItems 线上订单
     */
    public static void appendCustomerInfoToComment(final ProductOrderAndItems productOrderAndItems) {
        // Runs only when appMode is 3 and the order has a customer number.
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
                // Comment text is appended only when the fetched member's name differs from the
                // order's customer name. A null comment is treated as empty. Both the passed-in
                // order and its stored row are updated.
                if (!ticketCustomer.getSdkCustomer().getName().equals(productOrderAndItems.getCustomerName())) {
                    String newComment = productOrderAndItems.getComment();
                    if (newComment == null) {
                        newComment = "";
                    }
                    newComment += " " + ManagerApp.getInstance().getString(StringRes.web_order_customer) + ticketCustomer.getSdkCustomer().getName() + " " + ticketCustomer.getSdkCustomer().getTel();

                    if (productOrderAndItems.getDeliveryTime() != null) {
                        newComment += " " + ManagerApp.getInstance().getString(StringRes.web_order_delivery_time)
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
        List<Integer> stateCodes = orderState.getOrderState();
        int stateCodesSize = stateCodes.size();
        StringBuilder builder = new StringBuilder();
        // Every count excludes subscribed hang receipts and ZIYING_QUEUE orders. The state
        // conditions go inside the bracket opened here and closed after the branches.
        builder.append("subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'").append(" AND ( ");
        int paramSize;
        String[] params;
        int i ;
        if (orderSource == null) {
            paramSize = stateCodesSize;
            params = new String[paramSize];
            
            // With no source, the codes are OR-ed: [1,2] gives "state=? or state=?".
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
            // A single code is handled separately because the loop would open "(state=? or " at
            // i=0 and never close it. That branch yields "state=? AND orderSource like ?".
            if (stateCodesSize == 1) {
                builder.append("state=? AND ").append("orderSource like ?");
                params[0] = String.valueOf(stateCodes.get(0));
                params[1] = orderSource.getOrderSourceByLikeSql();
            } else {
                // Worked example for codes [1,2] with a source: paramSize is 3, and the loop emits
                // "(state=? or " at i=0, "state=?) AND " at i=1 and "orderSource like ?" at i=2.
                // params becomes ["1","2",like-pattern]. The stateCodesSize - 1 test must stay
                // ahead of the paramSize - 1 test so the closing bracket lands on the last state
                // code.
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
        // The delivery-type condition is appended with AND after the closing bracket.
        if (deliveryType != null) {
            if (TextUtils.isEmpty(builder)) {
                builder.append(buildDeliveryTypeSql(deliveryType));
            } else {
                builder.append(" AND " + buildDeliveryTypeSql(deliveryType));
            }
        }
        return TakeoutOrderDao.getInstance().countOrders(builder.toString(), params);
    }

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

        // Label tickets print only for flag 0.
        if (printerTaskFlag == 0) {
            printLabelTickets(ticket, productOrderAndItems);
        }

        // Flag 1 maps to kitchen flag -1 and flag 6 to its own value; all others use 0.
        int kitchenTaskFlag = printerTaskFlag == 1 ? -1 : 0;
        if (printerTaskFlag == 6) {
            kitchenTaskFlag = -164135;
        }

        int printerReceiptType;
        // Flags 1 and 6 print receipt type 1, flag 3 prints type 8, and the rest print type 0.
        if (printerTaskFlag == 1 ||
                printerTaskFlag == 6) {
            printerReceiptType = 1;
        } else if (printerTaskFlag == 3) {
            printerReceiptType = 8;
        } else {
            printerReceiptType = 0;
        }

        // Kitchen printing is skipped when no items are selected.
        if (ListUtil.isNotEmpty(selectedOrderItems)) {
            KitchenPrinter.printItems(ticket, selectedOrderItems, kitchenTaskFlag, printerReceiptType);
        }
    }

    /**
     * 每个商品找到有库存的商品批次(订单中如果，有商品存在多个批次，可能会找到多个商品批次）
     */
    public static void allocateProductBatches(ProductOrderAndItems productOrderAndItems) {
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
            // An item is never partly allocated: when total stock across batches is below the
            // ordered quantity, the item's batch list is left as it was.
            if (totalStock.compareTo(qty) < 0) {
                continue;
            }

            List<SdkProductBatch> batches = new ArrayList<>();

            for (SdkProductBatch sdkProductBatch : sdkProductBatches) {
                BigDecimal stock = sdkProductBatch.getProductBatch().getCurrentStock();
                if (stock.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }

                // Batches are filled in query order. For qty 5 and stocks 3 and 4, the first batch
                // gets 3 with 2 remaining, and the second gets 2 before the loop breaks, giving
                // [3, 2]. A quantity of 0 puts 0 on the first batch.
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
        String url = ApiConfig.buildUrl(ApiConfig.customerHost, "pos/v1/customer/queryCustomerByNumber");
        // The common parameters are copied into a new map, so adding customerNumber leaves the
        // shared map unchanged.
        Map<String, String> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerNumber", customerNumber);

        ApiClient.request(url, ManagerApp.getInstance(), params, SdkCustomer.class, tag, apiCallback);
    }

    private static void printReceiptTicket(ProductOrderAndItems productOrderAndItems,
                                           List orderPayInfos, List selectedOrderItems,
                                           int printerTaskFlag, boolean isPrintReceiptAction,
                                           String customerDisplayContent) {
        Ticket ticket = buildTicket(productOrderAndItems, orderPayInfos, selectedOrderItems,
                false, null, null, customerDisplayContent);
        PrintQueue queue = EventBusHolder.printQueue;
        WebOrderReceipt webOrderReceipt = new WebOrderReceipt(ticket, selectedOrderItems, printerTaskFlag);

        // Third-party orders are compact only when invoice printing for them is enabled, and they
        // use the alternate type. Other orders are always compact.
        if (isThirdPartyPlatform(productOrderAndItems.getOrderSource())) {
            webOrderReceipt.setAllowCompact(isThirdOrderInvoiceEnabled());
            webOrderReceipt.setAltUseType(true);
        } else {
            webOrderReceipt.setAllowCompact(true);
        }

        webOrderReceipt.setIsReprint(isPrintReceiptAction);
        queue.addJob(webOrderReceipt);
        if (printerTaskFlag == 2) {
            AppLogger.getInstance().info(productOrderAndItems.getWebOrderNo() + "接单小票已发送");
        }
    }

    /**
     * 通知服务器订单已接收
     */
    public static void postNewOrderReceived(String orderNo, Integer tag, ApiCallback apiCallback) {
        // An empty order number posts nothing and the callback is never invoked.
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
        AppLog.debug("chl", "productOrderAndItem.getRewardPoint()1 == " + productOrderAndItems.getRewardPoint());
        // The order's own reward points take precedence. Otherwise points are computed from its
        // products.
        if (productOrderAndItems.getRewardPoint() != null) {
            return productOrderAndItems.getRewardPoint();
        }

        List<Product> products = createProductList(productOrderAndItems);
        return calcCustomerRewardPoint(productOrderAndItems, products);
    }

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
        // Only the fields below are copied; everything else keeps the Item defaults.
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
        AppLog.debug("chl", "productOrderAndItem.getRewardPoint()2 == " + productOrderAndItems.getRewardPoint());
        // This repeats the check so the method returns the order's own points even when called
        // directly.
        if (productOrderAndItems.getRewardPoint() != null) {
            return productOrderAndItems.getRewardPoint();
        }

        // The member is the first local customer row whose sn equals the order number. With none,
        // points are computed with a null customer.
        List<TicketCustomer> ticketCustomers = CustomerTable.getInstance().queryCustomers("sn=?", new String[]{productOrderAndItems.getOrderNo()});
        AppLog.debug("chl", ">>>>>>>>>>>>>ticketCustomers size >>>>> " + ticketCustomers.size());
        SdkCustomer sdkCustomer = null;
        if (ticketCustomers.size() > 0) {
            sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
        }

        DiscountResult discountResult = DiscountCalculator.create(3)
                .calculate(products, sdkCustomer, false);
        AppLog.debug("chl", "会员积分 == " + DecimalUtil.format(discountResult.getCustomerRewardPoint()));
        return discountResult.getCustomerRewardPoint();
    }

    private static void cacheTimestamp(String orderNo, long timestamp) {
        // Empty order numbers are not cached.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        lastRequestTimes.put(orderNo, timestamp);
    }

    /**
     * 把服务器返回的订单实体转化为本地实体，isNew 为 true 时保存
     */
    public static ProductOrderAndItems buildOrderAndItems(ProductOrderInfo productOrderInfo, boolean isNew) {
        ProductOrderAndItems productOrderAndItems = new ProductOrderAndItems();
        if (productOrderInfo.getProductOrder() != null) {
            //准备 productOrderAndItems
            copyProductOrderFields(productOrderInfo.getProductOrder(), productOrderAndItems);
            List<OrderPayInfo> payInfos = new ArrayList<>(1);

            // Pay rows with refundState 1 are dropped. The list is sized for the usual single
            // payment.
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
            // Package fee is summed only when the order carries none. Null package amounts are
            // skipped, so 2.00 and 1.50 give 3.50.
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

            // A missing state defaults to 0.
            if (productOrderAndItems.getState() == null) {
                productOrderAndItems.setState(0);
            }

            // A new order is saved before refunds are applied, and the object returned is the one
            // applyRefund gives back.
            if (isNew) {
                TakeoutOrderDao.getInstance().saveOrder(productOrderAndItems);
                productOrderAndItems = applyRefund(productOrderInfo, productOrderAndItems);
            }

            return productOrderAndItems;
        }

        // Returns null when the server entity has no product order.
        return null;
    }

    public static String getDeliveryName(String deliveryPlatform) {
        String deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_self);

        if (deliveryPlatform == null) {
            return deliveryName;
        }

        // These are substring tests checked in order. "FengNiaoPaoTui" must be tested before
        // "FengNiao" because it contains it. A null or unmatched platform gives the self-delivery
        // name.
        if (deliveryPlatform.contains("DADA")) {
            deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_dada);
        } else if (deliveryPlatform.contains("KFW")) {
            deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_kfw);
        } else if (deliveryPlatform.contains("ShunFeng")) {
            deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_sf);
        } else if (deliveryPlatform.contains("FengNiaoPaoTui")) {
            deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_fnpt);
        } else if (deliveryPlatform.contains("FengNiao")) {
            deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_fengniao);
        } else if (deliveryPlatform.contains("SELF")) {
            deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_platform);
        } else if (deliveryPlatform.contains("UUPT")) {
            deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_uupt);
        } else if (deliveryPlatform.contains("MeiTuanPeiSong")) {
            deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_mt);
        } else if (deliveryPlatform.contains("ShanSong")) {
            deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_ss);
        } else if (deliveryPlatform.contains("MYT")) {
            deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_myt);
        } else if (deliveryPlatform.contains("FNKA")) {
            deliveryName = ManagerApp.getInstance().getString(StringRes.deliver_fnka);
        }

        return deliveryName;
    }

    public static boolean isShopDelivery(ProductOrderAndItems productOrderAndItems) {
        // deliveryType must not be null, because the comparisons unbox it. Types 0 and 4 always
        // count as shop delivery; 2 and 3 count only for third-party sources.
        Integer deliveryType = productOrderAndItems.getDeliveryType();
        return deliveryType == 0 || deliveryType == 4
                || isThirdPartyPlatform(productOrderAndItems.getOrderSource()) && (deliveryType == 2 || deliveryType == 3);
    }

    public static void updateOrderNumForPlatforms(OrderSource orderSource, OrderDeliveryType deliveryType, List<DeliveryPlatform> deliveryPlatforms) {
        // Counts are written onto the passed-in platform objects.
        for (DeliveryPlatform platform : deliveryPlatforms) {
            int orderNum = countPlatformHangReceipts(platform, orderSource, deliveryType);
            platform.setOrderNum(orderNum);
        }
    }

    public static String getDeliveryPlatformName(int type) {
        // Types 1 to 11 have their own names; any other value gives the merchant-delivery name.
        String deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_merchant);
        switch (type) {
            case 1:
                deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_dada);
                break;
            case 2:
                deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_fengniao);
                break;
            case 3:
                deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_kfw);
                break;
            case 4:
                deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_sf);
                break;
            case 5:
                deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_fnpt);
                break;
            case 6:
                deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_platform);
                break;
            case 7:
                deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_mt);
                break;
            case 8:
                deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_ss);
                break;
            case 9:
                deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_uupt);
                break;
            case 10:
                deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_myt);
                break;
            case 11:
                deliveryPlatformName = ManagerApp.getInstance().getString(StringRes.deliver_fnka);
                break;
        }

        return deliveryPlatformName;
    }

    public static void updateOrderNumForTypes(OrderSource orderSource, List<OrderDeliveryType> deliveryTypes) {
        // Counts are written onto the passed-in delivery-type objects.
        for (OrderDeliveryType type : deliveryTypes) {
            int num = countSourceHangReceipts(orderSource, type);
            type.setOrderNum(num);
        }
    }


}
