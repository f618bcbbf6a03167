/*
 * onCreate sends a pay request or a QR pre-pay request, and registers its tag so the bus handler
 * onHttpRespond accepts the answer. A QR answer draws the code and schedules the first status
 * query. Pay and query answers go through PayListener.take to OnlinePayApi.handlePayResult, along
 * with the listener whose paySuccess, payFail and onPaying it can call. onPaying schedules another
 * query, so polling continues every two seconds until the gateway stops answering "paying". The
 * done flag, the main-thread handler and localOrderNo are shared by all these paths.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.squareup.otto.Subscribe;

import api.ApiRequest;
import app.checkout.surcharge.CheckoutUiHelper;
import app.takeout.OnlinePayApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.PayQrCodeDataNew;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.pay.PaymentPayResponse;

/**
 * The online (scan) payment of an amount through the pay gateway (extra "paymentPayRequest"). With the
 * customer's pay code the till takes the payment (payment/pay); without one it shows the gateway's QR code
 * for the customer to scan (payment/prePay). While the gateway answers "paying" it asks again every two
 * seconds (payment/query). Paid: RESULT_OK with "paymentPayResponse"; cancelled: the gateway payment is
 * cancelled and the screen closes without a result.
 */
public class PayActivity extends BaseActivity {
    /**
     * Used both as the gap between status queries and as the wait before retrying a failed query.
     */
    static final long QUERY_DELAY_MS = 2000L;

    /**
     * Bound to the main looper, so delayed queries and the UI updates they trigger run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PaymentPayRequest request;
    private SdkCustomerPayMethod payMethod;
    /**
     * Starts as the payment id in text form. The gateway's own order number replaces it when an
     * answer carries one, and query and cancel use it.
     */
    private String localOrderNo;
    private TextView stateTv;
    private ImageView qrIv;
    /**
     * Set on success, failure or cancel. After that, query and onHttpRespond do nothing, which
     * ends the polling.
     */
    private boolean done;

    private final PayListener payListener = new PayListener();

    /** The gateway's answers as the pay flow takes them. */
    class PayListener extends CheckoutUiHelper {
        /**
         * The latest gateway result; paySuccess builds the response from it, so take must have
         * stored a result first.
         */
        private SdkOnlinePayResult last;

        @Override
        public void paySuccess() {
            // Set before finishing so that any answer still in flight is ignored.
            done = true;
            Intent data = new Intent();
            data.putExtra("paymentPayResponse", new PaymentPayResponse(last));
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void payFail(String message) {
            // The screen stays open showing the message; with done set, no further queries run,
            // and the cashier leaves by cancel or back.
            done = true;
            stateTv.setText(getString(R.string.online_pay_failed, message));
        }

        @Override
        public void onPaying(SdkCustomerPayMethod method, SdkOnlinePayResult result) {
            handler.postDelayed(PayActivity.this::query, QUERY_DELAY_MS);
        }

        void take(SdkOnlinePayResult result) {
            last = result;
            // An answer without a local order number keeps the earlier one.
            if (!TextUtils.isEmpty(result.getLocalOrderNo())) {
                localOrderNo = result.getLocalOrderNo();
            }
            OnlinePayApi.handlePayResult(result, payMethod, this, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        request = (PaymentPayRequest) getIntent().getSerializableExtra("paymentPayRequest");
        payMethod = request.getPayMethod();
        localOrderNo = String.valueOf(request.getPaymentId());
        stateTv = findViewById(R.id.pay_state_tv);
        qrIv = findViewById(R.id.pay_qr_iv);
        ((TextView) findViewById(R.id.pay_amount_tv)).setText(request.getAmount().toPlainString());
        findViewById(R.id.pay_cancel_btn).setOnClickListener(v -> cancel());

        // With a customer code the till charges directly; without one it asks the gateway for a QR
        // code for the customer to scan.
        if (!TextUtils.isEmpty(request.getCode())) {
            // The tag must be registered, or onHttpRespond drops the answer.
            String tag = tagPrefix + "pay";
            addRequestTag(tag);
            OnlinePayApi.onlinePay(request.getPaymentId(), request.getCode(), request.getAmount(), payMethod.getCode(),
                    null, request.getBusinessType(), request.getExtraData(), request.getBody(), tag, ApiRequest.payRetryPolicy());
        } else {
            String tag = tagPrefix + "qrcode";
            addRequestTag(tag);
            OnlinePayApi.prePayQrCode(request.getPaymentId(), request.getAmount(), payMethod.getCode(), request.getProducts(), tag);
        }
    }

    void query() {
        // Stops a delayed query from firing after the payment has ended or once the activity is no
        // longer active.
        if (done || !isActive()) {
            return;
        }
        String tag = tagPrefix + "query";
        addRequestTag(tag);
        OnlinePayApi.queryPayStatusAsync(localOrderNo, payMethod, tag);
    }

    void cancel() {
        done = true;
        // Pending queries are removed first, so none is sent after the cancel request.
        handler.removeCallbacksAndMessages(null);
        OnlinePayApi.cancelPaymentAsync(localOrderNo, request.getPaymentId(), payMethod.getCode(), tagPrefix);
        setResult(RESULT_CANCELED, new Intent()); // the checkout reads its (absent) paymentPayResponse
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        // Drops any query still queued on the handler once the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        String tag = data.getTag();
        // Answers for other screens' tags, or any answer after done, are ignored.
        if (!requestTags.contains(tag) || done) {
            return;
        }
        if (!data.isSuccess()) {
            // A failed status query is retried after the delay; a failed pay or QR request ends as
            // a payment failure.
            if (tag.equals(tagPrefix + "query")) {
                handler.postDelayed(this::query, QUERY_DELAY_MS);
            } else {
                payListener.payFail(data.getAllErrorMessage());
            }
            return;
        }
        if (tag.equals(tagPrefix + "qrcode")) {
            PayQrCodeDataNew qr = (PayQrCodeDataNew) data.getResult();
            // From here on, queries and cancel use the gateway's order number instead of the
            // payment id.
            localOrderNo = qr.getLocalOrderNo();
            showQrCode(qr.getQrCode());
            stateTv.setText(R.string.online_pay_scan_qr);
            // The first query is scheduled even when drawing the code fails.
            handler.postDelayed(this::query, QUERY_DELAY_MS);
        } else {
            // Pay answers and query answers take the same path.
            payListener.take((SdkOnlinePayResult) data.getResult());
        }
    }

    private void showQrCode(String content) {
        try {
            Bitmap bitmap = new QRCodeEncoder(content, 480, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.M, 1).encodeAsBitmap();
            qrIv.setImageBitmap(bitmap);
            qrIv.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            // An encoding error replaces the status text, and the QR image stays hidden.
            stateTv.setText(e.getMessage());
        }
    }
}
