/*
 * Drives a face-payment flow through the FacePay bridge SDK and a backend init endpoint, reporting
 * the outcome to a FacePayCallBack. pay() is the entry point. It releases the SDK when the pay
 * method changes and initialises it if needed. For the wx pay method it first fetches raw data
 * from the SDK. It then calls the backend for merchant configuration and finally asks the SDK for
 * a face pay code. Two static fields carry SDK state between calls: the pay method code the SDK
 * was last initialised for, and whether initialisation has succeeded.
 */
package app.tortemex;

import android.os.RemoteException;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.FaceInit;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FaceInitCallBack;
import cn.valririo.www.wxfacepay.FacePayCallBack;

import com.jdpay.facepay.bridge.FacePay;
import com.jdpay.facepay.bridge.IFacePayCallback;

import api.ApiConfig;
import api.ApiRequest;

import api.ApiClient;
import api.ApiCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.JsonHelper;

import app.config.AppState;

import logger.AppLogger;

import logging.AppLog;

public class TorteMex {
    /**
     * Set by initFacePaySdk just before the SDK init call. pay() compares it with the incoming pay
     * method code to decide whether the SDK must be released and initialised again.
     */
    public static int currentPayCode;
    /**
     * Becomes true only when the SDK init callback reports SUCCESS, and false only in
     * releaseFacePay2. While it is true, pay() skips initialisation.
     */
    public static boolean faceInitialized;

    /**
     * Posts the shared common params, plus metaInfo when rawData is non-empty and the pay method
     * code, to the init endpoint. It checks the returned config and builds the parameter map for
     * FacePay.getFacePayCode. Each failure path ends in exactly one callback.payFail. On success
     * the face code goes to callback.brushFaceSuccess.
     */
    public static void requestFaceInit(final String rawData, final BigDecimal amount, final SdkCustomerPayMethod payMethod,final String screenIndex, final FacePayCallBack callback) {
        String urlPostfix = "/payment/faceInit";
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, urlPostfix);
        // Copies the common params so that adding request-specific keys does not change the shared
        // ApiConfig map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // Only the wx path passes rawData. The other path calls with null, so no metaInfo key is
        // sent.
        if (StringUtil.isNotNullOrEmpty(rawData)) {
            params.put("metaInfo", rawData);
        }

