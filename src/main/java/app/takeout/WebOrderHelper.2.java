package app.takeout;

import android.text.TextUtils;
import api.ApiConfig;
import api.ApiRequest;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductItemUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoRefundLog;
import cn.valririo.www.vo.web_order.ProductOrderWeightRefundRequestItemList;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.WeightRefundRequest;
import app.config.GlobalConfig;
import app.db.ProductOrderPackageDao;
import app.db.TakeoutOrderDao;
import api.ApiCallback;
import api.ApiClient;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds checkout tickets from web orders and merges server refund data into stored orders.
 */
public class WebOrderHelper {

    /**
     * Builds a checkout ticket from a web order. For third-party sources outside the listed ones,
     * it rescales item amounts to the amount actually received.
     */
    public static Ticket buildTicket(ProductOrderAndItems webOrder, List<SdkTicketItem> tickItems, HangReceipt hangReceipt, SdkCashier cashier) throws Exception {
        String markNo;
        List<SdkTicketPayment> tickPays = buildPayments(webOrder);
        if (tickItems == null) {
            tickItems = new ArrayList<>();
        }

        // No ticket number is fetched when both area and table names are present, or for a
        // ZIYING_PLATFORM order with a table; markNo is then "".
        boolean needFetchTicketNo = !((webOrder.getRestaurantAreaName() != null && webOrder.getRestaurantTableName() != null) ||
                (!TextUtils.isEmpty(webOrder.getRestaurantTableName()) && "ZIYING_PLATFORM".equals(webOrder.getOrderSource())));

        if (needFetchTicketNo) {
            markNo = fetchTicketNumber(webOrder.getDaySeq(), "", webOrder.getOrderNo(), false);
        } else {
            markNo = "";
        }

        webOrder.setMarkNo(markNo);
        Ticket ticket = createTicket(webOrder, tickPays, tickItems, true, hangReceipt, cashier, markNo);
        webOrder.getTotalAmount();

        // These sources skip rescaling. Their ticket total is the sum of the pay infos, and null
        // or empty pay infos give 0.
        if (!"JDDJ_MIAOSONG".equals(webOrder.getOrderSource()) &&
                !"DOUYIN_WAIMAI".equals(webOrder.getOrderSource()) &&
                !"DOUYIN_HOUR".equals(webOrder.getOrderSource()) &&
                !"AOXIANG".equals(webOrder.getOrderSource()) &&
                !"UBER_EATS".equals(webOrder.getOrderSource()) &&
                !"FOOD_PANDA".equals(webOrder.getOrderSource()) &&
                !"GRAB_FOOD".equals(webOrder.getOrderSource())) {
            // Fee mode "3" leaves the amounts exactly as createTicket built them.
            if (isThirdPartyPlatform(webOrder.getOrderSource()) && !GlobalConfig.feeMode.equals("3")) {
                BigDecimal packageFeeAmt = webOrder.getPackageFee();
                BigDecimal shippingFeeAmt = webOrder.getShippingFee();
                if (packageFeeAmt == null) {
                    packageFeeAmt = BigDecimal.ZERO;
                }
                if (shippingFeeAmt == null) {
                    shippingFeeAmt = BigDecimal.ZERO;
                }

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
                // A configured commissionRate is a percentage and overrides every feeMode.
                // Example: 200 × 85 / 100 = 170. Dividing by 100 always terminates, so the
                // unscaled divide cannot throw.
                if (GlobalConfig.commissionRate != null) {
                    itemAmountTotal = totalPkgPrice.multiply(GlobalConfig.commissionRate).divide(DecimalUtil.HUNDRED);
                    totalPkgPrice = itemAmountTotal;
                    ticketDiscountRate = GlobalConfig.commissionRate;
                    itemProfitRate = ticketDiscountRate;
                } else if (GlobalConfig.feeMode.equals("1")) {
                    // In mode "1" the received amount is poiReceive plus the absolute service fee.
                    // The quotient is kept to 5 places before scaling, e.g. 90/120 = 0.75000 →
                    // 75.00000.
                    itemAmountTotal = webOrder.getPoiReceive().add(webOrder.getServiceFee().abs());
                    if (totalPkgPrice.signum() > 0) {
                        ticketDiscountRate = itemAmountTotal.divide(totalPkgPrice, 5, RoundingMode.HALF_UP).multiply(DecimalUtil.HUNDRED);
                    }
                    totalPkgPrice = itemAmountTotal;
                    itemProfitRate = ticketDiscountRate;
                } else if (GlobalConfig.feeMode.equals("2")) {
                    // Mode "2" uses two rates. The ticket rate is poiReceive over items plus fees.
                    // The item rate is poiReceive minus fees over items only. Example: items 100,
                    // package fee 5, poiReceive 84 gives a ticket rate of 8400/105 = 80.00 and an
                    // item rate of 79/100 = 79.00000.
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
                        ticket.getSdkTicket().setShippingFee(shippingFeeAmt);
                    }

                    if (totalPkgPrice.signum() > 0) {
                        ticketDiscountRate = posRecv.divide(totalPkgPrice, 5, RoundingMode.HALF_UP).multiply(DecimalUtil.HUNDRED);
                    }
                    totalPkgPrice = itemAmountTotal;
                    itemProfitRate = ticketDiscountRate;
                    ticketDiscountRate = profitRate;
                } else {
                    // Any other fee mode gives a rate of 100 whenever the gross is positive, so
                    // item amounts stay undiscounted.
                    if (totalPkgPrice.signum() > 0) {
                        ticketDiscountRate = totalPkgPrice.divide(totalPkgPrice, 5, RoundingMode.HALF_UP).multiply(DecimalUtil.HUNDRED);
                    }
                    itemProfitRate = ticketDiscountRate;
                }

                // This needs at least one payment. The first payment carries the whole received
                // amount.
                tickPays.get(0).setAmount(totalPkgPrice);
                ticket.setTakeMoney(totalPkgPrice);
                BigDecimal totalProfit = BigDecimal.ZERO;
                // itemAmountTotal is reused from here as the running sum of the items before the
                // last.
                itemAmountTotal = totalProfit;
                BigDecimal totalCost = itemAmountTotal;
                BigDecimal itemTotalPrice;

                for(int i = 0; i < tickItems.size(); ++i) {
                    SdkTicketItem sdkTicketItem = tickItems.get(i);
                    sdkTicketItem.setDiscount(itemProfitRate);
                    if (sdkTicketItem.getDiscountDetails() == null) {
                        SdkDiscountDetail discountDetail = new SdkDiscountDetail();
                        discountDetail.setDiscountRate(itemProfitRate);
                        discountDetail.setDiscountType(DiscountType.ENTIRE_DISCOUNT.name());
                        // A detail is created only when the item has none; existing details are
                        // kept. The discount is the original total minus the discounted total,
                        // e.g. 20.00 at 79 gives 4.20. A zero quantity makes the per-unit divide
                        // throw.
                        discountDetail.setDiscountTotalAmount(sdkTicketItem.getTotalAmount().subtract(sdkTicketItem.getTotalAmount().multiply(itemProfitRate).divide(DecimalUtil.HUNDRED, 2, RoundingMode.HALF_EVEN)));
                        discountDetail.setDiscountAmount(discountDetail.getDiscountTotalAmount().divide(sdkTicketItem.getQuantity(), 2, RoundingMode.HALF_EVEN));
                        ArrayList<SdkDiscountDetail> list = new ArrayList<>(1);
                        list.add(discountDetail);
                        sdkTicketItem.setDiscountDetails(list);
                    }

                    // Every item but the last is rounded to 2 places, HALF_EVEN, and summed. The
                    // last item takes whatever is left, so rounding drift ends up there. Example:
                    // 3 items of 10.00 at 33.333% become 3.33 and 3.33, and the last gets 10.00 −
                    // 6.66 = 3.34.
                    if (i < tickItems.size() - 1) {
                        itemTotalPrice = sdkTicketItem.getTotalAmount().multiply(itemProfitRate).divide(DecimalUtil.HUNDRED, 2, RoundingMode.HALF_EVEN);
                        sdkTicketItem.setTotalAmount(itemTotalPrice);
                        itemAmountTotal = itemAmountTotal.add(itemTotalPrice);
                    } else {
                        // The last item takes the remainder so the items add up to the received amount
                        itemTotalPrice = totalPkgPrice.add(BigDecimal.ZERO);
                        // In mode "2" the fees are removed, so the items add up to poiReceive
                        // minus fees rather than the full received amount.
                        if (GlobalConfig.feeMode.equals("2")) {
                            itemTotalPrice = itemTotalPrice.subtract(packageFeeAmt);
                            if (GlobalConfig.shippingInFee) {
                                itemTotalPrice = itemTotalPrice.subtract(shippingFeeAmt);
                            }
                        }
                        sdkTicketItem.setTotalAmount(itemTotalPrice.subtract(itemAmountTotal));
                    }

                    // Cost is buyPrice × quantity. Profit is the rescaled total minus that cost.
                    itemTotalPrice = sdkTicketItem.getBuyPrice().multiply(sdkTicketItem.getQuantity());
                    BigDecimal itemProfit = sdkTicketItem.getTotalAmount().subtract(itemTotalPrice);
                    sdkTicketItem.setTotalProfit(itemProfit);
                    totalProfit = totalProfit.add(itemProfit);
                    sdkTicketItem.setDiscountedSellPrice(sdkTicketItem.getTotalAmount().divide(sdkTicketItem.getQuantity(), 2, RoundingMode.HALF_EVEN));
                    totalCost = totalCost.add(itemTotalPrice);
                }

                SdkTicket sdkTicket = ticket.getSdkTicket();
                // The ticket total is the received amount, which in mode "2" includes fees. The
                // service fee is zeroed.
                sdkTicket.setTotalAmount(totalPkgPrice);
                sdkTicket.setDiscount(ticketDiscountRate);
                sdkTicket.setTotalProfit(totalProfit);
                sdkTicket.setServiceFee(BigDecimal.ZERO);
            }
        } else {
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
                BigDecimal transFeeAmt = webOrder.getPackageFee();
                BigDecimal shipFeeAmt = webOrder.getShippingFee();
                // packageFeeMode 1 drops shipping, 2 drops the package fee, and 3 drops both; any
                // other value keeps both. The result is written to both the order and the ticket.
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

        // The surcharge is the amount of the first payment coded -506 or -5012, or 0 when there is
        // none.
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
        ticket.setCustomerRewardPoint(resolveRewardPoint(webOrder));
        return ticket;
    }

