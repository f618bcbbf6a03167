// Stand-in for the WeChat face-pay SDK (WxPayFace: the face-pay plugin app and its camera), which no
// registry serves. It does what it is asked and says so in the log: initWxpayface sets the plugin up,
// getWxpayfaceRawdata answers the device's raw data, getWxpayfaceCode reads the face in front of the
// camera (presentFace: the payer's face code, the token the gateway charges, and openid) for the trade
// asked; with no face in front it answers FAIL. updateWxpayfacePayResult takes the pay's result.
package com.tencent.wxpayface;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import logging.AppLog;

public class WxPayFace {
    private static final WxPayFace INSTANCE = new WxPayFace();
    private String faceCode;
    private String openid;

    public static WxPayFace getInstance() {
        return INSTANCE;
    }

    /** The payer's face in front of the camera, read as this face code and WeChat openid (null: nobody there). */
    public void presentFace(String faceCode, String openid) {
        this.faceCode = faceCode;
        this.openid = openid;
    }

    private static void answer(String call, IWxPayfaceCallback callback, String returnCode, String returnMsg, Map<String, Object> info) {
        AppLog.info("WxPayFace." + call + ": " + returnCode + " " + returnMsg);
        info.put("return_code", returnCode);
        info.put("return_msg", returnMsg);
        try {
            callback.response(info);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public void initWxpayface(Context context, Map<String, String> params, IWxPayfaceCallback callback) {
        answer("initWxpayface", callback, "SUCCESS", "初始化成功", new HashMap<>());
    }

    public void getWxpayfaceRawdata(IWxPayfaceCallback callback) {
        Map<String, Object> info = new HashMap<>();
        info.put("rawdata", "wxface-" + System.currentTimeMillis());
        answer("getWxpayfaceRawdata", callback, "SUCCESS", "OK", info);
    }

    public void getWxpayfaceCode(Map<String, String> params, IWxPayfaceCallback callback) {
        Map<String, Object> info = new HashMap<>();
        if (faceCode == null) {
            answer("getWxpayfaceCode", callback, "FAIL", "未检测到人脸", info);
            return;
        }
        info.put("face_code", faceCode);
        info.put("openid", openid);
        answer("getWxpayfaceCode", callback, "SUCCESS", "trade " + params.get("out_trade_no") + " total_fee " + params.get("total_fee"), info);
    }

    public void updateWxpayfacePayResult(Map<String, String> params, IWxPayfaceCallback callback) {
        answer("updateWxpayfacePayResult", callback, "SUCCESS", "payresult " + params.get("payresult"), new HashMap<>());
    }

    public void releaseWxpayface(Context context) {
        AppLog.info("WxPayFace.releaseWxpayface");
    }
}
