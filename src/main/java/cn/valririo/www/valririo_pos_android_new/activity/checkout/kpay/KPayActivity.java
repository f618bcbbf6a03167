package cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay;

import android.os.Bundle;

import cn.valririo.www.http.pay.kpay.bean.KPayRequest;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.vo.pay.PaymentPayRequest;

/**
 * A KPay payment (extra "KPayRequest": the method, the amount, the order number as the payment id, the
 * customer's scanned code or none): paid through the pay gateway as PayActivity pays; RESULT_OK when paid.
 */
public class KPayActivity extends PayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        KPayRequest kPayRequest = (KPayRequest) getIntent().getSerializableExtra("KPayRequest");
        if (kPayRequest != null && !getIntent().hasExtra("paymentPayRequest")) {
            getIntent().putExtra("paymentPayRequest", new PaymentPayRequest(kPayRequest.getOnlinePayCode(),
                    kPayRequest.getPayMethod(), Long.parseLong(kPayRequest.getOutTradeNo()), kPayRequest.getAmount(), null, null));
        }
        super.onCreate(savedInstanceState);
    }
}
