package cn.valririo.www.valririo_pos_android_new.activity.hys;

import android.os.Bundle;

import app.config.AppState;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.vo.pay.PaymentPayRequest;

/**
 * The self-service ("help yourself") payment: the customer scans the gateway's QR code for the sale in
 * progress, with the store's first self-service pay method. RESULT_OK once paid.
 */
public class HysPayQrcodeActivity extends PayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("paymentPayRequest", new PaymentPayRequest(null, AppState.hysPayMethods.get(0),
                AppState.sellingManager.orderUid, AppState.sellingManager.sellingData.totalAmount, null,
                AppState.getCashierNumber()));
        super.onCreate(savedInstanceState);
    }
}
