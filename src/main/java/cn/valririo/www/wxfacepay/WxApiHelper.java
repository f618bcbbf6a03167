/*
 * Runs the face-payment flow on the WxPayFace SDK and reports its outcome back to it. goWxFacePay
 * asks initWxpayface for a one-time SDK setup, then reads the device's raw data and posts it to
 * the backend /payment/faceInit endpoint. From the returned FaceInit it builds the SDK parameter
 * map, and then either requests a face code or hands the map to the caller for device activation.
 * Results reach the caller only through WxFacePayCallBack. Static state is shared across calls:
 * isInitWxpayfaceSuccess gates initialisation, and lastFaceInit holds the config that the later
 * success or error reports use.
 */
package cn.valririo.www.wxfacepay;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.FaceInit;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import api.ApiConfig;
import api.ApiRequest;

import api.ApiCallback;
import api.ApiClient;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppState;

import logger.AppLogger;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import logging.AppLog;

/**
 * 微信接口类，初始化，获取code，上报支付结果等
 */
public class WxApiHelper {

    /**
     * Public parameter keys for the SDK map; the strings match the ones in WxFacePayConstence,
     * which fills most of them.
     */
    public static final String PARAMS_APPID = "appid";
    public static final String PARAMS_SUB_APPID = "sub_appid";
    public static final String PARAMS_MCH_ID = "mch_id";
    public static final String PARAMS_SUB_MCH_ID = "sub_mch_id";
    public static final String PARAMS_NOW = "now";
    public static final String PARAMS_WERSION = "version";
    public static final String PARAMS_SIGN_TYPE = "sign_type";
    public static final String PARAMS_NONCE_STR = "nonce_str";
    public static final String PARAMS_SIGN = "sign";
    /**
     * Keys below are used only inside this class, for face-code requests and result reports.
     */
    private static final String PARAMS_AUTHINFO = "authinfo";
    private static final String PARAMS_STORE_ID = "store_id";
    private static final String PARAMS_FACE_AUTHTYPE = "face_authtype";
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";
    private static final String PARAMS_TOTAL_FEE = "total_fee";
    private static final String PARAMS_ASK_FACE_PERMIT = "ask_face_permit";
    private static final String PARAMS_FACE_CODE_TYPE = "face_code_type";
    private static final String PARAMS_SCREEN_INDEX = "screen_index";
    private static final String PARAMS_PAYRESULT = "payresult";
    private static final String PARAMS_IGNORE_UPDATE_PAY_RESULT = "ignore_update_pay_result";

    public static final String TAG = "jcs---->";
    /**
     * Set true only in the init callback on SUCCESS and cleared by releaseWxpayface; while true,
     * initWxpayface returns at once.
     */
    public static boolean isInitWxpayfaceSuccess;
    public static final String RESULT_CODE = "code";
    //宿主app是否已经进入微信刷脸支付界面
    public static boolean hasGoFacePayPage = false;
    //主屏
    public static final String mainScreen = "0";
    /**
     * Value for screen_index that selects the secondary screen, next to mainScreen "0".
     */
    public static final String viceScreen = "1";


    /**
     * Config from the most recent faceInit response that passed its checks. It is null from the
     * start of each goWxFacePay until that response arrives, and a report made meanwhile carries
     * only payresult.
     */
    private static FaceInit lastFaceInit;

