package cn.valririo.www.wxfacepay;

import java.util.HashMap;

/** Outcome of a WeChat face payment started by WxApiHelper. */
public interface WxFacePayCallBack {
    /** The face was read: its face code (and extra info, may be null). */
    void brushFaceSuccess(String faceCode, String extInfo);

    /** The SDK parameters for the payment on the device (not an order's face pay). */
    void goActivateDevice(HashMap<String, String> params);

    void payFail(String message);
}
