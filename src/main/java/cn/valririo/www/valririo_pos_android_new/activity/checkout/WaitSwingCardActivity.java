package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.cardreader.PaymentArgs;
import app.cardreader.PaymentDevice;
import app.cardreader.PaymentListener;
import app.cardreader.CardPaymentRequest;
import app.cardreader.PaymentResult;
import cn.valririo.www.mo.PayScanRequest;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import app.cardreader.SerialCardReader;

/**
 * Waits for the customer's card on the card reader (extra "PayScanRequest": the amount). Paid: RESULT_OK with
 * extra "cardPaySuccess" (the PaymentResult); refused or cancelled: the screen closes without a result. The reader
 * answers on its own thread: its answer is shown on the UI thread.
 */
public class WaitSwingCardActivity extends BaseActivity {

    private PaymentDevice reader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_swing_card);
        PayScanRequest request = (PayScanRequest) getIntent().getSerializableExtra("PayScanRequest");
        ((TextView) findViewById(R.id.amount_tv)).setText(DecimalUtil.format(request.getAmount()));
        findViewById(R.id.cancel_btn).setOnClickListener(v -> finish());

        CardPaymentRequest paymentRequest = new CardPaymentRequest();
        paymentRequest.amount = request.getAmount();
        int cents = request.getAmount().movePointRight(2).intValue();
        reader = new SerialCardReader();
        reader.pay(this, new PaymentArgs(), cents, paymentRequest, new PaymentListener() {
            @Override
            public void onSuccess(PaymentResult result) {
                runOnUiThread(() -> {
                    setResult(RESULT_OK, new Intent().putExtra("cardPaySuccess", result));
                    finish();
                });
            }

            @Override
            public void onFailure(String message) {
                runOnUiThread(() -> {
                    showToast(message);
                    finish();
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        reader.close();
        super.onDestroy();
    }
}