    /**
     * Third-party orders come back unchanged, with nothing saved. Null orderInfo or a missing
     * product order gives null. A null currentItem is loaded by id, and null is returned if that
     * lookup fails.
     */
    public static ProductOrderAndItems applyRefund(ProductOrderInfo orderInfo, ProductOrderAndItems currentItem) {
        if (orderInfo != null &&
                orderInfo.getProductOrder() != null &&
                isThirdPartyPlatform(orderInfo.getProductOrder().getOrderSource())) {
            return currentItem;
        } else {
            if (orderInfo != null) {
                List<SdkProductOrderPackage> packages = orderInfo.getProductOrderPackageList();
                if (ListUtil.isNotEmpty(packages)) {
                    for (SdkProductOrderPackage pkg : packages) {
                        // Package refund quantities are saved even when no order is found and null
                        // is returned.
                        ProductOrderPackageDao.INSTANCE.updateRefundQuantity(pkg);
                    }
                }
            }

            if (orderInfo != null && orderInfo.getProductOrder() != null) {
                if (currentItem == null) {
                    currentItem = TakeoutOrderDao.getInstance().getById(orderInfo.getProductOrder().getId());
                }

                List<Item> partialRefundItems = new ArrayList<>();
                if (currentItem != null) {
                    WeightRefundRequest weightRefundRequest = orderInfo.getWeightRefundRequest();
                    boolean weightRefund = weightRefundRequest != null && weightRefundRequest.getState() == 3;

                    List<ProductOrderWeightRefundRequestItemList> refundItems = orderInfo.getProductOrderWeightRefundRequestItemList();
                    List<Item> finishedRefundItems = orderInfo.getProductOrderItemList();
                    List<Item> currentItems = currentItem.getOrderItems();
                    // A weight refund applies only when the request state is 3. Items missing from
                    // the current or finished list are skipped and not counted in totalRefund.
                    // Prices are scaled by remaining/total at 9 places, e.g. 50 refunded 10 gives
                    // a ratio of 0.800000000.
                    if (weightRefund && ListUtil.isNotEmpty(refundItems)) {
                        BigDecimal totalRefund = BigDecimal.ZERO;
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
                            // Profit drops by the same refunded amount as the total.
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
                        // Order totals come from the server order minus the refunds actually
                        // applied above.
                        currentItem.setTotalAmount(productorder.getTotalAmount().subtract(totalRefund));
                        currentItem.setTotalProfit(productorder.getTotalProfit().subtract(totalRefund));
                    }

                    // This runs after the weight pass, so it scales the already adjusted amounts.
                    // The per-unit amount is multiplied by the remaining quantity, e.g. 30 for 3
                    // with 1 refunded gives 20. A fully refunded item takes the server state.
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

                                // State 2 can only come from the finished item, because a partial
                                // remainder resets the state to 0.
                                if (orderItem.getState() == 2) {
                                    partialRefundItems.add(orderItem);
                                }
                                break;
                            }
                        }
                    }

                    ProductOrderPackageDao packageDao = ProductOrderPackageDao.INSTANCE;
                    // The package fee is replaced by the stored package sum only when packages
                    // exist for the order.
                    if (!packageDao.queryPackages("orderNo=?", new String[]{currentItem.getOrderNo()}).isEmpty()) {
                        currentItem.setPackageFee(packageDao.sumAmountByOrderNo(currentItem.getOrderNo()));
                    }

                    List<ProductOrderPayInfoRefundLog> refundLogs = orderInfo.getProductOrderPayInfoRefundLogList();
                    if (ListUtil.isNotEmpty(refundLogs)) {
                        currentItem.setProductOrderPayInfoRefundLogList(refundLogs);
                    }

                    // The weight-refund fields go to the DAO straight from orderInfo. They are set
                    // on currentItem only after saving.
                    TakeoutOrderDao.getInstance().updateRefundInfo(
                            currentItem.getId(),
                            currentItem.getOrderItems(),
                            currentItem.getProductOrderPayInfoRefundLogList(),
                            currentItem.getPackageFee(),
                            orderInfo.getWeightRefundRequest(),
                            orderInfo.getProductOrderWeightRefundRequestItemList(),
                            orderInfo.getProductOrderPayInfoWeightRefundLogList()
                    );

                    // For orders in state 100, a copy holding only the state-2 items is
                    // dispatched; currentItem keeps its full list.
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
     * The request is asynchronous and the result reaches the callback as ProductOrderInfo. The
     * default params are copied so adding orderNo leaves the shared map unchanged.
     */
    public static void queryProductOrderInfo(String orderNo, ApiCallback callback) {
        String api = ApiConfig.resolveUrl(ApiConfig.baseUrl, "orderService/queryProductOrderInfoForClient");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("orderNo", orderNo);

        ApiClient.request(api, ManagerApp.getToken(), params, ProductOrderInfo.class, 1233, callback, ApiRequest.newRequest());
    }

}
