package pay;

import java.math.BigDecimal;
import java.util.HashMap;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FacePayCallBack;
import cn.valririo.www.wxfacepay.WxApiHelper;
import cn.valririo.www.wxfacepay.WxFacePayCallBack;
import face.FacePayManager;

/**
 * The checkout's face payment. WeChat face pay runs through WxApiHelper (its SDK), JD face pay (torteMex) through
 * TorteMex; the other face-pay methods (Alipay) through their SDK's set-up (FacePayManager), whose payment app this till has not: they fail.
 * The callback hears an empty face code once the set-up is done, the face code once a face was read, or the failure.
 */
public class FacePayHelper {

    public static void init(SdkCustomerPayMethod payMethod, FacePayCallBack callback) {
        if (payMethod.isWxFacePay()) {
            WxApiHelper.initWxpayface(wrap(callback));
            if (WxApiHelper.isInitWxpayfaceSuccess) {
                callback.brushFaceSuccess("", null);
            }
        } else {
            FacePayManager.init();
            callback.brushFaceSuccess("", null);
        }
    }

    /** Reads the customer's face for the amount; screenIndex "0" the main screen, "1" the customer's screen. */
    public static void start(BigDecimal amount, SdkCustomerPayMethod payMethod, String screenIndex, FacePayCallBack callback) {
        if (payMethod.isWxFacePay()) {
            WxApiHelper.goWxFacePay(true, amount, payMethod, screenIndex, wrap(callback));
        } else if (payMethod.isTorteMex()) {
            app.tortemex.TorteMex.pay(amount, payMethod, screenIndex, callback);
        } else {
            callback.payFail("刷脸支付服务未安装");
        }
    }

    private static WxFacePayCallBack wrap(final FacePayCallBack callback) {
        return new WxFacePayCallBack() {
            @Override
            public void brushFaceSuccess(String faceCode, String extInfo) {
                callback.brushFaceSuccess(faceCode, extInfo);
            }

            @Override
            public void goActivateDevice(HashMap<String, String> params) {
            }

            @Override
            public void payFail(String message) {
                callback.payFail(message);
            }
        };
    }
}
