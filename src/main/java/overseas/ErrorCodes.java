package overseas;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import app.hang.DeviceSettings;
import callback.OperationCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The overseas card terminals a pay method is taken on (PAX POSLink, Tyro): before the first payment with such a
 * method the checkout makes sure its terminal service is there, and remembers the answer per pay code.
 */
public class ErrorCodes {

    private static final Map<Integer, Boolean> verified = new HashMap<>();

    /** The method is paid on an overseas terminal. */
    public static boolean needsVerify(SdkCustomerPayMethod payMethod) {
        return payMethod.isPaxPosLink() || payMethod.isTyro();
    }

    /** The remembered answer: true the service is there, false it is not, null not asked yet. */
    public static Boolean getVerifyResult(SdkCustomerPayMethod payMethod) {
        return verified.get(payMethod.getCode());
    }

    /**
     * Asks whether the method's terminal service is there: a PAX terminal when its address is set
     * (DeviceSettings paxPosLinkHost); the Tyro terminal is not connected to this till. The answer is remembered.
     */
    public static void verify(SdkCustomerPayMethod payMethod, BigDecimal amount, OperationCallback callback) {
        boolean available = payMethod.isPaxPosLink() && !TextUtils.isEmpty(DeviceSettings.getPaxPosLinkHost());
        verified.put(payMethod.getCode(), available);
        if (available) {
            callback.success();
        } else {
            callback.error(ManagerApp.getInstance().getString(R.string.no_overseas_payment_services));
        }
    }
}