    /**
     * isOrderFace picks the end of the flow: true fetches a face code, false calls
     * goActivateDevice. Every failure on the way ends in callBack.payFail.
     */
    public static void goWxFacePay(final boolean isOrderFace, final BigDecimal amount, final SdkCustomerPayMethod customerPayMethod, final String screenIndex, final WxFacePayCallBack callBack) {
        // SDK initialisation reports asynchronously and is not awaited, so the raw-data request
        // below is issued right after it.
        initWxpayface(callBack);//确保已经初始化成功，若之前初始化成功则不会再进行初始化
        lastFaceInit = null;
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                // Logs every entry of the SDK reply before it is checked.
                for (Object key : info.keySet()) {
                    AppLog.i("jcs---> getWxpayfaceRawdata  info: " + key + "-" + info.get(key));
                }

                // 获取调用结果
                String returnCode = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");
                // 若获取调用结果出错
                if (returnCode == null || !returnCode.equals("SUCCESS")) {
                    // 调用出错处理
                    AppLog.i(TAG + "callBack.errorToast");
                    callBack.payFail("code = " + returnCode + " msg =" + return_msg);
                } else {
                    // The trimmed rawdata becomes the metaInfo that the backend needs to produce
                    // the face config.
                    String rawDataStr = info.get("rawdata").toString();//初始化参数
                    AppLog.i("jcs--->rawdata= " + rawDataStr);
                    AppLog.i("jcs--->rawdata trim = " + rawDataStr.trim());
                    final String metaInfo = rawDataStr.trim();
                    String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/payment/faceInit");
                    // Copies ApiConfig.commonParams so the additions below stay in this request
                    // only.
                    Map<String, String> params = new HashMap<>(ApiConfig.commonParams);
                    params.put("metaInfo", metaInfo);
                    params.put("paymethodCode", customerPayMethod.getCode() + "");
                    AppLogger.getInstance().log("发起微信刷脸初始化请求/payment/faceInit：", JsonUtil.getInstance().toJson(params));
                    ApiClient.post(url, null, ManagerApp.getContext(), params, null, null, ApiRequest.getRequestTag(),
                            new ApiCallback() {
                                @Override
                                public void success(ApiRespondData respondData) {
                                    // A reply that arrives but is flagged unsuccessful goes to the
                                    // else branch, which falls back to a string resource when the
                                    // message is blank.
                                    if (respondData.isSuccess()) {
                                        AppLogger.getInstance().log("微信刷脸初始化成功：response = ", respondData.getRaw());
                                        // Parses the "result" field into FaceInit. A missing
                                        // object or WxConfig ends in payFail with lastFaceInit
                                        // still null.
                                        FaceInit faceInit = JsonUtil.parse(respondData.getRaw(), "result", FaceInit.class);
                                        if (faceInit == null || faceInit.getWxConfig() == null) {
                                            callBack.payFail("支付失败，faceInit = " + faceInit + "  wxConfig = " + (faceInit == null ? null : faceInit.getWxConfig()));
                                            return;
                                        }
                                        AppLog.i(TAG + "faceInit = " + faceInit.toString());
                                        // Stored before the map is built, so later success or
                                        // error reports use this config.
                                        lastFaceInit = faceInit;
                                        HashMap<String, String> otherParams = new HashMap<>();
                                        FaceInit.WxConfig wxConfig = faceInit.getWxConfig();
                                        // Fills appid/mch_id, sub ids when present, now, version,
                                        // sign_type and nonce_str from the config.
                                        WxFacePayConstence.setCommonParams(otherParams, faceInit);
                                        String storeId = AppState.sdkUser.getUserId() + "";
                                        // Store id is the server-sent value when it has text,
                                        // otherwise the logged-in user's id.
                                        otherParams.put(PARAMS_STORE_ID, StringUtil.hasText(wxConfig.getStoreId()) ? wxConfig.getStoreId() : storeId);  //默认取服务端下发的
                                        otherParams.put(PARAMS_FACE_AUTHTYPE, "FACEPAY");
                                        // A fresh trade number for each face payment, kept on the
                                        // shared selling manager so later steps can read it.
                                        AppState.sellingManager.outTradeNo = DecimalUtil.generateTradeNo();
                                        otherParams.put(PARAMS_OUT_TRADE_NO, AppState.sellingManager.outTradeNo + "");

                                        // Amount is scaled by DecimalUtil.CENT_FACTOR and rounded
                                        // half-even to a whole number, so a scaled 2.5 becomes 2
                                        // and 3.5 becomes 4.
                                        otherParams.put(PARAMS_TOTAL_FEE, amount.multiply(DecimalUtil.CENT_FACTOR).setScale(0, BigDecimal.ROUND_HALF_EVEN).intValue() + "");
                                        otherParams.put(PARAMS_AUTHINFO, faceInit.getZimInitClientData());
                                        otherParams.put(PARAMS_ASK_FACE_PERMIT, "0");
                                        otherParams.put(PARAMS_FACE_CODE_TYPE, "1");
                                        otherParams.put(PARAMS_SCREEN_INDEX, screenIndex);
                                        // Order payment asks the SDK for a face code now;
                                        // otherwise the prepared map goes to the caller to
                                        // activate the device.
                                        if (isOrderFace) {
                                            getWxpayfaceCode(otherParams, callBack);
                                        } else {
                                            callBack.goActivateDevice(otherParams);
                                        }
                                    } else {
                                        String allErrorMessage = respondData.getAllErrorMessage();
                                        AppLogger.getInstance().log("/payment/faceInit 请求失败：getAllErrorMessage=", respondData.getAllErrorMessage(), " ,getVolleyErrorMessage =", allErrorMessage);
                                        allErrorMessage = StringUtil.isBlank(allErrorMessage) ? ManagerApp.getContext().getString(R.string.face_init_error) : allErrorMessage;
                                        callBack.payFail(allErrorMessage);
                                    }
                                }

                                @Override
                                public void error(ApiRespondData respondData) {
                                    // The network-error path reports the Volley message, falling
                                    // back to the face_init_error string when it is blank.
                                    String voleFail = respondData.getVolleyErrorMessage();
                                    AppLogger.getInstance().log("/payment/faceInit 请求失败：getAllErrorMessage=", respondData.getAllErrorMessage(), " ,getVolleyErrorMessage =", voleFail);
                                    voleFail = StringUtil.isBlank(voleFail) ? ManagerApp.getContext().getString(R.string.face_init_error) : voleFail;
                                    callBack.payFail(voleFail);
                                }
                            });
                }
            }
        });
    }

    /**
     * 上报支付结果
     **/
    public static void updateWxpayfacePayResult(FaceInit faceInit, String payResult) {
        // With a null faceInit the map holds only payresult; otherwise appid, mch_id, store_id and
        // authinfo are taken from its WxConfig.
        HashMap<String, String> otherParams = new HashMap<>();
        if (faceInit != null) {
            otherParams.put(PARAMS_APPID, faceInit.getWxConfig().getAppId());
            otherParams.put(PARAMS_MCH_ID, faceInit.getWxConfig().getMchId());
            // Same store-id fallback as in goWxFacePay: the server value when it has text, else
            // the user id.
            String storeId = AppState.sdkUser.getUserId() + "";  //默认取服务端下发的门店号
            otherParams.put(PARAMS_STORE_ID, StringUtil.hasText(faceInit.getWxConfig().getStoreId()) ? faceInit.getWxConfig().getStoreId() : storeId);
            otherParams.put(PARAMS_AUTHINFO, faceInit.getZimInitClientData());
        }
        otherParams.put(PARAMS_PAYRESULT, payResult);
        // The SDK reply is only logged; no caller is told how the report went.
        WxPayFace.getInstance().updateWxpayfacePayResult(otherParams, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                AppLog.i("FacePayRespondXM....updateWxpayfacePayResult== " + info);
                for (Object key : info.keySet()) {
                    AppLog.i("info: " + key + "-" + info.get(key));
                }
            }
        });
    }

    public static void updateWxpayfacePaySuccess() {
        updateWxpayfacePayResult(lastFaceInit, "SUCCESS");
    }

    public static void updateWxpayfacePayError() {
        updateWxpayfacePayResult(lastFaceInit, "ERROR");
    }

    /**
     * Reports ERROR for lastFaceInit to the SDK before telling the caller, so every face-code
     * failure is recorded on both sides.
     */
    private static void showFail(WxFacePayCallBack callBack, String msg) {
        updateWxpayfacePayError();
        callBack.payFail(msg);
    }

    //获取刷脸支付用户信息
    private static void getWxpayfaceCode(HashMap<String, String> otherParams, final WxFacePayCallBack callBack) {
        showParamsLogs(otherParams, "getWxpayfaceCode：");
        WxPayFace.getInstance().getWxpayfaceCode(otherParams, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {

                String returnCode = info.get("return_code").toString();
                String msg = (String) info.get("return_msg");
                AppLog.log(TAG, "response | getWxpayfaceCode " + info);
                for (Object key : info.keySet()) {
                    AppLogger.getInstance().log("微信刷脸获取 info: " + key + " = " + info.get(key));
                }
                // SUCCESS passes face_code to brushFaceSuccess with a null second argument; FAIL,
                // USER_CANCEL, SCAN_PAYMENT and any other code all go through showFail.
                if (TextUtils.equals(returnCode, "SUCCESS")) {
                    // err_code is read as an Integer and used only in the failure message.
                    Integer err_code = (Integer) info.get("err_code");
                    String faceCode = info.get("face_code").toString();   //获取faceCode
                    info.get("openid").toString();   //获取openid
                    if (faceCode != null) {
                        AppLogger.getInstance().log("微信刷脸获取到 faceCode: " + faceCode);
                        callBack.brushFaceSuccess(faceCode, null);
                    } else {
                        WxApiHelper.showFail(callBack, "err_code = " + err_code + " faceCode == null msg = " + msg);
                    }
                } else if (TextUtils.equals(returnCode, "FAIL")) {
                    WxApiHelper.showFail(callBack, msg);
                } else if (TextUtils.equals(returnCode, "USER_CANCEL")) {
                    // USER_CANCEL fails with an empty message.
                    WxApiHelper.showFail(callBack, "");
                } else if (TextUtils.equals(returnCode, "SCAN_PAYMENT")) {
                    // SCAN_PAYMENT fails with the RESULT_CODE string "code" as its message.
                    WxApiHelper.showFail(callBack, WxApiHelper.RESULT_CODE);
                } else {
                    //错误处理
                    String errorTip = "错误码：" + returnCode + " return_msg:" + msg;
                    WxApiHelper.showFail(callBack, errorTip);
                }
            }
        });
    }
    /**
     * Does nothing once the flag is set or when the pay-method list is empty. It initialises when
     * any method is face pay, or when a callback is given even if none is. With a null callback,
     * failures are only logged.
     */
    public static void initWxpayface(final WxFacePayCallBack callBack) {
        if (isInitWxpayfaceSuccess) {
            return;
        }
        List<SdkCustomerPayMethod> payMethods = AppState.getPayMethods();
        if (ListUtil.isNotEmpty(payMethods)) {
            boolean hasFacePay = false;
            for (SdkCustomerPayMethod sdkCustomerPayMethod : payMethods) {
                if (sdkCustomerPayMethod.isWxFacePay()) {
                    hasFacePay = true;
                    break;
                }
            }
            if (hasFacePay || callBack != null) {
                //初始化
                try {
                    // Initialisation is requested with an empty parameter map.
                    HashMap<String, String> otherParams = new HashMap<>();

                    WxPayFace.getInstance().initWxpayface(ManagerApp.getContext(), otherParams, new IWxPayfaceCallback() {
                        @Override
                        public void response(Map map) throws RemoteException {
                            // A null reply counts as a failed initialisation and leaves the flag
                            // false, so the next call tries again.
                            if (map == null) {
                                if (callBack != null) {
                                    callBack.payFail("初始化失败");
                                }
                                AppLog.i("jcs----->调用返回为空");
                                return;
                            }

                            String return_code = (String) map.get("return_code");
                            String return_msg = (String) map.get("return_msg");
                            AppLog.i("jcs----->response info :: " + return_code + " | " + return_msg);
                            // 若调用结果出错
                            if (return_code == null || !return_code.equals("SUCCESS")) {
                                if (callBack != null) {
                                    callBack.payFail("初始化失败");
                                }
                                AppLog.i("jcs----->调用返回非成功信息:" + return_msg);
                            } else {
                                AppLog.i("jcs----->调用返回成功");
                                // The only place the flag becomes true; a non-SUCCESS reply leaves
                                // it false.
                                isInitWxpayfaceSuccess = true;
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the SDK call is reported to the caller as the missing
                    // face-payment plugin.
                    if (callBack != null) {
                        callBack.payFail("请先安装微信刷脸支付插件apk");
                    }
                }
            }
        }

    }

    /**
     * Releases only after a successful init. The flag is cleared first so a later initWxpayface
     * sets the SDK up again.
     */
    public static void releaseWxpayface() {
        if(isInitWxpayfaceSuccess) {
            isInitWxpayfaceSuccess = false;
            WxPayFace.getInstance().releaseWxpayface(ManagerApp.getContext());
        }
    }

    /**
     * Joins entries as key:value with a comma after each, in HashMap order, so {a=1} logs as tag +
     * "{a:1,}".
     */
    public static void showParamsLogs(HashMap<String, String> otherParams, String tag) {
        String paramsStr = "{";
        for (Map.Entry<String, String> entry : otherParams.entrySet()) {
            paramsStr += entry.getKey() + ":" + entry.getValue() + ",";
        }
        paramsStr += "}";
        AppLogger.getInstance().log(tag + paramsStr);
    }
}
