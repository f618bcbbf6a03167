// Stand-in for the JD face-payment SDK (com.jdpay.facepay.bridge.FacePay, served by no registry), the bridge to
// JD's face-payment service app, which does the camera and face recognition. That app is not installed on this
// machine: each call answers its callback with return_code FAIL and says so; release does nothing.
package com.jdpay.facepay.bridge;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import logging.AppLog;

public class FacePay {
    private static final FacePay INSTANCE = new FacePay();

    public static FacePay getInstance() {
        return INSTANCE;
    }

    private static void notInstalled(String call, IFacePayCallback callback) {
        AppLog.info("FacePay." + call + ": JD face-payment service not installed");
        Map<String, String> answer = new HashMap<>();
        answer.put("return_code", "FAIL");
        answer.put("return_msg", "京东刷脸服务未安装");
        try {
            callback.onResponse(answer);
        } catch (RemoteException e) {
            AppLog.info("FacePay." + call + ": " + e);
        }
    }

    public void initFacePay(Context context, Map<String, String> initData, IFacePayCallback callback) {
        notInstalled("initFacePay", callback);
    }

    public void getWxpayfaceRawdata(IFacePayCallback callback) {
        notInstalled("getWxpayfaceRawdata", callback);
    }

    public void getFacePayCode(Map<String, String> data, IFacePayCallback callback) {
        notInstalled("getFacePayCode", callback);
    }

    public void releaseFacePay(Context context, Map<String, String> releaseData) {
    }
}
