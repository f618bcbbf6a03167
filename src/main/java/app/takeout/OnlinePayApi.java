/*
 * Static helpers that build and send the online-payment requests used at checkout: pay, pre-pay
 * and client-scan QR codes, waiting on and querying pay status, cancel, refund, member recharge,
 * customer lookup and coupon use. Each sending method copies a shared parameter map from ApiConfig
 * and adds its own fields. It then either queues an ApiRequest on ManagerApp's request queue, with
 * the reply delivered under a tag, or hands the map to ApiClient.post with a callback and a
 * handleType. Many methods read global state in AppState (the current sale, the logged-in cashier,
 * pay method lists) and flags in GlobalConfig. The remaining helpers classify pay codes and
 * methods, turn sale products into line items, and map a returned pay status onto CheckoutUiHelper
 * calls.
 */
package app.takeout;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppState;
import app.config.GlobalConfig;
import app.hang.PaymentRecordHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.OnlinePayBillInfo;
import cn.valririo.www.mo.OnlinePayExtParams;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.PayQrCodeDataNew;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProduct;

import com.android.volley.RetryPolicy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import api.ApiCallback;
import api.ApiClient;
import app.checkout.surcharge.CheckoutUiHelper;
import errors.ErrorCodes;
import logger.AppLogger;
import logging.AppLog;

/**
 * Every member is static and the class declares no fields, so all state read here comes from
 * AppState and GlobalConfig.
 */
public class OnlinePayApi {
    /**
     * The host is chosen by getPayUrl from paymethodCode, and couponAmount is sent as the refund's
     * totalAmount. The request is queued before it is returned, so the caller gets a request that
     * is already in flight.
     */
    public static ApiRequest<SdkOnlinePayResult> refundByExternalOrderNo(Integer paymethodCode, String externalOrderNo,
                                                                             BigDecimal couponAmount, String tag) {
        String url = ApiConfig.getPayUrl(paymethodCode, "/payment/refundByExternalOrderNo");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("externalOrderNo", externalOrderNo);
        data.put("totalAmount", couponAmount);
        // A new refundUid is generated on every call, so two calls for the same externalOrderNo
        // carry different uids.
        data.put("refundUid", DecimalUtil.generateUid());
        ApiRequest<SdkOnlinePayResult> request = new ApiRequest<>(url, data, SdkOnlinePayResult.class, tag);
        ManagerApp.getRequestQueue().add(request);
        AppLogger.getInstance().log("扫码在线退款 /payment/refundByExternalOrderNo externalOrderNo=" + externalOrderNo
                + " ;totalAmount=" + DecimalUtil.formatAmount(couponAmount));

        return request;
    }

