package com.tencent.wxpayface;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WeChat face-pay SDK (WxPayFace: the face-pay plugin app and its camera), which no
 * registry serves and this machine does not have. Every call answers at once return_code FAIL with
 * the reason, as the SDK does without its plugin: nothing is initialised, no face is read, nothing
 * is paid.
 */
public class WxPayFace {
    private static final WxPayFace INSTANCE = new WxPayFace();

    public static WxPayFace getInstance() {
        return INSTANCE;
    }

    private static void fail(IWxPayfaceCallback callback) {
        Map<String, Object> info = new HashMap<>();
        info.put("return_code", "FAIL");
        info.put("return_msg", "微信刷脸支付插件未安装");
        try {
            callback.response(info);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public void initWxpayface(Context context, Map<String, String> params, IWxPayfaceCallback callback) {
        fail(callback);
    }

    public void getWxpayfaceRawdata(IWxPayfaceCallback callback) {
        fail(callback);
    }

    public void getWxpayfaceCode(Map<String, String> params, IWxPayfaceCallback callback) {
        fail(callback);
    }

    public void updateWxpayfacePayResult(Map<String, String> params, IWxPayfaceCallback callback) {
        fail(callback);
    }

    public void releaseWxpayface(Context context) {
    }
}
