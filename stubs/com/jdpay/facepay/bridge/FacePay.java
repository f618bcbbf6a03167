// Stand-in for the JD face-payment SDK (com.jdpay.facepay.bridge.FacePay, served by no registry), the bridge to
// JD's face-payment service app, which does the camera and face recognition. It does what it is asked and says so
// in the log: initFacePay sets the service up (in the faceType asked), getWxpayfaceRawdata answers the device's raw
// data, getFacePayCode reads the face in front of the camera (presentFace: the payer's face code, the token the
// gateway charges) for the trade and amount asked; with no face in front it answers FAIL. releaseFacePay shuts it.
package com.jdpay.facepay.bridge;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import logging.AppLog;

public class FacePay {
    private static final FacePay INSTANCE = new FacePay();
    private String faceType;
    private String faceCode;

    public static FacePay getInstance() {
        return INSTANCE;
    }

    /** The payer's face in front of the camera, read as this face code (null: nobody there). */
    public void presentFace(String faceCode) {
        this.faceCode = faceCode;
    }

    private static void answer(String call, IFacePayCallback callback, String returnCode, String returnMsg, String key, String value) {
        AppLog.info("FacePay." + call + ": " + returnCode + " " + returnMsg);
        Map<String, String> answer = new HashMap<>();
        answer.put("return_code", returnCode);
        answer.put("return_msg", returnMsg);
        if (key != null) {
            answer.put(key, value);
        }
        try {
            callback.onResponse(answer);
        } catch (RemoteException e) {
            AppLog.info("FacePay." + call + ": " + e);
        }
    }

    public void initFacePay(Context context, Map<String, String> initData, IFacePayCallback callback) {
        faceType = initData.get("faceType");
        answer("initFacePay", callback, "SUCCESS", "初始化成功 faceType=" + faceType, null, null);
    }

    public void getWxpayfaceRawdata(IFacePayCallback callback) {
        answer("getWxpayfaceRawdata", callback, "SUCCESS", "OK", "rawdata", "jdface-" + faceType + "-" + System.currentTimeMillis());
    }

    public void getFacePayCode(Map<String, String> data, IFacePayCallback callback) {
        if (faceCode == null) {
            answer("getFacePayCode", callback, "FAIL", "未检测到人脸", null, null);
        } else {
            answer("getFacePayCode", callback, "SUCCESS", "trade " + data.get("outTradeNo") + " amount " + data.get("amount"), "face_code", faceCode);
        }
    }

    public void releaseFacePay(Context context, Map<String, String> releaseData) {
        AppLog.info("FacePay.releaseFacePay " + releaseData);
        faceType = null;
    }
}
