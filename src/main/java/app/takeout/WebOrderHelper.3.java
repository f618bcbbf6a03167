package app.takeout;

import android.text.TextUtils;
import api.ApiConfig;
import app.checkout.surcharge.TicketSnGenerator;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.db.CustomerTable;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderWeightRefundRequestItemList;
import guider.SaleGuiderConverter;
import api.ApiCallback;
import api.ApiClient;
import logger.AppLogger;
import res.StringRes;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Builds payments, tickets and requests for web orders.
public class WebOrderHelper {

    /**
     * Only the first refund entry matching the item's id is applied, and it replaces any existing
     * item remark. The item id must be non-null because it is unboxed for the comparison.
     */
    private static void applyRefundRemark(List<ProductOrderWeightRefundRequestItemList> refundItems, Item originItem, SdkTicketItem sdkTicketItem) {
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
     * A uid of 0 sends no request, and the callback is never called. The common params are copied
     * so that adding the uid leaves the shared map unchanged.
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
     * Returns null for a null order. Otherwise tis receives the ticket lines as a side effect, and
     * the order's mark number is overwritten.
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
        if (guiderUid != null && guiderUid.longValue() != 0) {
            // Only the first guider whose uid matches is used.
            for (SdkGuider guider : AppState.guiders) {
                if (guider.getUid() == guiderUid.longValue()) {
                    saleGuiderList.add(guider);
                    break;
                }
            }
        }

        // The guider list always ends up with exactly one element. That element is the matched
        // guider, the default guider, or a placeholder with uid 0, and get(0) further down depends
        // on this.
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
            // A pass applied on the order item takes precedence. The pass lookup by product runs
            // only when the order has a customer.
            long appliedPromoCustomerPassUid = tmpItem.getAppliedCustomerPassProductUid();
            if (appliedPromoCustomerPassUid > 0) {
                ti.setPromotionPassProductUid(appliedPromoCustomerPassUid);
            } else if (items.getCustomerId() != null) {
                ti.setPromotionPassProductUid(getPromotionPassUid(tmpItem.getProductUid()));
            }

            // Profit is added from the undivided item, so splitting it by serial number below
            // leaves the ticket total unchanged.
            totalProfit = totalProfit.add(ti.getTotalProfit());
            final List<String> productSns = tmpItem.getProductSns();

            // With more than one serial number, the item becomes one ticket line per serial
            // number, each with quantity 1. Amount and profit are divided evenly to 9 decimals,
            // rounding half up. For example, 10.00 over 3 serials gives 3.333333333 per line,
            // which sums to 9.999999999. Each clone gets a fresh uid.
            if (ListUtil.isNotEmpty(productSns) && productSns.size() > 1) {
                final BigDecimal productSnsSize = new BigDecimal(productSns.size());
                for (String sn : productSns) {
                    try {
                        SdkTicketItem clone = (SdkTicketItem) ti.clone();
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

            if (ListUtil.isNotEmpty(tmpItem.getProductBatches())) {
                List<ProductBatchCost> batchCosts = new ArrayList<>();
                for (SdkProductBatch productBatche : tmpItem.getProductBatches()) {
                    // Only batches with a positive quantity are recorded, and that quantity is
                    // stored as the batch cost.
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

        SdkTicket ticket = new SdkTicket(getWebOrderTicketUid(items.getOrderNo()));
        SdkCashier tmpCashier = cashier == null ? AppState.cashierData.getLoginCashier() : cashier;
        if (tmpCashier != null) {
            // The cashier is copied before its auth list is cleared, so the logged-in or passed
            // cashier keeps its auths. The ticket gets a cashier only if one is found.
            SdkCashier dbCashier = tmpCashier.deepCopy();
            dbCashier.setSdkCashierAuths(new ArrayList<>());
            ticket.setSdkCashier(dbCashier);
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (isAccountPayment) {
            // For account payments, the customer is looked up by the order number as sn. If none
            // is found, a placeholder customer with uid 0 is used. The ticket time is the current
            // time, not the order time.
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
            // Otherwise the customer is built from the order fields. The order datetime is used
            // only when present, and the ticket time is left unset when it is absent.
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
        // Shipping fee is copied only for orders that are not from a third-party platform.
        if (!isThirdPartyPlatform(items.getOrderSource())) ticket.setShippingFee(items.getShippingFee());
        if (isAccountPayment) {
            ticket.setSn(TicketSnGenerator.generate(false, items.getOrderSource(), items.getWebOrderNo()));
        } else {
            ticket.setSn("");
        }

        // Wholesale orders always use the order number as the ticket sn. This overrides both the
        // generated and the empty sn.
        if ("ZIYING_WHOLESALE".equals(items.getOrderSource())) {
            ticket.setSn(items.getOrderNo());
        }

        ticket.setPayMethod(items.getPaymentMethod());

        // Every item in tis, including any the caller put there before, is pointed at this ticket.
        for (SdkTicketItem ti : tis) {
            ti.setSdkTicket(ticket);
        }

        String deskLabel;
        // Area and table are joined as "area.table" when both are non-null. A table name alone is
        // used only for ZIYING_PLATFORM orders. Otherwise the caller's markNO is used. The chosen
        // label is also written back onto the order.
        if (items.getRestaurantAreaName() != null && items.getRestaurantTableName() != null) {
            deskLabel = items.getRestaurantAreaName() + "." + items.getRestaurantTableName();
        } else if (!TextUtils.isEmpty(items.getRestaurantTableName()) && "ZIYING_PLATFORM".equals(items.getOrderSource())) {
            deskLabel = items.getRestaurantTableName();
        } else {
            deskLabel = markNO;
        }

        items.setMarkNo(deskLabel);

        String orderSource = items.getOrderSource();
        if (isThirdPartyPlatform(orderSource)) {
            // KOUBEI orders always get their own delivery type. Other platforms use in-store for
            // delivery type 2 and takeout for anything else, including null.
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
        // Tax fee is zero when tax is enabled and null when it is disabled.
        if (GlobalConfig.taxFeeEnabled) {
            ticket.setTaxFeeOrign(BigDecimal.ZERO);
        } else {
            ticket.setTaxFeeOrign(null);
        }

        Ticket resTicket = new Ticket(ticket, ticket.getTotalAmount(), BigDecimal.ZERO, BigDecimal.ZERO
                , BigDecimal.ZERO, 1, -999);

        TextUtil.fillTicketFromOrder(resTicket, items, isAccountPayment);
        resTicket.setSameId(ticket.getUid());
        resTicket.setMarkNO(deskLabel);
        resTicket.setPaymentMethod(items.getPaymentMethod());
        resTicket.setSdkTicketpayments(payments);
        resTicket.setCustomerRewardPoint(BigDecimal.ZERO);
        // The remark is the source label, two spaces, then the comment, or an empty comment when
        // there is none.
        String remarkDesc = getSourceLabelByStatus(items.getSubOrderSource(), items.getPlatType())
                + "  "
                + (items.getComment() != null ? items.getComment() : "");
        resTicket.setRemark(remarkDesc);
        resTicket.setSdkGuider(saleGuiderList.get(0));
        resTicket.setSaleGuiderList(SaleGuiderConverter.convert(saleGuiderList));
        List<SdkRestaurantArea> areas = getAreasByName(items.getRestaurantAreaName());
        SdkRestaurantTable sdkRestaurantTable = findRestaurantTableByName(items.getRestaurantTableName(), areas);
        if (sdkRestaurantTable != null) {
            resTicket.setSdkRestaurantTables(Arrays.asList(sdkRestaurantTable));
        }

        fillCardCosts(resTicket, items.getOrderPayinfos());
        attachSubsidyAmounts(resTicket, items);
        applyWeightRefundToPayments(items, payments);

        String refundRemark = buildRefundRemark(items.getWeightRefundRequest(), items.getComment());
        // A refund remark is appended after a ";" when a remark already exists, and replaces it
        // when the remark is empty.
        if (refundRemark != null) {
            String originRemark = resTicket.getRemark();
            if (StringUtil2.isNullOrEmpty(originRemark)) {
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
     * Third-party orders always yield exactly one payment for the order total. Other orders yield
     * one payment per pay info, plus any surcharge entries, or else a single payment mapped from
     * the order's payment method.
     */
    public static List<SdkTicketPayment> buildPayments(ProductOrderAndItems items) {
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        String orderSource = items.getOrderSource();
        if (isThirdPartyPlatform(orderSource)) {
            SdkTicketPayment payment = new SdkTicketPayment();
            // A pay type of 1 is booked as cash on delivery. This also rewrites the order's own
            // payment method to "Cash", which later code reads.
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
                    // Unlisted platforms with no payment method fall through to this default.
                    fillPaymentMethod(items, payment, "百度外卖", 41);
                }
            } else {
                fillPaymentMethod(items, payment, "在线支付", -20001);
            }
            payment.setAmount(items.getTotalAmount());
            payments.add(payment);
        } else {
            List<OrderPayInfo> orderPayinfos = items.getOrderPayinfos();
            if (ListUtil.isNotEmpty(orderPayinfos)) {
                for (OrderPayInfo orderPayInfo : orderPayinfos) {
                    SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
                    int payMethodCode = orderPayInfo.getPayMethodCode();
                    BigDecimal amount = orderPayInfo.getPayAmount();
                    // Card (-501) and -1633 payments that carry a surcharge are split in two. The
                    // main entry keeps the pay amount minus the surcharge, and a separate
                    // surcharge entry holds the rest. For example, a pay amount of 52.00 with a
                    // surcharge of 2.00 gives 50.00 plus 2.00. Only the -1633 case copies the
                    // order number onto the main payment.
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
                    // The code taken from the pay info is replaced with -1048 when the method name
                    // is missing. In that case the payment also gets no name.
                    if (orderPayInfo.getPayMethodName() == null) {
                        sdkTicketPayment.setPayMethod("在线支付");
                        sdkTicketPayment.setPayMethodCode(-1048);
                    } else {
                        sdkTicketPayment.setName(orderPayInfo.getPayMethodName());
                        sdkTicketPayment.setPayMethod(orderPayInfo.getPayMethodName());
                    }
                    sdkTicketPayment.setExternalOrderNo(orderPayInfo.getExtendOrderNo());
                    sdkTicketPayment.setCouponFee(orderPayInfo.getCouponFee());
                    // A payment equal to one already in the list is merged by adding its amount to
                    // that entry. New main payments go to the front, while surcharge entries are
                    // appended, so surcharges end up after the payments they came from.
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
                // Method names are matched ignoring case. An empty method becomes the generic
                // online payment label before the default code is applied.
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
                    payment.setPayMethod(ManagerApp.getInstance().getString(StringRes.pay_type_shopping_card));
                    payment.setPayMethodCode(19);
                } else {
                    if (TextUtils.isEmpty(paymentMethod)) {
                        paymentMethod = "网店在线支付";
                    }
                    fillPaymentMethod(items, payment, paymentMethod, -20000);
                }
                if (TextUtils.isEmpty(paymentMethod) && "ZIYING_PLATFORM".equals(items.getOrderSource())) {
                    payment.setPayMethod(ManagerApp.getInstance().getString(StringRes.order_source_ziying_platform_pay));
                    payment.setPayMethodCode(-1048);
                }
                payment.setAmount(items.getTotalAmount());
                payments.add(payment);
            }
        }
        return payments;
    }

    /**
     * An empty or null order number sends no request, and the callback is never called. The common
     * params are copied before the order number is added.
     */
    public static void queryProductOrderInfo(String orderNo, Integer sign, ApiCallback apiCallback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "orderService/queryProductOrderInfoForClient";
            HashMap<String, Object> attrs = new HashMap(ApiConfig.commonParams);
            attrs.put("orderNo", orderNo);
            ApiClient.request(url, ManagerApp.getInstance(), attrs, ProductOrderInfo.class, sign, apiCallback);
        }
    }

}
