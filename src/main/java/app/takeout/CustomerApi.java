package app.takeout;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import android.content.Context;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import api.ApiRequest;
import logger.AppLogger;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.PostBackParameter;

/**
 * The cloud's member calls the member screens make: a shopping (prepaid) card by its number and
 * binding it to a member, a member's past orders, shopping cards and current state. A call returning its request is already queued;
 * its listeners take the reply.
 */
public class CustomerApi {

    public static ApiRequest<PrepaidCard> queryPrepaidCard(String cardNumber) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cardNumber", cardNumber);
        return send(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/queryByCardNumber"),
                params, PrepaidCard.class, ApiRequest.getRequestTag()));
    }

    public static ApiRequest<Object> bindPrepaidCard(long customerUid, String cardNumber, String password) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("cardNumber", cardNumber);
        params.put("password", password);
        return send(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/bind"),
                params, Object.class, ApiRequest.getRequestTag()));
    }

    /** One page of the member's orders between the times (postBack: where the last page ended); reply under tagPrefix + "history_ticket". */
    public static void queryHistoryTickets(long customerUid, String startTime, String endTime, int type,
                                           PostBackParameter postBack, String tagPrefix) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("type", type);
        params.put("postBackParameter", postBack);
        send(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryCustomerHistoryTickets"),
                params, CustomerHistoryResult.class, tagPrefix + "history_ticket"));
    }

    /** The member's privilege cards (CustomerAttachedInfo.getPrivilegeCards) to the callback. */
    public static void queryPrivilegeCards(Context context, long customerUid, ApiCallback callback) {
        queryAttached(context, customerUid, "queryPrivilegeCards", callback);
    }

    /** The member's shopping cards (CustomerAttachedInfo.getSdkShoppingCards) to the callback. */
    public static void queryShoppingCards(Context context, long customerUid, ApiCallback callback) {
        queryAttached(context, customerUid, "queryShoppingCards", callback);
    }

    /** The member's prepaid (shopping) cards the checkout can pay with; the callback gets null when they can't be had. */
    public static void loadCustomerPayMethods(SdkCustomer customer, Consumer<List<PrepaidCard>> callback) {
        queryAttached(ManagerApp.getInstance(), customer.getUid(), "queryPrepaidCards", new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                CustomerAttachedInfo info = data.isSuccess() ? (CustomerAttachedInfo) data.getResult() : null;
                if (info == null || info.getPrepaidCards() == null) {
                    callback.accept(null);
                    return;
                }
                callback.accept(JsonUtil.getGson().fromJson(info.getPrepaidCards(), new TypeToken<List<PrepaidCard>>() {
                }.getType()));
            }

            @Override
            public void error(ApiRespondData data) {
                callback.accept(null);
            }
        });
    }

    /** The member's shopping cards (SdkShoppingCard[]), the reply under tag. */
    public static void getShoppingCards(long customerUid, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        send(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryShoppingCards"),
                params, SdkShoppingCard[].class, tag));
    }

    /** The member of this uid as the cloud has them now (SdkCustomer), the reply under tag. */
    public static void searchCustomer(String customerUid, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        send(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryByUid"),
                params, SdkCustomer.class, tag));
    }

    /**
     * The first member the cloud finds by this card number or phone (queryCustomerPage) to found, null when none;
     * a request that fails hands its reply to failed.
     */
    public static void findCustomer(Context context, String number, Consumer<SdkCustomer> found,
                                    Consumer<ApiRespondData> failed) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPage"), context, params,
                SdkCustomerSearch.class, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        SdkCustomerSearch search = (SdkCustomerSearch) respondData.getResult();
                        found.accept(!respondData.isSuccess() || search == null || ListUtil.isEmpty(search.getSdkCustomers())
                                ? null : search.getSdkCustomers().get(0));
                    }

                    @Override
                    public void error(ApiRespondData respondData) {
                        failed.accept(respondData);
                    }
                });
    }

    /** Writes a member payment the till took outside a sale (what, the amount, the method, its id) to the app log. */
    public static void recordPayment(BigDecimal amount, SdkCustomerPayMethod payMethod, long uid, String what) {
        AppLogger.getInstance().log(what, "uid=" + uid, ", amount=" + (amount == null ? "" : amount.toPlainString()),
                ", payMethod=" + payMethod.getCode() + "/" + payMethod.getName());
    }

    private static void queryAttached(Context context, long customerUid, String what, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put(what, 1);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerAttachedInfo"), context, params,
                CustomerAttachedInfo.class, null, callback, ApiRequest.customerRetryPolicy());
    }

    private static <T> ApiRequest<T> send(ApiRequest<T> request) {
        request.setRetryPolicy(ApiRequest.customerRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }
}