    /**
     * Shares its endpoint with queryWaitForUserPaying, but the reply goes to onJsonCallback and
     * handleType is passed through to it. The retry policy is fixed to
     * waitForUserPayingRetryPolicy.
     */
    public static void waitForUserPaying(Context context, String localOrderNo, int handleType, ApiCallback onJsonCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "/pos/v1/UnifiedPayment/WaitForUserPaying");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("localOrderNo", localOrderNo);
        AppLogger.getInstance().log("主扫支付WaitForUserPaying：", url);
        AppLogger.getInstance().log("主扫支付WaitForUserPaying：", "{ localOrderNo: ", localOrderNo, " }");
        ApiClient.post(url, context, data, WaitForUserPayingResult.class, handleType, onJsonCallback, ApiRequest.waitForUserPayingRetryPolicy());
    }

    /**
     * Same request as the callback version, but the reply is delivered under tag and the caller
     * supplies the retry policy, which sets how long one wait may block.
     */
    public static void queryWaitForUserPaying(String localOrderNo, String tag, RetryPolicy policy) {
        AppLog.i("waitForUserPayingStatus localOrderNo = " + localOrderNo);
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "/pos/v1/UnifiedPayment/WaitForUserPaying");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("localOrderNo", localOrderNo);

        ApiRequest request = new ApiRequest<>(url, data, WaitForUserPayingResult.class, tag);
        request.setRetryPolicy(policy);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Uses the QrCodePayment WaitForUserPaying endpoint rather than the UnifiedPayment one, with
     * the fixed query retry policy.
     */
    public static void waitOnlinePayStatus(String localOrderNo, String tag) {
        AppLog.i("waitOnlinePayStatus localOrderNo = " + localOrderNo);
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/QrCodePayment/WaitForUserPaying");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("localOrderNo", localOrderNo);

        ApiRequest request = new ApiRequest<>(url, data, WaitForUserPayingResult.class, tag);
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Cancels through the UnifiedPayment endpoint with a businessType, and the reply is delivered
     * under a tag.
     */
    public static void cancelOnlinePay(long paymentId, String businessType, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("paymentId", paymentId);
        data.put("businessType", businessType);

        // The suffix onlinePayCancel is appended to tag, so the cancel reply arrives under a
        // different tag from the caller's base tag. A caller passing "pay" would listen for
        // "payonlinePayCancel".
        ApiRequest request = new ApiRequest<>(url, data, SdkOnlinePayCancelResult.class, tag + "onlinePayCancel");
        request.setRetryPolicy(ApiRequest.cancelRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        // The local payment record is marked cancelled as soon as the request is queued, without
        // waiting for the reply. localOrderNo is null here because only paymentId is known.
        PaymentRecordHelper.onPaymentCancelled(null, paymentId);
        AppLogger.getInstance().log("取消支付 /pos/v1/UnifiedPayment/cancel paymentId=" + paymentId);
    }

    /**
     * Callback form of the UnifiedPayment cancel. Unlike cancelOnlinePay it sends no businessType,
     * and it passes handleType 0.
     */
    public static void cancelUnifiedPay(Context context, Long paymentId, ApiCallback onJsonCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("paymentId", paymentId);
        ApiClient.post(url, context, data, SdkOnlinePayCancelResult.class, 0, onJsonCallback, ApiRequest.cancelCallbackRetryPolicy());
        // As in cancelOnlinePay, the local record is marked cancelled before any reply arrives.
        PaymentRecordHelper.onPaymentCancelled(null, paymentId);
        AppLogger.getInstance().log("取消支付 /pos/v1/UnifiedPayment/cancel paymentId=" + paymentId);
    }

    /**
     * Cancels through the gateway chosen by paymethodCode, sending both localOrderNo and
     * paymentId. The reply is parsed as SdkOnlinePayResult and passed to the callback.
     */
    public static void cancelPaymentWithCallback(Context context, String localOrderNo, Long paymentId, Integer paymethodCode, ApiCallback onJsonCallback) {
        String url = ApiConfig.getPayUrl(paymethodCode, "/payment/cancel");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("localOrderNo", localOrderNo);
        data.put("paymentId", paymentId);
        data.put("paymethodCode", paymethodCode);
        ApiClient.post(url, context, data, SdkOnlinePayResult.class, 0, onJsonCallback, ApiRequest.cancelCallbackRetryPolicy());
        // The local record is updated with both identifiers immediately after the post is issued,
        // not in the callback.
        PaymentRecordHelper.onPaymentCancelled(localOrderNo, paymentId);
        AppLogger.getInstance().log("取消支付 /payment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);
    }

    /**
     * Queued form of cancelPaymentWithCallback. The reply comes under tag plus onlinePayCancel and
     * uses cancelRetryPolicy instead of the callback policy.
     */
    public static void cancelPaymentAsync(String localOrderNo, Long paymentId, Integer paymethodCode, String tag) {
        String url = ApiConfig.getPayUrl(paymethodCode, "/payment/cancel");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("localOrderNo", localOrderNo);
        data.put("paymentId", paymentId);
        data.put("paymethodCode", paymethodCode);

        ApiRequest request = new ApiRequest<>(url, data, SdkOnlinePayResult.class, tag + "onlinePayCancel");
        request.setRetryPolicy(ApiRequest.cancelRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        PaymentRecordHelper.onPaymentCancelled(localOrderNo, paymentId);
        AppLogger.getInstance().log("取消支付 /payment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);
    }

    /**
     * Tops up a member's balance. sdkCustomerPayMethod, sdkCustomer and the logged-in cashier must
     * be non-null, because each is read without a check.
     */
    public static void rechargeCustomer(List<SdkGuider> sdkGuiders, SdkCustomerPayMethod sdkCustomerPayMethod, SdkCustomer sdkCustomer,
                                        BigDecimal rechargeMoneyValue, int rechargeType, String tag) {
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);

        // The flag picks one of two ways to send guiders: a full saleGuiderList with commission
        // entries, or just a single guiderUid.
        if (GlobalConfig.useSaleGuiderList) {
            List<SdkSaleGuider> sdkSaleGuiders = null;
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                sdkSaleGuiders = new ArrayList<>(sdkGuiders.size());
                for (SdkGuider sdkGuider : sdkGuiders) {
                    SdkSaleGuider sdkSaleGuider = new SdkSaleGuider();
                    sdkSaleGuider.setGuiderUid(sdkGuider.getUid());
                    sdkSaleGuider.setGuiderName(sdkGuider.getName());
                    sdkSaleGuider.setGuiderJobNumber(sdkGuider.getJobNumber());
                    // Each guider is tagged RANDOM with appendMode 0 and gets exactly one
                    // commission entry whose source is CUSTOMER_RECHARGE. Two guiders therefore
                    // produce two SdkSaleGuider objects, each holding a one-element list.
                    sdkSaleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sdkSaleGuider.setAppendMode(0);

                    SdkSchemeCommission sdkSchemeCommission = new SdkSchemeCommission();
                    sdkSchemeCommission.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sdkSchemeCommission.setCommissionRuleSourceType(CommissionRuleSourceType.CUSTOMER_RECHARGE.toString());

                    ArrayList<SdkSchemeCommission> sdkSchemeCommissions = new ArrayList<>(1);
                    sdkSchemeCommissions.add(sdkSchemeCommission);
                    sdkSaleGuider.setSdkSchemeCommissions(sdkSchemeCommissions);
                    sdkSaleGuiders.add(sdkSaleGuider);
                }
            }

            // When sdkGuiders is null or empty, the key saleGuiderList is still put, with a null
            // value.
            data.put("saleGuiderList", sdkSaleGuiders);
        } else {
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                // Only the first guider is sent in this mode; any others in the list are dropped.
                // With an empty list, no guiderUid key is added at all.
                data.put("guiderUid", sdkGuiders.get(0).getUid());
            }
        }

        String payMethod = sdkCustomerPayMethod.getApiName();

        data.put("customerUid", sdkCustomer.getUid());
        // The recharge amount is sent as formatted by DecimalUtil.formatAmount, while giftMoney is
        // always 0.
        data.put("rechargeMoney", DecimalUtil.formatAmount(rechargeMoneyValue));
        data.put("giftMoney", 0);

        // Unlike posScanClientPay and onlinePay, this line does not check cashierData or the login
        // cashier for null.
        data.put("cashierUid", AppState.cashierData.getLoginCashier().getUid());
        data.put("payMethod", payMethod);
        data.put("datetime", DateUtil.getDateTimeStr());
        data.put("uid", DecimalUtil.generateUid());
        data.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());

        // payMethodCode is only added when the method has a code, so the key can be absent.
        if (sdkCustomerPayMethod.getCode() != null) {
            data.put("payMethodCode", sdkCustomerPayMethod.getCode());
        }
        data.put("rechargeType", rechargeType);
        String url = ApiConfig.buildApiUrl("auth/pad/customer/recharge/");
        // The response class is null, so no typed result object is requested for the recharge
        // reply.
        ApiRequest request = new ApiRequest<>(url, data, null, tag);
        request.setRetryPolicy(ApiRequest.rechargeRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Returns line items only for pay method code 15, code -1200, or a client-scan method, and
     * null for every other method. getCode() is unboxed into an int here.
     */
    public static List<AliPayProductItem> getAliPayProductsForMethod(SdkCustomerPayMethod sdkCustomerPayMethod, List<Product> products) {
        int code = sdkCustomerPayMethod.getCode();
        if (code == 15 || code == -1200 || sdkCustomerPayMethod.isClientScanPos()) {
            return toAliPayProductItems(products);
        }

        return null;
    }

    /**
     * Maps each sale Product to one AliPayProductItem, in order. Returns null, not an empty list,
     * when products is null or empty.
     */
    public static List<AliPayProductItem> toAliPayProductItems(List<Product> products) {
        if (ListUtil.isNotEmpty(products)) {
            List<AliPayProductItem> aliPayProductItems = new ArrayList<>(products.size());
            AliPayProductItem aliPayProductItem;
            for (Product product : products) {
                aliPayProductItem = new AliPayProductItem();
                SdkProduct sdkProduct = product.getSdkProduct();
                aliPayProductItem.setBarcode(sdkProduct.getBarcode());
                aliPayProductItem.setName(sdkProduct.getName());
                aliPayProductItem.setQuantity(product.getQty());
                aliPayProductItem.setRemark(product.getRemarks());
                aliPayProductItem.setItemDesc(sdkProduct.getDescription());
                // The unit price is the line amount divided by quantity, rounded to 2 places
                // HALF_UP; for example, amount 10.00 and quantity 3 give 3.33. A zero or negative
                // quantity falls back to the product's sell price, which also avoids dividing by
                // zero.
                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    aliPayProductItem.setPrice(product.getAmount().divide(product.getQty(), 2, RoundingMode.HALF_UP));
                } else {
                    aliPayProductItem.setPrice(sdkProduct.getSellPrice());
                }
                aliPayProductItem.setAmount(product.getAmount());

                aliPayProductItems.add(aliPayProductItem);
            }

            return aliPayProductItems;
        }

        return null;
    }

    /**
     * hangPayMethods must be non-null. Line items are returned only when it contains one of the
     * two method names checked, and null otherwise.
     */
    public static List<AliPayProductItem> getClientScanProducts(List<String> hangPayMethods, List<Product> products) {
        if (hangPayMethods.contains("clientScanAliPay")
                || hangPayMethods.contains("pospalopenpay_abc.聚合主扫.clientscanpos")) {
            return toAliPayProductItems(products);
        }

        return null;
    }

    /**
     * Returns the amount of the first payment whose method code is 1, not a sum. Zero is returned
     * for a null or empty list, or when no such payment exists. Payments of 5 and 3 both with code
     * 1 return 5.
     */
    public static BigDecimal getCashPaidAmount(List<CashierTicketPayment> payments) {
        BigDecimal cashPaidAmount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(payments)) {
            for (CashierTicketPayment payment : payments) {
                if (payment.getSdkCustomerPayMethod().getCode() == 1) {
                    cashPaidAmount = payment.getAmount();
                    break;
                }
            }
        }

        return cashPaidAmount;
    }

    /**
     * Sends the customer's scanned code to the UnifiedPayment posscanclient endpoint. The caller
     * supplies the retry policy and the reply comes under tag.
     */
    public static void posScanClientPay(long paymentId, BigDecimal totalAmount, String paymethod, String code,
                                        String tag, RetryPolicy policy) {
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "/pos/v1/UnifiedPayment/posscanclient");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("totalAmount", totalAmount);
        // paymentId is sent as a String here, while onlinePay and prePayQrCode put it as a long.
        data.put("paymentId", String.valueOf(paymentId));
        data.put("paymethod", paymethod);
        data.put("code", code);
        data.put("remark", ClickUtil.getRemark());
        // cashierNumber is only added when a cashier is logged in, so the key may be missing.
        if (AppState.cashierData != null && AppState.cashierData.getLoginCashier() != null) {
            data.put("cashierNumber", AppState.cashierData.getLoginCashier().getJobNumber());
        }

        ApiRequest request = new ApiRequest<>(url, data, SdkOnlinePayResult.class, tag);
        request.setRetryPolicy(policy);
        ManagerApp.getRequestQueue().add(request);
        // The whole parameter map, including the scanned code, is written to the app log as JSON.
        AppLogger.getInstance().log("被扫在线支付posscanclient：" + JsonUtil.getInstance().toJson(data));
    }

    /**
     * Requests a QR code for the ticket through the QrCodePayment Generate endpoint, with a fixed
     * description and the query retry policy.
     */
    public static void getCustomerPayQrCode(long ticketUid, BigDecimal totalAmount, List<String> paymethods,
                                            List<AliPayProductItem> orderAlipayProducts, String tag) {
        AppLog.i("getCustomerPayQrCode paymethods = " + paymethods);
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/QrCodePayment/Generate");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("ticketUid", ticketUid);
        data.put("totalAmount", totalAmount);
        data.put("paymethods", paymethods);
        data.put("description", "自助点餐");
        // products is omitted entirely, rather than sent empty, when there are no line items.
        if (ListUtil.isNotEmpty(orderAlipayProducts)) {
            data.put("products", orderAlipayProducts);
        }

        ApiRequest request = new ApiRequest<>(url, data, PayQrCodeData.class, tag);
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }


    /**
     * Queries pay status at the gateway chosen by the method's code and passes handleType through
     * to the callback.
     */
    public static void queryPayStatus(Context context, String localOrderNo, SdkCustomerPayMethod sdkCustomerPayMethod, int handleType, ApiCallback onJsonCallback) {
        String url = ApiConfig.getPayUrl(sdkCustomerPayMethod.getCode(), "/payment/query");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("localOrderNo", localOrderNo);
        ApiClient.post(url, context, data, SdkOnlinePayResult.class, handleType, onJsonCallback, ApiRequest.queryRetryPolicy());
    }

    /**
     * Queued form of queryPayStatus whose reply is delivered under tag.
     */
    public static void queryPayStatusAsync(String localOrderNo, SdkCustomerPayMethod sdkCustomerPayMethod, String tag) {
        String url = ApiConfig.getPayUrl(sdkCustomerPayMethod.getCode(), "/payment/query");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("localOrderNo", localOrderNo);

        ApiRequest request = new ApiRequest<>(url, data, SdkOnlinePayResult.class, tag);
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Reads AppState.sellingManager without a null check, so a sale must be in progress. Both the
     * ticket uid and the order uid come from the sale uid, and orderType is always 1.
     */
    public static OnlinePayBillInfo buildOnlinePayBillInfo() {
        OnlinePayBillInfo billInfo = new OnlinePayBillInfo();
        billInfo.setSn(AppState.sellingManager.sn);
        billInfo.setTicketUid(AppState.sellingManager.ticketUid);
        billInfo.setOrderUid(AppState.sellingManager.ticketUid);
        billInfo.setOrderType(1);
        // customerUid is left unset when no customer is attached to the sale.
        if (AppState.sellingManager.sellingData.customer != null) {
            billInfo.setCustomerUid(AppState.sellingManager.sellingData.customer.getUid());
        }

        return billInfo;
    }

    /**
     * True only for strings of 16 to 24 characters whose first two characters are one of 25
     * through 30. For example, an 18-character code starting with 28 passes, while a 15-character
     * one, or one starting with 13, fails.
     */
    public static boolean isAlipayCode(String code) {
        return !TextUtils.isEmpty(code)
                && code.length() >= 16 && code.length() <= 24
                && (code.startsWith("25") || code.startsWith("26") || code.startsWith("27") || code.startsWith("28") || code.startsWith("29") || code.startsWith("30"));
    }

    /**
     * Alipay is checked first, then unionpay, and anything else falls to the third branch. A
     * configured code of -1 means lookup by name. If the configured code is not in the list, or
     * AppState.customerPayMethods is empty, the result is null.
     */
    public static SdkCustomerPayMethod findPayMethod(String authCode) {
        boolean isAlipay = OnlinePayApi.isAlipayCode(authCode);
        // getPayChannel must return a non-null string, since equalsIgnoreCase is called on its
        // result.
        boolean isUnionPay = AppState.getPayChannel(authCode).equalsIgnoreCase("unionpay");
        SdkCustomerPayMethod sdkCustomerPayMethod = null;
        // When the matching configured code is not -1, the loop scans for a method with that code
        // and stops at the first match. When it is -1, the name lookup runs on the first iteration
        // whatever pm is, and the loop stops there. An alipay-type code is tested before unionpay,
        // so a code matching both is treated as alipay.
        for (SdkCustomerPayMethod pm : AppState.customerPayMethods) {
            if (isAlipay) {
                if (GlobalConfig.alipayMethodCode != -1) {
                    if (pm.getCode() == GlobalConfig.alipayMethodCode) {
                        sdkCustomerPayMethod = pm;
                        break;
                    }
                } else {
                    sdkCustomerPayMethod = AppState.getPayMethodByName("alipay");
                    break;
                }
            } else if (isUnionPay) {
                if (GlobalConfig.unionPayMethodCode != -1) {
                    if (pm.getCode() == GlobalConfig.unionPayMethodCode) {
                        sdkCustomerPayMethod = pm;
                        break;
                    }
                } else {
                    sdkCustomerPayMethod = AppState.getPayMethodByName("unionpay");
                    break;
                }
            } else {
                if (GlobalConfig.wxPayMethodCode != -1) {
                    if (pm.getCode() == GlobalConfig.wxPayMethodCode) {
                        sdkCustomerPayMethod = pm;
                        break;
                    }
                } else {
                    sdkCustomerPayMethod = AppState.getPayMethodByName("wexin");
                    break;
                }
            }
        }

        return sdkCustomerPayMethod;
    }

    /**
     * Asks the UnifiedPayment clientscanpos endpoint for a code the customer scans. The reply is
     * parsed as PayQrCodeData and delivered under tag.
     */
    public static void requestClientScanQrCode(long paymentId, BigDecimal totalAmount, List<String> hangPayMethods,
                                               RetryPolicy retryPolicy, String tag) {
        AppLog.i("getCustomerPayQrCode paymethods = " + hangPayMethods);
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "/pos/v1/UnifiedPayment/clientscanpos");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("totalAmount", totalAmount);
        data.put("paymentId", String.valueOf(paymentId));
        data.put("paymethods", hangPayMethods);
        data.put("remark", ClickUtil.getRemark());
        if (AppState.cashierData != null && AppState.cashierData.getLoginCashier() != null) {
            data.put("cashierNumber", AppState.cashierData.getLoginCashier().getJobNumber());
        }

        ApiRequest request = new ApiRequest<>(url, data, PayQrCodeData.class, tag);
        // A null retryPolicy falls back to clientScanRetryPolicy; any other policy is used as
        // given.
        if (retryPolicy == null) {
            request.setRetryPolicy(ApiRequest.clientScanRetryPolicy());
        } else {
            request.setRetryPolicy(retryPolicy);
        }
        ManagerApp.getRequestQueue().add(request);
        AppLogger.getInstance().log("主扫在线支付clientscanpos：" + JsonUtil.getInstance().toJson(data));
    }

    /**
     * Same request body as requestClientScanQrCode, but the reply goes to the callback with
     * handleType 0 and the fixed qrCodeRetryPolicy.
     */
    public static void clientScanPosPay(Context context, long paymentId, BigDecimal totalAmount, List<String> hangPayMethods,
                                        ApiCallback onJsonCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "/pos/v1/UnifiedPayment/clientscanpos");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("totalAmount", totalAmount);
        data.put("paymentId", String.valueOf(paymentId));
        data.put("paymethods", hangPayMethods);
        data.put("remark", ClickUtil.getRemark());
        if (AppState.cashierData != null && AppState.cashierData.getLoginCashier() != null) {
            data.put("cashierNumber", AppState.cashierData.getLoginCashier().getJobNumber());
        }
        AppLogger.getInstance().log("主扫在线支付:" + url);
        AppLogger.getInstance().log("主扫在线支付clientscanpos：" + JsonUtil.getInstance().toJson(data));
        ApiClient.post(url, context, data, PayQrCodeData.class, 0, onJsonCallback, ApiRequest.qrCodeRetryPolicy());
    }

    /**
     * Pre-pays through the gateway chosen by payMethodCode and receives the QR data as
     * PayQrCodeDataNew under tag.
     */
    public static void prePayQrCode(long paymentId, BigDecimal totalAmount, int payMethodCode, List<AliPayProductItem> orderAlipayProducts, String tag) {
        AppLog.i("getCustomerPayQrCode paymethodCode = " + payMethodCode);
        String url = ApiConfig.getPayUrl(payMethodCode, "/payment/prePay");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("paymentId", paymentId);
        data.put("totalAmount", totalAmount);
        data.put("paymethodCode", payMethodCode);
        data.put("description", "自助点餐");
        if (ListUtil.isNotEmpty(orderAlipayProducts)) {
            data.put("products", orderAlipayProducts);
        }
        OnlinePayExtParams extParams = new OnlinePayExtParams();
        // Reads the current sale's remark without null checks, so a sale must be in progress. The
        // remark is placed into extParams according to the method code.
        extParams.setOrderRemarkByPayMethodCode(AppState.sellingManager.sellingData.remark, payMethodCode);
        data.put("extParams", extParams);
        data.put("cashierNumber", AppState.getCashierNumber());

        ApiRequest request = new ApiRequest<>(url, data, PayQrCodeDataNew.class, tag);
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Callback form of prePayQrCode. It sends no description, uses qrCodeRetryPolicy, and requires
     * a sale in progress because of the remark read.
     */
    public static void getMainScanQrCode(Context context, long paymentId, BigDecimal totalAmount, int paymethodCode, List<AliPayProductItem> orderAlipayProducts, ApiCallback onJsonCallback) {
        String url = ApiConfig.getPayUrl(paymethodCode, "/payment/prePay");
        AppLogger.getInstance().log("获取主扫二维码：" + url);
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("paymentId", paymentId);
        data.put("totalAmount", totalAmount);
        data.put("paymethodCode", paymethodCode);
        if (ListUtil.isNotEmpty(orderAlipayProducts)) {
            data.put("products", orderAlipayProducts);
        }
        OnlinePayExtParams extParams = new OnlinePayExtParams();
        extParams.setOrderRemarkByPayMethodCode(AppState.sellingManager.sellingData.remark, paymethodCode);
        data.put("extParams", extParams);
        data.put("cashierNumber", AppState.getCashierNumber());
        AppLogger.getInstance().log("获取主扫二维码：" + JsonUtil.getInstance().toJson(data));

        ApiClient.post(url, context, data, PayQrCodeDataNew.class, 0, onJsonCallback, ApiRequest.qrCodeRetryPolicy());
    }

    /**
     * result and onlinePayRequestListener must be non-null. Each pay status leads to exactly one
     * listener call.
     */
    public static void handlePayResult(SdkOnlinePayResult result, SdkCustomerPayMethod sdkCustomerPayMethod,
                                       CheckoutUiHelper onlinePayRequestListener, int handleType) {
        AppLogger.getInstance().log("CheckoutComm <<新>>支付返回结果：", JsonUtil.getInstance().toJson(result), ", handleType=", handleType);
        switch (result.getPayStatus()) {
            case 2:
                // Status 2 counts as success only for handleType 0 or 2. For handleType 1 it is
                // reported as a bill state error, and for any other handleType as an unknown
                // state.
                if (handleType == 0 || handleType == 2) {
                    onlinePayRequestListener.paySuccess();
                } else if (handleType == 1) {
                    onlinePayRequestListener.payFail("该单据状态出错");
                } else {
                    onlinePayRequestListener.payFail("支付失败:未知状态 PayStatus = " + handleType);
                }
                break;
            case 3:
                // Status 3 means payment is still under way. The listener gets the method and the
                // full result, so it can keep waiting or query again.
                onlinePayRequestListener.onPaying(sdkCustomerPayMethod, result);
                break;
            case 4:
                onlinePayRequestListener.payFail("该单据已经关闭");
                break;
            case 5:
                onlinePayRequestListener.payFail("该单据已经取消");
                break;
            case 6:
                onlinePayRequestListener.payFail("该单据已经退款");
                break;
            // Any status not handled above, including 0, 1 and values above 6, is reported as a
            // generic failure asking for a retry.
            default:
                onlinePayRequestListener.payFail("支付失败，请重试");
                break;
        }
    }

    /**
     * Error code -205 is treated as retryable in addition to whatever ErrorCodes.isRetryable
     * accepts.
     */
    public static boolean isRetryableCode(int errorCode) {
        return errorCode == -205 || ErrorCodes.isRetryable(errorCode);
    }

    /**
     * True only for code -1272, and only when that code is also in the terminal pay method codes.
     */
    public static boolean isSpecialPayCode(int payMethodCode) {
        return AppState.terminalPayMethodCodes.contains(payMethodCode) && payMethodCode == -1272;
    }

    /**
     * Needs both conditions: the code is a terminal pay method and the configured terminal brand
     * equals the string compared here. The other brand check below follows the same pattern.
     */
    public static boolean isLandiErpPayMethod(int payMethodCode) {
        return AppState.terminalPayMethodCodes.contains(payMethodCode) && "landiERP".equals(GlobalConfig.terminalBrand);
    }

    /**
     * Same shape as isLandiErpPayMethod, with a different brand string.
     */
    public static boolean isFuiouPayMethod(int payMethodCode) {
        return AppState.terminalPayMethodCodes.contains(payMethodCode) && "fuiou".equals(GlobalConfig.terminalBrand);
    }

    /**
     * @param paymentIdL           支付ID
     * @param paymentCode          支付码
     * @param totalAmount          交易金额
     * @param payMethodCode        支付控件code
     * @param ticketMos            账单商品
     * @param businessType         业务类型
     * @param extraData            自定义数据
     * @param body                 商品简述
     * @param tag                  请求tag
     * @param onlinePayRetryPolicy 重试参数
     */
    public static void onlinePay(long paymentIdL, String paymentCode, BigDecimal totalAmount,
                                 int payMethodCode, List<Product> ticketMos,
                                 String businessType, String extraData, String body, String tag, RetryPolicy onlinePayRetryPolicy) {
        String url = ApiConfig.getPayUrl(payMethodCode, "/payment/pay");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("paymentId", paymentIdL);
        data.put("code", paymentCode);
        // The amount is passed through DecimalUtil.normalizeAmount before sending, unlike the QR
        // and cancel requests, which send the BigDecimal as given.
        data.put("totalAmount", DecimalUtil.normalizeAmount(totalAmount));
        data.put("paymethodCode", payMethodCode);
        // Line items are built from the sale products and omitted when the list is null or empty.
        List<AliPayProductItem> productItems = OnlinePayApi.toAliPayProductItems(ticketMos);
        if (ListUtil.isNotEmpty(productItems)) {
            data.put("products", productItems);
        }
        data.put("businessType", businessType);
        if (AppState.cashierData != null && AppState.cashierData.getLoginCashier() != null) {
            data.put("cashierNumber", AppState.cashierData.getLoginCashier().getJobNumber());
        }
        data.put("extraData", extraData);
        OnlinePayExtParams extParams = new OnlinePayExtParams();
        // Both this remark read and buildOnlinePayBillInfo dereference AppState.sellingManager
        // without checks. The null-guarded block below only decides whether a top-level
        // customerUid is added.
        extParams.setOrderRemarkByPayMethodCode(AppState.sellingManager.sellingData.remark, payMethodCode);
        data.put("extParams", extParams);
        data.put("billInfo", buildOnlinePayBillInfo());
        if (!TextUtils.isEmpty(body)) {
            data.put("body", body);
        }

        if (AppState.sellingManager != null && AppState.sellingManager.sellingData != null && AppState.sellingManager.sellingData.customer != null) {
            data.put("customerUid", AppState.sellingManager.sellingData.customer.getUid());
        }
        AppLog.i("onlinePay new ApiRequest");
        // The caller's retry policy is applied as given, and the reply arrives under tag.
        ApiRequest request = new ApiRequest<>(url, data, SdkOnlinePayResult.class, tag);
        request.setRetryPolicy(onlinePayRetryPolicy);
        ManagerApp.getRequestQueue().add(request);
        AppLogger.getInstance().log("<<<新>>>在线支付payment/pay：" + JsonUtil.getInstance().toJson(data));
    }

    /** Waits on the gateway for the customer to pay (reply under tag); one request waits up to waitSeconds. */
    public static void waitForUserPaying(String localOrderNo, String tag, int waitSeconds) {
        // Volley's DefaultRetryPolicy takes the timeout in milliseconds, the retry count and the
        // backoff multiplier. For example, 30 seconds gives a single 30000 ms attempt with no
        // retries.
        queryWaitForUserPaying(localOrderNo, tag, new com.android.volley.DefaultRetryPolicy(waitSeconds * 1000, 0, 1f));
    }

    /** The till scans the customer's pay code (an online pay method that is not face pay or the customer scanning the till's code). */
    public static boolean isScanPay(Integer payMethodCode) {
        SdkCustomerPayMethod method = AppState.getPayMethodByCode(payMethodCode);
        return method != null && method.isOnlinePay() && !method.isClientScanPos() && !isFacePay(payMethodCode);
    }

    /**
     * True when the configured method for this code is a WeChat or Alipay face-pay method. Unknown
     * codes give false.
     */
    public static boolean isFacePay(Integer payMethodCode) {
        SdkCustomerPayMethod method = AppState.getPayMethodByCode(payMethodCode);
        return method != null && (method.isWxFacePay() || method.isAlipayFacePay());
    }

    /** The customer scans the till's pay code. */
    public static boolean isCodePay(Integer payMethodCode) {
        SdkCustomerPayMethod method = AppState.getPayMethodByCode(payMethodCode);
        return method != null && method.isClientScanPos();
    }

    /** The member with this uid (SdkCustomer) to the callback. */
    public static void queryCustomer(Context context, String customerUid, ApiCallback callback) {
        // Builds on ApiConfig.commonParams and the base URL rather than baseParams and posHost.
        // The reply is parsed as SdkCustomer and passed to the callback with handleType 0.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryByUid"), context, params,
                SdkCustomer.class, 0, callback, ApiRequest.customerRetryPolicy());
    }

    /** Uses a coupon at the cloud with the money it took off the sale (and the appointment it pays, 0 for none); reply under tag. */
    public static void applyCouponWithDiscount(cn.valririo.www.vo.CustomerPromotionCoupon coupon, BigDecimal discountMoney,
                                               long appointmentUid, String tag) {
        // Starts from ApiConfig.defaultParams. The response class is null, so no typed result is
        // requested.
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("promotionCouponUid", coupon.getPromotionCouponUid());
        params.put("promotionCoupon", coupon.getPromotionCoupon());
        params.put("discountMoney", discountMoney);
        // Only a non-zero appointmentUid is sent; with 0 the key is left out.
        if (appointmentUid != 0) {
            params.put("appointmentUid", appointmentUid);
        }
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/promotionCoupon/useCoupon"),
                params, null, tag));
    }
}
