package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import logger.AppLogger;

/**
 * The pay code shown for the customer to scan (extra "qrcode", the pay method's "paymethodCode"), while the
 * checkout waits for the payment; closing it hands the checkout back (request 12357).
 */
public class PopupPayQrCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_pay_qrcode);
        ImageView qrIv = findViewById(R.id.pay_qrcode_iv);
        String qrCode = getIntent().getStringExtra("qrcode");
        try {
            Bitmap bitmap = new QRCodeEncoder(qrCode, 480, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.M, 1).encodeAsBitmap();
            qrIv.setImageBitmap(bitmap);
        } catch (WriterException e) {
            AppLogger.getInstance().log("pay qrcode", e.getMessage());
        }
        findViewById(R.id.pay_qrcode_close_btn).setOnClickListener(v -> finish());
    }
}
