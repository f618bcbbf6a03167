/*
 * Holds the SDK parameter key names and fills the fields shared by every face-payment request from
 * a FaceInit's WxConfig: app and merchant ids, a seconds timestamp, version, sign type and a
 * random nonce. WxApiHelper calls setCommonParams while it builds the face-code map.
 */
package cn.valririo.www.wxfacepay;

import cn.valririo.www.mo.FaceInit;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;

import java.util.HashMap;

public class WxFacePayConstence {

    //测试账号
    public static final String TEST_ACCOUNT = "testAI";

    public static final String PARAMS_APPID = "appid";
    public static final String PARAMS_SUB_APPID = "sub_appid";
    public static final String PARAMS_MCH_ID = "mch_id";
    public static final String PARAMS_SUB_MCH_ID = "sub_mch_id";
    public static final String PARAMS_NOW = "now";
    public static final String PARAMS_WERSION = "version";
    public static final String PARAMS_SIGN_TYPE = "sign_type";
    public static final String PARAMS_NONCE_STR = "nonce_str";

    /**
     * faceInit and its WxConfig are read without checks, so the caller must have verified both are
     * non-null.
     */
    public static void setCommonParams(HashMap<String, String> otherParams, FaceInit faceInit) {
        FaceInit.WxConfig wxConfig = faceInit.getWxConfig();
        // Sub ids are sent only when both are present; if either lacks text, only appid and mch_id
        // are set.
        if (StringUtil.hasText(wxConfig.getSubAppId()) && StringUtil.hasText(wxConfig.getSubMchId())) {
            otherParams.put(PARAMS_APPID, wxConfig.getAppId());
            otherParams.put(PARAMS_SUB_APPID, wxConfig.getSubAppId());
            otherParams.put(PARAMS_MCH_ID, wxConfig.getMchId());
            otherParams.put(PARAMS_SUB_MCH_ID, wxConfig.getSubMchId());
        } else {
            otherParams.put(PARAMS_APPID, wxConfig.getAppId());
            otherParams.put(PARAMS_MCH_ID, wxConfig.getMchId());
        }
        // Current time in whole seconds, zero-padded to ten digits, so 123 seconds would become
        // "0000000123".
        otherParams.put(PARAMS_NOW, String.format("%010d", System.currentTimeMillis() / 1000));
        otherParams.put(PARAMS_WERSION, "1");
        otherParams.put(PARAMS_SIGN_TYPE, "MD5");
        // A 32-character random string from DecimalUtil, new on each call.
        otherParams.put(PARAMS_NONCE_STR, DecimalUtil.randomString(32));
    }

}
