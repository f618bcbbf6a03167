package payment;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import channel.PayChannelConfig;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * Starts the third-party pay app of the till's pay channel (PayChannelConfig.channel, the intent action) for an
 * amount. Its answer comes back to the fragment under request code 16841: "payResultData" (a PayResult) and
 * "pay_type" (the SdkTicketPayment it took).
 */
public class ThirdPartyPayLauncher {

    public static final int REQUEST_CODE = 16841;

    /**
     * orderNo: the payment's id; payUid: the pay app's earlier payment to go on from (null for a new one).
     * products and customer go to the pay app as JSON, remark as it is given (null when the caller has none).
     */
    public static void launch(Activity activity, Fragment fragment, String orderNo, BigDecimal amount,
                              SdkCustomerPayMethod payMethod, Object products, Object customer, String remark, String payUid) {
        Intent intent = new Intent(PayChannelConfig.channel);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("amount", amount.toPlainString());
        intent.putExtra("payMethodCode", payMethod.getCode());
        intent.putExtra("products", products == null ? null : JsonUtil.toJson(products));
        intent.putExtra("customer", customer == null ? null : JsonUtil.toJson(customer));
        intent.putExtra("remark", remark);
        intent.putExtra("payUid", payUid);
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