        params.put("paymethodCode", payMethod.getCode());
        AppLogger.getInstance().log("京东刷脸 初始化请求" + urlPostfix + "：", JsonUtil.getInstance().toJson(params));
        ApiClient.request(url, null, ManagerApp.getInstance(), params, null, null, ApiRequest.defaultRetryPolicy(), new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                String message = apiRespondData.getVolleyErrorMessage();
                AppLogger.getInstance().log(
                        urlPostfix + " 请求失败：getAllErrorMessage=", apiRespondData.getAllErrorMessage(),
                        " ,getVolleyErrorMessage =", message);
                // Transport errors fall back to a localized resource message when the error text
                // is null or empty, so payFail always receives some text.
                if (StringUtil.isNullOrEmpty(message)) {
                    message = ManagerApp.getInstance().getString(R.string.face_init_error);
                }
                callback.payFail(message);
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    AppLogger.getInstance().log("京东刷脸 初始化" + urlPostfix + " 返回：", apiRespondData.getRaw());
                    // Reads the "result" node of the raw response into FaceInit. A null result or
                    // a missing jdConfig is reported with both values in the message.
                    FaceInit faceInit = JsonHelper.parse(apiRespondData.getRaw(), "result", FaceInit.class);
                    if (faceInit == null || faceInit.getJdConfig() == null) {
                        callback.payFail(urlPostfix + "接口错误:" + faceInit + "  JdConfig = "
                                + (faceInit == null ? null : faceInit.getJdConfig()));
                        return;
                    }

                    FaceInit.JdConfig jdConfig = faceInit.getJdConfig();
                    // merchantNo, authInfo and jdAppId are required for every pay method. They are
                    // checked in this order, and the first empty one ends the flow.
                    if (StringUtil.isNullOrEmpty(jdConfig.getMerchantNo())) {
                        callback.payFail(urlPostfix + "接口错误：jdConfig.getMerchantNo()不能为空");
                        return;
                    }

                    if (StringUtil.isNullOrEmpty(jdConfig.getAuthInfo())) {
                        callback.payFail(urlPostfix + "接口错误：jdConfig.getAuthInfo()不能为空");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(jdConfig.getJdAppId())) {
                        callback.payFail(urlPostfix + "接口错误：jdConfig.getJdAppId()不能为空");
                        return;
                    }

                    AppLog.info("jcs---->faceInit = " + faceInit.toString());

                    Map<String, String> map = new HashMap<>();
                    //wx
                    if (isWxPay(payMethod)) {
                        // For the wx pay method, wxAppId and wxMchId are also required. subAppId
                        // and subMchId are forwarded only when the server supplies them.
                        if (StringUtil.isNullOrEmpty(jdConfig.getWxAppId())) {
                            callback.payFail(urlPostfix + "接口错误：jdConfig.getWxAppId()不能为空");
                            return;
                        }

                        if (StringUtil.isNullOrEmpty(jdConfig.getWxMchId())) {
                            callback.payFail(urlPostfix + "接口错误：jdConfig.getWxMchId()不能为空");
                            return;
                        }

                        map.put("wxAppId", jdConfig.getWxAppId());
                        map.put("wxMchId", jdConfig.getWxMchId());

                        if (StringUtil.isNotNullOrEmpty(jdConfig.getSubAppId())) {
                            map.put("subAppId", jdConfig.getSubAppId());
                        }
                        if (StringUtil.isNotNullOrEmpty(jdConfig.getSubMchId())) {
                            map.put("subMchId", jdConfig.getSubMchId());
                        }
                    }

                    map.put("merchantNo", jdConfig.getMerchantNo());
                    // Falls back to the current store id as text when the server sends no
                    // outShopId.
                    String shopId = AppState.store.getId() + "";
                    map.put("outShopId", StringUtil.isNotNullOrEmpty(jdConfig.getOutShopId()) ? jdConfig.getOutShopId() : shopId);

                    map.put("authInfo", jdConfig.getAuthInfo());
                    map.put("screenIndex", screenIndex);

                    map.put("jdAppId", jdConfig.getJdAppId());
                    // merchantType is always sent as this fixed value, whatever the pay method.
                    map.put("merchantType", "DLB_TYPE");


                    // The three baitiao options are optional and are passed through only when
                    // non-empty.
                    if (StringUtil.isNotNullOrEmpty(jdConfig.getBaitiaoPay())) {
                        map.put("baitiaoPay", jdConfig.getBaitiaoPay());
                    }

                    if (StringUtil.isNotNullOrEmpty(jdConfig.getBaitiaoSupportScan())) {
                        map.put("baitiaoSupportScan", jdConfig.getBaitiaoSupportScan());
                    }

                    if (StringUtil.isNotNullOrEmpty(jdConfig.getBaitiaoMarketingInfo())) {
                        map.put("baitiaoMarketingInfo", jdConfig.getBaitiaoMarketingInfo());
                    }

                    // A new trade number is generated for every successful init response. It
                    // overwrites the shared AppState.payData.tradeNo and is also sent as
                    // outTradeNo.
                    AppState.payData.tradeNo = DecimalUtil.generateUid();
                    map.put("outTradeNo", AppState.payData.tradeNo + "");
                    // The amount is scaled by DecimalUtil.AMOUNT_MULTIPLIER and rounded half-even
                    // to a whole number. For example, a product of 12.5 becomes 12 and 13.5
                    // becomes 14.
                    map.put("amount", "" + amount.multiply(DecimalUtil.AMOUNT_MULTIPLIER).setScale(0, BigDecimal.ROUND_HALF_EVEN).intValue());

                    AppLogger.getInstance().log("京东刷脸 getFacePayCode发起请求：", JsonUtil.getInstance().toJson(map));
                    FacePay.getInstance().getFacePayCode(map, new IFacePayCallback() {
                        @Override
                        public void onResponse(Map map) {
                            AppLog.debug("jcs---->", "商户APP收到结果");
                            // Reads the result fields from the SDK map by key. Each value is cast
                            // to String.
                            String resultCode = (String) map.get("return_code");
                            String resultMessage = (String) map.get("return_msg");
                            String payCode = (String) map.get("face_code");
                            String wxOpenId = (String) map.get("openid");
                            // SUCCESS alone is not enough. A null face_code is still reported as a
                            // failure, and brushFaceSuccess only ever receives a non-null code.
                            if ("SUCCESS".equals(resultCode)) {
                                AppLog.debug("jcs---->", "获取人脸支付凭证成功");
                                if (payCode != null) {
                                    callback.brushFaceSuccess(payCode, null);
                                } else {
                                    callback.payFail("获取人脸支付凭证失败 payCode = null resultMessage = " + resultMessage);
                                }
                            } else {
                                AppLogger.getInstance().log("京东刷脸 getFacePayCode返回结果：resultCode = ", resultCode, " resultMessage = ", resultMessage);
                                callback.payFail("获取人脸支付凭证失败，resultCode =" + resultCode
                                        + " resultMessage = " + resultMessage);
                            }
                        }
                    });
                } else {
                    // The backend answered but flagged failure. The error text comes from
                    // getAllErrorMessage, with the same resource fallback as the transport error
                    // path.
                    String message = apiRespondData.getAllErrorMessage();
                    AppLogger.getInstance().log(
                            urlPostfix + " 请求失败：getAllErrorMessage=", apiRespondData.getAllErrorMessage(),
                            " ,getVolleyErrorMessage =", message);
                    if (StringUtil.isNullOrEmpty(message)) {
                        message = ManagerApp.getInstance().getString(R.string.face_init_error);
                    }
                    callback.payFail(message);
                }
            }
        });
    }

    /**
     * Chooses how to reach requestFaceInit. The wx pay method needs SDK raw data first, so the
     * init request is nested inside that SDK callback. Any other method calls it directly with
     * null rawData.
     */
    private static void fetchWxRawData(final BigDecimal amount, final SdkCustomerPayMethod payMethod, final String screenIndex, final FacePayCallBack callback) {
        if (TorteMex.isWxPay(payMethod)) {
            //微信刷脸：先获取rawData，再发起人脸初始化请求
            FacePay.getInstance().getWxpayfaceRawdata(new IFacePayCallback() {
                @Override
                public void onResponse(Map map) throws RemoteException {
                    String returnCode = (String) map.get("return_code");
                    String returnMsg = (String) map.get("return_msg");
                    String rawData = (String) map.get("rawdata");
                    // Only a SUCCESS return_code continues to the backend. Any other code reports
                    // return_msg and logs the whole map.
                    if ("SUCCESS".equals(returnCode)) {
                        AppLogger.getInstance().log("京东刷脸 获取rawData成功：rawData = ", rawData);
                        AppLog.debug("jcs---->", "获取rawData成功！");
                        requestFaceInit(rawData, amount, payMethod, screenIndex, callback);
                    } else {
                        callback.payFail("京东刷脸 获取rawData失败：" + returnMsg);
                        AppLogger.getInstance().log("获取rawData失败：", JsonUtil.getInstance().toJson(map));
                        AppLog.debug("jcs---->", "获取rawData失败！");
                    }
                }
            });
        } else {
            TorteMex.requestFaceInit(null, amount, payMethod, screenIndex, callback);
        }
    }

    /**
     * Must run with a non-null payMethod whose code is non-null, since the code is unboxed here.
     * If the method differs from the one the SDK was initialised for, the SDK is released first.
     * That clears faceInitialized, so the init branch below runs.
     */
    public static void pay(final BigDecimal amount, final SdkCustomerPayMethod payMethod, final String screenIndex, final FacePayCallBack callback) {
        if (payMethod.getCode().intValue() != currentPayCode) {
            releaseFacePay2();
        }
        if (faceInitialized) {
            fetchWxRawData(amount, payMethod, screenIndex, callback);
        } else {
            // When the SDK is not yet initialised, the payment continues only from the init
            // success callback. An init error goes straight to payFail.
            initFacePaySdk(payMethod, new FaceInitCallBack() {
                @Override
                public void success() {
                    fetchWxRawData(amount, payMethod, screenIndex, callback);
                }

                @Override
                public void error(String msg) {
                    callback.payFail(msg);
                }
            });
        }
    }

    /**
     * Requires the account's pay method list to contain at least one entry with isTorteMex(). If
     * the list is empty, or no entry qualifies, the same error is reported and the SDK is never
     * touched. All callback calls are null-checked, so callback may be null.
     */
    public static void initFacePaySdk(final SdkCustomerPayMethod payMethod, final FaceInitCallBack callback) {
        List<SdkCustomerPayMethod> list = AppState.getPayMethods();
        if (ListUtil.isNotEmpty(list)) {
            boolean isConfig = false;
            for (SdkCustomerPayMethod sdkCustomerPayMethod : list) {
                if (sdkCustomerPayMethod.isTorteMex()) {
                    isConfig = true;
                    break;
                }
            }

            if (!isConfig) {
                if (callback != null) {
                    callback.error("该账号未配置京东刷脸");
                }
                return;
            }
        } else {
            if (callback != null) {
                callback.error("该账号未配置京东刷脸");
            }
            return;
        }


        try {
            Map<String, String> initData = new HashMap<>();
            // The SDK is initialised with faceType "WX" for the wx pay method and "JD" for any
            // other method.
            String faceType = "JD";
            if (isWxPay(payMethod)) {
                faceType = "WX";
            }
            // Recorded before the SDK answers. A later pay() with the same code will therefore not
            // release the SDK, even if this init fails.
            currentPayCode = payMethod.getCode();
            initData.put("faceType", faceType);
            AppLogger.getInstance().log("京东刷脸 initFacePay发起请求：faceType = ", faceType);
            FacePay.getInstance().initFacePay(ManagerApp.getInstance(), initData, new IFacePayCallback() {
                @Override
                public void onResponse(Map map) throws RemoteException {
                    AppLog.debug("jcs---->", "商户APP收到初始化返回的消息");
                    String returnCode = (String) map.get("return_code");
                    String returnMsg = (String) map.get("return_msg");
                    //根据返回的return_code判断初始化是否成功
                    if (StringUtil.isNotNullOrEmpty(returnCode) && "SUCCESS".equals(returnCode)) {
                        AppLogger.getInstance().log("FacePay.getInstance().initFacePay 成功：", JsonUtil.getInstance().toJson(map));
                        AppLog.debug("jcs---->", "初始化成功");
                        //初始化成功
                        faceInitialized = true;
                        if (callback != null) {
                            callback.success();
                        }
                    } else {
                        //初始化失败
                        AppLog.debug("jcs---->", "初始化失败");
                        AppLogger.getInstance().log("京东刷脸 initFacePay 失败：", JsonUtil.getInstance().toJson(map));
                        if (callback != null) {
                            callback.error("初始化失败" + returnMsg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting SDK init is turned into an error message asking
            // for the SDK app to be installed, followed by the exception text.
            if (callback != null) {
                callback.error("请先安装京东刷脸apk" + e.toString());
            }
        }
    }

    /**
     * Does nothing unless the SDK was initialised. Clearing the flag first means repeated calls
     * release the SDK at most once per init. keepCamera "no" is passed in the release data.
     */
    public static void releaseFacePay2() {
        if (faceInitialized) {
            faceInitialized = false;
            Map<String, String> releaseData = new HashMap<>();
            releaseData.put("keepCamera", "no");
            FacePay.getInstance().releaseFacePay(ManagerApp.getInstance(), releaseData);
        }
    }

    /**
     * A null pay method is not wx. Otherwise the result depends only on the code matching this
     * fixed value.
     */
    public static boolean isWxPay(SdkCustomerPayMethod payMethod) {
        if (payMethod == null) {
            return false;
        }
        return payMethod.getCode().intValue() == -1197;
    }
}
